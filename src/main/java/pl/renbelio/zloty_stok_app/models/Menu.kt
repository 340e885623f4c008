/*
 * Gson model of one menu entry, with its type, position and optional custom link.
 */
package pl.renbelio.zloty_stok_app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Menu {

    @Expose
    @SerializedName("custom_link")
    val customLink: String? = null
    @Expose
    @SerializedName("icon")
    val icon: String? = null
    @Expose
    @SerializedName("id")
    val id: Int = -1
    @Expose
    @SerializedName("menu_position")
    val menuPosition: Int? = null
    @Expose
    @SerializedName("name")
    val name: String? = null
    @Expose
    @SerializedName("type")
    val type: Int? = null
    @Expose
    @SerializedName("weight")
    val weight: Int? = null

}
