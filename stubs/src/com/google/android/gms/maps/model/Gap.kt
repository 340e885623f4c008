// Stand-in for play-services-maps (not usable here): an empty stretch of a polyline pattern.
package com.google.android.gms.maps.model

data class Gap(val length: Float) : PatternItem()
