/*
 * Tests of the reminder alarms, their notifications, boot handling, push registration and the
 * settings switch. alarms() maps every scheduled alarm to the action of the intent it fires,
 * sorted so that scheduling order does not matter. notifications() gives the notification
 * manager's shadow, whose contents the broadcast tests read.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.support.design.widget.NavigationView
import android.util.Log
import android.widget.Switch
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.MainActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.Utils
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.receivers.MyAlarmReceiver
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.services.RegistrationIntentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RemindersTest {

    private fun alarms() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .map { shadowOf(it.operation).savedIntent.action }.sorted()

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Test
    fun homeSchedulesBothAlarmsOnce() {
        home()
        home()
        // Two launches must still leave exactly one alarm per action, so opening home again must
        // not add duplicates.
        assertEquals(listOf(Utils.ACTION_22_ALARM, Utils.ACTION_DAILY_ALARM), alarms())
        // The daily alarm is picked out by its INTERVAL_DAY repeat, and its pending intent must
        // target MyAlarmReceiver.
        val daily = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.first { it.interval == AlarmManager.INTERVAL_DAY }
        assertEquals(MyAlarmReceiver::class.java.name, shadowOf(daily.operation).savedIntent.component!!.className)
    }

    @Test
    fun theDailyBroadcastNotifiesAndSetsThe22Alarm() {
        // The receiver is called directly. The daily action must post a notification on channel
        // "0" that opens MainActivity, and it must leave only the 22 alarm scheduled.
        MyAlarmReceiver().onReceive(app, Intent(Utils.ACTION_DAILY_ALARM))
        val notification = notifications().getNotification(Utils.NOTIFICATION_ID_DAILY)
        assertEquals("0", notification.channelId)
        assertEquals("Live Earth Map", shadowOf(notification).contentTitle)
        assertTrue(shadowOf(notification).contentText.isNotEmpty())
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        assertEquals(listOf(Utils.ACTION_22_ALARM), alarms())

        MyAlarmReceiver().onReceive(app, Intent(Utils.ACTION_22_ALARM))
        assertEquals("0", notifications().getNotification(Utils.NOTIFICATION_ID_22).channelId)
        // An unknown action adds nothing, so the count stays at the two notifications posted
        // above.
        MyAlarmReceiver().onReceive(app, Intent("another.ACTION"))
        assertEquals(2, notifications().size())
    }

    @Test
    fun bootSetsThe22AlarmAgain() {
        // The broadcast goes through the application, so whichever receiver is registered for boot
        // runs, and it must schedule only the 22 alarm.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()
        assertEquals(listOf(Utils.ACTION_22_ALARM), alarms())
    }

    @Test
    fun theSplashStartsPushRegistration() {
        // With a null stream nothing is printed, but ShadowLog still records the logs that
        // getLogsForTag reads below.
        ShadowLog.stream = null
        splash()
        assertEquals(RegistrationIntentService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val service = Robolectric.buildIntentService(RegistrationIntentService::class.java).create()
        // The service's work runs on the test thread. Success is shown only by the debug log
        // "Subscribed to global" under its TAG.
        service.handleIntent()
        idle()
        assertTrue(ShadowLog.getLogsForTag(RegistrationIntentService.TAG).any { it.type == Log.DEBUG && it.msg == "Subscribed to global" })
    }

    @Test
    fun theSettingsSwitchTurnsTheRemindersOffAndOn() {
        val main = home()
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_settings))
        val settings = follow(main.next())
        val switch = settings.findViewById<Switch>(R.id.reminders_switch)
        // The switch starts checked. Unchecking it cancels both alarms, and checking it again
        // schedules both once more.
        assertTrue(switch.isChecked)
        switch.performClick()
        assertEquals(listOf<String>(), alarms())
        switch.performClick()
        assertEquals(listOf(Utils.ACTION_22_ALARM, Utils.ACTION_DAILY_ALARM), alarms())
    }
}
