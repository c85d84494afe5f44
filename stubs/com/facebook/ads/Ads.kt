// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): ad services are not rebuilt.
// No ad server is reached, so no ad ever loads; only the members that AdsFactory uses.
package com.facebook.ads

import android.content.Context

interface Ad

interface InterstitialAdListener {
    fun onAdLoaded(ad: Ad)
}

class InterstitialAd(context: Context, placementId: String) : Ad {
    fun setAdListener(listener: InterstitialAdListener) {}
    fun loadAd() {}
    fun show() = false
}
