// Stand-in for Places (com.google.android.gms.location.places): the Places server can't be had. A
// place is the point that android.location.Geocoder found for the typed text.
package com.google.android.gms.location.places

import com.google.android.gms.maps.model.LatLng

class Place(val latLng: LatLng)
