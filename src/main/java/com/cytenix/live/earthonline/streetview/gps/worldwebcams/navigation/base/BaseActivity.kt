package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base

import android.support.v7.app.AppCompatActivity

import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.MyApp
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory

open class BaseActivity : AppCompatActivity() {

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so a changed PURCHASED_REMOVE_AD flag applies whenever any
        // subclass screen returns.
        AdsFactory.setFree(MyApp.getInstance(this).getBoolean("PURCHASED_REMOVE_AD"))
    }

    // The screen's title in the action bar, with an up arrow that goes through onBackPressed.
    protected fun setupToolbar(title: String) {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = title
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // Back shows the Facebook ad and finishes.
    override fun onBackPressed() {
        AdsFactory.showFacebookAd(this)
        finish()
    }
}
