/*
 * Drives MainActivity under Robolectric through one whole tracking session. It switches to the
 * second bottom tab and feeds simulated GPS fixes through the shadowed LocationManager. It then
 * checks the map, the timer and distance texts, the stop confirmation dialogs and the record saved
 * in Preferences. A MockWebServer runs around each test, and content is downloaded before the
 * activity is built. The main looper is paused, so each click and fix is followed by idling it to
 * run posted work such as getMapAsync callbacks. Destroying the activity at the end must leave no
 * location listener registered.
 */
package pl.renbelio.zloty_stok_app

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import okhttp3.mockwebserver.MockWebServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import pl.renbelio.zloty_stok_app.utils.Preferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TrackerTest {

    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = startServer()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun recordingDrawsTrackAndStopSavesIt() {
        val app = RuntimeEnvironment.getApplication()
        downloadContent(app)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val looper = shadowOf(Looper.getMainLooper())
        // Idling after each click runs whatever the click posted to the main looper before the
        // next assertion reads the views.
        fun click(id: Int) = activity.findViewById<View>(id).performClick().also { looper.idle() }
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
        val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        fun fix(lat: Double, lng: Double) {
            // Advances the paused looper's clock by two seconds, so each fix carries a later
            // elapsedRealtimeNanos than the one before it.
            looper.idleFor(2, TimeUnit.SECONDS)
            gps.simulateLocation(Location("gps").apply {
                latitude = lat; longitude = lng; accuracy = 5f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            looper.idle()
        }

        click(R.id.navigation_bottom_2)
        click(R.id.tracker_play_stop) // before the first fix the map isn't set up: nothing happens
        assertEquals(false, activity.recording)
        fix(50.4450, 16.8750)
        lateinit var map: GoogleMap
        // getMapAsync only posts the callback, so the looper must idle before map is assigned and
        // can be read.
        activity.findViewById<MapView>(R.id.fragment_tab_2_map_view).getMapAsync { map = it }
        looper.idle()
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType)

        click(R.id.tracker_play_stop)
        assertEquals(true, activity.recording)
        assertEquals("tracker_marker_start.png", map.markers.single().icon?.assetName)
        assertEquals(LatLng(50.4450, 16.8750), map.markers.single().position)
        // Waits until the timer shows at least one second, so the time saved later is not zero.
        idleUntil { text(R.id.tracker_timer).matches(Regex("00 : 0[1-9]")) }
        fix(50.4450, 16.8750)
        fix(50.4460, 16.8750)
        fix(50.4470, 16.8760)
        assertEquals(LatLng(50.4470, 16.8760), map.polylines.single().points[2])
        // 243 m matches the summed great-circle lengths of the two segments, about 111 m and 132
        // m.
        assertEquals("243 m", text(R.id.tracker_distance))

        click(R.id.tracker_play_stop)
        assertEquals(true, shown(R.id.tracker_alert))
        click(R.id.tracker_alert_button_no)
        assertEquals(false, shown(R.id.tracker_alert))
        fix(50.4481, 16.8764)
        assertEquals(4, map.polylines.single().points.size)
        assertEquals("368 m", text(R.id.tracker_distance)) // 368.8 m, truncated

        click(R.id.tracker_play_stop)
        // Read before confirming, because confirming resets the timer to 00 : 00.
        val time = text(R.id.tracker_timer)
        click(R.id.tracker_alert_button_yes)
        assertEquals(true, shown(R.id.tracker_alert_detail))
        assertEquals(listOf("368 m", time, "00 : 00", "0 m"), listOf(R.id.tracker_alert_detail_distance,
            R.id.tracker_alert_detail_time, R.id.tracker_timer, R.id.tracker_distance).map { text(it) })
        assertEquals(0, map.markers.size + map.polylines.size)
        assertEquals(false, activity.recording)

        click(R.id.tracker_alert_button_save)
        assertEquals(false, shown(R.id.tracker_alert))
        val record = Preferences(app).recordTracksArray.single()
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), record.name)
        assertEquals(listOf("368 m", time), listOf(record.distance, record.time))
        assertEquals(1, record.id)
        assertEquals(LatLng(50.4481, 16.8764), record.polyline[3])

        controller.destroy()
        // Destroying must unregister every GPS listener, including the map's my-location one.
        assertEquals(0, gps.locationUpdateListeners.size)
    }
}
