package pl.renbelio.zloty_stok_app.fragments.Tab3

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.utils.Events

/**
 * Overlay for an image viewer, inflated from overlay_view, that holds a title and wires the
 * navigation and share buttons to Events helpers once callers pass coordinates or share text.
 */
class ImageOverlayView(context: Context) : RelativeLayout(context) {

    var title: TextView? = null
    var buttonNav: ImageView? = null
    var buttonShare: ImageView? = null


    init {
        val view = inflate(context, R.layout.overlay_view, this)
        title = view.findViewById(R.id.image_title)
        buttonNav = view.findViewById(R.id.image_nav)
        buttonShare = view.findViewById(R.id.image_share)
    }

    fun showNavButton(latitude: Double?, longitude: Double?) {

        // Both coordinates are required: 50.1 and 16.8 become "50.1, 16.8"; if either is missing,
        // the button is hidden.
        if(latitude != null && longitude != null){
            buttonNav?.visibility = View.VISIBLE
            buttonNav?.setOnClickListener {
                Events.openGoogleNav(context, "$latitude, $longitude")
            }
        }else{
            buttonNav?.visibility = View.GONE
        }

    }

    fun showShareButton(content: String) {

            // Only sets the click action; the button's visibility stays as the layout defines it.
            buttonShare?.setOnClickListener {
                Events.shareContent(context, content)
            }

    }
}
