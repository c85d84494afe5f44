// Stand-in for the Street View part of the Maps SDK (com.google.android.gms.maps): the panorama
// renderer is not rebuilt. The fragment's view only shows the position that the panorama was given.
package com.google.android.gms.maps

import android.app.Fragment
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng

interface OnStreetViewPanoramaReadyCallback {
    fun onStreetViewPanoramaReady(panorama: StreetViewPanorama)
}

class StreetViewPanoramaOptions {
    fun userNavigationEnabled(enabled: Boolean) = this
    fun panningGesturesEnabled(enabled: Boolean) = this
    fun streetNamesEnabled(enabled: Boolean) = this
    fun zoomGesturesEnabled(enabled: Boolean) = this
}

class StreetViewPanorama internal constructor(private val view: TextView) {
    var isPanningGesturesEnabled = false
    var isUserNavigationEnabled = false
    var isZoomGesturesEnabled = false
    var isStreetNamesEnabled = false

    fun setPosition(position: LatLng) {
        view.text = "Street View at ${position.latitude}, ${position.longitude}"
    }
}

class StreetViewPanoramaFragment : Fragment() {
    private lateinit var panorama: StreetViewPanorama

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = TextView(inflater.context)
        view.gravity = Gravity.CENTER
        panorama = StreetViewPanorama(view)
        return view
    }

    /** Hands the panorama over on the main thread once the view exists, as the real one does. */
    fun getStreetViewPanoramaAsync(callback: OnStreetViewPanoramaReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onStreetViewPanoramaReady(panorama) }
    }

    companion object {
        @JvmStatic fun newInstance(options: StreetViewPanoramaOptions) = StreetViewPanoramaFragment()
    }
}
