/*
 * Connects a GoogleMap to a details pop-up by tracking the user's location, drawing markers and
 * track lines for content items, and reacting when a marker is chosen. The info window adapter is
 * where selection starts: it clears the previous selection, finds the item named in the marker
 * title, fills the pop-up, highlights the marker and asks for a route. selectMarker and
 * selectPolyline hold that selection so unSelectMarker can undo it. Routes start from myLocation,
 * which stays null until the first location update arrives.
 */
package pl.renbelio.zloty_stok_app.utils.map

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import pl.renbelio.zloty_stok_app.MainActivity
import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.utils.Directions
import pl.renbelio.zloty_stok_app.utils.DirectionsCallback

class MyMapListener(
    val map: GoogleMap,
    private val context: Context,
    private val activity: MainActivity,
    private val callback: MyMapCallback,
    private val progressBar: ProgressBar? = null,
    private val popUp: LinearLayout? = null,
    private val popUpImage: ImageView? = null,
    private val popUpName: TextView? = null,
    private val popUpDesc: TextView? = null,
    private val popUpProfil: LinearLayout? = null,
    private val popUpDistance: TextView? = null,
    private val popUpNav: ImageView? = null,
    mapTypeChanger: ImageView,
    cameraPosition: LatLng?,
    cameraZoom: Float,
    private val items: ArrayList<ContentCategory>? = null
) {
    /**
     * Highlighted marker, set by the info window adapter and cleared by unSelectMarker.
     */
    private var selectMarker: Marker? = null
    /**
     * Route line for the current selection; removed on unselect and before each new selection.
     */
    private var selectPolyline: Polyline? = null
    /**
     * Filled by the location listener and passed as the route start.
     */
    var myLocation: LatLng? = null

    /**
     * Any exception here is printed and swallowed, so construction still finishes but the
     * remaining setup steps are skipped.
     */
    init {
        try {
            map.setOnMyLocationChangeListener { location ->
                myLocation = LatLng(location.latitude, location.longitude)
            }
            map.setInfoWindowAdapter(GoogleMapInfoWindowAdapter())
            SetCameraPosition(map, cameraPosition, cameraZoom)
            SetMapType(map, mapTypeChanger)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onSelectMarker(item: ContentCategory?, marker: Marker) {
        popUp?.visibility = View.VISIBLE
        popUpName?.text = item?.name
        // Tags are stripped, the text is cut to 100 characters and "..." is always appended; a
        // null description gives "" and so shows just "...".
        popUpDesc?.text = html2text(item?.desc)?.take(100) + "..."
        popUpDistance?.text = " "

        try {
            Glide.with(context)
                .load(item?.banner)
                .into(popUpImage ?: return)

            popUpImage.clipToOutline = true
            popUpImage.visibility = if (!item?.banner.isNullOrEmpty()) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
            popUpImage?.visibility = View.GONE
        }

        // Tapping empty map clears the selection.
        map.setOnMapClickListener {
            unSelectMarker()
        }
        popUp?.setOnClickListener {
            callback.onSelectMarker(item)
        }
        // The profile button appears only for items that have a track id.
        if (item?.trackId != null) {
            popUpProfil?.visibility = View.VISIBLE
            popUpProfil?.setOnClickListener {
                callback.onSelectProfil(item)
            }
        } else {
            popUpProfil?.visibility = View.GONE
        }
        popUpNav?.setOnClickListener {
            callback.onSelectNav(item)
        }

        // On success the distance fills the pop-up and the line is kept so it can be removed
        // later; on failure the whole selection is cleared.
        Directions().getGoogleDirection(
            marker, myLocation, map, activity,
            object : DirectionsCallback {
                override fun onSuccess(polyline: Polyline, duration: String?, distance: String?) {
                    distance?.let {
                        popUpDistance?.text = distance
                    }
                    selectPolyline = polyline
                }

                override fun onFailure(message: String) {
                    unSelectMarker()
                    Log.e("Directions() onFailure", message)
                }
            },
            progressBar
        )
    }

    fun unSelectMarker() {
        popUp?.visibility = View.GONE
        selectMarker?.let {
            MapMarker().setMarkerIcon(it, false)
        }
        selectPolyline?.remove()
        selectMarker = null
    }

    /**
     * Removes every overlay and the selection, then rebuilds markers and track lines from a
     * background coroutine.
     */
    fun initMapIcon(items: List<ContentCategory>?) {
        map.clear()
        unSelectMarker()
        // Each item is added on the main thread after a 5 ms delay, spreading the additions out
        // instead of doing them in one block.
        GlobalScope.async(Dispatchers.Default) {
            items?.filter {
                it.latitude != null && it.longitude != null && it.marker != null
            }?.forEach {
                withContext(Dispatchers.Main) {
                    delay(5)
                    MapMarker().addMarker(it, map)
                }
            }
            items?.filter {
                // Parsed as (size ?: 0) > 0, so items with a null or empty polyline are skipped.
                it.polyline?.size ?: 0 > 0
            }?.forEach {
                withContext(Dispatchers.Main) {
                    delay(5)
                    // For example, the stored point [17.0, 50.4] becomes LatLng(50.4, 17.0).
                    val list = ArrayList<LatLng> ()
                    // Points are stored as [longitude, latitude]
                    it.polyline?.forEach { point ->
                        list.add(LatLng(point?.get(1)!!, point?.get(0)!!))
                    }
                    // Solid line (no dash pattern), width 5, z-index 5, in the item's track
                    // colour.
                    AddPolyline(
                        map = map,
                        arrayList = list,
                        isPattern = false,
                        dashLength = 0, gapLength = 0,
                        colorString = it.trackColor,
                        width = 5f,
                        zINDEX = 5f,
                        reversed = false,
                        null
                    )
                }
            }
        }
    }

    private fun html2text(html: String?): String? {
        return if (html == null) "" else Jsoup.parse(html).text()
    }

    inner class GoogleMapInfoWindowAdapter() : GoogleMap.InfoWindowAdapter {
        /**
         * One inflated view is reused for every marker's info window.
         */
        private val markerView: View = activity.layoutInflater.inflate(R.layout.popup_map, null)

        /**
         * The map calls this when a marker's info window is needed, and that call drives selection
         * here.
         */
        override fun getInfoWindow(marker: Marker): View {
            unSelectMarker()
            selectMarker?.let {
                MapMarker().setMarkerIcon(it, false)
            }
            selectPolyline?.remove()
            selectMarker = marker

            // Marker titles are encoded as "id%name"
            val list = marker.title.split("%")
            items?.forEach {
                if (it.id.toString() == list[0] &&
                    it.name == list[1]) {
                    onSelectMarker(it, marker)
                }
            }
            // The marker is highlighted even if no item matched.
            MapMarker().setMarkerIcon(selectMarker!!, true)
            return markerView
        }

        override fun getInfoContents(marker: Marker): View? {
            return null
        }
    }
}
