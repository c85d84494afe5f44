/*
 * Tests of location tracking, the map pages, Street View and the place search. Map pages are
 * checked through page(), the HTML last loaded into the webview. Street View is checked through
 * the text that the panorama fragment's view shows under Robolectric. Utils.currentLatLng is
 * static state that tracking writes and the map pages read, so tests set it before opening a page.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.AddPlaceActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.StreetViewActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.TrafficActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.Utils
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowInstrumentation
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MapsTest {

    /**
     * The panorama fragment's view is a TextView here, and its text names the position the
     * panorama is at.
     */
    private fun panorama(activity: Activity) =
        activity.fragmentManager.findFragmentById(R.id.streetviewpanorama).view as TextView

    // Types a place into AddPlaceActivity's search; the Geocoder knows only Paris.
    private fun search(text: String): AddPlaceActivity {
        val addPlace = launch(AddPlaceActivity::class.java)
        val fragment = addPlace.fragmentManager.findFragmentById(R.id.place_autocomplete_fragment) as PlaceAutocompleteFragment
        // The fragment's private geocoder field is read by reflection so that its shadow can be
        // given answers.
        val geocoder = PlaceAutocompleteFragment::class.java.getDeclaredField("geocoder").apply { isAccessible = true }.get(fragment) as Geocoder
        // Only "Paris" yields an address, at 48.85, 2.35. Any other text gets an empty list, which
        // the test later expects to end in the "Error!" toast.
        shadowOf(geocoder).setFromLocation(if (text == "Paris") listOf(Address(Locale.FRANCE).apply { latitude = 48.85; longitude = 2.35 }) else listOf())
        val field = fragment.view as EditText
        field.setText(text)
        // The search action submits the query, and idle() lets the lookup and its result run.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        return addPlace
    }

    @Test
    fun trackingFeedsTheLocationAndWarnsWhenGpsIsOff() {
        val main = home()
        locationManager().simulateLocation(locationAt(48.85, 2.35))
        idle()
        // A simulated fix is expected to land in Utils.currentLatLng with the same coordinates.
        assertEquals(LatLng(48.85, 2.35), Utils.currentLatLng)
        // Another screen in front, then home again: the updates go on.
        ShadowInstrumentation.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        // A second fix after pause and resume must still replace the first, so resuming must not
        // leave updates stopped.
        locationManager().simulateLocation(locationAt(51.5, -0.12))
        idle()
        assertEquals(LatLng(51.5, -0.12), Utils.currentLatLng)

        // With the GPS provider turned off, a freshly opened home screen asks the user to enable
        // it.
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        home()
        assertEquals("Your GPS seems to be disabled, do you want to enable it?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun mapPagesAreCentredOnTheUserOrFallBackWhileUnset() {
        val main = home()
        Utils.currentLatLng = LatLng(0.0, 10.5)
        assertTrue(page(follow(main.tile(R.id.navigation_home, R.id.traffic_finder))).contains("center: {lat: 0.0, lng: 10.5}"))
        // Both coordinates at zero count as unset, and the page falls back to the fixed centre
        // -33.8688, 151.2093. A latitude of 0.0 with longitude 10.5 was used as it stands above,
        // so a zero latitude alone does not trigger the fallback.
        Utils.currentLatLng = LatLng(0.0, 0.0)
        val traffic = page(launch(TrafficActivity::class.java))
        assertTrue(traffic.contains("center: {lat: -33.8688, lng: 151.2093}") && traffic.contains("TrafficLayer"))

        Utils.currentLatLng = LatLng(48.85, 2.35)
        val earth = page(follow(main.tile(R.id.navigation_extras, R.id.earth_map)))
        assertTrue(earth.contains("center: {lat: 48.85, lng: 2.35}") && earth.contains("'satellite'"))
        // The earth page is set to satellite, while the bicycle and bus pages add their own
        // layers.
        assertTrue(page(follow(main.tile(R.id.navigation_extras, R.id.bicycle_route))).contains("BicyclingLayer"))
        assertTrue(page(follow(main.tile(R.id.navigation_extras, R.id.bus_route))).contains("TransitLayer"))
    }

    @Test
    fun streetViewMovesToTheLastLocationOnceGrantedAndToAPickedPlace() {
        val main = home()
        // Coarse location is denied, so Street View opens at its default position -33.87365,
        // 151.20689 even though a last known GPS fix exists.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, locationAt(40.0, -74.0))
        val street = follow(main.tile(R.id.navigation_home, R.id.street_view)) as StreetViewActivity
        assertEquals("Street View at -33.87365, 151.20689", panorama(street).text)
        // A denial under request code 3 leaves the panorama where it was. Only a grant moves it to
        // the last known fix, 40.0, -74.0.
        street.onRequestPermissionsResult(3, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals("Street View at -33.87365, 151.20689", panorama(street).text)
        grant(Manifest.permission.ACCESS_COARSE_LOCATION)
        street.onRequestPermissionsResult(3, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertEquals("Street View at 40.0, -74.0", panorama(street).text)

        street.click(R.id.fab)
        val request = street.next()
        assertEquals(AddPlaceActivity::class.java.name, request.component!!.className)
        val picked = search("Paris")
        assertEquals(Activity.RESULT_OK, shadowOf(picked).resultCode)
        // The result from the Paris search is delivered against the same request intent that the
        // fab started.
        shadowOf(street).receiveResult(request, Activity.RESULT_OK, shadowOf(picked).resultIntent)
        assertEquals("Street View at 48.85, 2.35", panorama(street).text)
        // A cancelled result leaves the panorama at the last place picked.
        shadowOf(street).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertEquals("Street View at 48.85, 2.35", panorama(street).text)

        // A place that comes back before the panorama is ready is shown once it is.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // The activity is only created, not fully set up, so the result arrives before the
        // panorama is ready; idle() then lets it show the place.
        val early = Robolectric.buildActivity(StreetViewActivity::class.java).create().get()
        early.findViewById<View>(R.id.fab).performClick()
        shadowOf(early).receiveResult(early.next(), Activity.RESULT_OK, shadowOf(picked).resultIntent)
        idle()
        assertEquals("Street View at 48.85, 2.35", panorama(early).text)

        search("Nowhere at all")
        assertEquals("Error!", toast())
        // Backing out of the search without a pick still sets a result, whose "data" is the
        // default position.
        val back = launch(AddPlaceActivity::class.java).apply { onBackPressed() }
        assertEquals(LatLng(-33.87365, 151.20689), shadowOf(back).resultIntent.getParcelableExtra<LatLng>("data"))
    }
}
