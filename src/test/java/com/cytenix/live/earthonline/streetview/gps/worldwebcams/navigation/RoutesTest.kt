/*
 * Tests of the current-location screen, saved locations and the route pages. A place search is
 * answered by returning a LatLng under "data" to the AddPlaceActivity request, the same extra the
 * place search screen sets. Saved locations are read and written through AppDatabase's location
 * dao. Route pages are checked through the origin and destination written into the page's HTML.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation

import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.AddPlaceActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.FindRouteActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.db.AppDatabase
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.Utils
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.models.LocationModel
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoutesTest {

    private fun picked(latitude: Double, longitude: Double) = Intent().putExtra("data", LatLng(latitude, longitude))

    // Answers the place search that the screen started.
    private fun Activity.pick(latitude: Double, longitude: Double) {
        // Each call takes the next started activity, so successive picks answer the screen's
        // requests in the order it made them.
        val request = next()
        assertEquals(AddPlaceActivity::class.java.name, request.component!!.className)
        shadowOf(this).receiveResult(request, Activity.RESULT_OK, picked(latitude, longitude))
    }

    private fun saved() = AppDatabase.getInstance(app).locationDao().all.map { it.name }

    @Test
    fun myLocationShowsTheLocationAndSavesItUnderAName() {
        // The last known GPS fix is expected to appear both as the "51.5, -0.12" text and as the
        // map's centre.
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, locationAt(51.5, -0.12))
        val mine = follow(home().tile(R.id.navigation_my, R.id.my_location))
        assertEquals("51.5, -0.12", mine.findViewById<TextView>(R.id.location_tv).text)
        assertTrue(page(mine).contains("center: {lat: 51.5, lng: -0.12}"))

        // Saved names are compared against the list taken before the save rather than an empty
        // list, so rows already stored do not matter.
        val before = saved()
        mine.click(R.id.save_btn)
        // An empty name sets the field's error and saves nothing.
        assertEquals("enter a name", mine.findViewById<EditText>(R.id.name_et).error)
        assertEquals(before, saved())
        mine.findViewById<EditText>(R.id.name_et).setText("Office")
        mine.click(R.id.save_btn)
        assertEquals(before + "Office", saved())
    }

    @Test
    fun savedLocationsFilterAndOpenTheRouteToOne() {
        val dao = AppDatabase.getInstance(app).locationDao()
        for ((id, name) in listOf(1L to "Home", 2L to "Gym")) {
            // Ids 1 and 2 give Home at 10.0, 20.0 and Gym at 20.0, 40.0.
            dao.insert(LocationModel().apply { this.id = id; this.name = name; lat = id * 10.0; lng = id * 20.0 })
        }
        Utils.currentLatLng = LatLng(1.0, 2.0)
        val list = follow(home().tile(R.id.navigation_my, R.id.saved_routes))
        val rows = list.findViewById<RecyclerView>(R.id.locations_rv)
        // "gy" matches Gym only, with case ignored, so one row remains.
        list.findViewById<EditText>(R.id.name_tv).setText("gy")
        idle()
        assertEquals(1, rows.adapter!!.itemCount)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val route = follow(list.next())
        assertEquals("Gym", (route as AppCompatActivity).supportActionBar!!.title)
        // The route runs from currentLatLng, 1.0, 2.0, to the tapped Gym at 20.0, 40.0.
        assertTrue(page(route).contains("origin: {lat: 1.0, lng: 2.0},\n          destination: {lat: 20.0, lng: 40.0}"))
    }

    @Test
    fun findRouteAsksForTheDestinationFirst() {
        Utils.currentLatLng = LatLng(1.0, 2.0)
        val route = follow(home().tile(R.id.navigation_home, R.id.find_route))
        assertTrue(route is FindRouteActivity)
        // Only the destination is asked for; the origin comes from Utils.currentLatLng.
        route.pick(48.85, 2.35)
        assertTrue(page(route).contains("origin: {lat: 1.0, lng: 2.0},\n          destination: {lat: 48.85, lng: 2.35}"))
    }

    @Test
    fun twoDRoutesAsksForBothEnds() {
        val route = follow(home().tile(R.id.navigation_home, R.id.d2_routes))
        // The first answer becomes the origin and the second the destination, as the page's origin
        // and destination show.
        route.pick(10.0, 20.0)
        route.pick(30.0, 40.0)
        assertTrue(page(route).contains("origin: {lat: 10.0, lng: 20.0},\n          destination: {lat: 30.0, lng: 40.0}"))
    }
}
