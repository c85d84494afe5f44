/*
 * Once the device finishes booting, schedules the 22 alarm again through Utils.set22Alarm, because
 * alarms set before a reboot are cleared. Any other action is ignored.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.Utils

class SampleBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            Utils.set22Alarm(context!!)
        }
    }
}
