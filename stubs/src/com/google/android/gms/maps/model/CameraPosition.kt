// Stand-in for play-services-maps (not usable here): where the map camera looks.
package com.google.android.gms.maps.model

/**
 * Unlike the real class, holds no tilt value.
 */
data class CameraPosition(val target: LatLng, val zoom: Float, val bearing: Float) {

    class Builder {
        private var target = LatLng(0.0, 0.0)
        private var zoom = 0f
        private var bearing = 0f

        fun target(target: LatLng): Builder = apply { this.target = target }

        fun zoom(zoom: Float): Builder = apply { this.zoom = zoom }

        fun bearing(bearing: Float): Builder = apply { this.bearing = bearing }

        fun build(): CameraPosition = CameraPosition(target, zoom, bearing)
    }
}
