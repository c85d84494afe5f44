/*
 * Shows a full-page Google Maps JavaScript map with the transit layer in a WebView titled "Bus
 * route", plus a banner AdView and AdsFactory ad calls. It matches BicycleActivity except for the
 * HTML and the title. The inline page loads the Maps API asynchronously, which then calls initMap.
 * Back and the up arrow both end in onBackPressed, which calls AdsFactory.showFacebookAd and
 * finishes.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.os.Bundle
import android.webkit.WebView
import com.google.android.gms.ads.AdView
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory

class BusRouteActivity : BaseActivity() {

    /**
     * initMap creates a zoom-13 map at fixed coordinates and adds a TransitLayer, which draws
     * public transit lines; the 100% heights give the map div a visible size.
     */
    private val html = "<!DOCTYPE html>\n" +
        "<html>\n" +
        "  <head>\n" +
        "    <meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\">\n" +
        "    <meta charset=\"utf-8\">\n" +
        "    <title>Transit Layer</title>\n" +
        "    <style>\n" +
        "      /* Always set the map height explicitly to define the size of the div\n" +
        "       * element that contains the map. */\n" +
        "      #map {\n" +
        "        height: 100%;\n" +
        "      }\n" +
        "      /* Optional: Makes the sample page fill the window. */\n" +
        "      html, body {\n" +
        "        height: 100%;\n" +
        "        margin: 0;\n" +
        "        padding: 0;\n" +
        "      }\n" +
        "    </style>\n" +
        "  </head>\n" +
        "  <body>\n" +
        "    <div id=\"map\"></div>\n" +
        "    <script>\n" +
        "      function initMap() {\n" +
        "        var map = new google.maps.Map(document.getElementById('map'), {\n" +
        "          zoom: 13,\n" +
        "          center: {lat: 51.501904, lng: -0.115871}\n" +
        "        });\n" +
        "\n" +
        "        var transitLayer = new google.maps.TransitLayer();\n" +
        "        transitLayer.setMap(map);\n" +
        "      }\n" +
        "    </script>\n" +
        "    <script async defer\n" +
        "    src=\"https://maps.googleapis.com/maps/api/js?key=YOUR_API_KEY&callback=initMap\">\n" +
        "    </script>\n" +
        "  </body>\n" +
        "</html>"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Shares activity_traffic with other screens, so renaming its webview or adView ids breaks
        // these lookups here too.
        setContentView(R.layout.activity_traffic)

        initToolbar("Bus route")

        findViewById<WebView>(R.id.webview)
                .loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)

        // The page draws nothing without JavaScript, since both the map setup and the API loader
        // are scripts.
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true

        AdsFactory.showAdmobBannerAd(findViewById<AdView>(R.id.adView))

        AdsFactory.showAdmobAd(this)
    }

    /**
     * supportActionBar!! throws if the theme supplies no action bar.
     */
    private fun initToolbar(title: String) {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = title
    }

    /**
     * Sends the toolbar up arrow through onBackPressed, so it also calls the ad before finishing;
     * returning true marks the event handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        AdsFactory.showFacebookAd(this)
        finish()
    }
}
