/*
 * Shows one country's details: the index passed as the "DATA" extra picks a record from
 * Utils.getCountryData, and only the flag is taken from the Country passed as "DATA_1". onCreate
 * loads that record into item, then initUI fills the views and initToolbar titles the bar from it,
 * so item must be set before either runs. The list-valued fields are turned into newline-separated
 * text by the set helpers, and the floating button hands the record's coordinates and name to
 * FindRouteActivity. Both the up arrow and back go through onBackPressed, which shows an ad and
 * then finishes.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdView
import com.google.android.gms.maps.model.LatLng
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.Utils
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.models.Country
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.models.CountryResponse
import kotlinx.android.synthetic.main.activity_country_detail.*

class CountryDetailActivity : BaseActivity() {

    // Holds an empty record until onCreate replaces it; every view-filling method reads from it.
    var item = CountryResponse()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_detail)

        // Defaults to index 0 when the extra is absent, so a missing extra shows the first
        // country. The index must follow the order of Utils.getCountryData, the same list the
        // calling screen searched to produce it.
        val i = intent.getIntExtra("DATA", 0)
        item = Utils.getCountryData(this)[i]
        // The loaded record's flag is overwritten with the one from the caller's Country, and
        // initUI's Glide calls load from item.flag, so this must run before initUI.
        item.flag = intent.getParcelableExtra<Country>("DATA_1").flag
        initUI()
        initToolbar()

        AdsFactory.showAdmobAd(this)



        val rvAd = findViewById<AdView>(R.id.adView)

        AdsFactory.showAdmobBannerAd(rvAd)
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = item.name
    }



    // Sends the toolbar up arrow through onBackPressed so it shows the same ad before finishing.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun initUI() {

        // The same flag source feeds both the large and the small image view.
        Glide.with(this).load(item.flag).into(flag_iv)
        Glide.with(this).load(item.flag).into(flag_small_iv)

        name_tv.text = item.name
        capital_tv.text = item.capital
        subregion_tv.text = item.subregion
        native_name_tv.text = item.nativeName
        cioc_tv.text = item.cioc
        population_tv.text = item.population.toString()
        area_tv.text = item.area.toString()

        setCallingCodes()
        setTimezones()
        setBorders()
        setCurrencies()
        setLanguages()
        setTranslations()


        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val i = Intent(this@CountryDetailActivity, FindRouteActivity::class.java)
                i.putExtra("DATA", LatLng(item.latlng[0].toDouble(), item.latlng[1].toDouble()))
                i.putExtra("DATA_1", item.name)
                startActivity(i)
            }
        })
    }

    override fun onBackPressed() {
        AdsFactory.showFacebookAd(this)
        finish()
    }

    // Puts each calling code on its own line with a trailing newline: codes ["1", "242"] give
    // "1\n242\n", and an empty list leaves the view blank.
    private fun setCallingCodes() {
        var codes = ""
        for(i in item.callingCodes.indices) {
            codes += "${item.callingCodes[i]}\n"
        }

        calling_codes_tv.text = codes
    }

    // Same one-entry-per-line joining as setCallingCodes.
    private fun setTimezones() {
        var timezones = ""
        for(i in item.timezones.indices) {
            timezones += "${item.timezones[i]}\n"
        }

        timezones_tv.text = timezones
    }

    // Same one-entry-per-line joining as setCallingCodes.
    private fun setBorders() {
        var borders = ""
        for(i in item.borders.indices) {
            borders += "${item.borders[i]}\n"
        }

        borders_tv.text = borders
    }

    private fun setCurrencies() {
        var currencies = ""
        for(i in item.currencies.indices) {
            val cu_name = item.currencies[i].name
            val cu_code = item.currencies[i].code
            // Each currency line reads as name, code and symbol, for example "Euro ( EUR ) ( € ) "
            // followed by a newline.
            currencies += "$cu_name ( $cu_code ) ( ${item.currencies[i].symbol} ) \n"
        }

        currencies_tv.text = currencies
    }

    private fun setLanguages() {
        var langs = ""
        for(i in item.languages.indices) {
            val lang_name = item.languages[i].name
            // Each language line shows the name with its native name in parentheses.
            langs += "$lang_name ( ${item.languages[i].nativeName} ) \n"
        }

        languages_tv.text = langs
    }

    private fun setTranslations() {
        val translations = item.translations
        val de = translations.de
        val es = translations.es
        val fr = translations.fr
        val ja = translations.ja
        val it = translations.it
        val br = translations.br
        val pt = translations.pt
        val nl = translations.nl
        val hr = translations.hr
        val fa = translations.fa
        // Always yields ten lines in the fixed order DE, ES, FR, JA, IT, BR, PT, NL, HR, FA; if a
        // translation is null, the string template prints it as "null".
        val trans = "DE :$de\nES :$es\nFR :$fr\nJA :$ja\nIT :$it\nBR :$br" +
                "\nPT :$pt\nNL :$nl\nHR :$hr\nFA :$fa\n"

        translations_tv.text = trans
    }


}
