/*
 * Creates, at start-up, the notification channel that alarm notifications need on Android O and
 * later, and hands out the preferences store. Creating a channel that already exists changes
 * nothing, so running this on every launch does no harm.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.prefs.TinyDB

class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // MyAlarmReceiver posts every notification on channel "0".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH lets these notifications appear as heads-up alerts.
            val channel = NotificationChannel("0", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
    }

    companion object {
        // The app's preferences, the same store that TinyDB reads and writes.
        fun getInstance(context: Context) = TinyDB(context)
    }
}
