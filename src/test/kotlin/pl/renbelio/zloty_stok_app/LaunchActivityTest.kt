package pl.renbelio.zloty_stok_app

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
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

    /** Taps the flag at position on the language screen and waits until all content is stored. */
    private fun pick(position: Int, flag: String): LaunchActivity {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val languages = activity.findViewById<RecyclerView>(R.id.language_rv)
        idleUntil { languages.adapter != null }
        assertEquals(3, languages.adapter!!.itemCount)

        val holder = languages.findViewHolderForAdapterPosition(position) as LangAdapter.VerticalRecyclerViewHolder
        assertEquals(flag, holder.flag)
        holder.img.performClick()
        val preferences = Preferences(activity)
        idleUntil { listOf("24", "31", "30", "32", "33").all { preferences.getContentArray(it).isNotEmpty() } }
        return activity
    }

    @Test
    fun tapOnFlagStoresLanguageDownloadsAllAndOpensMainActivity() {
        val activity = pick(0, "pl")
        val preferences = Preferences(activity)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        assertEquals("pl", preferences.getString("CURRENTLANG"))
        assertEquals("pl", activity.resources.configuration.locale.language)
        assertEquals(7, preferences.getMenuArray().size)
        assertEquals(2, preferences.getGalleryArray().size)
        assertEquals(true, preferences.getString("AppInfo")!!.isNotEmpty())
    }

    @Test
    fun czechFlagGivesCzechLabelsOnMainScreen() {
        val activity = pick(2, "cz")
        assertEquals("cz", Preferences(activity).getString("CURRENTLANG"))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        assertEquals("Události", bar.menu.getItem(3).title)
    }
}
