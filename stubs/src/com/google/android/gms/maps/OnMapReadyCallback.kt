// Stand-in for play-services-maps (not usable here): receives the map from MapView.getMapAsync.
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}
