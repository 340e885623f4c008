package pl.renbelio.zloty_stok_app

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import okhttp3.mockwebserver.MockWebServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pl.renbelio.zloty_stok_app.base.BaseFragment
import pl.renbelio.zloty_stok_app.fragments.Tab1.MapDetailFragment
import pl.renbelio.zloty_stok_app.fragments.Tab3.AltitudeProfileFragment
import pl.renbelio.zloty_stok_app.fragments.Tab3.FragmentDetailItem
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.utils.Preferences
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class DetailItemTest {

    private lateinit var server: MockWebServer
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        server = startServer()
        downloadContent(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun item(id: Int) = listOf("24", "31", "30").flatMap { Preferences(activity).getContentArray(it) }
        .flatMap { it.array!! }.first { it.id == id }

    private fun top() = activity.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().last()

    private fun open(item: ContentCategory): View {
        activity.addFragmentFromMainActivity(FragmentDetailItem(), activity, item.id!!, item)
        shadowOf(Looper.getMainLooper()).idle()
        return top().requireView()
    }

    private fun View.click(id: Int) = findViewById<View>(id).performClick().also { shadowOf(Looper.getMainLooper()).idle() }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun placeShowsTextsRowsLinksGalleryAndMap() {
        val view = open(item(211))
        assertEquals(listOf("Pensjonat Złoty Jar", "Pensjonat Złoty Jar", "ul. Górnicza 12, 57-250 Złoty Stok",
            "https://example.com/zloty-jar", "https://facebook.com/example.zlotyjar", "+48 740 000 001"),
            listOf(R.id.fragment_detail_track_title, R.id.fragment_detail_track_name, R.id.fragment_detail_places_address,
                R.id.fragment_detail_places_www, R.id.fragment_detail_places_email, R.id.fragment_detail_places_phone).map { view.text(it) })
        val page = shadowOf(view.findViewById<WebView>(R.id.fragment_detail_track_web_view)).lastLoadData.data
        assertTrue(page.contains("Kameralny pensjonat blisko Rynku"))
        idleUntil { server.takeRequest(0, TimeUnit.SECONDS)?.path == "/img/place_1.png" } // the banner
        assertEquals(false, view.shown(R.id.fragment_detail_track_profil))

        view.click(R.id.fragment_detail_places_www_wrap)
        assertEquals("https://example.com/zloty-jar", shadowOf(activity).nextStartedActivity.dataString)
        view.click(R.id.fragment_detail_places_address_wrap)
        assertEquals("google.navigation:q=50.4452,16.8748&mode=w", shadowOf(activity).nextStartedActivity.dataString)
        view.click(R.id.fragment_detail_track_gallery)
        assertEquals("Pensjonat od ulicy", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.image_title).text)
        view.click(R.id.fragment_detail_track_map)
        assertTrue(top() is MapDetailFragment)
    }

    @Test
    fun emptyRowsAreHiddenAndLongTitleIsCut() {
        assertEquals("Kopalnia Złota – sztolnia Gert", open(item(221)).text(R.id.fragment_detail_track_title))
        // No longitude and a gallery id that no stored gallery has.
        val none = open(Gson().fromJson("""{"id":9,"name":"Zero","address":"0","link_www":"0","latitude":50.44,"gallery":99}""", ContentCategory::class.java))
        assertEquals(List(6) { false }, listOf(R.id.fragment_detail_places_address_wrap, R.id.fragment_detail_places_www_wrap,
            R.id.fragment_detail_places_email_wrap, R.id.fragment_detail_places_phone_wrap, R.id.fragment_detail_track_gallery,
            R.id.detail_alternative_trails_lable).map { none.shown(it) })
    }

    @Test
    fun neighboursAreTheFiveNearestUnder500Metres() {
        val view = open(item(201))
        val rv = view.findViewById<RecyclerView>(R.id.fragment_detail_list_neighbors_rv)
        val rows = (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf(211, 213, 214, 223, 221).map { item(it).name }, rows.map { it.text(R.id.view_item_neighbors_name) })
        assertTrue(view.shown(R.id.detail_alternative_trails_lable))

        val far = open(item(224))
        assertEquals(false, far.shown(R.id.fragment_detail_list_neighbors_rv) || far.shown(R.id.detail_alternative_trails_lable))
    }

    @Test
    fun trailProfileRowOpensElevationPageWithEveryThirdPoint() {
        val trail = item(201)
        open(trail).click(R.id.fragment_detail_track_profil)
        val view = (top() as AltitudeProfileFragment).requireView()
        assertEquals("Szlak Złotej Kopalni", view.text(R.id.fragment_altitude_profile_title))
        val load = shadowOf(view.findViewById<WebView>(R.id.fragment_altitude_profile_web_view)).lastLoadDataWithBaseURL
        assertEquals("file:///android_asset/", load.baseUrl)
        assertTrue(load.data.startsWith(activity.assets.open("elevation.html").reader().readText()))
        val points = Regex("\\{ lat: ([\\d.]+), lng: ([\\d.]+) \\}").findAll(load.data)
            .map { listOf(it.groupValues[2].toDouble(), it.groupValues[1].toDouble()) }.toList()
        assertEquals(trail.polyline!!.filterIndexed { i, _ -> i % 3 == 0 }, points)
        assertTrue(load.data.contains("strokeColor: \"#E53935\""))
    }
}
