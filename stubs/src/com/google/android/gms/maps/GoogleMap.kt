// Stand-in for play-services-maps (not usable here): keeps the markers and polylines the app adds,
// the camera, map type and listeners, and feeds GPS fixes from LocationManager to the my-location
// listener. It draws nothing.
package com.google.android.gms.maps

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

class GoogleMap(private val context: Context) {

    companion object {
        const val MAP_TYPE_NONE = 0
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
        const val MAP_TYPE_TERRAIN = 3
        const val MAP_TYPE_HYBRID = 4
    }

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }

    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng)
    }

    fun interface OnMyLocationChangeListener {
        fun onMyLocationChange(location: Location)
    }

    private val markerList = ArrayList<Marker>()
    private val polylineList = ArrayList<Polyline>()
    val markers: List<Marker>
        get() = markerList
    val polylines: List<Polyline>
        get() = polylineList

    var mapType = MAP_TYPE_NORMAL
    val uiSettings = UiSettings()
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 0f, 0f)
        private set

    private var infoWindowAdapter: InfoWindowAdapter? = null
    private var mapClickListener: OnMapClickListener? = null
    private var myLocationChangeListener: OnMyLocationChangeListener? = null
    private val myLocationListener = LocationListener { location ->
        myLocationChangeListener?.onMyLocationChange(location)
    }

    /** While true, GPS fixes from LocationManager go to the OnMyLocationChangeListener. */
    var isMyLocationEnabled = false
        set(enabled) {
            if (enabled == field) return
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (enabled) {
                manager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 0L, 0f, myLocationListener, Looper.getMainLooper()
                )
            } else {
                manager.removeUpdates(myLocationListener)
            }
            field = enabled
        }

    fun addMarker(options: MarkerOptions): Marker = Marker(this, options).also { markerList.add(it) }

    fun addPolyline(options: PolylineOptions): Polyline =
        Polyline(this, options).also { polylineList.add(it) }

    fun clear() {
        markerList.clear()
        polylineList.clear()
    }

    fun animateCamera(update: CameraUpdate) {
        // Jumps at once, unlike the real GoogleMap, which animates the camera over time, so
        // cameraPosition holds the new target immediately.
        cameraPosition = update.cameraPosition
    }

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        infoWindowAdapter = adapter
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        mapClickListener = listener
    }

    fun setOnMyLocationChangeListener(listener: OnMyLocationChangeListener?) {
        myLocationChangeListener = listener
    }

    internal fun showInfoWindow(marker: Marker) {
        val adapter = infoWindowAdapter ?: return
        // The returned view is discarded here, while the real map draws it as the marker's info
        // window.
        adapter.getInfoWindow(marker) ?: adapter.getInfoContents(marker)
    }

    internal fun removeMarker(marker: Marker) {
        markerList.remove(marker)
    }

    internal fun removePolyline(polyline: Polyline) {
        polylineList.remove(polyline)
    }

    /** A click on the map view counts as a click at the camera target. */
    internal fun onMapViewClick() {
        mapClickListener?.onMapClick(cameraPosition.target)
    }
}
