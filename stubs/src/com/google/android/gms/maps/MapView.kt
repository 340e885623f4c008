// Stand-in for play-services-maps (not usable here): a plain View that owns one GoogleMap and
// hands it out through getMapAsync. Clicking the view is a click on the map.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val map = GoogleMap(context)
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        isClickable = true
    }

    /** Delivers the map to the callback on the main thread. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        mainHandler.post { callback.onMapReady(map) }
    }

    fun onCreate(savedInstanceState: Bundle?) {}

    fun onResume() {}

    fun onPause() {}

    /** Stops the map's location updates. */
    fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        map.isMyLocationEnabled = false
    }

    fun onLowMemory() {}

    override fun performClick(): Boolean {
        super.performClick()
        map.onMapViewClick()
        return true
    }
}
