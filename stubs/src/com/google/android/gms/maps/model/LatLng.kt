// Stand-in for play-services-maps (not usable here): a map coordinate in degrees.
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)
