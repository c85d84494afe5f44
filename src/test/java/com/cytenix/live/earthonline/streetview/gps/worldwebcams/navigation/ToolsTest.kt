/*
 * Robolectric tests that open four tool screens and a store link from the home screen's tiles,
 * then check what each one shows or starts. The screens covered are the QR scanner's camera
 * permission flow and result logging, the speedometer's km/h reading and its behaviour when
 * paused, the compass heading from simulated sensors, the nearby-places filter with its Maps or
 * web search, and the developer store page. Each test reads state through Robolectric shadows for
 * permissions, dialogs, logs, sensors and the package manager. It drains the main looper before
 * checking views that change after an event.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.QRScanActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.SpeedometerActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToolsTest {

    @Test
    fun theScannerAsksForTheCameraAndLogsEachCode() {
        val scan = follow(home().tile(R.id.navigation_home, R.id.qr_scan)) as QRScanActivity
        assertEquals(Manifest.permission.CAMERA, shadowOf(scan).lastRequestedPermission.requestedPermissions[0])
        // A denied result must bring up an alert whose message says the camera is needed.
        scan.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Camera permissions is required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        // The permission is granted in the shadow application before the result is delivered, so
        // the platform state agrees with the granted result passed next.
        grant(Manifest.permission.CAMERA)
        scan.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // After the grant, the scanner view becomes the activity's content, which makes it the
        // first child of android.R.id.content.
        assertTrue(scan.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) } is ZXingScannerView)
        // A decoded QR result goes straight to the handler, in the form ZXing would deliver it,
        // and its text must then appear as a log message.
        scan.handleResult(Result("https://example.com", null, null, BarcodeFormat.QR_CODE))
        assertTrue(ShadowLog.getLogs().any { it.msg == "https://example.com" })

        // Pressing the negative button of the most recent alert dialog, then draining the main
        // looper, must finish the scanner.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(scan.isFinishing)
    }

    @Test
    fun theSpeedometerShowsKilometresPerHourWhileInFront() {
        val opened = home().tile(R.id.navigation_extras, R.id.speedometer)
        // The tile's intent is only checked for its target. The activity is then built from that
        // intent under a controller so the test can pause it later.
        assertEquals(SpeedometerActivity::class.java.name, opened.component!!.className)
        val controller = Robolectric.buildActivity(SpeedometerActivity::class.java, opened).setup()
        val speed = controller.get().findViewById<TextView>(R.id.speed_tv)
        assertEquals("0 km/h", speed.text)
        locationManager().simulateLocation(locationAt(1.0, 2.0, 10f))
        idle()
        // A fix at 10 m/s reads as 36 km/h (10 × 3.6, shown with no decimals), so the screen
        // converts metres per second.
        assertEquals("36 km/h", speed.text)
        // Once paused, a 20 m/s fix, which would read 72 km/h, must leave the text at 36, so
        // updates stop while the screen is not in front. The two idle seconds let pending
        // main-looper work run first.
        controller.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        locationManager().simulateLocation(locationAt(1.0, 2.0, 20f))
        idle()
        assertEquals("36 km/h", speed.text)
    }

    @Test
    fun theCompassShowsAndTurnsToTheHeading() {
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        val magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        sensors.addSensor(accelerometer)
        sensors.addSensor(magnetic)
        val compass = follow(home().tile(R.id.navigation_extras, R.id.compass))
        val listener = compass as SensorEventListener
        // The compass activity is itself the sensor listener and must already be registered once
        // created, because both sensors were added beforehand.
        assertTrue(sensors.hasListener(listener))
        // Lying flat with north along the device's -x axis: it points east.
        listener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, 9.81f)).build())
        listener.onSensorChanged(SensorEventBuilder.newBuilder(magnetic, floatArrayOf(-30f, 0f, -40f)).build())
        // A heading of 90 shows with a degree sign, and the dial image is rotated by its negation,
        // -90.
        assertEquals("90°", compass.findViewById<TextView>(R.id.heading_tv).text)
        assertEquals(-90f, compass.findViewById<View>(R.id.compass_iv).rotation)
    }

    @Test
    fun nearbyFiltersTheCategoriesAndSearchesMaps() {
        val nearby = follow(home().tile(R.id.navigation_extras, R.id.nearby_places))
        val rows = nearby.findViewById<RecyclerView>(R.id.nearby_rv)
        // With no filter all 12 categories show; typing "ho" narrows the list to 4.
        assertEquals(12, rows.adapter!!.itemCount)
        nearby.findViewById<EditText>(R.id.name_tv).setText("ho")
        idle()
        assertEquals(4, rows.adapter!!.itemCount)
        // Row 2 of the filtered list is hospitals. Its click must start a geo query aimed at the
        // Google Maps package.
        rows.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val search = nearby.next()
        assertEquals("geo:0,0?q=hospitals", search.dataString)
        assertEquals("com.google.android.apps.maps", search.`package`)

        // Without the maps app, the same search opens on the web.
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/?api=1&query=shopping%20malls"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        // Row 3 is shopping malls, with the space in the query encoded as %20.
        rows.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals(web.dataString, nearby.next().dataString)
    }

    @Test
    fun moreAppsOpensTheDevelopersStorePage() {
        // The store tile sits on the navigation_my tab and must open the developer page as a plain
        // VIEW intent.
        val store = home().tile(R.id.navigation_my, R.id.more_apps)
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/dev?id=Cytenix", store.dataString)
    }
}
