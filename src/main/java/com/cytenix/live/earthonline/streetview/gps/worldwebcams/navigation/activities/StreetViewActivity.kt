/*
 * Shows a Street View panorama and moves it to the device's last known position or to a place
 * picked in AddPlaceActivity. latLng starts at a fixed default and is overwritten by the
 * fused-location success callback or by onActivityResult, and each of these then calls
 * startStreetViews. The panorama is delivered asynchronously, so calls made before
 * onStreetViewPanoramaReady return early. That callback then shows whatever latLng holds at that
 * moment, so the order in which location and panorama arrive does not matter.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity

import com.google.android.gms.ads.AdView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback
import com.google.android.gms.maps.StreetViewPanorama
import com.google.android.gms.maps.StreetViewPanoramaFragment
import com.google.android.gms.maps.StreetViewPanoramaOptions
import com.google.android.gms.maps.model.LatLng
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory
import kotlinx.android.synthetic.main.activity_street_view.*

class StreetViewActivity : AppCompatActivity(), OnStreetViewPanoramaReadyCallback {
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    // Request code for the coarse location prompt, checked in onRequestPermissionsResult.
    private val locationPermission = 3
    private lateinit var streetViewPanoramaFragment: StreetViewPanoramaFragment
    private lateinit var streetViewPanorama: StreetViewPanorama
    private lateinit var options: StreetViewPanoramaOptions
    // Stays in use if location permission is refused, the last location is null and no place has
    // been picked.
    private var latLng=LatLng(-33.87365, 151.20689)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_street_view)
        // The panorama itself gets these same four settings again, directly, in startStreetViews
        // once it exists.
        options = StreetViewPanoramaOptions()
        options.userNavigationEnabled(true)
        options.panningGesturesEnabled(true)
        options.streetNamesEnabled(true)
        options.zoomGesturesEnabled(true)

        // The picked place comes back through onActivityResult under the ADD_PLACE request code.
        fab.setOnClickListener {
            startActivityForResult(Intent(this, AddPlaceActivity::class.java), ADD_PLACE)
        }
        setupLiveStreetView()
        AdsFactory.showAdmobAd(this)
        val adView = findViewById<AdView>(R.id.adView)
        AdsFactory.showAdmobBannerAd(adView)
    }
    private fun setupLiveStreetView() {
        streetViewPanoramaFragment =
            fragmentManager.findFragmentById(R.id.streetviewpanorama) as StreetViewPanoramaFragment
        // The panorama arrives asynchronously. Until onStreetViewPanoramaReady has run,
        // startStreetViews only leaves latLng for it to show.
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(this)
        StreetViewPanoramaFragment.newInstance(options)
        checkSelfPermission()
    }

    override fun onBackPressed() {
        AdsFactory.showFacebookAd(this)
        finish()
    }

    // Reached only after coarse location is granted, from checkSelfPermission's granted branch or
    // from a granted result. It reads the cached last location and asks for no fresh fix, so with
    // nothing cached the panorama keeps its current point.
    @SuppressLint("MissingPermission")
    private fun setupMap() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this@StreetViewActivity)
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location : Location? ->
                // Got last known location. In some rare situations this can be null.
                if (location != null) {
                    latLng = LatLng(location.latitude, location.longitude)
                    startStreetViews(latLng)
                }
            }
    }

    // The panorama must be stored before the call, since startStreetViews returns early until this
    // field is initialized.
    override fun onStreetViewPanoramaReady(panorama: StreetViewPanorama) {
        streetViewPanorama = panorama
        startStreetViews(latLng)
    }

    // A refusal leaves latLng at its default; unlike the splash screen, there is no explanation
    // dialog or retry here.
    private fun checkSelfPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this@StreetViewActivity, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), locationPermission)
        } else {
            setupMap()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A cancelled prompt (empty grantResults) or a denial skips setupMap.
        if (requestCode == locationPermission && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setupMap()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ADD_PLACE) {
            // AddPlaceActivity is expected to return the chosen point as a LatLng extra named
            // "data"; without one the panorama stays where it is.
            latLng = data?.getParcelableExtra<LatLng>("data") ?: return
            startStreetViews(latLng)
        }
    }
    // Each call reapplies the gesture and street-name settings before moving, so they hold
    // whichever path delivered the position.
    private fun startStreetViews(loc: LatLng) {
        StreetViewPanoramaFragment.newInstance(options)
        if (!::streetViewPanorama.isInitialized) return
        streetViewPanorama.isPanningGesturesEnabled = true
        streetViewPanorama.isUserNavigationEnabled = true
        streetViewPanorama.isZoomGesturesEnabled = true
        streetViewPanorama.isStreetNamesEnabled = true
        streetViewPanorama.setPosition(loc)
    }

    companion object {
        /**
         * Request code for AddPlaceActivity; onActivityResult ignores results that carry any other
         * code.
         */
        val ADD_PLACE = 100
    }
}
