/*
 * Shows live road traffic in a WebView by loading a generated Maps JavaScript API page that draws
 * a TrafficLayer over a map at zoom 13. getHTML centres that map on Utils.currentLatLng after
 * Utils.knownLatLng has run. onCreate loads the result with a null base URL and enables
 * JavaScript, which the page needs to build anything. The toolbar's up arrow and the back key both
 * end in the same AdsFactory.showFacebookAd call followed by finish.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.os.Bundle

import com.google.android.gms.ads.AdView
import com.google.android.gms.maps.model.LatLng
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.Utils
import kotlinx.android.synthetic.main.activity_traffic.*

class TrafficActivity : BaseActivity() {
    // Same markup that getHTML returns, except that the map centre is written in as fixed numbers
    // rather than read from Utils.
    private val html = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "  <head>\n" +
            "    <meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\">\n" +
            "    <meta charset=\"utf-8\">\n" +
            "    <title>Traffic Layer</title>\n" +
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
            "          center: {lat: 34.04924594193164, lng: -118.24104309082031}\n" +
            "        });\n" +
            "\n" +
            "        var trafficLayer = new google.maps.TrafficLayer();\n" +
            "        trafficLayer.setMap(map);\n" +
            "      }\n" +
            "    </script>\n" +
            "    <script async defer\n" +
            "    src=\"https://maps.googleapis.com/maps/api/js?key=YOUR_GOOGLE_MAPS_API_KEY&callback=initMap\">\n" +
            "    </script>\n" +
            "  </body>\n" +
            "</html>"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_traffic)
        initToolbar("Traffic Finder")
        // A null base URL gives the page no origin of its own; the Maps script still loads because
        // its src is an absolute https URL.
        webview.loadDataWithBaseURL(null, getHTML(), "text/html", "UTF-8", null)
        val settings = webview.settings
        // The map and traffic layer are built entirely by script, so with JavaScript off the
        // WebView would show only an empty div.
        settings.javaScriptEnabled = true

        val adView = findViewById<AdView>(R.id.adView)
        AdsFactory.showAdmobBannerAd(adView)
        AdsFactory.showAdmobAd(this)
    }

    // Each supportActionBar!! throws if neither the theme nor BaseActivity provides an action bar,
    // so one must exist before this runs.
    private fun initToolbar(title: String) {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = title
    }

    // Sends the up arrow through the same path as the back key; returning true reports the
    // navigation as handled.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        AdsFactory.showFacebookAd(this)
        finish()
    }

    // Builds the page afresh on each call, so the map opens on whatever position Utils holds when
    // onCreate runs. The script URL's callback=initMap makes the Maps API call initMap once it has
    // loaded, and that call creates the map and attaches the traffic layer.
    private fun getHTML(): String {
        // While the location is unset (both coordinates 0.0) Sydney stands in for it, written back
        // to Utils.currentLatLng for every later reader.
        Utils.knownLatLng()
        // Coordinates are joined in through Kotlin's Double-to-string conversion, which always
        // uses a dot, so the literals stay valid JavaScript in any locale. For example, latitude
        // 48.8566 and longitude 2.3522 produce center: {lat: 48.8566, lng: 2.3522}. Very small
        // values come out in exponent form such as 1.0E-4, which JavaScript also accepts.
        return "<!DOCTYPE html>\n" +
                "<html>\n" +
                "  <head>\n" +
                "    <meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\">\n" +
                "    <meta charset=\"utf-8\">\n" +
                "    <title>Traffic Layer</title>\n" +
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
                "          center: {lat: " + Utils.currentLatLng.latitude + ", lng: " +
                Utils.currentLatLng.longitude +"}\n" +
                "        });\n" +
                "\n" +
                "        var trafficLayer = new google.maps.TrafficLayer();\n" +
                "        trafficLayer.setMap(map);\n" +
                "      }\n" +
                "    </script>\n" +
                "    <script async defer\n" +
                "    src=\"https://maps.googleapis.com/maps/api/js?key=YOUR_GOOGLE_MAPS_API_KEY&callback=initMap\">\n" +
                "    </script>\n" +
                "  </body>\n" +
                "</html>"
    }
}
