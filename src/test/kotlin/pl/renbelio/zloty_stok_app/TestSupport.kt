package pl.renbelio.zloty_stok_app

import android.Manifest
import android.app.Application
import android.os.Looper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import pl.renbelio.zloty_stok_app.models.Category
import pl.renbelio.zloty_stok_app.utils.CategoryManagerCallback
import pl.renbelio.zloty_stok_app.utils.DataManager
import pl.renbelio.zloty_stok_app.utils.DataManagerCallback
import pl.renbelio.zloty_stok_app.utils.Preferences
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Runs the main looper until condition holds (answers from other threads arrive meanwhile).
 */
fun idleUntil(seconds: Long = 10, condition: () -> Boolean) {
    val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
    while (!condition()) {
        check(System.nanoTime() < deadline) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The directions service's answer: one straight walking step. */
const val DIRECTIONS = """{"status":"OK","routes":[{"legs":[{"distance":{"text":"357 m","value":357},
"duration":{"text":"4 mins","value":257},"steps":[{"start_location":{"lat":50.4455,"lng":16.8752},
"end_location":{"lat":50.4468,"lng":16.8799}}]}]}]}"""

/**
 * A MockWebServer answering as the content server from the stub data in stubs/data (as
 * stubs/server.py does) and as the directions service; the app is pointed at it.
 */
fun startServer(directions: String = DIRECTIONS): MockWebServer {
    val server = MockWebServer()
    server.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val body = request.body.clone().readUtf8()
            val lang = Regex("\"lang\":\"(\\w+)\"").find(body)?.groupValues?.get(1)
            val category = Regex("\"cat_id\":(\\d+)").find(body)?.groupValues?.get(1)
            val name = when (request.path!!.substringBefore('?')) {
                "/app_lang" -> "lang.json"
                "/menu_by_id" -> "$lang/menu.json"
                "/app_info" -> "$lang/info.html"
                "/gallery_by_app_id" -> "gallery.json"
                "/category_by_app_id" -> "category.json"
                "/get_content_by_cat_id" -> "content_$category.json"
                "/directions/json" -> return MockResponse().setBody(directions)
                else -> return MockResponse().setResponseCode(404)
            }
            return MockResponse().setBody(File("stubs/data/4/$name").readText().replace("{base}", server.url("/").toString()))
        }
    }
    server.start()
    System.setProperty("content.url", server.url("/").toString())
    System.setProperty("directions.url", server.url("/directions/").toString())
    return server
}

/**
 * Downloads all content in Polish into the preferences, through DataManager as the language
 * screen does, and grants the location permission (no test answers Dexter's dialog).
 */
fun downloadContent(context: Application) {
    shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    Preferences(context).putString("CURRENTLANG", "pl")
    val manager = DataManager(context)
    var pending = 4
    val done = object : DataManagerCallback {
        override fun onFinish() { pending-- }
    }
    manager.getMenu(done)
    manager.getInfo(done)
    manager.getGallery(done)
    manager.getCategory(object : CategoryManagerCallback {
        override fun onFinish(array: List<Category>) {
            pending += array.size - 1
            array.forEach { manager.getContentData(done, it.id!!) }
        }
    })
    idleUntil { pending == 0 }
}
