/*
 * Drawing happens as a side effect of constructing AddPolyline: it adds one styled polyline to the
 * given GoogleMap and hands the result or the failure message to the optional AddPolylineCallback.
 */
package pl.renbelio.zloty_stok_app.utils.map

import android.graphics.Color
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import java.io.IOException

class AddPolyline(
    private val map: GoogleMap,
    arrayList: ArrayList<LatLng>,
    isPattern: Boolean,
    dashLength: Int,
    gapLength: Int,
    colorString: String?,
    width: Float,
    zINDEX: Float,
    reversed: Boolean,
    callback: AddPolylineCallback?
) {
    init {
        // With reversed set, the pattern starts with a gap. For example, dash 10 and gap 5 become
        // gap 5 then dash 10, which shifts the dashes along the line.
        val patternItems: List<PatternItem> = if (reversed) {
            listOf(Gap(gapLength.toFloat()), Dash(dashLength.toFloat()))
        } else {
            listOf(Dash(dashLength.toFloat()), Gap(gapLength.toFloat()))
        }
        // An empty list is reported only when a callback exists; without one, the empty list still
        // goes on to addPolyline.
        if (arrayList.size < 1 && callback != null) {
            callback.onFailed("array size smaller than 1")
        } else try {
            // A null colorString falls back to the fixed blue, while an unparsable string makes
            // parseColor throw, which the Exception branch turns into onFailed.
            val params = PolylineOptions()
                .addAll(arrayList)
                .width(width)
                .pattern(if(isPattern) patternItems else null)
                .color(Color.parseColor(colorString ?: "#4E75D7"))
                .clickable(false)
                .zIndex(zINDEX)
            map.addPolyline(params).also { polyline ->
                if (callback != null) callback.onSuccess(polyline)
            }
        } catch (er: IOException) {
            if (callback != null) callback.onFailed(er.message)
        } catch (er: Error) {
            if (callback != null) callback.onFailed(er.message)
        } catch (er: Exception) {
            if (callback != null) callback.onFailed(er.message)
        }
    }
}
