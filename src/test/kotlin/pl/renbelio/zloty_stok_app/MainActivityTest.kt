/*
 * Checks MainActivity's navigation: the bottom bar, the drawer menu, back handling and recreation,
 * all with content from downloadContent already stored. setUp takes the first four fragments as
 * the tabs. shownTab requires exactly one of them to be visible, and screens counts the
 * BaseFragments stacked over them. tap clicks a drawer row and idles the main looper, so the
 * resulting transaction is committed before any assertion runs.
 */
package pl.renbelio.zloty_stok_app

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import pl.renbelio.zloty_stok_app.fragments.SideBar.filmy.FragmentFilmsList
import pl.renbelio.zloty_stok_app.fragments.SideBar.trackHistory.FragmentHistory
import pl.renbelio.zloty_stok_app.fragments.Tab1.FragmentMap
import pl.renbelio.zloty_stok_app.fragments.Tab2.FragmentTab2
import pl.renbelio.zloty_stok_app.fragments.Tab3.FragmentTab3
import pl.renbelio.zloty_stok_app.fragments.Tab4.FragmentTab4
import pl.renbelio.zloty_stok_app.utils.Preferences

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var server: MockWebServer
    private lateinit var activity: MainActivity
    /**
     * This list belongs to one activity instance, so it must be refilled whenever the activity is
     * rebuilt, as two of the tests do.
     */
    private lateinit var tabs: List<Fragment>

    @Before
    fun setUp() {
        server = startServer()
        val app = RuntimeEnvironment.getApplication()
        downloadContent(app)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Relies on the four tabs being the first fragments the activity adds.
        tabs = fragments().take(4)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun fragments() = activity.supportFragmentManager.fragments
    /**
     * single throws if no tab, or more than one tab, is visible.
     */
    private fun shownTab() = tabs.single { it.isVisible }
    private fun screens() = fragments().filterIsInstance<BaseFragment>() - tabs // Glide's fragment left out
    private fun row(i: Int) = activity.findViewById<RecyclerView>(R.id.main_activity_menu_rv)
        .findViewHolderForAdapterPosition(i) as MenuAdapter.VerticalRecyclerViewHolder

    private fun tap(i: Int) {
        row(i).itemView.performClick()
        idle()
    }

    private fun mapType(): Int {
        // If the callback never runs, type keeps -1, which fails the assertions instead of
        // matching a real map type.
        var type = -1
        activity.findViewById<MapView>(R.id.fragment_tab_1_map_view).getMapAsync { type = it.mapType }
        idle()
        return type
    }

    @Test
    fun bottomBarShowsPickedTabKeepsTabStateAndClosesScreenOverTabs() {
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        assertTrue(shownTab() is FragmentMap)
        // One click switches the map to terrain, and the later round of tab switches must keep
        // that type.
        activity.findViewById<View>(R.id.fragment_map_map_type).performClick()
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, mapType())
        // A screen is pushed over the tabs so the loop can check that every tab change closes it.
        activity.addFragmentFromMainActivity(AboutProjectFragment(), activity, 0, null)
        idle()

        // The loop ends on the map tab, so the check after it sees the same map that was switched
        // before.
        for ((item, tab) in listOf(R.id.navigation_bottom_2 to FragmentTab2::class, R.id.navigation_bottom_3 to FragmentTab3::class,
                R.id.navigation_bottom_4 to FragmentTab4::class, R.id.navigation_bottom_1 to FragmentMap::class)) {
            bar.selectedItemId = item
            idle()
            assertEquals(tab, shownTab()::class)
            assertTrue(screens().isEmpty())
        }
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, mapType())
    }

    @Test
    fun drawerListsStoredMenuAndRoutesByTypeAndLinkButNotWhileRecording() {
        assertEquals(7, activity.findViewById<RecyclerView>(R.id.main_activity_menu_rv).adapter!!.itemCount)
        assertEquals(
            listOf("Mapa", "Nagrywanie trasy", "Szlaki, miejsca i atrakcje", "Wydarzenia", "Filmy", "Historia tras", "O projekcie"),
            (0..6).map { row(it).name.text.toString() })

        // Rows 0 to 3 route to the four tabs, and starting at row 1 makes every tap change the
        // shown tab.
        for ((row, tab) in listOf(1 to FragmentTab2::class, 0 to FragmentMap::class, 2 to FragmentTab3::class, 3 to FragmentTab4::class)) {
            tap(row)
            assertEquals(tab, shownTab()::class)
        }
        // Rows 4 to 6 each stack a new screen, which becomes the last BaseFragment.
        for ((row, screen) in listOf(4 to FragmentFilmsList::class, 5 to FragmentHistory::class, 6 to AboutProjectFragment::class)) {
            tap(row)
            assertEquals(screen, screens().last()::class)
        }

        // While recording, taps on rows 4 and 0 change nothing: three screens remain and the
        // fourth tab stays shown.
        activity.recording(true)
        tap(4)
        tap(0)
        assertEquals(3, screens().size)
        assertTrue(shownTab() is FragmentTab4)
    }

    @Test
    fun menuRowWithoutTypeIsRoutedByItsLink() {
        val preferences = Preferences(activity)
        // Strips every "type":1, entry from the stored menu JSON, so row 2 keeps only its link to
        // be routed by.
        preferences.putString("MENU", preferences.getString("MENU")!!.replace("\"type\":1,", ""))
        // A new activity is needed so the menu is read again from the changed preference.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tabs = fragments().take(4)
        assertEquals("Szlaki, miejsca i atrakcje", row(2).name.text.toString())
        tap(2)
        assertTrue(shownTab() is FragmentTab3)
    }

    @Test
    fun recreatedActivityHoldsOnlyItsFourNewTabs() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.recreate().get()
        idle()
        // After recreate, all BaseFragments present must be exactly the four new tabs in order,
        // with no leftovers from the old instance.
        tabs = fragments().filterIsInstance<BaseFragment>()
        assertEquals(listOf(FragmentMap::class, FragmentTab2::class, FragmentTab3::class, FragmentTab4::class), tabs.map { it::class })
        assertTrue(shownTab() is FragmentMap)
    }

    @Test
    fun backKeyAndBackArrowCloseScreenOverTabs() {
        for ((menuRow, arrow) in listOf(6 to R.id.fragment_about_project_back, 4 to R.id.fragment_films_list_back)) {
            tap(menuRow)
            assertEquals(1, screens().size)
            // The back key closes only the screen on top and leaves the activity running.
            activity.onBackPressedDispatcher.onBackPressed()
            idle()
            assertTrue(screens().isEmpty())
            assertFalse(activity.isFinishing)

            tap(menuRow)
            // The screen's own back arrow must do the same as the back key.
            activity.findViewById<View>(arrow).performClick()
            idle()
            assertTrue(screens().isEmpty())
        }
    }
}
