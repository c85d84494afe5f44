/*
 * Inflates fragment_a, plays the earth GIF through Glide, passes the layout's banner AdView to
 * AdsFactory and wires six rows that each start one activity. All setup runs inside onCreateView:
 * mView is assigned first and initUI reads it, so the listeners can only be attached after
 * inflation. Clicks start activities with plain intents that carry no extras and expect no result.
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
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.CountryInfoActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.D2RouteActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.FindRouteActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.QRScanActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.StreetViewActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.TrafficActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseFragment
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory

class AFragment : BaseFragment() {

/**
 * Inflated root, assigned in onCreateView; reading it before then throws
 * UninitializedPropertyAccessException.
 */
lateinit var mView : View
private val TAG = "alex"

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; a null inflater fails here with a NullPointerException.
        mView = inflater!!.inflate(R.layout.fragment_a, container, false)
        // Glide.with(this) binds the request to this fragment's lifecycle, so the GIF load is
        // paused and cleared along with the fragment.
        Glide.with(this)
                .asGif()
                .load(R.drawable.earth_gif)
                .into(mView.findViewById<ImageView>(R.id.earth_gif))

        val mAdView: AdView = mView.findViewById(R.id.adView)

        AdsFactory.showAdmobBannerAd(mAdView)

        // Must follow the assignment of mView, since every row is found through it.
        initUI()

        return  mView
    }

    private fun initUI() {
        // activity is the host activity, used as the Context for each explicit intent below.
        mView.findViewById<LinearLayout>(R.id.find_route).setOnClickListener { startActivity(Intent(activity, FindRouteActivity::class.java)) }
        mView.findViewById<LinearLayout>(R.id.d2_routes).setOnClickListener { startActivity(Intent(activity, D2RouteActivity::class.java)) }
        mView.findViewById<LinearLayout>(R.id.traffic_finder).setOnClickListener {
            startActivity(Intent(activity, TrafficActivity::class.java))
        }
        mView.findViewById<LinearLayout>(R.id.street_view).setOnClickListener {
            startActivity(Intent(activity, StreetViewActivity::class.java))
        }
        mView.findViewById<LinearLayout>(R.id.country_info).setOnClickListener {
            startActivity(Intent(activity, CountryInfoActivity::class.java))
        }
        mView.findViewById<LinearLayout>(R.id.qr_scan).setOnClickListener {
            startActivity(Intent(activity, QRScanActivity::class.java))
        }

    }
}
