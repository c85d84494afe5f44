/*
 * Lists locations loaded from the database, filters them by the name typed into a text field, and
 * opens FindRouteActivity with the tapped entry's coordinates and name. items holds the full list,
 * loaded once in onCreate. itemsToAdd holds the subset currently shown and starts as a full copy.
 * The text watcher rebuilds itemsToAdd on each edit and passes it to the adapter. The click
 * handler indexes into itemsToAdd, so both lists must be filled before initUI builds the adapter.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import com.google.android.gms.ads.AdView
import com.google.android.gms.maps.model.LatLng
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.adapters.SavedLocationAdapter
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.db.AppDatabase
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.models.LocationModel
import kotlinx.android.synthetic.main.activity_saved_locations.*

class SavedLocationsActivity : BaseActivity() {

    // Assigned in setupRV; the text watcher calls it, so it must exist before the watcher is
    // registered.
    private lateinit var adapter: SavedLocationAdapter
    // Full, unfiltered list; the filter always searches this one, never the shown subset.
    var items = java.util.ArrayList<LocationModel>()
    // Currently shown subset; click positions are resolved against it.
    var itemsToAdd = java.util.ArrayList<LocationModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_locations)

        // The database is read only here, so the list reflects its contents at the moment this
        // activity was created.
        items = AppDatabase.getInstance(this).locationDao().all as java.util.ArrayList<LocationModel>
        // Copying all entries makes clicks resolve correctly before any filter text is typed.
        itemsToAdd.addAll(items)

        initUI()
        initToolbar()
        AdsFactory.showAdmobAd(this)
        AdsFactory.showAdmobBannerAd(findViewById<AdView>(R.id.adView))
    }

    private fun initToolbar() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.my_locations)
    }

    private fun initUI() {
        // Runs first because the watcher below calls adapter.setData.
        setupRV()


        name_tv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Matching is a case-insensitive substring test on name, so typing "par" keeps
                // both "Paris" and "Sparta", in their original order.
                if (p0.toString().length > 0) {
                    itemsToAdd.clear()
                    for (i in 0 until items.size) {
                        if (items.get(i).name.toLowerCase().contains(p0.toString().toLowerCase())) {
                            itemsToAdd.add(items.get(i))
                        }

                        // Called on every pass of the loop, so after the last pass the adapter
                        // holds every match; with an empty items list the loop never runs and the
                        // adapter is left unchanged.
                        adapter.setData(itemsToAdd)
                    }
                } else {
                    // keep itemsToAdd in step with the list shown by the adapter
                    itemsToAdd.clear()
                    itemsToAdd.addAll(items)
                    adapter.setData(items)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
    }


    override fun onSupportNavigateUp(): Boolean {
        // Returning true means the toolbar's up arrow takes the same ad-then-finish path as the
        // Back button.
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        AdsFactory.showFacebookAd(this)
        finish()
    }

    private fun setupRV() {
        locations_rv.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        // The adapter starts with the full list; the watcher later swaps in filtered data.
        adapter = SavedLocationAdapter(items, this, object : SavedLocationAdapter.RootClickListener {
            override fun rootClick(position: Int) {
                startActivity(Intent(this@SavedLocationsActivity, FindRouteActivity::class.java).apply {
                    // Positions come from the filtered list, so the lookup uses itemsToAdd rather
                    // than items.
                    putExtra("DATA", LatLng(itemsToAdd[position].lat, itemsToAdd[position].lng))
                    putExtra("DATA_1", itemsToAdd[position].name)
                })
            }
        })


        locations_rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        locations_rv.adapter = adapter


    }

}
