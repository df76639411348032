package com.valtefen.dawadmi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng

class MapsActivity : AppCompatActivity() , OnMapReadyCallback {

    private lateinit var mMap: com.google.android.gms.maps.GoogleMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        // The cast fails unless activity_maps declares a SupportMapFragment with id map.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map arrives later in onMapReady. Until then the lateinit mMap is unset.
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: com.google.android.gms.maps.GoogleMap) {
        mMap = googleMap

        // The tapped point is the chosen location: it goes back to the caller as "lat,lng".
        mMap.setOnMapClickListener { latLng: LatLng ->
            setResult(
                RESULT_OK,
                Intent().putExtra(EXTRA_KEY_LOCATION, "${latLng.latitude},${latLng.longitude}")
            )
            finish()
        }
    }

    companion object {
        /**
         * The key AddPlaceFragment reads the chosen location from (its EXTRA_KEY_Location).
         */
        const val EXTRA_KEY_LOCATION = "locationkey"
    }

}
