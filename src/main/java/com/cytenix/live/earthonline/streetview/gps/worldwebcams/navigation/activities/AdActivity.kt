/*
 * Shows a full-screen, title-less screen with a banner AdView, an animated confetti GIF and a call
 * to AdsFactory.showAdmobAd. On back it calls AdsFactory.showFacebookAd and then closes.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdView
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory

class AdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so the title bar is removed
        // and the fullscreen flags are set ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ad)

        AdsFactory.showAdmobBannerAd(findViewById<AdView>(R.id.adView))

        AdsFactory.showAdmobAd(this)

        // Glide decodes the drawable as an animated GIF into the confetti ImageView and ties the
        // load to this activity's lifecycle.
        Glide.with(this)
                .asGif()
                .load(R.drawable.winner_confetti)
                .into(findViewById<ImageView>(R.id.confetti))
    }

    override fun onBackPressed() {
        AdsFactory.showFacebookAd(this)
        finish()
    }
}
