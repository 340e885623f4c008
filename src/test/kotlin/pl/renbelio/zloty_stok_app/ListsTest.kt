/*
 * Exercises the third tab's lists of trails, places and attractions, using content that
 * downloadContent stores before MainActivity is built. openList taps the third bottom-bar item and
 * then one list button, and it returns the view of the topmost BaseFragment. rows reads a holder
 * for every adapter position of that list. The cast in rows fails on a null holder, so every row
 * must be laid out, and the 2000dp screen height leaves room for these short lists.
 */
package pl.renbelio.zloty_stok_app

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import okhttp3.mockwebserver.MockWebServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.renbelio.zloty_stok_app.base.BaseFragment
import pl.renbelio.zloty_stok_app.fragments.Tab3.FragmentDetailItem
import pl.renbelio.zloty_stok_app.fragments.Tab3.FragmentTab3Adapter.VerticalRecyclerViewHolder as Row
import pl.renbelio.zloty_stok_app.fragments.Tab3.ListFilterAdapter
import pl.renbelio.zloty_stok_app.utils.Preferences

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ListsTest {

    private lateinit var server: MockWebServer
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        server = startServer()
        // The assertions compare rows with what Preferences holds, so the content must be stored
        // before the activity exists.
        downloadContent(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun click(view: View) {
        view.performClick()
        // Clicks start fragment transactions that commit asynchronously, and idling the main
        // looper lets them finish before the next lookup.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The last BaseFragment is the screen added most recently, on top of the tabs.
     */
    private fun top() = activity.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().last()

    private fun openList(button: Int): View {
        click(activity.findViewById(R.id.navigation_bottom_3))
        click(activity.findViewById(button))
        return top().requireView()
    }

    private fun rows(view: View): List<Row> {
        val rv = view.findViewById<RecyclerView>(R.id.fragment_tab_3_list_rv)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it) as Row }
    }

    @Test
    fun eachButtonOpensItsListWithRowsAndRowActions() {
        for ((button, title, key) in listOf(Triple(R.id.fragment_tab_3_tracks, R.string.tracks, "24"),
                Triple(R.id.fragment_tab_3_places, R.string.places, "31"),
                Triple(R.id.fragment_tab_3_attractions, R.string.attr, "30"))) {
            val view = openList(button)
            assertEquals(activity.getString(title), view.findViewById<TextView>(R.id.fragment_tab_3_list_title).text)
            // Names are flattened across all sub-lists of the key, in stored order, and that order
            // must match the rows.
            val names = Preferences(activity).getContentArray(key).flatMap { it.array!! }.map { it.name }
            // The stub data holds three trails and four each of places and attractions.
            assertEquals(if (key == "24") 3 else 4, names.size)
            assertEquals(names, rows(view).map { it.name.text.toString() })
            assertEquals(false, rows(view).any { it.category.drawable == null })
            // Only the places list shows an address, so only its first row is checked.
            if (key == "31") assertEquals("ul. Górnicza 12, 57-250 Złoty Stok", rows(view)[0].location.text.toString())
        }
        val trails = rows(openList(R.id.fragment_tab_3_tracks))
        // The time label is the localized prefix, a space, the stored value and " h".
        assertEquals(activity.getString(R.string.estimated_time) + " 1.5 h", trails[0].expectedTime.text.toString())
        // Difficulty labels follow the stored order of the trails, not their level, so the
        // expected order is 1, 3, 2.
        assertEquals(listOf(R.string.trackDifficultyLevel1, R.string.trackDifficultyLevel3, R.string.trackDifficultyLevel2)
            .map { activity.getString(it) }, trails.map { it.difficultyLevel.text.toString() })
        click(trails[0].nav)
        assertEquals("google.navigation:q=50.4447,16.8739&mode=w", shadowOf(activity).nextStartedActivity.dataString)
        click(trails[1].body)
        // A tap on a row body pushes FragmentDetailItem for that row, here the second trail.
        assertEquals("Szlak na Krzyżnik", (top() as FragmentDetailItem).requireView()
            .findViewById<TextView>(R.id.fragment_detail_track_name).text)
    }

    @Test
    fun markerFilterHidesAndRestoresThatMarkersRows() {
        val view = openList(R.id.fragment_tab_3_tracks)
        click(view.findViewById(R.id.fragment_tab_3_list_filter))
        val filter = view.findViewById<RecyclerView>(R.id.list_fragment_filter_rv)
        assertEquals(2, filter.adapter!!.itemCount)
        val walking = filter.findViewHolderForAdapterPosition(0) as ListFilterAdapter.VerticalRecyclerViewHolder
        assertEquals("Szlaki piesze", walking.name.text)
        // Switching off the first filter row leaves one trail, and switching it on again brings
        // back all three rows.
        click(walking.switch)
        assertEquals(listOf("Rowerowa pętla Złotostocka"), rows(view).map { it.name.text.toString() })
        click(walking.switch)
        assertEquals(3, rows(view).size)
    }
}
