// Stand-in for play-services-maps (not usable here): makes marker icons from asset file names.
package com.google.android.gms.maps.model

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromAsset(assetName: String): BitmapDescriptor = BitmapDescriptor(assetName)
}
