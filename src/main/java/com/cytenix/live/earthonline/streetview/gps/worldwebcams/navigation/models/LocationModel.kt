/*
 * Stores a named latitude/longitude point as a Room row in the location_model table, keyed by id,
 * and can be flattened into a Parcel so it can be passed between Android components.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.models

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.os.Parcel
import android.os.Parcelable

@Entity(tableName = "location_model")
class LocationModel() : Parcelable {


    @PrimaryKey
    var id: Long = 0

    var name: String = ""

    var lat: Double = 0.0

    var lng: Double = 0.0

    /**
     * Reads the fields in the same order that writeToParcel writes them: id, name, lat, lng. If
     * either order changes without the other, every field after the change is misread.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        name = parcel.readString()
        lat = parcel.readDouble()
        lng = parcel.readDouble()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR to rebuild single instances and arrays from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<LocationModel> {
        override fun createFromParcel(parcel: Parcel): LocationModel {
            return LocationModel(parcel)
        }

        override fun newArray(size: Int): Array<LocationModel?> {
            return arrayOfNulls(size)
        }
    }
}
