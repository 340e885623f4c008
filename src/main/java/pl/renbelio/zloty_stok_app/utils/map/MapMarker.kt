/*
 * Marker helpers here place and restyle map markers whose icons are PNG assets named after a
 * marker type string. Each marker keeps that type string in its snippet, and setMarkerIcon later
 * reads the snippet to switch between the plain icon and its "_select" variant. Errors from the
 * map or from asset loading are logged instead of thrown.
 */
package pl.renbelio.zloty_stok_app.utils.map

import android.util.Log
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import pl.renbelio.zloty_stok_app.models.ContentCategory

class MapMarker {

    fun addMarker(item: ContentCategory?, map: GoogleMap) {
        try {
            // Items without a marker type fall back to the generic "inne" icon
            val marker: String = if("marker_${item?.marker}"  == "marker_null") "marker_inne" else "marker_${item?.marker}"
            // The title packs id, name and position separated by "%". Missing coordinates make the
            // !! throw, which ends up in the log.
            map.addMarker(
                MarkerOptions()
                    .position(LatLng(item?.latitude!!, item.longitude!!))
                    .title("${item.id}%${item.name}%${item.position}")
                    .icon(BitmapDescriptorFactory.fromAsset("$marker.png"))
                    .anchor(0.5f, 1.toFloat())
                    .snippet(marker)
                    .zIndex(if(marker.toString() == "_select")7f else 5f)
            )
        }catch(er: Error){
            Log.e("addMarkerError", er.message.toString())
        }catch(er: Exception){
            Log.e("addMarkerError", er.message.toString())
        } catch (t: Throwable) {
            Log.e("addMarkerError", t.message.toString())
        }
    }
    /**
     * Unlike addMarker, this uses the asset name and title exactly as given. The snippet still
     * holds the asset name, so setMarkerIcon works on these markers as well.
     */
    fun addTrackerMarker(position: LatLng, map: GoogleMap, marker: String, title: String) {
        try {
            map.addMarker(
                MarkerOptions()
                    .position(position)
                    .title(title)
                    .icon(BitmapDescriptorFactory.fromAsset("$marker.png"))
                    .anchor(0.5f, 1.toFloat())
                    .snippet(marker)
            )
        }catch(er: Error){
            Log.e("addTrackerMarker", er.message.toString())
        }catch(er: Exception){
            Log.e("addTrackerMarker", er.message.toString())
        } catch (t: Throwable) {
            Log.e("addTrackerMarker", t.message.toString())
        }
    }
    fun setMarkerIcon(marker: Marker, select: Boolean){
        try {
            // For example, snippet marker_inne selects marker_inne_select.png, and passing false
            // restores marker_inne.png.
            val markerIcon = if(select) "${marker.snippet}_select" else marker.snippet
            marker.setIcon(BitmapDescriptorFactory.fromAsset("$markerIcon.png"))
        }catch(er: Error){
            Log.e("addMarkerError", er.message.toString())
        }catch(er: Exception){
            Log.e("addMarkerError", er.message.toString())
        } catch (t: Throwable) {
            Log.e("addMarkerError", t.message.toString())
        }
    }
}
