/*
 * Shows a map tab that places stored content items on a map and lets the user filter them.
 * loadItems first gathers items from preferences under three category keys and tags each item with
 * its key. A location-permission check then leads to initMap on either outcome. initMap configures
 * the map once it is ready and passes the map, the popup views and the shared item list to
 * MyMapListener and MapFilter. The fragment's lifecycle callbacks are forwarded to the MapView,
 * and mapListener exists only after the map callback has run.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab1

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import pl.renbelio.zloty_stok_app.MAP_CENTER
import pl.renbelio.zloty_stok_app.MainActivity
import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.base.BaseFragment
import pl.renbelio.zloty_stok_app.fragments.Tab3.AltitudeProfileFragment
import pl.renbelio.zloty_stok_app.fragments.Tab3.FragmentDetailItem
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.utils.Events
import pl.renbelio.zloty_stok_app.utils.map.MyMapCallback
import pl.renbelio.zloty_stok_app.utils.map.MyMapListener

/**
 * Hosts the map tab: it builds the item list, sets up the map after the permission check and
 * toggles the filter overlay from its own button.
 */
class FragmentMap : BaseFragment() {

    companion object {
        private const val TAG = "FragmentMap"
    }

    /**
     * Assigned in onViewCreated. The lifecycle overrides below call into it, so they rely on the
     * view having been created first.
     */
    private lateinit var mapView: MapView

    /**
     * Layout resource that getLayout hands to the base class.
     */
    private val layout = R.layout.fragment_tab_1

    override fun getLayout() = layout

    /**
     * Only logs the position; the item argument is not used here.
     */
    override fun onShown(position: Int, item: ContentCategory?) {
        Log.e(TAG, position.toString())
    }

    /**
     * Holds the items from all three category keys in load order. It is appended to by loadItems
     * and never cleared in this class, and the same instance goes to MyMapListener and
     * initMapIcon.
     */
    private val items = ArrayList<ContentCategory>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e(TAG, "onCreate")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! on mainActivity throws if the fragment is not attached to a MainActivity when
        // tapped.
        view.findViewById<ImageView>(R.id.fragment_tab_1_burger).setOnClickListener {
            mainActivity!!.drawerToggle()
        }

        // Runs before the map is requested, so items is already filled when the asynchronous map
        // callback reads it.
        loadItems()

        mapView = view.findViewById(R.id.fragment_tab_1_map_view)

        // MapView needs onCreate with the saved state before getMapAsync is called in initMap.
        mapView.onCreate(savedInstanceState)

