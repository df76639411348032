/*
 * Lets the user create a new place or edit an existing one: five input views, a gallery image and
 * a coordinate picked on a map are gathered into fields, then sent through ContactInfoVM. When the
 * navigation argument carries a place item, the form is prefilled and submitting takes the update
 * path instead of the add path. Image picking and map picking are each gated by a runtime
 * permission check and come back through onActivityResult, which writes imagePath, imageUri, lat
 * and long. Submitting reads those fields plus the current view text, shows the activity's
 * progress indicator, and navigates up once the returned LiveData reports a status code of 201 or
 * lower.
 */
package com.valtefen.dawadmi.views.contactInfo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs

import com.valtefen.dawadmi.MapsActivity
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.views.MainActivity
import com.amrhal.custom.customViews.CChooseTextView
import com.amrhal.custom.customViews.CEditPhoneViewWithIcon
import com.amrhal.custom.customViews.CGeneralEditViewWithIcon
import com.amrhal.custom.customViews.validations
import com.amrhal.mystorematgary.views.customViews.IViews
import com.google.android.gms.maps.model.LatLng
import com.squareup.picasso.Picasso

import java.io.IOException
import java.util.Locale

class AddPlaceFragment : Fragment() {
    /**
     * Request code for the location permission prompt; onRequestPermissionsResult matches on it.
     */
    val MAPS_PERMISSION_CODE = 48
    /**
     * Used as the request code for both the storage permission prompt and the gallery picker, so
     * onRequestPermissionsResult and onActivityResult each branch on this same value.
     */
    val STORAGE_PERMISSION_CODE = 8965
    lateinit var vm: ContactInfoVM
    private val args: AddPlaceFragmentArgs by navArgs()
    /**
     * Filled in onActivityCreated in the order name, address, phone, work times, details and
     * passed whole to validations; it must be set before the submit listener can fire.
     */
    lateinit var editViews: Array<IViews>
    /**
     * Coordinates are kept as strings; they stay empty until fillData copies them from the place
     * item or a map result sets them, and are sent as they are to the ViewModel.
     */
    var lat = ""
    var long = ""
    /**
     * File path read from the DATA column of the picked image; it stays empty when no image was
     * picked, and that empty value is what the add and update calls then receive.
     */
    var imagePath = ""
    /**
     * Assigned only after a successful gallery pick; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var imageUri: Uri
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_place, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as MainActivity).showMainToolbarwithTitle(getString(R.string.add_place))
        (activity as MainActivity).hideMainProgress()

        val name = requireView().findViewById<CGeneralEditViewWithIcon>(R.id.et_name)
        val address = requireView().findViewById<CGeneralEditViewWithIcon>(R.id.et_address)
        val phone = requireView().findViewById<CEditPhoneViewWithIcon>(R.id.et_phone)
        val workTimes = requireView().findViewById<CGeneralEditViewWithIcon>(R.id.et_work_times)
        val details = requireView().findViewById<CGeneralEditViewWithIcon>(R.id.et_details)
        editViews = arrayOf(name, address, phone, workTimes,details)

        // Scoped to this fragment, so the ViewModel survives configuration changes but is not
        // shared with other fragments.
        vm = ViewModelProvider(this).get(ContactInfoVM::class.java)

        // A non-null place item switches the screen into edit mode; the same check in the submit
        // listener picks updatePlace over addNewPlaceRequest.
        if (args.placeItem != null) {
            fillData()
        }

        // Attached after editViews and vm are set, because the submit handler uses both.
        listeners()
    }

    private fun fillData() {
        val name = requireView().findViewById<CGeneralEditViewWithIcon>(R.id.et_name)
        // name goes through toString() while the fields below use !!, so every other field of the
        // place item read here must be non-null or this method throws.
        name.setText(args.placeItem?.name.toString())

        val address = requireView().findViewById<CGeneralEditViewWithIcon>(R.id.et_address)
        address.setText(args.placeItem?.address!!)

        val phone = requireView().findViewById<CEditPhoneViewWithIcon>(R.id.et_phone)
        phone.setText(args.placeItem?.phone!!)

        val workTimes = requireView().findViewById<CGeneralEditViewWithIcon>(R.id.et_work_times)
        workTimes.setText(args.placeItem?.workTimes!!)
        val details = requireView().findViewById<CGeneralEditViewWithIcon>(R.id.et_details)
        details.setText(args.placeItem?.description!!)

        // Both strings must parse as doubles, since they are converted below for reverse
        // geocoding; a non-numeric value throws NumberFormatException.
        lat = args.placeItem?.latitude!!
        long = args.placeItem?.longitude!!

        // Relabels the submit button for edit mode.
        requireView().findViewById<TextView>(R.id.text_submit)
            .setText(getString(R.string.edit_place))
        requireView().findViewById<CChooseTextView>(R.id.et_choose_location)
            .setText(getAddressFromLatLong(lat.toDouble(), long.toDouble()))
        // Shows the stored image URL, falling back to the launcher foreground icon on error.
        // imagePath is not set here, so an update without a new pick sends an empty path.
        Picasso.get()
            .load(args.placeItem?.image!!)
            .centerCrop()
            .fit()
            .error(R.mipmap.ic_launcher_foreground)
            .into(requireView().findViewById<ImageView>(R.id.image_add_image))
    }

    private fun listeners() {
        requireView().findViewById<ImageView>(R.id.image_back).setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_add_place_image).setOnClickListener {
            // When permission is missing, the system prompt is shown instead and the pick resumes
            // from onRequestPermissionsResult once granted.
            if (checkStoragePermission())
                pickImageFromGallery()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_submit).setOnClickListener {
            // Nothing is sent unless validations accepts all five views.
            if (validations(editViews)) {
                if (args.placeItem != null) updatePlace()
                else addNewPlaceRequest()
            }

        }
        requireView().findViewById<CChooseTextView>(R.id.et_choose_location)
            .setOnClickListener {
                // The map opens only when the permission is already held; after a first grant
                // through the prompt it is not opened automatically and opens on the next tap.
                if (checkLocationPermission())
                    startActivityForResult(
                        Intent(activity, MapsActivity::class.java),
                        CHOOSE_LOCATION_FROM_MAP_REQUEST_CODE
                    )
            }

    }

    private fun checkLocationPermission(): Boolean {
        // Below API 23 permissions are granted at install time, so the check returns true straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_DENIED
            ) {
                // Fine and coarse location are requested together, while only the fine permission
                // is checked above and only the first grant result is read on return.
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ), MAPS_PERMISSION_CODE
                )
                // false means a prompt is pending; callers do nothing further until the result
                // arrives.
                return false
            }
        }
        return true
    }

    private fun checkStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_DENIED
            ) {
                // Uses the shared storage code, whose granted result reopens the picker.
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), STORAGE_PERMISSION_CODE
                )
                return false
            }
        }
        return true
    }

    fun pickImageFromGallery() {
        // ACTION_PICK on the external images collection returns a content URI in the result
        // intent's data.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, STORAGE_PERMISSION_CODE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == MAPS_PERMISSION_CODE) {
            // Only the first entry of grantResults decides; an empty array, as when the request is
            // cancelled, counts as denied.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(
                    activity,
                    getString(R.string.perrmission_denied),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        } else if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Continues the pick that checkStoragePermission interrupted.
                pickImageFromGallery()
            } else {
                Toast.makeText(
                    activity,
                    getString(R.string.perrmission_denied),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("TAG", "onActivityResult: request Code= $requestCode")
        // Catches the gallery picker's result because the picker reuses the storage permission
        // code.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // A cancelled pick returns a code other than RESULT_OK and leaves imagePath and
            // imageUri unchanged.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    //Display an error
                    Toast.makeText(activity, "Can't use this image", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                // data.data must be non-null here; the !! throws otherwise.
                val selectedImage = data.data!!
                // The preview is loaded before the path lookup, so it appears even if resolving
                // the path fails.
                Picasso.get()
                    .load(selectedImage)
                    .centerCrop()
                    .fit()
                    .error(R.mipmap.ic_launcher_foreground)
                    .into(requireView().findViewById<ImageView>(R.id.image_add_image))
                // Resolves the content URI to a file path through the DATA column. The cursor is
                // assumed non-null with at least one row; use closes it even when reading throws.
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                val contentResolver = activity?.contentResolver
                val cursor =
                    contentResolver?.query(selectedImage, filePathColumn, null, null, null)
                cursor!!.use {
                    cursor.moveToFirst()

                    val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                    val mediaPath = cursor.getString(columnIndex)

                    imagePath = mediaPath
                    imageUri = selectedImage
                }
            }
        } else if (requestCode == CHOOSE_LOCATION_FROM_MAP_REQUEST_CODE) {
            // The map screen's result is read as one string under EXTRA_KEY_Location, latitude
            // first; resultCode is not checked, so a missing extra just skips this block.
            val latLangString = data?.getStringExtra(EXTRA_KEY_Location)
            if (latLangString != null && latLangString.contains(",")) {
                try {
                    // For example "24.5,46.7" splits into "24.5" and "46.7", giving lat = "24.5"
                    // and long = "46.7". A non-numeric part throws before either field is assigned
                    // and is caught below, keeping the previous values.
                    val s = latLangString.split(",")
                    val latLon = LatLng(s[0].toDouble(), s[1].toDouble())
                    lat = latLon.latitude.toString()
                    long = latLon.longitude.toString()
                    requireView().findViewById<CChooseTextView>(R.id.et_choose_location)
                        .setText(getAddressFromLatLong(latLon.latitude, latLon.longitude))

                } catch (e: Exception) {
                    Log.e("TAG", "onActivityResult: selected latLong might be null")
                }
            }
        } else println(
            "requestCode is " + requestCode +
                    " but its not found to any of our records"
        )
    }

    fun getAddressFromLatLong(lat: Double, lng: Double): String {
        // Reverse geocodes in the default locale, asking for at most one result.
        val geocoder = Geocoder(requireContext(), Locale.getDefault())
        var addresses: List<Address>
        try {
            addresses = geocoder.getFromLocation(
                lat, lng, 1
            ) as List<Address>
            // Returns the first address line of the single match; with no match or an IOException
            // the result is an empty string, which callers display as it is.
            if (!addresses.isEmpty()) {
                return addresses[0].getAddressLine(0)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ""
    }

    fun addNewPlaceRequest() {

        (activity as MainActivity).showMainProgress()
        // Progress is shown before the request and hidden in the observer on every outcome.
        vm.addNewPlace(
            imagePath,
            requireView().findViewById<CGeneralEditViewWithIcon>(R.id.et_name).getText(),
            requireView().findViewById<CEditPhoneViewWithIcon>(R.id.et_phone).getText(),
            requireView().findViewById<CGeneralEditViewWithIcon>(R.id.et_details).getText(),
            // The ViewModel takes the longitude before the latitude.
            long,
            lat,
            requireView().findViewById<CGeneralEditViewWithIcon>(R.id.et_address).getText()
        ).observe(viewLifecycleOwner, Observer { res ->
            (activity as MainActivity).hideMainProgress()
            if (res != null) {
                // Any status code of 201 or below counts as success, so 200 and 201 pass while 400
                // or 500 show the response message as an error.
                if (res.statusCode <= 201) {//add success
                    Toast.makeText(
                        activity,
                        res.data.message,
                        Toast.LENGTH_LONG
                    ).show()
                    // Navigates up through the activity's main NavHost, returning to the previous
                    // screen after a successful add.
                    Navigation.findNavController(
                        activity as MainActivity,
                        R.id.nav_host_fragment_main
                    )
                        .navigateUp()
                } else {//add failure
                    Toast.makeText(
                        activity,
                        "Error: ${res.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                // A null response is reported as a server error.
                Toast.makeText(
                    activity,
                    getString(R.string.server_error),
                    Toast.LENGTH_LONG
                ).show()
            }

        })

    }

    fun updatePlace() {
        (activity as MainActivity).showMainProgress()
        // Same flow as addNewPlaceRequest plus the place item's id, which must be non-null; on
        // success a fixed string is shown instead of the response message.
        vm.updatePlace(
            args.placeItem?.id!!,
            imagePath,
            requireView().findViewById<CGeneralEditViewWithIcon>(R.id.et_name).getText(),
            requireView().findViewById<CEditPhoneViewWithIcon>(R.id.et_phone).getText(),
            requireView().findViewById<CGeneralEditViewWithIcon>(R.id.et_details).getText(),
            // The ViewModel takes the longitude before the latitude.
            long,
            lat,
            requireView().findViewById<CGeneralEditViewWithIcon>(R.id.et_address).getText()
        ).observe(viewLifecycleOwner, Observer { res ->
            (activity as MainActivity).hideMainProgress()
            if (res != null) {
                if (res.statusCode <= 201) {//update success
                    Toast.makeText(
                        activity,
                        getString(R.string.sent),
                        Toast.LENGTH_LONG
                    ).show()
                    Navigation.findNavController(
                        activity as MainActivity,
                        R.id.nav_host_fragment_main
                    )
                        .navigateUp()
                } else {//update failure
                    Toast.makeText(
                        activity,
                        "Error: ${res.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                Toast.makeText(
                    activity,
                    getString(R.string.server_error),
                    Toast.LENGTH_LONG
                ).show()
            }

        })

    }

    companion object {
        /**
         * Request code for MapsActivity; it differs from 48 and 8965 so onActivityResult can tell
         * the three results apart.
         */
        val CHOOSE_LOCATION_FROM_MAP_REQUEST_CODE = 852
        /**
         * Intent extra key under which the map result is read here as a "lat,lng" string.
         */
        val EXTRA_KEY_Location = "locationkey"
    }

}
