package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.webkit.WebView
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.MyApp
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.models.Country
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.models.CountryResponse
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.receivers.MyAlarmReceiver

import java.util.Calendar

object Utils {
    const val ACTION_DAILY_ALARM = "com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.DAILY_ALARM"
    const val ACTION_22_ALARM = "com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.ALARM_22"
    const val NOTIFICATION_ID_DAILY = 1
    const val NOTIFICATION_ID_8 = 8
    const val NOTIFICATION_ID_22 = 22
    // The settings switch; while it is off the alarm setters cancel their alarm instead.
    const val DAILY_REMINDERS = "DAILY_REMINDERS"

    // The last known location, fed by MainActivity's tracking; (0.0, 0.0) while unset.
    @JvmField
    var currentLatLng = LatLng(0.0, 0.0)

    fun setCurrentLatLng(latLng: LatLng) {
        currentLatLng = latLng
    }

    // While the location is unset, Sydney stands in for it, written back for every later reader.
    fun knownLatLng(): LatLng {
        if (currentLatLng.latitude == 0.0 && currentLatLng.longitude == 0.0) {
            currentLatLng = LatLng(-33.8688, 151.2093)
        }
        return currentLatLng
    }

    // Repeats every day from the next 8 o'clock.
    fun setDailyAlarm(context: Context) = setAlarm(context, ACTION_DAILY_ALARM, 8, true)

    fun set22Alarm(context: Context) = setAlarm(context, ACTION_22_ALARM, 22, false)

    // Each action has its own PendingIntent, so setting it again replaces the earlier alarm.
    private fun setAlarm(context: Context, action: String, hour: Int, daily: Boolean) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, MyAlarmReceiver::class.java).setAction(action)
        val pendingIntent = PendingIntent.getBroadcast(context, hour, intent, 0)
        if (!MyApp.getInstance(context).getBoolean(DAILY_REMINDERS, true)) {
            alarmManager.cancel(pendingIntent)
            return
        }
        val time = Calendar.getInstance()
        time.set(Calendar.HOUR_OF_DAY, hour)
        time.set(Calendar.MINUTE, 0)
        time.set(Calendar.SECOND, 0)
        if (time.timeInMillis <= System.currentTimeMillis()) time.add(Calendar.DAY_OF_YEAR, 1)
        if (daily) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time.timeInMillis, pendingIntent)
        }
    }

    fun strikeThroughText(textView: TextView) {
        textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    // The countries of assets/countries.json, always in the file's order.
    fun getCountryData(context: Context): List<CountryResponse> =
        context.assets.open("countries.json").reader().use {
            Gson().fromJson(it, Array<CountryResponse>::class.java).toList()
        }

    fun getCountryArrayList(context: Context): ArrayList<Country> =
        getCountryData(context).mapTo(ArrayList()) { Country(it.name, "+" + it.callingCodes[0], it.flag) }

    // A map page; script draws on `map`, and the Maps script calls initMap once it has loaded.
    fun mapPage(title: String, center: LatLng, zoom: Int, script: String) = """<!DOCTYPE html>
<html>
  <head>
    <meta name="viewport" content="initial-scale=1.0, user-scalable=no">
    <meta charset="utf-8">
    <title>$title</title>
    <style>
      #map { height: 100%; }
      html, body { height: 100%; margin: 0; padding: 0; }
    </style>
  </head>
  <body>
    <div id="map"></div>
    <script>
      function initMap() {
        var map = new google.maps.Map(document.getElementById('map'), {
          zoom: $zoom,
          center: {lat: ${center.latitude}, lng: ${center.longitude}}
        });
        $script
      }
    </script>
    <script async defer
    src="https://maps.googleapis.com/maps/api/js?key=YOUR_GOOGLE_MAPS_API_KEY&callback=initMap">
    </script>
  </body>
</html>"""

    fun showPage(webView: WebView, html: String) {
        // The Maps script and initMap need JavaScript.
        webView.settings.javaScriptEnabled = true
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }

    // The driving directions from one point to another.
    fun routePage(from: LatLng, to: LatLng) = mapPage("Route", from, 7, """var renderer = new google.maps.DirectionsRenderer({map: map});
        new google.maps.DirectionsService().route({
          origin: {lat: ${from.latitude}, lng: ${from.longitude}},
          destination: {lat: ${to.latitude}, lng: ${to.longitude}},
          travelMode: 'DRIVING'
        }, function(result, status) {
          if (status === 'OK') renderer.setDirections(result);
        });""")
}
