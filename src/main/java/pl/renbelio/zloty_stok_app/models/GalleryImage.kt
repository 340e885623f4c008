/*
 * Gson model of one gallery image, linked to its gallery entry by idArticle and idCategory. Each
 * field takes the JSON key in its SerializedName.
 */
package pl.renbelio.zloty_stok_app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GalleryImage {

    @Expose
    @SerializedName("banner")
    val banner: String? = null
    @Expose
    @SerializedName("desc")
    val desc: String? = null
    @Expose
    @SerializedName("id")
    val id: Int? = null
    @Expose
    @SerializedName("id_article")
    val idArticle: Int? = null
    @Expose
    @SerializedName("id_category")
    val idCategory: Int? = null
    @Expose
    @SerializedName("name")
    val name: String? = null
    @Expose
    @SerializedName("weight")
    val weight: Int? = null

}
