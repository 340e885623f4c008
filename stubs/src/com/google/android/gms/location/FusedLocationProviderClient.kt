// Stand-in for play-services-location (not usable here): takes GPS fixes from Android's
// LocationManager and passes each one to a LocationCallback.
package com.google.android.gms.location

import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

class FusedLocationProviderClient internal constructor(context: Context) {

    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<LocationCallback, LocationListener>()

    /** Fixes arrive on the given looper, or on the calling thread's (else the main) looper. */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?) {
        val listener = listeners.getOrPut(callback) {
            LocationListener { location -> callback.onLocationResult(LocationResult(location)) }
        }
        manager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            request.interval,
            0f,
            listener,
            looper ?: Looper.myLooper() ?: Looper.getMainLooper()
        )
    }

    /** Stops the fixes that requestLocationUpdates passes to callback. */
    fun removeLocationUpdates(callback: LocationCallback) {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
    }
}
