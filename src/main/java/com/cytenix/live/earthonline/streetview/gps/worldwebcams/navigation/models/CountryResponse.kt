/*
 * A plain holder that Gson fills from assets/countries.json. Every field has a default, so a key
 * missing from the JSON leaves an empty string, zero or empty list, while cioc and the nested
 * currency and translation fields stay nullable. Utils.getCountryArrayList uses only name,
 * callingCodes and flag.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.models

/**
 * One country of assets/countries.json, in the restcountries layout; Gson fills it.
 */
class CountryResponse {
    var name = ""
    var capital = ""
    var subregion = ""
    var nativeName = ""
    var cioc: String? = null
    var population = 0L
    var area = 0.0
    /**
     * Utils builds the dial code from the first entry, so "44" becomes "+44".
     */
    var callingCodes = listOf<String>()
    var timezones = listOf<String>()
    var borders = listOf<String>()
    var currencies = listOf<Currency>()
    var languages = listOf<Language>()
    var translations = Translations()
    var latlng = listOf<Double>()
    var flag = ""

    class Currency {
        var name: String? = null
        var code: String? = null
        var symbol: String? = null
    }

    class Language {
        var name = ""
        var nativeName = ""
    }

    class Translations {
        var de: String? = null
        var es: String? = null
        var fr: String? = null
        var ja: String? = null
        var it: String? = null
        var br: String? = null
        var pt: String? = null
        var nl: String? = null
        var hr: String? = null
        var fa: String? = null
    }
}
