/*
 * Holds the app-wide ad settings and loads AdMob and Facebook ads. setupAds stores the test and
 * free flags and initialises AdMob, and setFree changes the free flag later. Every show method
 * checks free first. Each interstitial is shown from its own load callback, so a load that fails
 * shows nothing.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers

import android.app.Activity
import android.view.View

import com.facebook.ads.Ad
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

/**
 * Every screen's banners and interstitials. While free (the remove-ads purchase) nothing is
 * requested and banners are hidden.
 */
object AdsFactory {
    /**
     * These flags live in a singleton, so a value set on one screen holds for every later screen
     * in the process; both start false, so ads show until told otherwise.
     */
    private var free = false
    private var testAds = false

    // testAds marks every request as coming from a test device.
    fun setupAds(activity: Activity, testAds: Boolean, free: Boolean) {
        this.testAds = testAds
        this.free = free
        MobileAds.initialize(activity, "YOUR_ADMOB_APP_ID")
    }

    fun setFree(free: Boolean) {
        this.free = free
    }

    private fun request(): AdRequest {
        val builder = AdRequest.Builder()
        if (testAds) builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        return builder.build()
    }

    fun showAdmobBannerAd(adView: AdView) {
        adView.visibility = if (free) View.GONE else View.VISIBLE
        if (!free) adView.loadAd(request())
    }

    // The interstitials show as soon as they have loaded.
    fun showAdmobAd(activity: Activity) {
        if (free) return
        // Each call creates a new interstitial, so every screen that calls this loads its own ad.
        val ad = InterstitialAd(activity)
        ad.adUnitId = "YOUR_ADMOB_INTERSTITIAL_ID"
        ad.adListener = object : AdListener() {
            override fun onAdLoaded() = ad.show()
        }
        ad.loadAd(request())
    }

    fun showFacebookAd(activity: Activity) {
        if (free) return
        val ad = com.facebook.ads.InterstitialAd(activity, "YOUR_FACEBOOK_PLACEMENT_ID")
        ad.setAdListener(object : InterstitialAdListener {
            override fun onAdLoaded(loaded: Ad) {
                ad.show()
            }
        })
        ad.loadAd()
    }
}
