/*
 * Shows a driving route between two places picked in two rounds of AddPlaceActivity. onCreate
 * starts the first pick. Its result is kept in from and starts the second pick. The second result
 * and from together build the route page shown in the web view. The request code tells the two
 * results apart, so the picks come back in that order.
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
 * The route between two places that the user picks in turn: from, then to.
 */
class D2RouteActivity : BaseActivity() {
    // Set by the first pick and read when the second returns; null until the first pick returns a
    // place.
    private var from: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_traffic)
        setupToolbar("2D route")

        startActivityForResult(Intent(this, AddPlaceActivity::class.java), PICK_FROM)

        AdsFactory.showAdmobBannerAd(adView)
        AdsFactory.showAdmobAd(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick carries no "data" extra, so nothing more happens in that round.
        val place = data?.getParcelableExtra<LatLng>("data") ?: return
        if (requestCode == PICK_FROM) {
            from = place
            startActivityForResult(Intent(this, AddPlaceActivity::class.java), PICK_TO)
        } else if (requestCode == PICK_TO) {
            Utils.showPage(webview, Utils.routePage(from!!, place))
        }
    }

    companion object {
        const val PICK_FROM = 1
        const val PICK_TO = 2
    }
}
