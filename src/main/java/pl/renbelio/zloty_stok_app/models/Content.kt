/*
 * Gson model of a content entry, whose points arrive as a list of ContentCategory.
 */
package pl.renbelio.zloty_stok_app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Content {

    @Expose
    @SerializedName("pointArray")
    val array: List<ContentCategory>? = null
    @Expose
    @SerializedName("banner")
    val banner: String? = null
    @Expose
    @SerializedName("icon")
    val icon: String? = null
    @Expose
    @SerializedName("id")
    val id: Int? = null
    @Expose
    @SerializedName("name")
    val name: String? = null
    @Expose
    @SerializedName("one_card")
    val oneCard: Int? = null
    @Expose
    @SerializedName("weight")
    val weight: Int? = null

}
