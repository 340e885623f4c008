/*
 * Receives AddPolyline's outcome: the added Polyline, or a failure message.
 */
package pl.renbelio.zloty_stok_app.utils.map

import com.google.android.gms.maps.model.Polyline

interface AddPolylineCallback {
    fun onFailed(message: String?)
    fun onSuccess(polyline: Polyline?)
}
