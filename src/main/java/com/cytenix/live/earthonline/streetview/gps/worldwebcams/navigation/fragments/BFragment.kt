/*
 * Builds the fragment_b menu: inflates it, animates the earth GIF via Glide, gives its banner
 * AdView to AdsFactory and attaches click handlers to six rows, each starting one activity. The
 * flow matches AFragment's: mView is set at the top of onCreateView and initUI reads it
 * afterwards, so those two steps must stay in that order. No data passes between this fragment and
 * the screens it opens.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdView
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.BicycleActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.BusRouteActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.EarthMapActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.NearbyActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.SpeedometerActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseFragment
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.compass.CompassMainActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory

class BFragment : BaseFragment() {

/**
 * Holds the inflated fragment_b root for initUI; being lateinit, it is only valid once
 * onCreateView has run.
 */
lateinit var mView : View
private val TAG = "alex"

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching; the returned view is what the fragment manager places in
        // container.
        mView = inflater!!.inflate(R.layout.fragment_b, container, false)

        // Loads the GIF resource as an animated drawable into the earth_gif ImageView, scoped to
        // this fragment's lifecycle.
        Glide.with(this)
                .asGif()
                .load(R.drawable.earth_gif)
                .into(mView.findViewById<ImageView>(R.id.earth_gif))
        // If fragment_b lacks R.id.adView, findViewById yields null and assigning it to the
        // non-null AdView type throws.
        val mAdView: AdView = mView.findViewById(R.id.adView)

        AdsFactory.showAdmobBannerAd(mAdView)

        initUI()

        return  mView
    }

    private fun initUI() {

        // CompassMainActivity comes from the compass package, unlike the others from activities;
        // all six rows use explicit intents with activity as the Context.
        mView.findViewById<LinearLayout>(R.id.speedometer).setOnClickListener { startActivity(Intent(activity, SpeedometerActivity::class.java)) }
        mView.findViewById<LinearLayout>(R.id.compass).setOnClickListener {
            startActivity(Intent(activity, CompassMainActivity::class.java))
        }
        mView.findViewById<LinearLayout>(R.id.earth_map).setOnClickListener {
            startActivity(Intent(activity, EarthMapActivity::class.java))
        }
        mView.findViewById<LinearLayout>(R.id.nearby_places).setOnClickListener {
            startActivity(Intent(activity, NearbyActivity::class.java))
        }
        mView.findViewById<LinearLayout>(R.id.bicycle_route).setOnClickListener {
            startActivity(Intent(activity, BicycleActivity::class.java))
        }
        mView.findViewById<LinearLayout>(R.id.bus_route).setOnClickListener {
            startActivity(Intent(activity, BusRouteActivity::class.java))
        }

    }
}
