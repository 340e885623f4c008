/*
 * Gson model of one content point, holding text, links, map coordinates and track details, plus
 * fields the app sets itself. Each annotated field takes the JSON key in its SerializedName and
 * stays null when that key is absent. The last five fields carry no Gson annotations and are set
 * by the app with their own defaults.
 */
package pl.renbelio.zloty_stok_app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class ContentCategory {

    @Expose
    @SerializedName("address")
    val address: String? = null
    @Expose
    @SerializedName("banner")
    val banner: String? = null
    @Expose
    @SerializedName("desc")
    val desc: String? = null
    @Expose
    @SerializedName("distance")
    val distance: Any? = null
    @Expose
    @SerializedName("event_end_date")
    val eventEndDate: String? = null
    @Expose
    @SerializedName("event_start_date")
    val eventStartDate: String? = null
    @Expose
    @SerializedName("gallery")
    val gallery: Int? = null
    @Expose
    @SerializedName("gallery_position")
    val galleryPosition: Int? = null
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
    @SerializedName("is_map")
    val isMap: Int? = null
    @Expose
    @SerializedName("is_nav")
    val isNav: Int? = null
    @Expose
    @SerializedName("is_planer")
    val isPlaner: Int? = null
    @Expose
    @SerializedName("latitude")
    val latitude: Double? = null
    @Expose
    @SerializedName("link_facebook")
    val linkFacebook: String? = null
    @Expose
    @SerializedName("link_phone")
    val linkPhone: String? = null
    @Expose
    @SerializedName("link_www")
    val linkWww: String? = null
    @Expose
    @SerializedName("longitude")
    val longitude: Double? = null
    @Expose
    @SerializedName("marker")
    val marker: String? = null
    @Expose
    @SerializedName("name")
    val name: String? = null
    @Expose
    @SerializedName("qr_code")
    val qrCode: String? = null
    @Expose
    @SerializedName("show_banner")
    val showBanner: Int? = null
    @Expose
    @SerializedName("track_altitude_profile_show")
    val trackAltitudeProfileShow: Int? = null
    @Expose
    @SerializedName("track_color")
    val trackColor: String? = null
    @Expose
    @SerializedName("track_difficulty_level")
    val trackDifficultyLevel: Int? = null
    @Expose
    @SerializedName("track_distance")
    val trackDistance: String? = null
    @Expose
    @SerializedName("track_estimated_time")
    val trackEstimatedTime: String? = null
    @Expose
    @SerializedName("track_id")
    val trackId: Int? = null
    @Expose
    @SerializedName("track_marking")
    val trackMarking: Int? = null
    @Expose
    @SerializedName("weight")
    val weight: Int? = null
    @Expose
    @SerializedName("polyline")
    val polyline: ArrayList<ArrayList<Double>>? = null
    @Expose
    @SerializedName("neighbors_list")
    val neighborsList: Int? = null
    @Expose
    @SerializedName("video_widget")
    val videoWidget: String? = null
    /**
     * Not read from JSON; it starts at 0.0 and is set by the app.
     */
    var neighborsDistance: Double = 0.toDouble()


    // other variables
    var cat:String = ""
    /**
     * Starts at -1 until the app assigns a position.
     */
    var position:Int = -1
    /**
     * Starts as fixed text until the app gives the subcategory name.
     */
    var underCategoriesName:String = "nazwa kategorii"
    /**
     * True by default, so a point shows its filter unless the app turns it off.
     */
    var showFilter = true

}
