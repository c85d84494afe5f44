// Stand-in for the fused location provider of Google Play services (com.google.android.gms.location),
// which is not on this machine: it hands on to android.location.LocationManager's GPS provider and
// answers through real Tasks. Only the members that the app calls.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class LocationRequest {
    var priority = PRIORITY_BALANCED_POWER_ACCURACY
    var interval = 3600000L
    var fastestInterval = 600000L

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102
    }
}

class LocationResult(val lastLocation: Location?)

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult?) {}
}

class LocationSettingsRequest private constructor() {
    class Builder {
        fun addLocationRequest(request: LocationRequest) = this
        fun build() = LocationSettingsRequest()
    }
}

class SettingsClient internal constructor(private val manager: LocationManager) {
    /** Fails while the GPS provider is off, as the real check does when a request can't be met. */
    fun checkLocationSettings(request: LocationSettingsRequest): Task<Void> =
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) Tasks.forResult(null)
        else Tasks.forException(Exception("Location settings are not satisfied"))
}

@SuppressLint("MissingPermission")
class FusedLocationProviderClient internal constructor(private val manager: LocationManager) {
    val lastLocation: Task<Location>
        get() = Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))

    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) = callback.onLocationResult(LocationResult(location))
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }
        listeners.put(callback, listener)?.let { manager.removeUpdates(it) }
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0f, listener, looper ?: Looper.getMainLooper())
        return Tasks.forResult(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
        return Tasks.forResult(null)
    }

    private companion object {
        // The app asks for a new client at each call, so the callbacks' listeners are kept across clients.
        val listeners = HashMap<LocationCallback, LocationListener>()
    }
}

object LocationServices {
    private fun manager(context: Context) = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @JvmStatic fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(manager(context))

    @JvmStatic fun getSettingsClient(context: Context) = SettingsClient(manager(context))
}
