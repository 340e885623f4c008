/*
 * Declares the backend's POST endpoints and builds a Retrofit implementation of them in create.
 * Each call sends a Gson-serialized JsonObject body and yields a Call. The reply is parsed as a
 * raw String or as model lists, depending on the declared return type.
 */
package pl.renbelio.zloty_stok_app.base

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import pl.renbelio.zloty_stok_app.models.Category
import pl.renbelio.zloty_stok_app.models.Content
import pl.renbelio.zloty_stok_app.models.Gallery
import pl.renbelio.zloty_stok_app.models.Menu
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface RetrofitClient {
    companion object {
        /**
         * Retrofit requires the base url to end with '/', since relative paths such as app_info
         * resolve against it.
         */
        fun create(url: String): RetrofitClient {

            // Lenient mode lets Gson accept malformed JSON such as unquoted names.
            val gson = GsonBuilder()
                .setLenient()
                .create()

            // Converters are tried in order: the scalars one claims String replies such as
            // getAppInfo's, and Gson handles everything else.
            val retrofitClient: Retrofit = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

            return retrofitClient.create(RetrofitClient::class.java)
        }


    }

    @Headers("Body: x-www-form-urlencoded")
    @POST("app_info")
    fun getAppInfo(@Body body: JsonObject?): Call<String>?

    @Headers("Body: x-www-form-urlencoded")
    @POST("menu_by_id")
    fun getAppMenu(@Body body: JsonObject?): Call<List<Menu>>?

    @Headers("Body: x-www-form-urlencoded")
    @POST("gallery_by_app_id")
    fun getGallery(@Body body: JsonObject?): Call<ArrayList<Gallery>>?

    @Headers("Body: x-www-form-urlencoded")
    @POST("category_by_app_id")
    fun getAppCategory(@Body body: JsonObject?): Call<List<Category>>?

    @Headers("Body: x-www-form-urlencoded")
    @POST("app_lang")
    fun getAppLang(@Body body: JsonObject?): Call<List<String>>?

    @Headers("Body: x-www-form-urlencoded")
    @POST("get_content_by_cat_id")
    fun getContent(@Body body: JsonObject?): Call<ArrayList<Content>>?
}
