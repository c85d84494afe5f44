/*
 * Shows the driving route from the user's known location to a destination. A LatLng in the DATA
 * extra is used at once. Otherwise AddPlaceActivity is started, and its "data" result, matched
 * against ADD_PLACE, supplies the destination. Either way showRoute starts from Utils.knownLatLng,
 * so an unknown location falls back to the fixed coordinates there.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.content.Intent
import android.os.Bundle

import com.google.android.gms.maps.model.LatLng
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.Utils
import kotlinx.android.synthetic.main.activity_traffic.*

/**
 * The route from the user to DATA (a LatLng named by DATA_1); without DATA the user picks the
 * destination first.
 */
class FindRouteActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_traffic)
        setupToolbar(intent.getStringExtra("DATA_1") ?: "Find route")

        val destination = intent.getParcelableExtra<LatLng>("DATA")
        if (destination != null) {
            showRoute(destination)
        } else {
            startActivityForResult(Intent(this, AddPlaceActivity::class.java), AddPlaceActivity.ADD_PLACE)
        }

        AdsFactory.showAdmobBannerAd(adView)
        AdsFactory.showAdmobAd(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val destination = data?.getParcelableExtra<LatLng>("data")
        // Both checks matter: other request codes are ignored, and a cancelled pick carries no
        // extra, which leaves the page empty.
        if (requestCode == AddPlaceActivity.ADD_PLACE && destination != null) {
            showRoute(destination)
        }
    }

    private fun showRoute(destination: LatLng) {
        Utils.showPage(webview, Utils.routePage(Utils.knownLatLng(), destination))
    }
}
