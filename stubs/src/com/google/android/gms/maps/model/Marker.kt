// Stand-in for play-services-maps (not usable here): a marker placed on a GoogleMap.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class Marker internal constructor(private val map: GoogleMap, options: MarkerOptions) {
    var position: LatLng = requireNotNull(options.position) { "MarkerOptions has no position" }

    /** Empty when the options gave no title. */
    var title: String = options.title ?: ""
    var snippet: String? = options.snippet
    var zIndex: Float = options.zIndex
    val anchorU: Float = options.anchorU
    val anchorV: Float = options.anchorV

    private var currentIcon: BitmapDescriptor? = options.icon
    val icon: BitmapDescriptor?
        get() = currentIcon

    fun setIcon(icon: BitmapDescriptor?) {
        currentIcon = icon
    }

    /** Does what a tap on the marker does: asks the map's info window adapter for its view. */
    fun showInfoWindow() {
        map.showInfoWindow(this)
    }

    fun remove() {
        map.removeMarker(this)
    }
}
