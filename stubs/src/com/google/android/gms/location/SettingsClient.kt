// Stand-in for play-services-location (not usable here): checks the device's location settings.
package com.google.android.gms.location

import android.content.Context
import android.location.LocationManager

class SettingsClient internal constructor(private val context: Context) {

    /** True when the GPS provider, which the requests use, is switched on. */
    fun checkLocationSettings(request: LocationSettingsRequest): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
