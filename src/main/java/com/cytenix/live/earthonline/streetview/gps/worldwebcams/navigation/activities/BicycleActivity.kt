/*
 * Shows a full-page Google Maps JavaScript map with the bicycling layer in a WebView, under an
 * action bar titled "Bicycle route", with a banner AdView and AdsFactory ad calls. The page is an
 * inline HTML string whose script loads the Maps API asynchronously and calls initMap once the API
 * is ready. Back and the toolbar's up arrow both run onBackPressed, which calls
 * AdsFactory.showFacebookAd and finishes.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.os.Bundle
import android.webkit.WebView
import com.google.android.gms.ads.AdView
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory

class BicycleActivity : BaseActivity() {

    /**
     * initMap builds a zoom-14 map at fixed coordinates and attaches a BicyclingLayer; the map
     * div, html and body get 100% height because without it the div has no height and no map
     * shows.
     */
    private val html = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "  <head>\n" +
            "    <meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\">\n" +
            "    <meta charset=\"utf-8\">\n" +
            "    <title>Bicycle Layer</title>\n" +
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
            "          zoom: 14,\n" +
            "          center: {lat: 42.3726399, lng: -71.1096528}\n" +
            "        });\n" +
            "\n" +
            "        var bikeLayer = new google.maps.BicyclingLayer();\n" +
            "        bikeLayer.setMap(map);\n" +
            "      }\n" +
            "    </script>\n" +
        "    <script async defer\n" +
        "    src=\"https://maps.googleapis.com/maps/api/js?key=YOUR_API_KEY&callback=initMap\">\n" +
            "    </script>\n" +
            "  </body>\n" +
            "</html>"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reuses the activity_traffic layout, which must contain the webview and adView ids looked
        // up below.
        setContentView(R.layout.activity_traffic)

        initToolbar("Bicycle route")

        // With a null base URL the page has no origin of its own, so every resource it loads, such
        // as the Maps script, has to use an absolute URL.
        findViewById<WebView>(R.id.webview)
                .loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)

        // Both initMap and the Maps loader are scripts, so the map renders only with JavaScript
        // enabled on this WebView.
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true

        AdsFactory.showAdmobBannerAd(findViewById<AdView>(R.id.adView))

        AdsFactory.showAdmobAd(this)
    }

    private fun initToolbar(title: String) {
        // Each supportActionBar!! throws if the activity's theme supplies no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = title
    }

    /**
     * Routes the up arrow through onBackPressed so both exits show the same ad; returning true
     * marks the event handled.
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
