package pl.renbelio.zloty_stok_app

import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.renbelio.zloty_stok_app.utils.DataManager
import pl.renbelio.zloty_stok_app.utils.DataManagerCallback
import pl.renbelio.zloty_stok_app.utils.LangManagerCallback
import pl.renbelio.zloty_stok_app.utils.Preferences

@RunWith(RobolectricTestRunner::class)
class DataManagerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val preferences = Preferences(context)
    private var pending = 0
    private val done = object : DataManagerCallback {
        override fun onFinish() { pending-- }
    }

    private fun downloadAll(manager: DataManager) {
        pending = 4
        manager.getMenu(done)
        manager.getInfo(done)
        manager.getGallery(done)
        manager.getContentData(done, 24)
        idleUntil { pending == 0 }
    }

    @Test
    fun answersAreStoredUnderTheirReadersKeysFromRequestsWithAppLanguageAndCategory() {
        val server = startServer()
        preferences.putString("CURRENTLANG", "en")
        downloadAll(DataManager(context))

        val bodies = (1..4).map { server.takeRequest() }.associate { it.path to JsonParser().parse(it.body.readUtf8()).asJsonObject }
        server.shutdown()
        bodies.values.forEach {
            assertEquals(JsonPrimitive("4"), it["app_id"])
            assertEquals("en", it["lang"].asString)
        }
        assertEquals(24, bodies["/get_content_by_cat_id"]!!["cat_id"].asInt)
        assertEquals("Track recorder", preferences.getMenuArray()[1].name)
        assertTrue(preferences.getString("AppInfo")!!.contains("About the project"))
        assertEquals(listOf(1, 2), preferences.getGalleryArray().map { it.id })
        val trails = preferences.getContentArray("24")
        assertEquals(2, trails.size)
        trails.forEach { content -> content.array!!.forEach { assertEquals(content.name, it.underCategoriesName) } }
    }

    @Test
    fun failingServerStillCallsBackAndStoresNothing() {
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(500)
        }
        server.start()
        System.setProperty("content.url", server.url("/").toString())
        val manager = DataManager(context)
        downloadAll(manager)
        server.shutdown()
        var languages: List<String>? = null
        manager.getLang(object : LangManagerCallback {
            override fun onFinish(array: List<String>) { languages = array }
        })
        idleUntil { languages != null }

        assertEquals(listOf<String>(), languages)
        listOf("MENU", "AppInfo", "GALLERY", "24").forEach { assertNull(preferences.getString(it)) }
    }
}
