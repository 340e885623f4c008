// Stand-in for play-services-maps (not usable here): a marker icon, remembered by its asset name.
package com.google.android.gms.maps.model

data class BitmapDescriptor(val assetName: String)
