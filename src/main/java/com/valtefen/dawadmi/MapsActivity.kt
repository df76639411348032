/*
 * Shows a Google map and returns the point the user taps to the calling screen as an activity
 * result. onCreate asks the map fragment for the map asynchronously. onMapReady stores it, puts a
 * marker and the camera at a fixed starting point, and registers the tap listener that sets
 * RESULT_OK and finishes.
 */
package com.valtefen.dawadmi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.valtefen.dawadmi.views.contactInfo.AddPlaceFragment

class MapsActivity : AppCompatActivity() , OnMapReadyCallback {

    /**
     * Assigned only in onMapReady; any use before the callback throws because it is lateinit.
     */
    private lateinit var mMap: com.google.android.gms.maps.GoogleMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map is not ready on return; this activity receives it later through onMapReady.
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: com.google.android.gms.maps.GoogleMap) {
        mMap = googleMap

        // Fixed starting position; it has no link to the point the user picks.
        val sydney = LatLng(-34.0, 151.0)
        mMap.addMarker(MarkerOptions().position(sydney).title("Marker in Sydney"))
        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney))

        // The tapped point is the chosen location: it goes back to the caller as "lat,lng".
        mMap.setOnMapClickListener { latLng: LatLng ->
            setResult(
                RESULT_OK,
                Intent().putExtra(AddPlaceFragment.EXTRA_KEY_Location, "${latLng.latitude},${latLng.longitude}")
            )
            // Finishing on the first tap means only one location is ever returned per launch.
            finish()
        }
    }

}
