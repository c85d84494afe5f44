// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): ad services are not rebuilt.
// No ad server is reached, so no ad ever loads; only the members that AdsFactory and the layouts use.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    fun initialize(context: Context, applicationId: String) {}
}

class AdRequest {
    class Builder {
        fun addTestDevice(deviceId: String) = this
        fun build() = AdRequest()
    }

    companion object {
        const val DEVICE_ID_EMULATOR = "EMULATOR"
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
}

/** The banner slot of a layout; it stays empty, so it takes no height. */
class AdView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0)
}

class InterstitialAd(context: Context) {
    var adUnitId = ""
    var adListener: AdListener? = null
    fun loadAd(request: AdRequest) {}
    fun show() {}
}
