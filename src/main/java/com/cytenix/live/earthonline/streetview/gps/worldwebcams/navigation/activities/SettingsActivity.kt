/*
 * Shows the daily-reminders switch, loaded with true as the default so reminders start on. Each
 * change saves the value first and then reapplies both alarms. The alarm setters read the saved
 * value, so the save has to come before those calls.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.os.Bundle

import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.MyApp
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.Utils
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setupToolbar("Settings")

        reminders_switch.isChecked = MyApp.getInstance(this).getBoolean(Utils.DAILY_REMINDERS, true)
        // Applies at once: while the reminders are off the alarm setters cancel their alarms.
        reminders_switch.setOnCheckedChangeListener { _, checked ->
            MyApp.getInstance(this).putBoolean(Utils.DAILY_REMINDERS, checked)
            Utils.setDailyAlarm(this)
            // The 22 o'clock alarm is set for a single firing, unlike the repeating morning one.
            Utils.set22Alarm(this)
        }
    }
}
