/*
 * A Room database holding the saved-locations table, reached through one shared instance.
 * getInstance builds it on the first call from the application context, so it keeps no activity
 * alive, and later calls return the same object. @Synchronized stops two threads from building two
 * instances.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.models.LocationModel

@Database(entities = [LocationModel::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun locationDao(): LocationDao

    companion object {
        private var instance: AppDatabase? = null

        // SavedLocationsActivity reads on the main thread, so main-thread queries are allowed.
        @Synchronized
        fun getInstance(context: Context): AppDatabase {
            if (instance == null) {
                instance = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "locations.db")
                    .allowMainThreadQueries()
                    .build()
            }
            return instance!!
        }
    }
}
