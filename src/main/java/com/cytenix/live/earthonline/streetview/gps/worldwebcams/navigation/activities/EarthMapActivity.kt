/*
 * Loads a map page into the web view and sets up the screen's ads. The extra script runs inside
 * initMap once the map exists, which is why it can switch that map to satellite. knownLatLng
 * supplies fixed coordinates while no location is known.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.os.Bundle

import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.Utils
import kotlinx.android.synthetic.main.activity_traffic.*

class EarthMapActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_traffic)
        setupToolbar("Earth map")

        // A satellite map centred on the user.
        Utils.showPage(webview, Utils.mapPage("Earth Map", Utils.knownLatLng(), 13, "map.setMapTypeId('satellite');"))

        AdsFactory.showAdmobBannerAd(adView)
        AdsFactory.showAdmobAd(this)
    }
}
