// Stand-in for play-services-maps (not usable here): a drawn stretch of a polyline pattern.
package com.google.android.gms.maps.model

data class Dash(val length: Float) : PatternItem()
