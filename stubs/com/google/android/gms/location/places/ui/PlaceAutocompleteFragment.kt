// Stand-in for the Places autocomplete widget (com.google.android.gms.location.places.ui): the Places
// server can't be had, so the typed text is looked up with android.location.Geocoder instead. The
// first address found is reported as the selected place; none found reports an error.
package com.google.android.gms.location.places.ui

import android.app.Fragment
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.places.Place
import com.google.android.gms.maps.model.LatLng

interface PlaceSelectionListener {
    fun onPlaceSelected(place: Place)
    fun onError(status: Status?)
}

class PlaceAutocompleteFragment : Fragment() {
    private var listener: PlaceSelectionListener? = null
    private lateinit var geocoder: Geocoder

    fun setOnPlaceSelectedListener(listener: PlaceSelectionListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        geocoder = Geocoder(inflater.context)
        val search = EditText(inflater.context)
        search.hint = "Search a place"
        search.setSingleLine()
        search.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Unlike the real widget, which opens a separate autocomplete screen, this field searches
        // only when the keyboard's search action is pressed.
        search.setOnEditorActionListener { view, _, _ -> lookUp(view.text.toString()); true }
        return search
    }

    private fun lookUp(query: String) {
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query, 1, object : Geocoder.GeocodeListener {
                override fun onGeocode(addresses: MutableList<Address>) = report(addresses)
                override fun onError(errorMessage: String?) = report(emptyList())
            })
        } else {
            report(geocoder.getFromLocationName(query, 1) ?: emptyList())
        }
    }

    private fun report(addresses: List<Address>) = activity.runOnUiThread {
        val address = addresses.firstOrNull()
        if (address != null) listener?.onPlaceSelected(Place(LatLng(address.latitude, address.longitude)))
        else listener?.onError(Status(CommonStatusCodes.ERROR, "No place found"))
    }
}
