/*
 * Turns alarm broadcasts into notifications that open MainActivity, with text picked at random
 * from a fixed list of messages. onReceive routes by intent action. The daily action posts one
 * notification and then calls Utils.set22Alarm. The 22 action posts a different notification that
 * also uses the system default sound, vibration and lights. Each path posts under its own Utils
 * id, so a new post replaces an earlier one with the same id instead of stacking beside it.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.receivers

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat

import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.MainActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.Utils

import java.util.Random

class MyAlarmReceiver : BroadcastReceiver() {
    /**
     * Message pool for every notification here. generateNotiData draws an index from 0 until
     * details.size, which is 0 to 9 with the ten entries listed.
     */
    private var details = arrayOf(
        "Watch live beaches with Free Live Cam",
        "Live cam with free online street view",
        "See America's live beaches",
        "Watch free beaches online with live cam",
        "Watch live concerts free",
        "Want to see route of your destination?",
        "Lets navigate to your destination",
        "Try our Free Compass",
        "We got a weather report for you!!",
        "Try Speedometer Free"
    )

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent, or any other action, fails both checks and posts nothing. The context is
        // asserted non-null only after an action matches.
        if (intent?.action == Utils.ACTION_DAILY_ALARM) {
            createNotification(context!!)
        } else if (intent?.action == Utils.ACTION_22_ALARM) {
            createNotificationAlarm22(context!!)
        }
    }

    private fun createNotification(context: Context) {

        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Request code 0 with the same MainActivity intent gives the same PendingIntent on each
        // call. The content tap and the action button therefore both launch MainActivity in a
        // cleared task.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
        // Drawn once and reused for both the collapsed text and the BigTextStyle, so both views
        // show the same message.
        val detail = details[generateNotiData()]

        // Passes channel id "0". On Android 8 and later, the notification appears only if a
        // channel with that id has been created.
        val builder = NotificationCompat.Builder(context, "0")
            .setSmallIcon(R.drawable.ic_goal)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(detail)
            .setShowWhen(true)
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(detail))
            .setAutoCancel(true)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.logo))
            .addAction(
                R.drawable.ic_snooze_black_24dp,
                context.getString(R.string.jump_in),
                pendingIntent
            )


        with(NotificationManagerCompat.from(context)) {
            notify(Utils.NOTIFICATION_ID_DAILY, builder.build())
        }

        // The next 22 alarm is scheduled only after the daily notification is posted, so each
        // daily alarm leads into the evening one.
        Utils.set22Alarm(context)

    }

    /**
     * Builds the same notification as createNotification, but posts it under NOTIFICATION_ID_8 and
     * schedules no further alarm.
     */
    private fun createNotificationAlarm8(context: Context) {

        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
        val detail = details[generateNotiData()]
        val builder = NotificationCompat.Builder(context, "0")
            .setSmallIcon(R.drawable.ic_goal)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(detail)
            .setShowWhen(true)
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(detail))
            .setAutoCancel(true)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.logo))
            .addAction(
                R.drawable.ic_snooze_black_24dp,
                context.getString(R.string.jump_in),
                pendingIntent
            )


        with(NotificationManagerCompat.from(context)) {
            notify(Utils.NOTIFICATION_ID_8, builder.build())
        }

    }

    private fun createNotificationAlarm22(context: Context) {

        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
        // Unlike the daily path, the message is drawn inline and no BigTextStyle is set, so a long
        // message stays cut to the collapsed line.
        val builder = NotificationCompat.Builder(context, "0")
            .setSmallIcon(R.drawable.ic_goal)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(details[generateNotiData()])
            .setShowWhen(true)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setWhen(System.currentTimeMillis())
            .setPriority(4)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.logo))
            .addAction(
                R.drawable.ic_snooze_black_24dp,
                context.getString(R.string.jump_in),
                pendingIntent
            )


        with(NotificationManagerCompat.from(context)) {
            notify(Utils.NOTIFICATION_ID_22, builder.build())
        }

    }

    /**
     * Creates a new Random on each call. nextInt(size) returns a value from 0 up to size minus
     * one, so the result always indexes inside details.
     */
    private fun generateNotiData(): Int {
        return Random().nextInt(details.size)
    }
}
