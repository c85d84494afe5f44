/*
 * Shows the compass heading. While resumed it listens to the accelerometer and the magnetic-field
 * sensor and keeps the latest reading of each. Once both kinds have arrived they are combined into
 * a rotation matrix, whose azimuth gives the heading in degrees, shown as text and as the rotation
 * of the needle image. onPause unregisters the listener from both sensors.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.compass

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle

import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory
import kotlinx.android.synthetic.main.activity_compass.*

import kotlin.math.roundToInt

/**
 * The heading from the accelerometer and the magnetic-field sensor, as degrees and a turning needle.
 */
class CompassMainActivity : BaseActivity(), SensorEventListener {
    private lateinit var sensorManager: SensorManager
    /**
     * These are copied from the event because the system may reuse its values array; each is null
     * until its sensor first reports.
     */
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compass)
        setupToolbar("Compass")
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager

        AdsFactory.showAdmobBannerAd(adView)
        AdsFactory.showAdmobAd(this)
    }

    override fun onResume() {
        super.onResume()
        for (type in intArrayOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD)) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(type), SensorManager.SENSOR_DELAY_UI)
        }
    }

    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) gravity = event.values.clone() else geomagnetic = event.values.clone()
        val rotation = FloatArray(9)
        // getRotationMatrix returns false when the gravity reading is too weak, as in free fall,
        // and such events are dropped.
        if (gravity == null || geomagnetic == null || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) return
        val azimuth = SensorManager.getOrientation(rotation, FloatArray(3))[0]
        // The azimuth is in radians from -π to π. Adding 360 before % 360 maps negative values
        // into 0..359, so -90° becomes 270 and 45 stays 45.
        val heading = (Math.toDegrees(azimuth.toDouble()).roundToInt() + 360) % 360
        heading_tv.text = "$heading°"
        // The image turns the opposite way to the heading, so at a heading of 90° it is rotated by
        // -90°.
        compass_iv.rotation = -heading.toFloat()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
