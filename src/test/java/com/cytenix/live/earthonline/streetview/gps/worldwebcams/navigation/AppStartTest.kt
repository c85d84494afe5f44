package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/**
 * The app's start in its host: launches the manifest's launcher activity with the location
 * permission granted, taps Start and the intro's button, and prints each screen's activity and the
 * texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun start() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        // The splash's Start pulses endlessly: frames run only when the clock is moved on.
        ShadowChoreographer.setPaused(true)
        var activity = follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val shown = ArrayList<String>()
        for (button in listOf(R.id.start, R.id.intro_btn, 0)) {
            shown.add(activity.javaClass.simpleName)
            println("== " + activity.javaClass.simpleName + "\n" + texts(activity.window.decorView).joinToString("\n"))
            if (button == 0) break
            activity.click(button)
            activity = follow(activity.next())
        }
        assertEquals(listOf("SplashActivity", "IntroActivity", "MainActivity"), shown)
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> if (view.text.isNullOrBlank()) emptyList() else listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
