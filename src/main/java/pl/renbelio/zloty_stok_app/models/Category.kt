/*
 * Gson model of one category entry; its id is what LaunchActivity uses to request that category's
 * content.
 */
package pl.renbelio.zloty_stok_app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Category {

    @Expose
    @SerializedName("app_id")
    val appId: Int? = null
    @Expose
    @SerializedName("banner")
    val banner: Any? = null
    @Expose
    @SerializedName("id")
    val id: Int? = null
    @Expose
    @SerializedName("modul")
    val modul: Int? = null
    @Expose
    @SerializedName("name")
    val name: String? = null

}
