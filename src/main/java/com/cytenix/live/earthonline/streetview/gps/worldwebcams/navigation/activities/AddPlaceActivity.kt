/*
 * Lets the user pick a place through a PlaceAutocompleteFragment and returns its LatLng to the
 * caller under the "data" extra with RESULT_OK. Backing out returns RESULT_CANCELED with a fixed
 * LatLng under the same key, so callers always find a LatLng there.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment
import com.google.android.gms.location.places.ui.PlaceSelectionListener
import com.google.android.gms.maps.model.LatLng
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory

class AddPlaceActivity : AppCompatActivity() {

    companion object {
        val ADD_PLACE = 100
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_place)

        AdsFactory.showAdmobAd(this)

        // The cast throws if the layout holds no fragment with this id, or one of another type;
        // the lookup uses the framework fragmentManager, not the support one.
        val autocompleteFragment = fragmentManager.findFragmentById(R.id.place_autocomplete_fragment) as PlaceAutocompleteFragment

        autocompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onPlaceSelected(place: Place) {
                val data = Intent()
                data.putExtra("data", place.latLng)
                setResult(Activity.RESULT_OK, data)
                finish()
            }

            // On error only a toast is shown: the activity stays open and no result is set, so the
            // user can search again.
            override fun onError(p0: Status?) {
                Toast.makeText(this@AddPlaceActivity, "Error!", Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun onBackPressed() {
        val data = Intent()
        // Callers reading "data" get a LatLng even on cancel, so they can fall back to these
        // coordinates instead of handling null.
        data.putExtra("data", LatLng(-33.87365, 151.20689))
        setResult(Activity.RESULT_CANCELED, data)
        AdsFactory.showFacebookAd(this)
        finish()
    }
}
