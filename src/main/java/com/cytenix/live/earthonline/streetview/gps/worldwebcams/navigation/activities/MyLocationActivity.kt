/*
 * Shows the user's location as text and as a marked map, and saves it by name into the Room
 * database. showLocation runs twice: first with whatever Utils.currentLatLng holds, then again
 * when the fused provider's last location arrives, which also updates that shared value. save
 * reads the same shared value, so it stores the location that was last shown.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Toast

import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.db.AppDatabase
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.Utils
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.models.LocationModel
import kotlinx.android.synthetic.main.activity_my_location.*

/**
 * The user's location on a map and in numbers; it can be saved under a name for Saved routes.
 */
class MyLocationActivity : BaseActivity() {

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_location)
        setupToolbar("My location")

        // Draws at once, so the screen is not empty while the last location is fetched; with
        // nothing known yet this shows 0.0, 0.0.
        showLocation()
        LocationServices.getFusedLocationProviderClient(this).lastLocation.addOnSuccessListener(this) { location ->
            if (location != null) {
                Utils.setCurrentLatLng(LatLng(location.latitude, location.longitude))
                showLocation()
            }
        }
        save_btn.setOnClickListener { save() }

        AdsFactory.showAdmobBannerAd(adView)
        AdsFactory.showAdmobAd(this)
    }

    private fun showLocation() {
        val latLng = Utils.currentLatLng
        location_tv.text = "${latLng.latitude}, ${latLng.longitude}"
        Utils.showPage(webview, Utils.mapPage("My Location", latLng, 15, "new google.maps.Marker({position: map.getCenter(), map: map});"))
    }

    private fun save() {
        val name = name_et.text.toString().trim()
        if (name.isEmpty()) {
            name_et.error = "enter a name"
            return
        }
        val location = LocationModel()
        // The current time in milliseconds serves as the row id.
        location.id = System.currentTimeMillis()
        location.name = name
        location.lat = Utils.currentLatLng.latitude
        location.lng = Utils.currentLatLng.longitude
        // Runs on the main thread, which AppDatabase allows.
        AppDatabase.getInstance(this).locationDao().insert(location)
        Toast.makeText(this, "Location saved", Toast.LENGTH_SHORT).show()
    }
}
