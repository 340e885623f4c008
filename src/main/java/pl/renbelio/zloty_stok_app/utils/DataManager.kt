package pl.renbelio.zloty_stok_app.utils

import android.content.Context
import android.util.Log
import com.google.gson.JsonObject
import pl.renbelio.zloty_stok_app.APP_ID
import pl.renbelio.zloty_stok_app.RETROFIT_POST_URL
import pl.renbelio.zloty_stok_app.base.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Downloads the app's content and stores each answer in Preferences under the key its reader uses.
 * A failed download stores nothing; the callback is still called, with an empty list where it
 * takes one. The server's address is the system property content.url, RETROFIT_POST_URL by default.
 */
class DataManager(context: Context) {

    private val preferences = Preferences(context)
    private val client = RetrofitClient.create(System.getProperty("content.url", RETROFIT_POST_URL)!!)

    fun getLang(callback: LangManagerCallback) {
        request(client.getAppLang(body())) { callback.onFinish(it ?: listOf()) }
    }

    fun getMenu(callback: DataManagerCallback) {
        request(client.getAppMenu(body())) {
            it?.let { preferences.putMenuArray(it) }
            callback.onFinish()
        }
    }

    fun getInfo(callback: DataManagerCallback) {
        request(client.getAppInfo(body())) {
            it?.let { preferences.putString("AppInfo", it) }
            callback.onFinish()
        }
    }

    fun getGallery(callback: DataManagerCallback) {
        request(client.getGallery(body())) {
            it?.let { preferences.putGalleryArray(it) }
            callback.onFinish()
        }
    }

    fun getCategory(callback: CategoryManagerCallback) {
        request(client.getAppCategory(body())) { callback.onFinish(it ?: listOf()) }
    }

    /**
     * Each item is given the name of the Content it is listed under: the filters group by it.
     */
    fun getContentData(callback: DataManagerCallback, categoryId: Int) {
        request(client.getContent(body(categoryId))) {
            it?.forEach { content -> content.array?.forEach { item -> item.underCategoriesName = content.name ?: "" } }
            it?.let { preferences.putContentArray(categoryId.toString(), it) }
            callback.onFinish()
        }
    }

    private fun body(categoryId: Int? = null): JsonObject {
        val body = JsonObject()
        body.addProperty("app_id", APP_ID)
        body.addProperty("lang", preferences.getString("CURRENTLANG"))
        categoryId?.let { body.addProperty("cat_id", it) }
        return body
    }

    private fun <T> request(call: Call<T>?, onResult: (T?) -> Unit) {
        call?.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                onResult(response.body())
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                Log.e("DataManager", t.message.toString())
                onResult(null)
            }
        })
    }
}
