/*
 * Subscribes the device to the "global" Firebase Cloud Messaging topic on the service's worker
 * thread and logs the outcome. The subscribe call returns at once; the listener runs later, after
 * onHandleIntent has returned.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.services

import android.app.IntentService
import android.content.Intent
import android.util.Log

import com.google.firebase.messaging.FirebaseMessaging

/**
 * Registers the device for the app's push messages by subscribing it to one topic.
 */
class RegistrationIntentService : IntentService("RegistrationIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC).addOnCompleteListener { task ->
            if (task.isSuccessful) Log.d(TAG, "Subscribed to $TOPIC")
            else Log.w(TAG, "Subscribing to $TOPIC failed", task.exception)
        }
    }

    companion object {
        const val TAG = "RegistrationService"
        const val TOPIC = "global"
    }
}
