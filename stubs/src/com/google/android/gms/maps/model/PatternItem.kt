// Stand-in for play-services-maps (not usable here): base type of a polyline stroke pattern piece.
package com.google.android.gms.maps.model

abstract class PatternItem
