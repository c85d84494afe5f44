/*
 * Tests of the country list, reached from the country_info tile, and of its detail screen. The
 * private extensions read the adapter's items, type into the name_tv field and tap the first row.
 * Each search is followed by idle(), so the filtered list is current before it is read. The
 * unfiltered list is expected to hold seven countries.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.CountryDetailActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.FindRouteActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.adapters.CountryAdapter
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CountryTest {

    private fun countries() = follow(home().tile(R.id.navigation_home, R.id.country_info))

    /**
     * Names come from the adapter's items rather than from bound rows, so every filtered entry
     * counts, even one that is not on screen.
     */
    private fun Activity.names() = (findViewById<RecyclerView>(R.id.countries_rv).adapter as CountryAdapter).items.map { it.name }

    private fun Activity.search(text: String) {
        findViewById<EditText>(R.id.name_tv).setText(text)
        idle()
    }

    // Taps the country's row and returns the one screen that it opened.
    private fun Activity.tap(name: String): Intent {
        search(name)
        // Position 0 is taken as the wanted country, so the search text must be specific enough to
        // put that country first.
        findViewById<RecyclerView>(R.id.countries_rv).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = next()
        // A second started activity would fail this check, so one tap must open exactly one
        // screen.
        assertNull(shadowOf(app).nextStartedActivity)
        return opened
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun typingFiltersTheCountriesByName() {
        val list = countries()
        assertEquals(7, list.names().size)
        list.search("ger")
        // The match is case-insensitive and can fall inside a name: "Algeria" contains "ger" and
        // "Germany" starts with "Ger", and the two come back in that order.
        assertEquals(listOf("Algeria", "Germany"), list.names())
        list.search("")
        assertEquals(7, list.names().size)
    }

    @Test
    fun aTapOpensOneDetailScreenForThatCountry() {
        val list = countries()
        for ((name, index) in listOf("Canada" to 2, "United States of America" to 6)) {
            // DATA carries the country's index in the unfiltered list, 2 for Canada and 6 for the
            // United States, not its row in the filtered list, where both sit at 0.
            assertEquals(index, list.tap(name).getIntExtra("DATA", -1))
        }
    }

    @Test
    fun theDetailShowsEveryFieldAndRoutesToTheCountry() {
        val detail = follow(countries().tap("United States")) as CountryDetailActivity
        assertEquals("United States of America", (detail as AppCompatActivity).supportActionBar!!.title)
        assertEquals("Washington, D.C.", detail.text(R.id.capital_tv))
        assertEquals("1\n", detail.text(R.id.calling_codes_tv))
        assertEquals("9629091.0", detail.text(R.id.area_tv))
        assertEquals("United States dollar ( USD ) ( $ ) \n", detail.text(R.id.currencies_tv))
        assertEquals("English ( English ) \n", detail.text(R.id.languages_tv))
        // Blank lines, such as one left by a trailing newline, are dropped before the ten
        // translation lines are counted.
        assertEquals(10, detail.text(R.id.translations_tv).lines().filter { it.isNotEmpty() }.size)

        detail.click(R.id.fab)
        val route = detail.next()
        assertEquals(FindRouteActivity::class.java.name, route.component!!.className)
        // The route screen gets the country's coordinates as a LatLng in DATA and its full name in
        // DATA_1.
        assertEquals(LatLng(38.0, -97.0), route.getParcelableExtra<LatLng>("DATA"))
        assertEquals("United States of America", route.getStringExtra("DATA_1"))
    }
}
