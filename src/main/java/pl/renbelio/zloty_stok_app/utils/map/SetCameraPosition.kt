/*
 * Animates the camera to the given point, or to MAP_CENTER if none is given, at the requested
 * zoom.
 */
package pl.renbelio.zloty_stok_app.utils.map

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import pl.renbelio.zloty_stok_app.MAP_CENTER

class SetCameraPosition(map: GoogleMap, cameraPosition: LatLng?, zoom: Float) {

    init {
        map.animateCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder()
                    .target(cameraPosition ?: MAP_CENTER)
                    .zoom(zoom)
                    .bearing(360f)
                    .build()
            )
        )
    }
}
