// Stand-in for play-services-maps (not usable here): a line drawn on a GoogleMap.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class Polyline internal constructor(private val map: GoogleMap, options: PolylineOptions) {
    var points: List<LatLng> = options.points.toList()
    var color: Int = options.color
    var width: Float = options.width
    var pattern: List<PatternItem>? = options.pattern
    var isClickable: Boolean = options.isClickable
    var zIndex: Float = options.zIndex

    fun remove() {
        map.removePolyline(this)
    }
}
