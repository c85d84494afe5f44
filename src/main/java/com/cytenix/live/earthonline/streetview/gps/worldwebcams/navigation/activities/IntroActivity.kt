/*
 * Shows the first-run screen. Its button stores isFirstTime as true and then opens MainActivity
 * through a new TaskStackBuilder stack.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.TaskStackBuilder

import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.prefs.TinyDB
import kotlinx.android.synthetic.main.activity_intro.*

/**
 * The first-run screen; once its button is tapped the splash's Start goes straight to MainActivity.
 */
class IntroActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        intro_btn.setOnClickListener {
            // apply updates the in-memory preferences at once, so a read right after this sees
            // true even before the disk write ends.
            TinyDB(this).putBoolean("isFirstTime", true)
            TaskStackBuilder.create(this)
                .addNextIntent(Intent(this, MainActivity::class.java))
                .startActivities()
        }
    }
}
