/*
 * Shows the current speed from fused location updates, which run only between onResume and
 * onPause. onResume registers locationCallback for high-accuracy fixes about once a second on the
 * calling looper, which is the main one, so the callback may update views. onPause removes that
 * same callback object, which is why it is kept in a field.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Looper

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory
import kotlinx.android.synthetic.main.activity_speedometer.*

import kotlin.math.roundToInt

/**
 * The current speed in km/h, from each location update while the screen is in front.
 */
class SpeedometerActivity : BaseActivity() {

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            // An empty result leaves the last shown speed. Multiplying m/s by 3.6 gives km/h, so
            // 12.5 m/s shows as 45 km/h, rounded to a whole number.
            val location = locationResult?.lastLocation ?: return
            // Location speeds are in m/s.
            speed_tv.text = "${(location.speed * 3.6).roundToInt()} km/h"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speedometer)
        setupToolbar("Speedometer")

        AdsFactory.showAdmobBannerAd(adView)
        AdsFactory.showAdmobAd(this)
    }

    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        val request = LocationRequest()
        request.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // 1000 ms asks for one update a second, and fastestInterval keeps updates requested by
        // other apps from arriving here more often.
        request.interval = 1000
        request.fastestInterval = 1000
        LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(request, locationCallback, Looper.myLooper())
    }

    override fun onPause() {
        super.onPause()
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback)
    }
}
