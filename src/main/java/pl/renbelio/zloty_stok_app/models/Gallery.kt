/*
 * Gson model of a gallery with a title and its list of images.
 */
package pl.renbelio.zloty_stok_app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Gallery {

    @Expose
    @SerializedName("id")
    val id: Int? = null
    @Expose
    @SerializedName("pointArray")
    val pointArray: List<GalleryImage>? = null
    @Expose
    @SerializedName("title")
    val title: String? = null

}
