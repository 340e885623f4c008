/*
 * Toggles a GoogleMap between terrain and hybrid each time the ImageView is clicked, storing the
 * current mode as the view's tag, which must already hold one of the two strings before the first
 * click.
 */
package pl.renbelio.zloty_stok_app.utils.map

import android.os.Build
import android.widget.ImageView
import com.google.android.gms.maps.GoogleMap
import pl.renbelio.zloty_stok_app.R

class SetMapType(private val map: GoogleMap, private val view: ImageView) {

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.clipToOutline = true
        }

        // Any other tag, including an unset one whose toString gives "null", leaves the map
        // unchanged.
        view.setOnClickListener {
            when {
                it.tag.toString() == MAP_TYPE_TERRAIN -> {
                    map.mapType = GoogleMap.MAP_TYPE_HYBRID
                    setView(MAP_TYPE_HYBRID, R.drawable.ic_zloty_stok_map_type)
                }
                it.tag.toString() == MAP_TYPE_HYBRID -> {
                    map.mapType = GoogleMap.MAP_TYPE_TERRAIN
                    setView(MAP_TYPE_TERRAIN, R.drawable.ic_zloty_stok_map_type)
                }
            }
        }
    }

    /**
     * The listener reads these only on clicks, after construction, so declaring them below init
     * does not leave them uninitialised.
     */
    private val MAP_TYPE_HYBRID = "maptypehybrid"
    private val MAP_TYPE_TERRAIN = "maptypeterrain"

    private fun setView(tag: String, resource: Int) {
        view.setImageResource(resource)
        view.tag = tag
    }
}
