/*
 * Model of a recorded track, with Gson mappings for its summary fields and its points. Unlike the
 * other models, its fields are vars, so the app can fill a record itself.
 */
package pl.renbelio.zloty_stok_app.models

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class TrackRecord {

    @Expose
    @SerializedName("distance")
    var distance: String? = null

    @Expose
    @SerializedName("id")
    var id: Int = -1

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("speed")
    var speed: String? = null

    @Expose
    @SerializedName("time")
    var time: String? = null

    @Expose
    @SerializedName("polyline")
    var polyline: ArrayList<LatLng> = ArrayList()

}
