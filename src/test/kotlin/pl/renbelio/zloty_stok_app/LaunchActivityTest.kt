package pl.renbelio.zloty_stok_app

import androidx.recyclerview.widget.RecyclerView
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

    @Test
    fun tapOnFlagStoresLanguageDownloadsAllAndOpensMainActivity() {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val languages = activity.findViewById<RecyclerView>(R.id.language_rv)
        idleUntil { languages.adapter != null }
        assertEquals(3, languages.adapter!!.itemCount)

        val polish = languages.findViewHolderForAdapterPosition(0) as LangAdapter.VerticalRecyclerViewHolder
        assertEquals("pl", polish.flag)
        polish.img.performClick()
        val preferences = Preferences(activity)
        idleUntil { listOf("24", "31", "30", "32", "33").all { preferences.getContentArray(it).isNotEmpty() } }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        assertEquals("pl", preferences.getString("CURRENTLANG"))
        assertEquals("pl", activity.resources.configuration.locale.language)
        assertEquals(7, preferences.getMenuArray().size)
        assertEquals(2, preferences.getGalleryArray().size)
        assertEquals(true, preferences.getString("AppInfo")!!.isNotEmpty())
    }
}
