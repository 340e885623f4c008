package pl.renbelio.zloty_stok_app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.renbelio.zloty_stok_app.utils.Directions
import pl.renbelio.zloty_stok_app.utils.DirectionsCallback

@RunWith(RobolectricTestRunner::class)
class DirectionsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val bar = ProgressBar(activity).apply { visibility = View.GONE }
    private var barShown = false
    private lateinit var map: GoogleMap
    private var result: String? = null

    /** Asks for a route from origin to (50.4468, 16.8799); returns what the callback got. */
    private fun route(origin: LatLng?): String {
        MapView(activity).getMapAsync { map = it }
        idle()
        val marker = map.addMarker(MarkerOptions().position(LatLng(50.4468, 16.8799)))
        result = null
        Directions().getGoogleDirection(marker, origin, map, activity, object : DirectionsCallback {
            override fun onSuccess(polyline: Polyline, duration: String?, distance: String?) {
                result = "$distance/$duration/${Looper.myLooper() == Looper.getMainLooper()}"
            }

            override fun onFailure(message: String) {
                result = "failed $message"
            }
        }, bar)
        barShown = bar.visibility == View.VISIBLE
        idleUntil { result != null }
        assertEquals(View.GONE, bar.visibility)
        return result!!
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun routeIsDrawnAndReportedOnMainThread() {
        val server = startServer()
        assertEquals("357 m/4 mins/true", route(LatLng(50.4455, 16.8752)))
        assertEquals(true, barShown)
        assertEquals("/directions/json?origin=50.4455,16.8752&destination=50.4468,16.8799&mode=walking", server.takeRequest().path)
        assertEquals(listOf(LatLng(50.4455, 16.8752), LatLng(50.4468, 16.8799)), map.polylines.single().points)
        server.shutdown()
    }

    @Test
    fun noOriginRefusedAndBadAnswersFail() {
        val origin = LatLng(50.4455, 16.8752)
        assertEquals("failed no location", route(null))
        var server = startServer(directions = """{"status":"ZERO_RESULTS","routes":[]}""")
        assertEquals("failed ZERO_RESULTS", route(origin))
        server.shutdown()
        server = startServer(directions = "<html>error</html>")
        assertEquals(true, route(origin).startsWith("failed"))
        server.shutdown()
        assertEquals(true, route(origin).startsWith("failed"))
        assertEquals(0, map.polylines.size)
    }
}
