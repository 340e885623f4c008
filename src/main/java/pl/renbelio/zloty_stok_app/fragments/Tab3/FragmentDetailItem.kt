/*
 * Shows the detail screen for one ContentCategory: title, banner, HTML description, contact rows,
 * map and navigation links, altitude profile link, neighbor list and a photo gallery. The item is
 * handed in through onShown, and onViewCreated later reads it to fill each section or hide it when
 * the field is null, "0" or 0. Clicks open other fragments through mainActivity, or pass URLs and
 * coordinates to Events. The gallery needs two steps in order: initGallery first starts Fresco,
 * finds the matching stored gallery and builds the viewer, and only then can showGallery open that
 * viewer. Both the system back press and the back icon remove this fragment.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab3

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import com.bumptech.glide.Glide
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig
import com.stfalcon.frescoimageviewer.ImageViewer

import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.base.BaseFragment
import pl.renbelio.zloty_stok_app.fragments.Tab1.MapDetailFragment
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.models.Gallery
import pl.renbelio.zloty_stok_app.utils.Events

class FragmentDetailItem : BaseFragment() {

    /**
     * Layout resource handed to BaseFragment through getLayout.
     */
    private val layout = R.layout.fragment_detail_item
    override fun getLayout(): Int {
        return layout
    }

    /**
     * Must be set through onShown before onViewCreated runs, because onViewCreated dereferences
     * item!! and item!!.name!!, so a null item or name throws NullPointerException there.
     */
    private var item: ContentCategory? = null
    override fun onShown(position: Int, item: ContentCategory?) {
        this.item = item
    }

    private var gallery: Gallery? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered with this fragment as lifecycle owner, so it only takes back presses while
        // the fragment is started and is dropped when it is destroyed; being enabled, it replaces
        // the activity's default back handling.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    removeFragment(this@FragmentDetailItem)
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.fragment_detail_track_back).setOnClickListener { removeFragment(this) }

        // Names over 30 characters are cut to their first 30 with no ellipsis, so a 42-character
        // name shows characters 1 to 30 in the header, while the full name goes to the TextView
        // below.
        requireView().findViewById<TextView>(R.id.fragment_detail_track_title).text = if (item!!.name!!.length > 30) { item!!.name!!.take(30) } else { item!!.name }
        requireView().findViewById<TextView>(R.id.fragment_detail_track_name).text = item!!.name

        // The try only catches exceptions thrown while the Glide request is being set up; they are
        // printed and the image view stays empty.
        if (item!!.banner != null) {
            try {
                Glide.with(requireContext()).load(item!!.banner)
                    .into(requireView().findViewById(R.id.fragment_detail_track_image))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // A gallery id of 0 counts as no gallery. The button's visibility depends on whether
        // initGallery found a matching stored gallery.
        if (item!!.gallery != null && item!!.gallery != 0) {
            initGallery()
            requireView().findViewById<ImageView>(R.id.fragment_detail_track_gallery).visibility = if (gallery != null) VISIBLE else GONE
            requireView().findViewById<ImageView>(R.id.fragment_detail_track_gallery).setOnClickListener { showGallery() }
        } else {
            requireView().findViewById<ImageView>(R.id.fragment_detail_track_gallery).visibility = GONE
        }

        // Wraps the description in a minimal HTML page whose viewport tag and !important rules
        // override the description's own sizes, line heights, alignment and colors; with no desc
        // the web view is left untouched.
        item!!.desc?.let {
            initWebView(
                requireView().findViewById(R.id.fragment_detail_track_web_view),
                requireContext(),
                "<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0'><style>" +
                        " *{line-height: 22px!important; font-size:16px!important; text-align: left!important; color: black!important; font-family: Mulish, sans-serif; }" +
                        "</style></head><body>$it</body></html>"
            )
        }

        // Passing false only shows or hides the nav icon and sets its click; the address row below
        // passes true to start navigation at once.
        initGoogleMapNav(false)

        // The string "0" is treated like a missing value here and in the rows that follow.
        if (item!!.address != null && item!!.address != "0") {
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_places_address_wrap).visibility = VISIBLE
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_places_address_wrap).setOnClickListener{
                initGoogleMapNav(true)
            }
            requireView().findViewById<TextView>(R.id.fragment_detail_places_address).text = item!!.address
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_places_address_wrap).visibility = GONE
        }

        if (item!!.linkWww != null && item!!.linkWww != "0") {
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_places_www_wrap).visibility = VISIBLE
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_places_www_wrap).setOnClickListener{
                Events.openURL(item!!.linkWww!!, requireContext())
            }
            requireView().findViewById<TextView>(R.id.fragment_detail_places_www).text = item!!.linkWww
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_places_www_wrap).visibility = GONE
        }

        // The row with the email ids displays linkFacebook, and a click passes it to
        // Events.shareContent.
        if (item!!.linkFacebook != null && item!!.linkFacebook != "0") {
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_places_email_wrap).visibility =
                VISIBLE
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_places_email_wrap)
                .setOnClickListener {
                    Events.shareContent(requireContext(), item!!.linkFacebook!!)
                }
            requireView().findViewById<TextView>(R.id.fragment_detail_places_email).text =
                item!!.linkFacebook
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_places_email_wrap).visibility =
                GONE
        }

        if (item!!.linkPhone != null && item!!.linkPhone != "0") {
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_places_phone_wrap).visibility =
                VISIBLE
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_places_phone_wrap)
                .setOnClickListener {  }
            requireView().findViewById<TextView>(R.id.fragment_detail_places_phone).text =
                item!!.linkPhone
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_places_phone_wrap).visibility =
                GONE
        }

        // The profile row's visibility is only changed when trackId is set and nonzero; otherwise
        // it keeps whatever the layout defines.
        if (item?.trackId != null && item?.trackId != 0) {
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_track_profil).visibility =
                VISIBLE
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_track_profil)
                .setOnClickListener { mainActivity!!.addFragmentFromMainActivity(
                    AltitudeProfileFragment(),
                    mainActivity!!,
                    0, item = item
                ) }
        }

        // The NeighborsRV instance is not kept, so it is built only for its effect on the given
        // views. A selection opens a new FragmentDetailItem and passes the chosen item's id as the
        // position, so a null id throws.
        NeighborsRV(
            item, requireView().findViewById(R.id.fragment_detail_list_neighbors_rv),
            requireView().findViewById(R.id.detail_alternative_trails_lable),
            preferences,
            object : NeighborsRVCallback {
                override fun onSelect(item: ContentCategory?) {
                    mainActivity!!.addFragmentFromMainActivity(
                        FragmentDetailItem(),
                        mainActivity!!,
                        item?.id!!,
                        item = item
                    )
                }
            },
            requireContext()
        )

        // The click checks the coordinates again before opening MapDetailFragment for this item.
        if (item?.latitude != null && item?.longitude != null) {
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_track_map_wrap).visibility = VISIBLE
            requireView().findViewById<ImageView>(R.id.fragment_detail_track_map).setOnClickListener {
                if (item?.latitude != null && item?.longitude != null) {
                    mainActivity!!.addFragmentFromMainActivity(
                        MapDetailFragment(),
                        mainActivity!!,
                        item?.id!!,
                        item = item
                    )
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_track_map_wrap).visibility = GONE
        }

    }

    // action = true starts navigation right away, otherwise only the nav button is set up
    private fun initGoogleMapNav(action: Boolean) {
        // The coordinates are joined as "latitude, longitude", so 10.5 and 20.25 become "10.5,
        // 20.25".
        if (item?.latitude != null && item?.longitude != null) {
            if (action) {
                Events.openGoogleNav(requireContext(), "${item?.latitude}, ${item?.longitude}")
            } else {
                requireView().findViewById<ImageView>(R.id.fragment_detail_track_nav).visibility =
                    VISIBLE
                requireView().findViewById<ImageView>(R.id.fragment_detail_track_nav)
                    .setOnClickListener {
                        Events.openGoogleNav(requireContext(), "${item?.latitude}, ${item?.longitude}")
                    }
            }
        } else {
            requireView().findViewById<ImageView>(R.id.fragment_detail_track_nav).visibility = GONE
        }
    }

    /**
     * Stays null until initGallery runs. showGallery dereferences it with !!, and its only caller
     * is the click listener set right after initGallery.
     */
    private var imageViewer: ImageViewer.Builder<Any?>? = null
    private fun initGallery() {
        val config =
            ImagePipelineConfig.newBuilder(context)
                .setProgressiveJpegConfig(SimpleProgressiveJpegConfig())
                .setResizeAndRotateEnabledForNetwork(true)
                .setDownsampleEnabled(true)
                .build()

        // The image viewer draws its images through Fresco, so Fresco is started with this config
        // before the viewer is built, each time an item with a gallery is opened.
        Fresco.initialize(context, config)

        // A read-only List held in a var, so each += below creates a new list; null banners are
        // added as well.
        var images: List<Any?> = ArrayList()

        val galleryArray: Iterable<Gallery> = preferences.getGalleryArray()
        val galleryDesc: List<Gallery> = galleryArray.filter { it.id == item!!.gallery }
        // gallery stays null when no stored gallery matches item.gallery, and the button is then
        // hidden. When several match, only the first is used.
        gallery = galleryDesc.firstOrNull()
        // Images keep the order of pointArray, which lets showGallery map the viewer position back
        // to a point.
        gallery?.pointArray?.forEach {
            images += it.banner
        }
        // Built even when no gallery matched, in which case the image list is empty.
        imageViewer = ImageViewer.Builder(context, images)
    }

    private fun showGallery(){
        val overlayView = ImageOverlayView(requireContext())
        // On each image change, index i picks the same entry of pointArray that supplied that
        // image, and its name becomes the overlay title and the text for the share button.
        imageViewer!!.setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))
            .setOverlayView(overlayView)
            .setImageChangeListener { i ->
                overlayView.title?.text = gallery?.pointArray!![i].name
                overlayView.showShareButton(gallery?.pointArray!![i].name.toString())
            }
            .show()
    }

}
