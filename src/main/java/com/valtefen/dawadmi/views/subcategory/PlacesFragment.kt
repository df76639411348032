/*
 * Shows a paged list of places for one category and can reorder it by distance from the device.
 * onActivityCreated reads the category id and title from the navigation arguments, builds the
 * RecyclerView adaptor, wires the clicks and loads page 1 through CategoryItemsVM. Each page that
 * arrives is appended both to `list` and to the adaptor. Tapping the location icon goes through
 * the runtime permission check. The last known location is then reverse geocoded into the text
 * field, a distance is written into every place of `list`, and a sorted copy is handed to the
 * adaptor. `list`, `pageNo` and `totalPageCount` are the state that loading, paging and sorting
 * share.
 */
package com.valtefen.dawadmi.views.subcategory

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Place
import com.valtefen.dawadmi.utils.addOnScrolledToEnd
import com.valtefen.dawadmi.views.MainActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class PlacesFragment : Fragment() {

    /**
     * Assigned at the start of every location request in sortAllListDependOnUserLocation and only
     * read after that assignment.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Built in setupSubCatAdaptor, which onActivityCreated calls before loadPlacesItems, whose
     * observer appends to it.
     */
    lateinit var mPlacesAdaptor: PlacesAdaptor
    /**
     * Replaced with the navigation argument in onActivityCreated, before any page is requested.
     */
    var categoryId = 1
    /**
     * Every place loaded so far across all pages, in server order; distances are written into
     * these objects, and sorting works on a copy.
     */
    var list = arrayListOf<Place>()
    /**
     * The page last requested or reported by the server; the scroll callback pre-increments it to
     * request the next page.
     */
    var pageNo = 1
    /**
     * Taken from the server paginator after each non-empty page; starting at 1 stops further page
     * requests until page 1 has answered.
     */
    var totalPageCount = 1
    /**
     * Request code that onRequestPermissionsResult compares against to recognise the answer to the
     * location request.
     */
    val MAPS_PERMISSION_CODE = 1045
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_places, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Throws if the fragment has no arguments; fromBundle itself throws if either key is
        // missing.
        categoryId = arguments?.let { PlacesFragmentArgs.fromBundle(it).categoryId }!!
        var title = arguments?.let { PlacesFragmentArgs.fromBundle(it).itemName }!!
        requireView().findViewById<TextView>(R.id.text_page_title).text = title

        (activity as MainActivity).showMainToolbarwithTitle(title)
        (activity as MainActivity).hideMainProgress()
        (activity as MainActivity).hideMainBottomNav()

        setupSubCatAdaptor()
        listeners()
        // A view created again (after Back) starts its new adaptor, and the places it sorts, from
        // page 1.
        pageNo = 1
        list.clear()
        loadPlacesItems(pageNo)
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).showMainBottomNav()
    }

    override fun onResume() {
        super.onResume()
        // Clears any address shown by an earlier location lookup each time the fragment returns to
        // the foreground.
        requireView().findViewById<EditText>(R.id.et_location_subcat).setText("")
    }

    private fun listeners() {
        requireView().findViewById<ImageView>(R.id.image_back).setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }
        // When permission still has to be asked, checkPermission returns false and the sort runs
        // later from onRequestPermissionsResult instead.
        requireView().findViewById<ImageView>(R.id.image_get_location_address).setOnClickListener {
            if (checkPermission(MAPS_PERMISSION_CODE))
                sortAllListDependOnUserLocation()
        }
    }


    @SuppressLint("MissingPermission")
    private fun sortAllListDependOnUserLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity!!)

        // Either fine or coarse permission is enough to continue; with neither, the method returns
        // without doing anything.
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // lastLocation can deliver null, for example when no fix is cached; then nothing on the
        // screen changes.
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                if (location != null) {
                    requireView().findViewById<EditText>(R.id.et_location_subcat)
                        .setText(getCompleteAddressString(location.latitude, location.longitude))

                    // Distances must be written before the copy is sorted, because the sort key is
                    // read from these same objects.
                    calculateDistanceBetUserAndAllItemPlaces(location.latitude, location.longitude)

                    // This copy lets sorting leave the order of `list` untouched. The Place
                    // objects are shared, so the distances just written are still visible.
                    val sortedPlaces = list.toMutableList()
                    if (sortedPlaces.size > 1)
                        // sortBy is stable, so places with equal distances keep their load order.
                        sortedPlaces.sortBy { it.distanceToLocation }

                    mPlacesAdaptor.updateList(ArrayList(sortedPlaces))
                }
            }
    }

    private fun calculateDistanceBetUserAndAllItemPlaces(latitude: Double, longitude: Double) {
        // A place with a null or unparseable coordinate is skipped and keeps whatever
        // distanceToLocation it already had; the places after it are still measured.
        try {
            for (place in list) {
                // Elevations are passed as 0.0, so the result is the plain great-circle distance
                // in kilometres.
                var res = distanceBtwTwoLocations(
                    latitude,
                    longitude,
                    place.latitude?.toDoubleOrNull() ?: continue,
                    place.longitude?.toDoubleOrNull() ?: continue,
                    0.0,
                    0.0
                )
                // Rounds to one decimal place, e.g. 3.14159 km becomes 3.1.
                place.distanceToLocation =
                    BigDecimal(res).setScale(1, RoundingMode.HALF_EVEN).toDouble()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Only the fine permission is checked; when it is denied, both fine and coarse are requested,
     * and the caller must wait for onRequestPermissionsResult.
     */
    private fun checkPermission(selectedPermissionCode: Int): Boolean {
        // Below API 23, permissions are granted at install, so this always returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_DENIED
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    selectedPermissionCode
                )
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // Only the first grant result decides whether sorting runs or a denial toast is shown;
        // that result is fine location, the first permission requested by checkPermission.
        if (requestCode == MAPS_PERMISSION_CODE)
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sortAllListDependOnUserLocation()
            } else
                Toast.makeText(
                    activity as Context,
                    getString(R.string.perrmission_denied),
                    Toast.LENGTH_SHORT
                )
                    .show()

    }

    fun setupSubCatAdaptor() {
        // The listener receives a position and looks it up in the adaptor's own list, then
        // navigates to the details screen with that place's id.
        mPlacesAdaptor = PlacesAdaptor(listener = {
            var place: Place = mPlacesAdaptor.list[it]

            checkNotNull(place.image)


            var action: NavDirections = PlacesFragmentDirections
                .actionSubCategoryFragmentToDetailsFragment(place.id)
            val navController: NavController = Navigation
                .findNavController(requireView().findViewById(R.id.rv_subcategories_subcat))
            navController.navigate(action)

        })

        requireView().findViewById<RecyclerView>(R.id.rv_subcategories_subcat)
            .layoutManager = LinearLayoutManager(
            activity?.applicationContext,
            RecyclerView.VERTICAL, false
        )
        requireView().findViewById<RecyclerView>(R.id.rv_subcategories_subcat).adapter =
            mPlacesAdaptor

        requireView().findViewById<RecyclerView>(R.id.rv_subcategories_subcat)
            .addOnScrolledToEnd {
                // Example: with pageNo 1 and totalPageCount 3, this requests page 2; once pageNo
                // reaches 3, further scroll events load nothing.
                if (pageNo < totalPageCount)
                    loadPlacesItems(++pageNo)
            }
    }

    /**
     * Haversine great-circle distance on a sphere of radius 6371, so the result is in kilometres,
     * combined with the elevation difference by Pythagoras. Example: from (0, 0) to (1, 0),
     * latDistance is 0.017453 rad, c is about 0.017453, and the distance is about 111.2 km.
     */
    fun distanceBtwTwoLocations(
        lat1: Double, lon1: Double, lat2: Double,
        lon2: Double, el1: Double, el2: Double
    ): Double {
        val R = 6371 // Radius of the earth
        val latDistance = Math.toRadians(lat2 - lat1)
        val lonDistance = Math.toRadians(lon2 - lon1)
        val a = (sin(latDistance / 2) * sin(latDistance / 2)
                + (cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2))
                * sin(lonDistance / 2) * sin(lonDistance / 2)))
        // c is the central angle in radians; both atan2 arguments are non-negative, so it lies
        // between 0 and π.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        var distance = R * c

        val height = el1 - el2
        // With el1 equal to el2 the height is 0, and this returns distance unchanged.
        return sqrt(distance.pow(2) + height.pow(2))
    }

    /**
     * Asks the Geocoder for at most one address at the point and joins its lines, each followed by
     * a newline; any exception leaves the initial empty result.
     */
    private fun getCompleteAddressString(LATITUDE: Double, LONGITUDE: Double): String {
        var strAdd = ""
        val geocoder = Geocoder(activity as Context, Locale.getDefault())
        try {
            val addresses: List<Address>? = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1)
            if (addresses != null) {
                // An empty result list makes this throw, and the catch below turns that into a log
                // entry and the empty result.
                val returnedAddress: Address = addresses[0]
                val strReturnedAddress = StringBuilder("")
                // maxAddressLineIndex is -1 when the address has no lines, so the loop then adds
                // nothing.
                for (i in 0..returnedAddress.maxAddressLineIndex) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n")
                }
                strAdd = strReturnedAddress.toString()
                Log.e("tag", strReturnedAddress.toString())
            } else {
                Log.e("tag", "No Address returned!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("tag", "Can not get Address!")
        }
        return strAdd
    }

    /**
     * Each call adds a new observer to the LiveData returned by getPlaces; ViewModelProvider(this)
     * gives the same CategoryItemsVM instance on every call for this fragment.
     */
    private fun loadPlacesItems(page: Int) {
        (activity as MainActivity).showMainProgress()
        ViewModelProvider(this).get(CategoryItemsVM::class.java)
            .getPlaces(categoryId, page)
            .observe(viewLifecycleOwner, {

                (activity as MainActivity).hideMainProgress()
                // Four outcomes are kept apart: a null response shows the server-error toast, a
                // non-200 status shows the status toast, an empty page shows the empty view, and
                // only a non-empty page is appended.
                if (it != null) {
                    if (it.statusCode == 200) {
                        if (it.data!!.size > 0) {
                            // Every loaded page is kept, so sorting orders all of them.
                            list.addAll(it.data!!)
                            mPlacesAdaptor.addToList(it.data as ArrayList<Place>)

                            // Paging state follows the server's paginator rather than the page
                            // number that was requested.
                            pageNo = it.paginator.currentPage
                            totalPageCount = it.paginator.pages

                        } else {
                            /** EMPTY VIEW **/
                            requireView().findViewById<TextView>(R.id.text_empty_view).visibility =
                                View.VISIBLE
                        }
                    } else Toast.makeText(
                        activity as Context,
                        "Error: ${it.statusCode}", Toast.LENGTH_LONG
                    ).show()
                } else Toast.makeText(
                    activity as Context,
                    getString(R.string.server_error), Toast.LENGTH_LONG
                )
                    .show()

            })
    }

}
