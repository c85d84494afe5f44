/*
 * Lists all countries and narrows the list as the user types in name_tv, then opens the detail
 * screen for the tapped one. items holds the full list from Utils.getCountryArrayList, while
 * itemsToAdd holds what the adapter currently shows. The adapter's click positions are looked up
 * in itemsToAdd, so the two must stay in step on every filter change. A tap is turned into an
 * index into Utils.getCountryData, and CountryDetailActivity reads the record back by that same
 * index. setupRV must run before the text watcher can fire, since the watcher calls into adapter.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher

import com.google.android.gms.ads.AdView
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.adapters.CountryAdapter
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.Utils
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.models.Country
import kotlinx.android.synthetic.main.activity_country_info.*

class CountryInfoActivity : BaseActivity() {


    // Mirrors the rows on screen; onCreate starts it as a copy of items.
    var itemsToAdd = ArrayList<Country>()
    var items = ArrayList<Country>()
    // Created in setupRV; because it is lateinit, any use before that throws.
    private lateinit var adapter: CountryAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_info)

        items = Utils.getCountryArrayList(this)

        // Copying the full list here lets taps resolve before anything has been typed.
        itemsToAdd.addAll(items)

        initUI()
        initToolbar()

        AdsFactory.showAdmobAd(this)



        val rvAd = findViewById<AdView>(R.id.adView)

        AdsFactory.showAdmobBannerAd(rvAd)
    }

    private fun initToolbar() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.country_info)
    }


    private fun initUI() {

        setupRV()

        name_tv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Filtering keeps names that contain the typed text, ignoring case: typing "land"
                // keeps entries such as Finland and Iceland.
                if (p0.toString().isNotEmpty()) {
                    itemsToAdd.clear()
                    for (i in 0 until items.size) {
                        if (items[i].name.toLowerCase().contains(p0.toString().toLowerCase()))
                            itemsToAdd.add(items[i])
                        adapter.setData(itemsToAdd)
                    }
                } else {
                    // Clicks are resolved through itemsToAdd, so it must mirror the full list again
                    itemsToAdd.clear()
                    itemsToAdd.addAll(items)
                    adapter.setData(items)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        })
    }

    private fun getCountryDetail(country: Country) {
        // The order of this list defines the index passed on, so it must match the order
        // CountryDetailActivity uses when it reads the record back.
        val countries = Utils.getCountryData(this)

        // Match the country by name, or else by its dialling code: the dial code without "+" is one
        // of the entry's calling codes ("+44" gives "44"). Only the first match opens a screen.
        val byName = countries.indexOfFirst { country.name.toLowerCase().trim().contains(it.name.toLowerCase().trim()) }
        val i = if (byName >= 0) byName else countries.indexOfFirst { it.callingCodes.contains(country.dial_code.replace("+", "")) }
        // When neither search finds a match, the tap does nothing.
        if (i >= 0) {
            val intent = Intent(this@CountryInfoActivity, CountryDetailActivity::class.java)
            intent.putExtra("DATA", i)
            // The Country itself is passed along so the detail screen can take its flag.
            intent.putExtra("DATA_1", country)
            startActivity(intent)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // Shows an ad before closing; the toolbar up arrow also comes here.
    override fun onBackPressed() {
        AdsFactory.showFacebookAd(this)
        finish()
    }

    private fun setupRV() {
        countries_rv.addItemDecoration(DividerItemDecoration(this@CountryInfoActivity, DividerItemDecoration.VERTICAL))
        // Rows start from the full list; the filter later swaps in other lists through setData.
        adapter = CountryAdapter(items, this, object : CountryAdapter.RootClickListener {
            override fun rootClick(position: Int) {
                // position refers to the rows on screen, which is why it indexes itemsToAdd rather
                // than items.
                getCountryDetail(itemsToAdd[position])
            }
        })
        countries_rv.layoutManager = LinearLayoutManager(this@CountryInfoActivity, LinearLayoutManager.VERTICAL, false)
        countries_rv.adapter = adapter
    }


}
