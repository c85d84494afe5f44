/*
 * A Parcelable country row. The Parcel constructor reads the three strings in the order
 * writeToParcel writes them, so changing one order without the other would swap fields.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.models

import android.os.Parcel
import android.os.Parcelable

/**
 * A row of the country list; it travels to CountryDetailActivity as DATA_1.
 */
class Country(var name: String, var dial_code: String, var flag: String) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(dial_code)
        parcel.writeString(flag)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for a field named CREATOR to rebuild Parcelables, and naming the companion
     * object this way provides it.
     */
    companion object CREATOR : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            return Country(parcel)
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }
}
