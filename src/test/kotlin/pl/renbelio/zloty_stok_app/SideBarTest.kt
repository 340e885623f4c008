/*
 * Tests the side screens reached from the drawer (films, about and track history), with content
 * stored by downloadContent. open builds MainActivity, pushes a screen through
 * addFragmentFromMainActivity and idles the main looper so the transaction commits. page reads the
 * HTML last loaded into a WebView through its shadow, and rows collects a holder for every
 * position of a list.
 */
package pl.renbelio.zloty_stok_app

import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.renbelio.zloty_stok_app.base.BaseFragment
import pl.renbelio.zloty_stok_app.fragments.SideBar.AboutProjectFragment
import pl.renbelio.zloty_stok_app.fragments.SideBar.filmy.FilmAdapter
import pl.renbelio.zloty_stok_app.fragments.SideBar.filmy.FragmentFilmsDetail
import pl.renbelio.zloty_stok_app.fragments.SideBar.filmy.FragmentFilmsList
import pl.renbelio.zloty_stok_app.fragments.SideBar.trackHistory.FragmentHistory
import pl.renbelio.zloty_stok_app.models.TrackRecord
import pl.renbelio.zloty_stok_app.utils.Preferences

@RunWith(RobolectricTestRunner::class)
class SideBarTest {

    private lateinit var server: MockWebServer
    private lateinit var activity: MainActivity
    /**
     * The same Application receives content in setUp and saved tracks in a test, before start
     * builds the activity.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startServer()
        downloadContent(app)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    private fun open(screen: BaseFragment) {
        start()
        activity.addFragmentFromMainActivity(screen, activity, 0, null)
        idle()
    }

    private fun top() = activity.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().last()

    /**
     * Reads loadData content only, so it suits WebViews that are filled with HTML data rather than
     * a URL.
     */
    private fun page(id: Int) = shadowOf(activity.findViewById<WebView>(id)).lastLoadData.data

    private fun rows(id: Int) = activity.findViewById<RecyclerView>(id).let { rv ->
        (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!! }
    }

    @Test
    fun filmsListShowsFilmsAndTapOpensDetailWithVideoPage() {
        open(FragmentFilmsList())
        val films = rows(R.id.fragment_films_list_rv).map { it as FilmAdapter.VerticalRecyclerViewHolder }
        assertEquals(listOf("Złoty Stok z lotu ptaka", "Podziemna trasa kopalni"), films.map { it.name.text.toString() })

        // A tap on the second film pushes FragmentFilmsDetail, whose page embeds that film's
        // video.
        films[1].itemView.performClick()
        idle()
        assertTrue(top() is FragmentFilmsDetail)
        assertEquals("Podziemna trasa kopalni", activity.findViewById<TextView>(R.id.fragment_films_detail_title).text.toString())
        assertTrue(page(R.id.fragment_films_detail_web_view).contains("youtube.com/embed/kP9mGoLd7Qe"))
    }

    @Test
    fun aboutShowsStoredAppInfoPage() {
        open(AboutProjectFragment())
        assertTrue(page(R.id.fragment_about_project_web_view).contains("<p>Przewodnik po Złotym Stoku: szlaki, miejsca"))
    }

    @Test
    fun historyFromDrawerListsSavedTracks() {
        val tracks = listOf(listOf("Spacer", "1.25 km", "00:20:00"), listOf("Rower", "12.5 km", "01:05:30"))
        // Tracks are stored before the activity is built, so the history screen lists them in this
        // order, with ids 0 and 1.
        Preferences(app).putRecordTracksArray(ArrayList(tracks.mapIndexed { i, t ->
            TrackRecord().apply { id = i; name = t[0]; distance = t[1]; time = t[2] }
        }))
        start()
        // Row 5 of the drawer opens the history screen, and each row then shows the stored name,
        // distance and time.
        activity.findViewById<RecyclerView>(R.id.main_activity_menu_rv).findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        idle()
        assertTrue(top() is FragmentHistory)
        val ids = listOf(R.id.view_item_history_name, R.id.view_item_history_distance, R.id.view_item_history_time)
        assertEquals(tracks, rows(R.id.fragment_history_rv).map { row ->
            ids.map { row.itemView.findViewById<TextView>(it).text.toString() }
        })
    }
}
