/*
 * Tests the map tab and the map detail screen against downloaded content; downloadContent grants
 * the fine-location permission unless a test denies it. start builds MainActivity, opens the map
 * and waits for the stub content's three route lines and eleven markers. Marker titles hold an id
 * and a shown name joined by "%", and marker and titles split them apart. tap simulates a GPS fix
 * before showing a marker's info window, so the popup has a start point for the route to that
 * marker. The popup, filter panel and map-type button are then clicked, and the results are
 * checked through the map's markers, polylines and views.
 */
package pl.renbelio.zloty_stok_app

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.karumi.dexter.DexterActivity
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.renbelio.zloty_stok_app.fragments.Tab1.MapDetailFragment
import pl.renbelio.zloty_stok_app.fragments.Tab1.MapFilterAdapter
import pl.renbelio.zloty_stok_app.fragments.Tab3.AltitudeProfileFragment
import pl.renbelio.zloty_stok_app.fragments.Tab3.FragmentDetailItem
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.utils.Preferences
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MapTest {

    private lateinit var server: MockWebServer
    private lateinit var activity: MainActivity
    /**
     * Set by start or by openMap, and never set in tests that do not open the map.
     */
    private lateinit var map: GoogleMap

    @Before
    fun setUp() {
        server = startServer()
        val app = RuntimeEnvironment.getApplication()
        downloadContent(app)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun openMap(mapView: Int = R.id.fragment_tab_1_map_view, root: View? = null): GoogleMap {
        // root lets the search run inside a fragment's own view instead of the whole window.
        var found: GoogleMap? = null
        (root ?: activity.window.decorView).findViewById<MapView>(mapView).getMapAsync { found = it }
        // The map is handed over in a callback, so the main looper runs until that callback has
        // fired.
        idleUntil { found != null }
        return found!!
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()
    /**
     * The part before "%" is an id and the part after is the shown name; single fails if that name
     * is missing or repeated.
     */
    private fun marker(title: String): Marker = map.markers.single { it.title.split("%")[1] == title }
    private fun titles() = map.markers.map { it.title.split("%")[1] }.sorted()

    /**
     * Advances the main looper clock by one second, so delayed posts run before markers are
     * counted.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        map = openMap()
        // Only the polylines are awaited; settle then lets any remaining work run before the
        // marker count is checked.
        idleUntil { map.polylines.size == 3 }
        settle()
        assertEquals(11, map.markers.size)
        assertEquals(3, map.polylines.size)
    }

    private fun tap(name: String) {
        // These coordinates equal DIRECTIONS' start_location, so the route drawn for the popup
        // starts at this fix.
        val fix = Location("gps").apply { latitude = 50.4455; longitude = 16.8752; time = System.currentTimeMillis(); accuracy = 5f }
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        shadowOf(Looper.getMainLooper()).idle()
        // showInfoWindow stands in for a marker tap and opens the popup for that marker.
        marker(name).showInfoWindow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun mapShowsItemsAndMarkerTapOpensPopupWithDistanceDetailProfileAndNav() {
        start()
        val trail = marker("Szlak Złotej Kopalni")
        assertEquals("201", trail.title.split("%")[0])
        assertEquals("marker_pieszy.png", trail.icon?.assetName)
        assertEquals("marker_nocleg.png", marker("Pensjonat Złoty Jar").icon?.assetName)
        // The map starts as hybrid, and the map-type button toggles it to terrain and back again.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType)

        tap("Szlak Złotej Kopalni")
        assertEquals(View.VISIBLE, view<View>(R.id.fragment_map_popup).visibility)
        assertEquals("Szlak Złotej Kopalni", text(R.id.fragment_map_popup_name))
        // The description is cut and ends in "...", as the next test shows with a longer text.
        assertEquals("Łatwa pętla wokół dawnej kopalni złota. Dobra dla rodzin....", text(R.id.fragment_map_popup_desc))
        assertEquals(View.VISIBLE, view<View>(R.id.fragment_map_popup_image).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.fragment_map_popup_profil).visibility)
        // The selected marker switches to its "_select" icon while its popup is open.
        assertEquals("marker_pieszy_select.png", trail.icon?.assetName)
        // The distance text comes from the directions answer, which arrives on another thread.
        idleUntil { text(R.id.fragment_map_popup_distance) == "357 m" }
        // The route to the marker adds a fourth polyline to the three content lines.
        assertEquals(4, map.polylines.size)

        view<View>(R.id.fragment_map_popup_nav).performClick()
        assertEquals("google.navigation:q=50.4447,16.8739&mode=w", shadowOf(activity).nextStartedActivity.data.toString())
        view<View>(R.id.fragment_map_popup_profil).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The profile button pushes AltitudeProfileFragment, and a tap on the popup itself pushes
        // FragmentDetailItem.
        assertEquals(true, activity.supportFragmentManager.fragments.last() is AltitudeProfileFragment)
        view<View>(R.id.fragment_map_popup).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, activity.supportFragmentManager.fragments.last() is FragmentDetailItem)

        view<View>(R.id.fragment_map_map_type).performClick()
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.mapType)
        view<View>(R.id.fragment_map_map_type).performClick()
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType)
    }

    @Test
    fun popupCutsLongTextHidesProfileOfPlaceAndMapTapClosesIt() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        // Puts 95 letters and a space before the word, so the cut text is 95 + 5 = 100 characters
        // followed by "...".
        prefs.putString("31", prefs.getString("31")!!.replace("Kameralny", "a".repeat(95) + " Kameralny"))
        start()
        tap("Pensjonat Złoty Jar")
        assertEquals("a".repeat(95) + " Kame...", text(R.id.fragment_map_popup_desc))
        // For this place the profile button is hidden.
        assertEquals(View.GONE, view<View>(R.id.fragment_map_popup_profil).visibility)
        idleUntil { map.polylines.size == 4 }

        // A tap on the map hides the popup, removes the route line so three polylines remain, and
        // restores the unselected icon.
        view<View>(R.id.fragment_tab_1_map_view).performClick()
        assertEquals(View.GONE, view<View>(R.id.fragment_map_popup).visibility)
        assertEquals(3, map.polylines.size)
        assertEquals("marker_nocleg.png", marker("Pensjonat Złoty Jar").icon?.assetName)
    }

    @Test
    fun filterSwitchesRedrawTheMap() {
        start()
        val nocleg = listOf("Agroturystyka Pod Jaworem", "Pensjonat Złoty Jar")
        val places = (nocleg + listOf("Kawiarnia Pod Ratuszem", "Restauracja Sztolnia")).sorted()
        view<View>(R.id.fragment_map_filter).performClick()
        val placesSwitch = view<SwitchCompat>(R.id.map_fragment_filter_place_switch)
        val list = view<RecyclerView>(R.id.map_fragment_filter_rv)
        // The places master switch removes all four places from the map, and settle lets that
        // redraw finish.
        placesSwitch.performClick()
        settle()
        assertEquals(listOf<String>(), titles().filter { it in places })
        view<View>(R.id.map_fragment_filter_places_button).performClick()
        // With places switched off, the places button does not open the sub-category list.
        assertEquals(View.GONE, list.visibility)

        placesSwitch.performClick()
        // With places back on, all four return, and the button then lists two sub-category rows
        // while hiding the places wrap.
        idleUntil { titles().filter { it in places } == places }
        view<View>(R.id.map_fragment_filter_places_button).performClick()
        idleUntil { list.childCount == 2 }
        assertEquals(View.GONE, view<View>(R.id.map_fragment_filter_places_wrap).visibility)
        val rows = (0..1).map { list.getChildAt(it) }
        assertEquals(listOf("Noclegi", "Gastronomia"), rows.map { it.findViewById<TextView>(R.id.view_item_filter_name).text.toString() })
        // Switching off the first sub-category row removes only its two places from the map.
        rows[0].findViewById<SwitchCompat>(R.id.view_item_filter_switch).performClick()
        idleUntil { titles().filter { it in places } == places - nocleg }
    }

    @Test
    fun contentWithoutItemsIsSkippedAndFilterOpensBeforeMapIsSetUp() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = Preferences(app)
        // Adds an item with only an id and a name at the start of the "30" list; the map must skip
        // it and still show eleven markers.
        prefs.putString("30", prefs.getString("30")!!.replaceFirst("[", "[{\"id\":1,\"name\":\"Puste\"},"))
        // With the permission denied, the activity starts Dexter's request activity, whose intent
        // is replayed below.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The filter panel must open even though the map is not set up yet.
        view<View>(R.id.fragment_map_filter).performClick()
        assertEquals(View.VISIBLE, view<View>(R.id.map_fragment_filter_wrap).visibility)

        // The permission is denied in Dexter's dialog; the map is set up all the same.
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        dexter.onRequestPermissionsResult(42, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        map = openMap()
        idleUntil { map.polylines.size == 3 }
        settle()
        assertEquals(11, map.markers.size)
    }

    @Test
    fun filterRowsTakeNameIconAndSwitchFromTheFirstListGiven() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val places = Preferences(activity).getContentArray("31").flatMap { it.array!! }
        // showFilter false on the first place must show as an unchecked switch on the first row.
        places[0].showFilter = false
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        // The listener does nothing, because only the rendered rows are checked; the rows follow
        // the places list, which is given first.
        list.adapter = MapFilterAdapter(object : MapFilterAdapter.Listener {
            override fun onSelect(trail: ContentCategory?, place: ContentCategory?, attr: ContentCategory?, checked: Boolean) {}
        }, places, Preferences(activity).getContentArray("24")[0].array!!.take(1), null, activity)
        // A RecyclerView that is not attached lays out children only after measure and layout, and
        // a 5000 px height leaves room for every row.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(places.map { it.underCategoriesName }, rows.map { it.findViewById<TextView>(R.id.view_item_filter_name).text.toString() })
        assertEquals(false, rows[0].findViewById<SwitchCompat>(R.id.view_item_filter_switch).isChecked)
    }

    @Test
    fun mapDetailShowsOneItemCentred() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val item = Preferences(activity).getContentArray("30")[0].array!![0]
        val fragment = MapDetailFragment()
        // The item goes to the fragment as its argument; its title view shows a cut name while the
        // marker title holds the full one.
        activity.addFragmentFromMainActivity(fragment, activity, 0, item)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Kopalnia Złota – sztolnia Gert", fragment.requireView().findViewById<TextView>(R.id.fragment_map_detail_track_title).text.toString())
        map = openMap(R.id.fragment_map_detail_map_view, fragment.requireView())
        idleUntil { map.markers.isNotEmpty() }
        settle()
        assertEquals(listOf("Kopalnia Złota – sztolnia Gertruda"), titles())
        assertEquals(LatLng(50.4436, 16.8712), map.markers[0].position)
        // The camera is centred on the single marker's position.
        assertEquals(LatLng(50.4436, 16.8712), map.cameraPosition.target)
    }
}