        // The map is initialised whether or not the location permission is granted
        Dexter.withContext(context).withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(object : PermissionListener {
            override fun onPermissionGranted(response: PermissionGrantedResponse) {
                Log.e("Permission", "Granted")
                initMap()
            }

            override fun onPermissionDenied(response: PermissionDeniedResponse) {
                Log.e("Permission", "Denied")
                initMap()
            }

            // Continues the request at once instead of showing an explanation first. A null token
            // leaves the request pending, and neither branch then calls initMap.
            override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                Log.e("Permission", "RationaleShouldBeShown")
                token?.continuePermissionRequest()
            }

        }).check()

        // Toggles the filter overlay. Opening it closes the drawer, clears any selected marker and
        // registers the dismiss handlers again each time.
        view.findViewById<ImageView>(R.id.fragment_map_filter).setOnClickListener {
            if(view.findViewById<View>(R.id.map_fragment_filter_wrap).isVisible) {
                view.findViewById<ConstraintLayout>(R.id.map_fragment_filter_wrap).isVisible = false
            } else {
                mainActivity!!.closeDrawer()
                if (::mapListener.isInitialized) mapListener.unSelectMarker()
                view.findViewById<ConstraintLayout>(R.id.map_fragment_filter_wrap).isVisible = true
                // This empty listener consumes taps on the card so they do not reach the wrapper's
                // listener, which would hide the overlay.
                view.findViewById<CardView>(R.id.map_fragment_filter).setOnClickListener { }
                view.findViewById<ConstraintLayout>(R.id.map_fragment_filter_wrap).setOnClickListener {
                    view.findViewById<ConstraintLayout>(R.id.map_fragment_filter_wrap).isVisible = false
                }
                view.findViewById<ImageView>(R.id.map_filter_close).setOnClickListener {
                    view.findViewById<ConstraintLayout>(R.id.map_fragment_filter_wrap).isVisible = false
                }
            }
        }
    }

    /**
     * Flattens each group's array for keys "24", "31" and "30", in that order, and skips groups
     * whose array is null. Each item's cat is set to its key so initMap can split the list again.
     * Example: two groups of 3 and 2 under "24" add 5 items tagged "24".
     */
    private fun loadItems() {
        preferences.getContentArray("24").forEach {
            it.array?.forEach { item ->
                item.cat = "24"
                items.add(item)
            }
        }
        preferences.getContentArray("31").forEach {
            it.array?.forEach { item ->
                item.cat = "31"
                items.add(item)
            }
        }
        preferences.getContentArray("30").forEach {
            it.array?.forEach { item ->
                item.cat = "30"
                items.add(item)
            }
        }
    }

    private fun initMap() {
        // The try covers only registering the callback. The lambda runs later, when the map is
        // ready, and exceptions thrown inside it are not caught here.
        try {
            mapView.getMapAsync { map ->
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    map!!.isMyLocationEnabled = true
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
                map.uiSettings.isZoomControlsEnabled = true
                // Routes the listener's actions: a marker opens FragmentDetailItem, a profile
                // opens AltitudeProfileFragment, and navigation passes the coordinates as "lat,
                // lng", for example "1.5, 2.5".
                val callback = object : MyMapCallback {
                    override fun onSelectMarker(item: ContentCategory?) {
                        mainActivity!!.closeDrawer()
                        mainActivity!!.addFragmentFromMainActivity(FragmentDetailItem(), mainActivity!!, 0, item)
                    }
                    override fun onSelectProfil(item: ContentCategory?) {
                        mainActivity!!.addFragmentFromMainActivity(AltitudeProfileFragment(), mainActivity!!, 0, item)
                    }
                    override fun onSelectNav(item: ContentCategory?) {
                        Events.openGoogleNav(context!!, "${item?.latitude!!}, ${item?.longitude!!}")
                    }
                }

                // These lookups use view?, so a missing root view passes nulls to MyMapListener.
                // The mapTypeButton lookup below uses view!! instead.
                val bar = view?.findViewById<ProgressBar?>(R.id.fragment_map_progress_bar)
                val popupLayout = view?.findViewById<LinearLayout?>(R.id.fragment_map_popup)
                val popupImage = view?.findViewById<ImageView?>(R.id.fragment_map_popup_image)
                val popupName = view?.findViewById<TextView?>(R.id.fragment_map_popup_name)
                val popupDesc = view?.findViewById<TextView?>(R.id.fragment_map_popup_desc)
                val popupProfil = view?.findViewById<LinearLayout?>(R.id.fragment_map_popup_profil)
                val popupDistance = view?.findViewById<TextView?>(R.id.fragment_map_popup_distance)
                val popupNav = view?.findViewById<ImageView?>(R.id.fragment_map_popup_nav)

                val mapTypeButton = view!!.findViewById<ImageView>(R.id.fragment_map_map_type)

                // After this assignment the filter button's isInitialized check passes and it can
                // unselect markers.
                mapListener = MyMapListener(
                    map,
                    requireContext(),
                    mainActivity!!,
                    callback,
                    bar,
                    popupLayout,
                    popupImage,
                    popupName,
                    popupDesc,
                    popupProfil,
                    popupDistance,
                    popupNav,
                    mapTypeButton,
                    MAP_CENTER,
                    12f,
                    items
                )
                // Gets the same list the constructor received.
                mapListener.initMapIcon(items)

                // The three lists are new lists split by the cat tag and passed as "31", "24" and
                // "30", next to the place, track and attraction switches. They do not change when
                // items changes later. The filter shares mapListener and the popup layout with the
                // map.
                MapFilter(
                    view!!.findViewById<LinearLayout>(R.id.fragment_map_popup),
                    view!!.findViewById<ImageView>(R.id.fragment_map_filter),
                    view!!.findViewById<ConstraintLayout>(R.id.map_fragment_filter_wrap),
                    view!!.findViewById<CardView>(R.id.map_fragment_filter),
                    view!!.findViewById<TextView>(R.id.map_fragment_filter_title),
                    view!!.findViewById<ImageView>(R.id.map_filter_close),
                    view!!.findViewById<ImageView>(R.id.map_filter_back),
                    view!!.findViewById<SwitchCompat>(R.id.map_fragment_filter_place_switch),
                    view!!.findViewById<Button>(R.id.map_fragment_filter_places_button),
                    view!!.findViewById<SwitchCompat>(R.id.map_fragment_filter_track_switch),
                    view!!.findViewById<Button>(R.id.map_fragment_filter_trails_button),
                    view!!.findViewById<SwitchCompat>(R.id.map_fragment_filter_attr_switch),
                    view!!.findViewById<Button>(R.id.map_fragment_filter_attr_button),
                    items.filter { it.cat == "31" },
                    items.filter { it.cat == "24" },
                    items.filter { it.cat == "30" },
                    mapListener,
                    view!!.findViewById<LinearLayout>(R.id.map_fragment_filter_places_wrap),
                    view!!.findViewById<LinearLayout>(R.id.map_fragment_filter_track_wrap),
                    view!!.findViewById<LinearLayout>(R.id.map_fragment_filter_attr_wrap),
                    view!!.findViewById<RecyclerView>(R.id.map_fragment_filter_rv),
                    requireContext()
                )
            }
        } catch (e: Exception) {
            // Only logs the exception; the map is left without setup and no error is shown to the
            // user.
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.e(TAG, "onResume")
        // MapView needs its host's lifecycle forwarded to it. This call assumes onViewCreated has
        // already assigned mapView.
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        Log.e(TAG, "onPause")
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e(TAG, "onDestroy")
        // Forwarded from the fragment's onDestroy, so the map is released with the fragment rather
        // than with its view.
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Log.e(TAG, "onLowMemory")
        // Lets the MapView free memory when the system reports low memory.
        mapView.onLowMemory()
    }

    /**
     * Assigned only inside the getMapAsync callback. Reading it before that callback has run
     * throws UninitializedPropertyAccessException, so the filter button checks it first.
     */
    private lateinit var mapListener: MyMapListener
}
