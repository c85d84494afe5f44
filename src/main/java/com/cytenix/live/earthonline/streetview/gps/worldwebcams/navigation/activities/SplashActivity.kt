/*
 * Runs the full-screen launch screen. It plays an animated globe, sets up ads, starts a
 * registration service, asks for fine location, and pulses a start button that leads to
 * IntroActivity or MainActivity. Permission handling goes from checkPerms to either infoDialog or
 * the system prompt, and onRequestPermissionsResult then reopens infoDialog or reveals the start
 * button. So a user who keeps refusing loops until they grant or choose to leave. The zoomin and
 * zoomout animations share the start view and restart each other from their end callbacks.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.TaskStackBuilder
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdView
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.MyApp
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.prefs.TinyDB
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.services.RegistrationIntentService
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity(){
    // Both stay null until onCreate loads them, and the listeners read them with !!, so they must
    // be loaded before either listener can fire.
    var zoomin: Animation? = null
    var zoomout: Animation? = null
    // Request code matched in onRequestPermissionsResult; a result under any other code skips the
    // retry dialog and just shows the start button.
    private val LOCATION_PERMISSION_REQUEST = 100
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before setContentView adds content, so this and the
        // fullscreen flags come before it; requesting a feature afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        Glide.with(this)
            .asGif()
            .load(R.drawable.earth_gif)
            .into(earth_gif)

        AdsFactory.setupAds(
            this,
            true,
            MyApp.getInstance(this).getBoolean("PURCHASED_REMOVE_AD")
        )

        this.startService(
            Intent(
                this,
                RegistrationIntentService::class.java
            )
        )
        // Only sends the request here; onRequestPermissionsResult fires later, after onCreate has
        // finished wiring the button and ads.
        checkPerms()
        zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin)
        zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout)
        start!!.animation = zoomin
        // The two animations hand over to each other so the start button pulses endlessly
        zoomin!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                start!!.animation = zoomout
                start!!.startAnimation(zoomout)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        zoomout!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                start!!.animation = zoomin
                start!!.startAnimation(zoomin)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // A new TinyDB is opened on each tap, so the flag is read fresh every time.
        start!!.setOnClickListener {
            val tinyDB = TinyDB(this@SplashActivity)
            // A stored "isFirstTime" that is not true sends the user to IntroActivity; once it
            // reads true the tap goes straight to MainActivity. Nothing in this class writes the
            // flag.
            if (!tinyDB.getBoolean("isFirstTime")) {
                startActivity(Intent(this@SplashActivity, IntroActivity::class.java))
            } else {
                // TaskStackBuilder launches its first intent in a new, cleared task, so
                // MainActivity becomes the root and the splash screen is not left beneath it.
                TaskStackBuilder.create(this)
                    .addNextIntent(Intent(this@SplashActivity, MainActivity::class.java))
                    .startActivities()
            }
        }

        val adView = findViewById<AdView>(R.id.adView)
        AdsFactory.showAdmobBannerAd(adView)
        AdsFactory.showAdmobAd(this)
    }

    // The activity finishes right after the AdsFactory call, in place of the default back
    // handling.
    override fun onBackPressed() {
        AdsFactory.showFacebookAd(this)
        finish()
    }


    // Does nothing when fine location is already granted, so onRequestPermissionsResult does not
    // run and start keeps whatever visibility the layout gives it. When the system reports that a
    // rationale is due, the explanation dialog comes first; otherwise the system prompt opens
    // directly.
    private fun checkPerms() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                infoDialog()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    LOCATION_PERMISSION_REQUEST
                )
            }
        }
    }

    // One listener serves both buttons and tells them apart by the button id. Dismissing the
    // dialog another way, such as with back, fires neither branch, so nothing is requested and the
    // activity stays open.
    private fun infoDialog() {
        val listener =
            DialogInterface.OnClickListener { dialog, btn ->
                when (btn) {
                    DialogInterface.BUTTON_POSITIVE -> ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        LOCATION_PERMISSION_REQUEST
                    )
                    DialogInterface.BUTTON_NEGATIVE -> finish()
                }
            }
        AlertDialog.Builder(this).setMessage("Location permissions are required")
            .setPositiveButton("Ok, lets do this", listener)
            .setNegativeButton("Take me out", listener).show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {     // If request is cancelled, the result arrays are empty.
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // An empty grantResults counts as a refusal, so a cancelled prompt also brings the
            // explanation dialog back.
            if (!(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                infoDialog()
            } else {
                start!!.visibility = View.VISIBLE
            }
        } else {
            // Results for any other request code reveal the button without checking what was
            // granted.
            start!!.visibility = View.VISIBLE
        }
    }
}
