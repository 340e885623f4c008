/*
 * Shows one ContentCategory item on a Google map, with a back control and a title cut to 30
 * characters. The item arrives through onShown before the view is built, and onViewCreated and
 * initMap read it with !!, so onShown must already have run with an item that has a name and
 * coordinates. After the view is created, Dexter asks for fine location, and either answer leads
 * to initMap. initMap configures the map asynchronously and hands it to MyMapListener together
 * with the item's position. Marker, profile and navigation taps come back through a MyMapCallback,
 * while the lifecycle overrides forward to the MapView so it can draw and release its resources.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab1

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.base.BaseFragment
import pl.renbelio.zloty_stok_app.fragments.Tab3.AltitudeProfileFragment
import pl.renbelio.zloty_stok_app.fragments.Tab3.FragmentDetailItem
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.utils.Events
import pl.renbelio.zloty_stok_app.utils.map.MyMapCallback
import pl.renbelio.zloty_stok_app.utils.map.MyMapListener

class MapDetailFragment : BaseFragment() {

    /**
     * Set only by onShown, so it stays null until then, and the !! reads below throw if it is
     * still null.
     */
    private var item: ContentCategory? = null

    override fun getLayout() = R.layout.fragment_map_detail

    private lateinit var mapView: MapView

    private lateinit var mapListener: MyMapListener

    /**
     * The position is ignored and only the item is kept.
     */
    override fun onShown(position: Int, item: ContentCategory?) {
        this.item = item
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.let {
            // The callback is tied to this fragment's lifecycle and is enabled from the start, so
            // while the fragment lives a back press removes it.
            it.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    removeFragment(this@MapDetailFragment)
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Close
        requireView().findViewById<ImageView>(R.id.fragment_map_detail_track_back)
            .setOnClickListener {
                removeFragment(this@MapDetailFragment)
            }

        // Title
        requireView().findViewById<TextView>(R.id.fragment_map_detail_track_title).text =
            if (item!!.name!!.length > 30) item!!.name!!.take(30) else item!!.name

        // Map Detail
        mapView = view.findViewById(R.id.fragment_map_detail_map_view)
        // The MapView must get onCreate before getMapAsync in initMap and before the forwarded
        // onResume.
        mapView.onCreate(savedInstanceState)

        // Both the granted and the denied path call initMap, so the map is set up either way, and
        // the permission only decides the my-location layer below.
        Dexter.withContext(context)
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    Log.e("Permission", "Granted")
                    initMap()
                }
                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    Log.e("Permission", "Denied")
                    initMap()
                }
                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    Log.e("Permission", "RationaleShouldBeShown")
                    // Goes on to the system prompt without showing a rationale of its own.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    private fun initMap() {
        try {
            mapView.getMapAsync { map ->
                if (ContextCompat.checkSelfPermission(
                        requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    map.isMyLocationEnabled = true
                }

                map.mapType = GoogleMap.MAP_TYPE_HYBRID
                map.uiSettings.isMapToolbarEnabled = true
                map.uiSettings.isZoomControlsEnabled = true
                map.uiSettings.isScrollGesturesEnabled = true
                map.uiSettings.isZoomGesturesEnabled = true
                map.uiSettings.isRotateGesturesEnabled = true
                map.uiSettings.isTiltGesturesEnabled = true
                map.uiSettings.isCompassEnabled = true
                map.uiSettings.isTiltGesturesEnabled = true
                map.uiSettings.isScrollGesturesEnabledDuringRotateOrZoom = true
                // This later assignment overrides the one above, so the zoom buttons stay hidden.
                map.uiSettings.isZoomControlsEnabled = false

                val myMapCallback = object : MyMapCallback {
                    override fun onSelectMarker(items: ContentCategory?) {
                        // Opens the detail fragment for the tapped marker's item, passing 0 as the
                        // position.
                        getMainActivity()!!.addFragmentFromMainActivity(
                            FragmentDetailItem(), getMainActivity()!!, 0, items
                        )
                    }

                    override fun onSelectProfil(item: ContentCategory?) {
                        getMainActivity()!!.addFragmentFromMainActivity(
                            AltitudeProfileFragment(), getMainActivity()!!, 0, item
                        )
                    }

                    override fun onSelectNav(item: ContentCategory?) {
                        // Sends the coordinates as one "latitude, longitude" string, so 50.1 and
                        // 16.2 become "50.1, 16.2"; a null coordinate throws here.
                        Events.openGoogleNav(context!!, "${item?.latitude!!}, ${item?.longitude!!}")
                    }
                }

                // Passes the map-type view from this layout, the item's position and 12f, and
                // leaves the other optional arguments null.
                mapListener = MyMapListener(
                    map,
                    requireContext(),
                    getMainActivity()!!,
                    myMapCallback,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    requireView().findViewById(R.id.fragment_map_detail_map_type),
                    LatLng(item?.latitude!!, item?.longitude!!),
                    12f,
                    null
                )

                // Gives a one-element list that holds only this item.
                mapListener.initMapIcon(arrayListOf(item!!))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // mapView is lateinit, so this forwarding relies on onViewCreated having run first.
        mapView.onResume()
    }
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Releases the MapView together with the fragment.
        mapView.onDestroy()
    }
    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }
}
