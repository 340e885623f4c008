package pl.renbelio.zloty_stok_app.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import pl.renbelio.zloty_stok_app.models.Content
import pl.renbelio.zloty_stok_app.models.Gallery
import pl.renbelio.zloty_stok_app.models.Menu
import pl.renbelio.zloty_stok_app.models.TrackRecord
import java.lang.reflect.Type

/**
 * The app's stored data: plain strings, and lists kept as JSON.
 */
class Preferences(context: Context) {

    private val preferences = context.getSharedPreferences("zloty_stok_app", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun getString(key: String): String? {
        return preferences.getString(key, null)
    }

    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun getMenuArray(): List<Menu> {
        return getArray("MENU", object : TypeToken<List<Menu>>() {}.type) ?: listOf()
    }

    fun putMenuArray(array: List<Menu>) {
        putString("MENU", gson.toJson(array))
    }

    /**
     * key is the category id as text, e.g. "24".
     */
    fun getContentArray(key: String): List<Content> {
        return getArray(key, object : TypeToken<List<Content>>() {}.type) ?: listOf()
    }

    fun putContentArray(key: String, array: List<Content>) {
        putString(key, gson.toJson(array))
    }

    fun getGalleryArray(): List<Gallery> {
        return getArray("GALLERY", object : TypeToken<List<Gallery>>() {}.type) ?: listOf()
    }

    fun putGalleryArray(array: List<Gallery>) {
        putString("GALLERY", gson.toJson(array))
    }

    val recordTracksArray: ArrayList<TrackRecord>
        get() = getArray("RECORD_TRACKS", object : TypeToken<ArrayList<TrackRecord>>() {}.type) ?: ArrayList()

    fun putRecordTracksArray(array: ArrayList<TrackRecord>) {
        putString("RECORD_TRACKS", gson.toJson(array))
    }

    private fun <T> getArray(key: String, type: Type): T? {
        return gson.fromJson<T>(getString(key) ?: return null, type)
    }
}
