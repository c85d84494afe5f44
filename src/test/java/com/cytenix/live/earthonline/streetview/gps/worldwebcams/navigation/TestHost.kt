package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.BottomNavigationView
import android.view.View
import android.webkit.WebView
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.MainActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.SplashActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

// Drives the app as its users do: screens open from the ones that start them.

val app: Application get() = RuntimeEnvironment.getApplication()

// Runs what is due on the main thread; a dialog button's message needs the clock moved on a little.
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))

fun prefs() = MyApp.getInstance(app)

fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
    val activity = Robolectric.buildActivity(type, intent).setup().get()
    idle()
    return activity
}

@Suppress("UNCHECKED_CAST")
fun follow(intent: Intent): Activity = launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)

fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun splash(): SplashActivity {
    // The Start button pulses endlessly: frames run only when the clock is moved on.
    ShadowChoreographer.setPaused(true)
    return launch(SplashActivity::class.java)
}

fun home(): MainActivity {
    grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    // The splash sets AdsFactory from the flag; it keeps its state across tests.
    AdsFactory.setFree(prefs().getBoolean("PURCHASED_REMOVE_AD"))
    return launch(MainActivity::class.java)
}

// Opens a bottom page of the home screen and taps one of its tiles.
fun MainActivity.tile(page: Int, tile: Int): Intent {
    findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = page
    idle()
    click(tile)
    return next()
}

fun locationAt(latitude: Double, longitude: Double, speed: Float = 0f) = Location(LocationManager.GPS_PROVIDER).apply {
    this.latitude = latitude
    this.longitude = longitude
    this.speed = speed
    time = System.currentTimeMillis()
    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
}

fun locationManager() = shadowOf(app.getSystemService(LocationManager::class.java))

fun page(activity: Activity): String = shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL.data

fun toast(): String? = ShadowToast.getTextOfLatestToast()
