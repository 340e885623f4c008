// Stand-in for play-services-maps (not usable here): settings for a polyline before it is added.
package com.google.android.gms.maps.model

import android.graphics.Color

class PolylineOptions {
    private val pointList = ArrayList<LatLng>()
    val points: List<LatLng>
        get() = pointList
    var width = 10f
        private set
    var color = Color.BLACK
        private set
    var pattern: List<PatternItem>? = null
        private set
    var isClickable = false
        private set
    var zIndex = 0f
        private set

    /**
     * Only bulk adding exists here, while the real class also has add for single points.
     */
    fun addAll(points: Iterable<LatLng>): PolylineOptions = apply { pointList.addAll(points) }

    fun width(width: Float): PolylineOptions = apply { this.width = width }

    fun color(color: Int): PolylineOptions = apply { this.color = color }

    fun pattern(pattern: List<PatternItem>?): PolylineOptions = apply { this.pattern = pattern }

    fun clickable(clickable: Boolean): PolylineOptions = apply { isClickable = clickable }

    fun zIndex(zIndex: Float): PolylineOptions = apply { this.zIndex = zIndex }
}
