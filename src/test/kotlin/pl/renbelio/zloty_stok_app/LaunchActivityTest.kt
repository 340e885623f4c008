/*
 * Drives the language screen against the stub server from startServer. Each test builds
 * LaunchActivity and taps one of its three flags through pick. It then checks what the tap left
 * behind: stored preferences, the app locale and the intent that was started. A fresh
 * MockWebServer is started before each test and shut down after it, so a dispatcher swapped in by
 * one test never reaches the next.
 */
package pl.renbelio.zloty_stok_app

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.renbelio.zloty_stok_app.languageScreen.LangAdapter
import pl.renbelio.zloty_stok_app.languageScreen.LaunchActivity
import pl.renbelio.zloty_stok_app.utils.Preferences

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = startServer()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /** Taps the flag at position on the language screen and waits until MainActivity is opened. */
    private fun pick(position: Int, flag: String): LaunchActivity {
        // setup() moves the activity to resumed, but the language adapter only shows up later, so
        // the loop below waits for it.
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val languages = activity.findViewById<RecyclerView>(R.id.language_rv)
        idleUntil { languages.adapter != null }
        assertEquals(3, languages.adapter!!.itemCount)

        val holder = languages.findViewHolderForAdapterPosition(position) as LangAdapter.VerticalRecyclerViewHolder
        assertEquals(flag, holder.flag)
        holder.img.performClick()
        // The wait is for a started activity rather than for the downloads, so pick also works
        // when the category list is empty.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return activity
    }

    @Test
    fun tapOnFlagStoresLanguageDownloadsAllAndOpensMainActivity() {
        val activity = pick(0, "pl")
        val preferences = Preferences(activity)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Each of these keys must already hold stored content when MainActivity is started.
        assertTrue(listOf("24", "31", "30", "32", "33").all { preferences.getContentArray(it).isNotEmpty() })
        // nextStartedActivity consumed the first intent above, so a second start would show up
        // here as a non-null intent.
        assertNull(shadowOf(activity).nextStartedActivity) // opened once, after the last download

        assertEquals("pl", preferences.getString("CURRENTLANG"))
        assertEquals("pl", activity.resources.configuration.locale.language)
        assertEquals(7, preferences.getMenuArray().size)
        assertEquals(2, preferences.getGalleryArray().size)
        assertEquals(true, preferences.getString("AppInfo")!!.isNotEmpty())
    }

    @Test
    fun emptyCategoryListStillOpensMainActivity() {
        val content = server.dispatcher
        // Wraps the original dispatcher, so only the category request gets an empty list and every
        // other path is still answered from the stub files.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path == "/category_by_app_id") MockResponse().setBody("[]") else content.dispatch(request)
        }
        val activity = pick(1, "en")
        assertEquals(7, Preferences(activity).getMenuArray().size)
    }

    @Test
    fun czechFlagGivesCzechLabelsOnMainScreen() {
        val activity = pick(2, "cz")
        assertEquals("cz", Preferences(activity).getString("CURRENTLANG"))
        // Feeds the captured intent into a new MainActivity, so its bottom bar is built under the
        // picked language.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        assertEquals("Události", bar.menu.getItem(3).title)
    }
}
