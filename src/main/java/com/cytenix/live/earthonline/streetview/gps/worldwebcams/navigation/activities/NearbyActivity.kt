/*
 * Shows a fixed list of twelve place categories, lets the user filter it by typing, and opens a
 * map search for the tapped one. onCreate fills items and copies it into itemsToAdd before initUI
 * builds the list, so the two lists start out equal. The text watcher rebuilds itemsToAdd from
 * items and passes it to the adapter. The click listener uses the tapped position to read the
 * query from itemsToAdd, so the visible rows and that list must stay in step. Leaving by back or
 * by the up arrow calls AdsFactory.showFacebookAd before finishing.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.adapters.NearbyAdapter
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory
import kotlinx.android.synthetic.main.activity_nearby.*

class NearbyActivity : BaseActivity() {
    private lateinit var adapter: NearbyAdapter
    // Within this class only onCreate fills this list, and every filter pass reads from it.
    var items = ArrayList<String>()
    // Holds the rows currently shown; adapter positions index into it, so it must mirror what the
    // adapter holds.
    var itemsToAdd = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nearby)

        items = ArrayList()
        items.add("restaurants")
        items.add("hotels")
        items.add("atm")
        items.add("banks")
        items.add("schools")
        items.add("colleges")
        items.add("hospitals")
        items.add("casinos")
        items.add("railway station")
        items.add("airports")
        items.add("mosques")
        items.add("shopping malls")
        // Starts equal to items, so a tap before any typing maps each position to the right
        // category.
        itemsToAdd.addAll(items)
        // Runs after setContentView because initUI reaches name_tv and nearby_rv through the
        // synthetic view bindings.
        initUI()
        initToolbar()
        AdsFactory.showAdmobAd(this)
        AdsFactory.showAdmobBannerAd(adView)
    }

    private fun initToolbar() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(getString(R.string.my_locations))
    }

    private fun initUI() {
        setupRV()
        name_tv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Case-insensitive substring filter, e.g. "ho" keeps hotels, schools, hospitals
                // and shopping malls.
                if (editable.toString().length > 0) {
                    // Cleared and refilled from items on each change, so a result never builds on
                    // the previous filter.
                    itemsToAdd.clear()
                    for (i in 0 until items.size) {
                        if ((items[i]).toLowerCase()
                                .contains(editable.toString().toLowerCase())
                        ) {
                            itemsToAdd.add(items[i])
                        }
                        adapter.setData(itemsToAdd)
                    }
                } else {
                    // keep the click lookup in sync with the full list shown
                    itemsToAdd.clear()
                    itemsToAdd.addAll(items)
                    adapter.setData(items)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    // Sends the toolbar up arrow through onBackPressed so both exits behave the same; returning
    // true marks the navigation as handled.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        AdsFactory.showFacebookAd(this)
        finish()
    }

    private fun setupRV() {
        nearby_rv.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        adapter = NearbyAdapter(items, this, object : NearbyAdapter.RootClickListener {
            override fun rootClick(position: Int) {

                // With 0,0 as the point, the q text carries the search, e.g. geo:0,0?q=hotels.
                val gmmIntentUri = Uri.parse("geo:0,0?q=" + itemsToAdd.get(position))
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                // Restricts the intent so only the Google Maps app can handle it; without that app
                // the same search opens in Google Maps on the web.
                mapIntent.setPackage("com.google.android.apps.maps")
                try {
                    startActivity(mapIntent)
                } catch (e: ActivityNotFoundException) {
                    // The query is URL-encoded here, e.g. "railway station" becomes
                    // railway%20station, while the geo URI above uses the raw text.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/?api=1&query=" + Uri.encode(itemsToAdd.get(position)))))
                }

            }
        })
        nearby_rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        nearby_rv.adapter = adapter
    }

}
