/*
 * Room access to saved locations. getAll has no ORDER BY, so SQLite decides the row order; insert
 * adds one row.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.models.LocationModel;

import java.util.List;

@Dao
public interface LocationDao {
    @Query("SELECT * FROM location_model")
    List<LocationModel> getAll();

    @Insert
    void insert(LocationModel location);
}
