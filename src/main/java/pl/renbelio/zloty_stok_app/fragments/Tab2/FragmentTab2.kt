/*
 * Shows a map screen and records a walked track on it. A fused location client feeds each fix into
 * `location`. The first fix sets up the map, and while the activity's `recording` flag is on, each
 * fix extends `recordPolyline`, redraws the line and refreshes the distance label. The play/stop
 * button's tag switches between `startRecording` and a stop dialog. Confirming the dialog
 * snapshots the labels into a `TrackRecord` and resets everything, and Save appends that record to
 * the stored list in preferences.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab2

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.concurrent.TimeUnit

import pl.renbelio.zloty_stok_app.MAP_CENTER
import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.base.BaseFragment
import pl.renbelio.zloty_stok_app.fragments.Tab3.AltitudeProfileFragment
import pl.renbelio.zloty_stok_app.fragments.Tab3.FragmentDetailItem
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.models.TrackRecord
import pl.renbelio.zloty_stok_app.utils.Events
import pl.renbelio.zloty_stok_app.utils.getCurrentDateTime
import pl.renbelio.zloty_stok_app.utils.getDifference
import pl.renbelio.zloty_stok_app.utils.map.AddPolyline
import pl.renbelio.zloty_stok_app.utils.map.AddPolylineCallback
import pl.renbelio.zloty_stok_app.utils.map.MapMarker
import pl.renbelio.zloty_stok_app.utils.map.MyMapCallback
import pl.renbelio.zloty_stok_app.utils.map.MyMapListener
import pl.renbelio.zloty_stok_app.utils.measureDistance

class FragmentTab2 : BaseFragment() {

    private  val layoutRes = R.layout.fragment_tab_2

    companion object {
        private val TAG = "FragmentTab2"
    }

    /**
     * Starts at `MAP_CENTER` and is overwritten by every fix. When `initMap` runs it is used as
     * the camera position, and later as the start marker position and the next polyline point.
     */
    private var location: LatLng = MAP_CENTER

    private lateinit var mapView: MapView
    private lateinit var mMap: GoogleMap

    private lateinit var mapListener: MyMapListener

    /**
     * Set on the first location result so `initMap` runs once; it is set right after the async map
     * request, before the map is actually ready.
     */
    private var mapload = false

    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest

    private var time :Int = 0
    private var distance :Int = 0

    /**
     * Gets one point per location result while recording. `createRecordTrack` hands this same list
     * to the record, and `stopRecording` swaps in a fresh list rather than clearing it, so the
     * record keeps its points.
     */
    private var recordPolyline : ArrayList<LatLng> = ArrayList<LatLng>()

    override fun getLayout(): Int {
        return layoutRes
    }

    override fun onShown(position: Int, item: ContentCategory?) {
        Log.e(TAG, position.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tied to this fragment's lifecycle. While recording, back opens the stop dialog instead
        // of removing the fragment.
        activity?.onBackPressedDispatcher?.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (!mainActivity!!.recording) {
                        removeFragment(this@FragmentTab2)
                    }else{
                        showStopAlert()
                    }
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<ImageView>(R.id.fragment_tab_2_burger).setOnClickListener {
            if (!mainActivity!!.recording) {
                mainActivity!!.drawerToggle()
            }else{
                showStopAlert()
            }
        }

        // Created empty here and configured in `startLocationUpdates`.
        locationRequest = LocationRequest()

        mapView = view.findViewById<MapView>(R.id.fragment_tab_2_map_view)
        // `MapView` needs its host's lifecycle forwarded; `onResume`, `onPause`, `onDestroy` and
        // `onLowMemory` below do the rest.
        mapView.onCreate(savedInstanceState)
        // Grant and denial both call `startLocationUpdates`, which rechecks the permission itself.
        // On denial no fixes arrive, so `initMap` is never reached and the play button returns
        // early.
        Dexter.withContext(context)
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    Log.e("Permission", "Granted")
                    startLocationUpdates()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    Log.e("Permission", "Denied")
                    startLocationUpdates()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    Log.e("Permission", "RationaleShouldBeShown")
                    // Continues straight to the system prompt without showing any rationale UI.
                    token?.continuePermissionRequest()
                }

            }).check()
        // Tag "0" means idle. `startRecording` sets "1" and `stopRecording` sets it back to "0".
        requireView().findViewById<ImageView>(R.id.tracker_play_stop).setOnClickListener {
            if(it.tag == "0"){
                startRecording()
            }else{
                showStopAlert()
            }
        }
    }

    /**
     * Holds the last drawn track line so the next update can remove it before drawing the longer
     * one.
     */
    private var pol: Polyline? = null
    private val mLocationCallback = object : LocationCallback() {

        override fun onLocationResult(locationResult: LocationResult) {
            // Any exception is printed and swallowed, so one failing fix does not end the
            // callback.
            try{

                Log.e("location", "${locationResult.lastLocation.latitude}:${locationResult.lastLocation.longitude}")

                location = LatLng(locationResult.lastLocation.latitude, locationResult.lastLocation.longitude)
                // `recording` can only be true once `startRecording` has seen `mMap` initialized,
                // so `createPolyline` always has a map here.
                if(mainActivity!!.recording){
                    createPolyline()
                }

                if(!mapload){
                    initMap()
                    mapload = true
                }


            }catch (e:Throwable){ e.printStackTrace() }



        }
    }

    private fun initMap() {
        try {
            // `mMap` becomes initialized only inside this callback, which runs later.
            // `startRecording` checks exactly that.
            mapView.getMapAsync(OnMapReadyCallback {
                mMap = it
                // The my-location layer is turned on only with fine location granted.
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                    mMap.isMyLocationEnabled = true
                }

                mMap.mapType = GoogleMap.MAP_TYPE_HYBRID
                mMap.uiSettings.isMapToolbarEnabled = true
                mMap.uiSettings.isZoomControlsEnabled = true
                mMap.uiSettings.isScrollGesturesEnabled = true
                mMap.uiSettings.isZoomGesturesEnabled = true
                mMap.uiSettings.isRotateGesturesEnabled = true
                mMap.uiSettings.isTiltGesturesEnabled = true
                mMap.uiSettings.isCompassEnabled = true
                mMap.uiSettings.isTiltGesturesEnabled = true
                mMap.uiSettings.isScrollGesturesEnabledDuringRotateOrZoom = true
                // `isZoomControlsEnabled` is assigned twice, and this later false is the value
                // that holds.
                mMap.uiSettings.isZoomControlsEnabled = false
                // Marker taps open the detail screen, profile taps open the altitude profile, and
                // navigation taps hand the coordinates to `Events.openGoogleNav`. The camera
                // starts at the current fix with zoom 12.
                mapListener = MyMapListener(mMap,
                    context = requireContext(),
                    activity = mainActivity!!,
                    callback = object : MyMapCallback { override fun onSelectMarker(item: ContentCategory?) {
                        mainActivity!!.addFragmentFromMainActivity(
                            FragmentDetailItem(),
                            mainActivity!!,
                            0,
                            item
                        )
                    }

                        override fun onSelectProfil(item: ContentCategory?) {
                            mainActivity!!.addFragmentFromMainActivity(
                                AltitudeProfileFragment(),
                                mainActivity!!,
                                0,
                                item
                            )
                        }

                        // Both coordinates go as one string, e.g. "50.1, 16.9".
                        override fun onSelectNav(item: ContentCategory?) { Events.openGoogleNav(context!!,
                            "${item?.latitude!!}, ${item?.longitude!!}"
                        ) }

                    },
                    mapTypeChanger = requireView().findViewById<ImageView>(R.id.fragment_tab_2_map_type),
                    cameraPosition = location,
                    cameraZoom = 12.0f
                    )

            })


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startRecording(){
        // Play does nothing until the first location fix has set up the map.
        if (!::mMap.isInitialized) return
        // Turns on the flag read by the location callback, the back handler and the burger button.
        mainActivity!!.recording(true)
        requireView().findViewById<ImageView>(R.id.tracker_play_stop).tag = "1"
        requireView().findViewById<ImageView>(R.id.tracker_play_stop).setImageDrawable(requireContext().getDrawable(R.drawable.tracker_stop))

        val mapMarker = MapMarker()
        // The start marker is a plain map object, so `mMap.clear()` in `stopRecording` removes it.
        mapMarker.addTrackerMarker(location, mMap, "tracker_marker_start","Start")

        val startDate =Date()
        // Emits immediately and then every second on the main thread, so the timer shows "elapsed
        // since startDate" from the first tick. `stopRecording` ends it with `disposable.clear()`.
        disposable.add(Observable.interval(0, 1, TimeUnit.SECONDS,
            AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // A tick can still arrive after the view is gone; this check avoids calling
                // `requireView` then.
                if (view != null) {
                    requireView().findViewById<TextView>(R.id.tracker_timer).text = getDifference(startDate)
                }
            },{}))

    }

    /**
     * Listeners are set again on each call, replacing the previous ones. Yes goes to
     * `createRecordTrack` and No just hides the dialog.
     */
    private fun showStopAlert(){
        requireView().findViewById<ConstraintLayout>(R.id.tracker_alert).visibility = View.VISIBLE

        requireView().findViewById<Button>(R.id.tracker_alert_button_yes).setOnClickListener {
            createRecordTrack()
        }
        requireView().findViewById<Button>(R.id.tracker_alert_button_no).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.tracker_alert).visibility = View.GONE
        }


    }

    /**
     * Reads distance and time from the labels before `stopRecording` resets them to "0 m" and "00
     * : 00", so these steps must stay in this order. Recording stops here whether or not Save is
     * tapped later.
     */
    private fun createRecordTrack(){
        val trackRecord = TrackRecord()
        // -1 marks a record that is not saved yet. saveTrackRecord gives it its real id.
        trackRecord.id = -1
        trackRecord.name = getCurrentDateTime()
        trackRecord.polyline = recordPolyline
        trackRecord.distance = requireView().findViewById<TextView>(R.id.tracker_distance).text.toString()
        // No speed is computed; the field is stored empty.
        trackRecord.speed = ""
        trackRecord.time = requireView().findViewById<TextView>(R.id.tracker_timer).text.toString()

        requireView().findViewById<LinearLayout>(R.id.tracker_alert_wrap).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.tracker_alert_detail).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.tracker_alert_detail_distance).text = trackRecord.distance
        requireView().findViewById<TextView>(R.id.tracker_alert_detail_time).text = trackRecord.time

        // The listener captures this `trackRecord`, so Save stores the snapshot taken when the
        // dialog was confirmed.
        requireView().findViewById<Button>(R.id.tracker_alert_button_save).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.tracker_alert_wrap).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.tracker_alert_detail).visibility = View.GONE


            requireView().findViewById<ConstraintLayout>(R.id.tracker_alert).visibility = View.GONE

            saveTrackRecord(trackRecord)
        }


        stopRecording()

    }

    /**
     * Reads the whole stored list, appends, and writes it back. With two records stored, the new
     * id is 3.
     */
    private fun saveTrackRecord(trackRecord: TrackRecord){
        val array = preferences.recordTracksArray
        trackRecord.id = array.size+1
        array.add(trackRecord)
        preferences.putRecordTracksArray(array)

    }

    private fun stopRecording(){
        requireView().findViewById<TextView>(R.id.tracker_timer).text = "00 : 00"
        requireView().findViewById<TextView>(R.id.tracker_distance).text = "0 m"
        time = 0
        distance = 0
        // Clears every subscription in the shared `disposable`, not only the timer.
        disposable.clear()


        mainActivity!!.recording(false)
        requireView().findViewById<ImageView>(R.id.tracker_play_stop).tag = "0"
        requireView().findViewById<ImageView>(R.id.tracker_play_stop).setImageDrawable(requireContext().getDrawable(R.drawable.tracker_play))

        // Removes all markers and polylines from the map, including the start marker and the drawn
        // track.
        mMap.clear()
        recordPolyline = ArrayList()

    }



    private fun startLocationUpdates(){
        // High accuracy with a one-second interval, so points arrive often enough to trace a walk.
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 1000
        locationRequest.fastestInterval = 2000

        val locationSettingsRequest = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
            .build()

        LocationServices.getSettingsClient(mainActivity!!).checkLocationSettings(locationSettingsRequest)
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mainActivity!!)
        // Location results are delivered on the looper of the thread that calls this. Without the
        // permission none are requested, as the request would throw a SecurityException.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper())
        }
    }



    /**
     * Each call appends the current fix, removes the old line and redraws the whole track from
     * scratch.
     */
    private fun createPolyline() {
        recordPolyline.add(location)


        pol?.remove()

        AddPolyline(mMap,
            recordPolyline, false, 10, 10, "#FFC3291E", 7f, 5f, false, object : AddPolylineCallback{
                override fun onSuccess(polyline: Polyline?) {
                    pol = polyline

                    // This local value shadows the `distance` field, which is left untouched.
                    var distance = 0.0

                    // Sum the lengths of all segments of the recorded track
                    for (i in 0..recordPolyline.size-1){
                        // With n points there are n-1 segments. For points A, B and C the total is
                        // d(A,B)+d(B,C), and a single point gives 0.
                        if(i != recordPolyline.size-1) {
                            distance += measureDistance(
                                recordPolyline[i].latitude,
                                recordPolyline[i].longitude,
                                recordPolyline[i + 1].latitude,
                                recordPolyline[i + 1].longitude
                            )
                        }
                    }

                    // `toInt()` truncates, so 152.8 is shown as "152 m".
                    requireView().findViewById<TextView>(R.id.tracker_distance).text = "${distance.toInt()} m"

                }

                // On failure the previous line is already removed and the distance label is not
                // updated.
                override fun onFailed(message: String?) { }

            })

    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The client exists only if `startLocationUpdates` ran, so updates are removed only then.
        if (::fusedLocationProviderClient.isInitialized) fusedLocationProviderClient.removeLocationUpdates(mLocationCallback)
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

}
