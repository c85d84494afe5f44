/*
 * A thin wrapper over the default shared preferences, obtained through the application context, so
 * an instance need not tie up any activity. Writes use apply, which updates memory at once and
 * disk in the background.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.prefs

import android.content.Context
import android.preference.PreferenceManager

/**
 * The app's default shared preferences. Unset keys read as "" and false.
 */
class TinyDB(context: Context) {
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun getString(key: String): String = preferences.getString(key, "") ?: ""

    fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    fun getBoolean(key: String, defaultValue: Boolean = false) = preferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
}
