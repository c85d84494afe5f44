// Stand-in for com.google.android.gms.maps.model.LatLng (the Maps SDK is not served here): a
// parcelable latitude/longitude pair.
package com.google.android.gms.maps.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Both values are stored as given, whereas the real LatLng clamps latitude and wraps longitude.
 */
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readDouble())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LatLng> {
        override fun createFromParcel(parcel: Parcel) = LatLng(parcel)
        override fun newArray(size: Int) = arrayOfNulls<LatLng>(size)
    }
}
