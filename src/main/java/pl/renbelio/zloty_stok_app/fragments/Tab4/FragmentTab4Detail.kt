/*
 * Shows one event's details: its name, banner, HTML description, date range and address, plus
 * buttons for the gallery, navigation and an in-app map. The item arrives through onShown and must
 * be set before onViewCreated runs, because that method reads it with !!. Each optional part is
 * shown only when its fields are present and is hidden otherwise. The gallery path runs
 * initGallery, which starts Fresco and finds the matching Gallery, and then showGallery, which
 * opens a viewer over that gallery's images. A back press and the back icon both remove this
 * fragment.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab4

import android.os.Bundle
import android.view.View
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
import pl.renbelio.zloty_stok_app.fragments.Tab3.ImageOverlayView
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.models.Gallery
import pl.renbelio.zloty_stok_app.utils.Events

class FragmentTab4Detail: BaseFragment() {

    private val layout: Int = R.layout.fragment_detail_calendar
    /**
     * Assigned only in onShown, and null until then.
     */
    private var item: ContentCategory? = null
    /**
     * Set by initGallery. It stays null when no stored gallery matches item.gallery, and that
     * keeps the gallery button hidden.
     */
    private var gallery: Gallery? = null

    override fun getLayout(): Int {
        return layout
    }

    override fun onShown(position: Int, item: ContentCategory?) {
        this.item = item
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callback is bound to this fragment's lifecycle. It therefore handles back presses
        // only while the fragment is started, and it is dropped when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                removeFragment(this@FragmentTab4Detail)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An empty listener makes the bar clickable, so taps on it are consumed here and do not
        // reach views beneath it.
        requireView().findViewById<LinearLayout>(R.id.fragment_detail_calendar_top_bar).setOnClickListener {  }

        requireView().findViewById<ImageView>(R.id.fragment_detail_calendar_back).setOnClickListener {
            removeFragment(this)
        }

        requireView().findViewById<TextView>(R.id.fragment_detail_calendar_title).text = item?.name
        requireView().findViewById<TextView>(R.id.fragment_detail_calendar_name).text = item!!.name
        if(item!!.banner != null){
            // If Glide throws synchronously, the exception is printed and the rest of the screen
            // is still built.
            try {
                Glide.with(requireContext())
                    .load(item!!.banner)
                    .into(requireView().findViewById(R.id.fragment_detail_calendar_image))
            }catch (e: Exception){
                e.printStackTrace()
            }

        }

        // The gallery button needs item.gallery to be neither null nor 0, and a stored gallery
        // with that id must also exist. A null or 0 value hides the button without touching
        // Fresco.
        if(item!!.gallery != null){
            if(item!!.gallery != 0){
                initGallery()
                requireView().findViewById<ImageView>(R.id.fragment_detail_calendar_gallery).visibility = if (gallery != null) View.VISIBLE else View.GONE
                requireView().findViewById<ImageView>(R.id.fragment_detail_calendar_gallery).setOnClickListener {
                    showGallery(0)
                }
            }else{
                requireView().findViewById<ImageView>(R.id.fragment_detail_calendar_gallery).visibility = View.GONE
            }
        } else {
            requireView().findViewById<ImageView>(R.id.fragment_detail_calendar_gallery).visibility = View.GONE
        }

        // With false, this only shows and wires the navigation button or hides it. It does not
        // start navigation itself.
        initGoogleMapNav(false)

        if(item!!.desc != null){
            // The description is wrapped in a page with a device-width viewport. The !important
            // rules there override any font size, line height, alignment and colour set inside the
            // supplied HTML.
            val htmlString = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0'><style> *{line-height: 22px!important; font-size:16px!important; text-align: left!important; color: black!important; font-family: Mulish, sans-serif; }</style></head><body>" + item!!.desc!! + "</body></html>";
            initWebView(requireView().findViewById(R.id.fragment_detail_calendar_web_view), requireContext(), htmlString)
        }

        // The range reads "start - end" only when both dates are set. If either is missing, the
        // field is blank rather than showing half a range.
        requireView().findViewById<TextView>(R.id.fragment_detail_calendar_time).text =
        if(item?.eventStartDate != null){
            if(item?.eventEndDate != null){
                "${item?.eventStartDate} - ${item?.eventEndDate}"
            }else{
                ""
            }
        }else{
            ""
        }

        requireView().findViewById<TextView>(R.id.fragment_detail_calendar_address).text =
        if(item?.address != null){
            item?.address
        }else{
            ""
        }

        // The map area is shown only when both coordinates exist. The click handler checks them
        // again at tap time and asserts that item.id is non-null before opening MapDetailFragment.
        if(item?.latitude != null){
            if(item?.longitude != null){
                requireView().findViewById<LinearLayout>(R.id.fragment_detail_calendar_map_wrap).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.fragment_detail_calendar_map).setOnClickListener {
                    if(item?.latitude != null){
                        if(item?.longitude != null){
                            getMainActivity()!!.addFragmentFromMainActivity(MapDetailFragment(), getMainActivity()!!, item?.id!!, item)
                        }
                    }
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.fragment_detail_calendar_map_wrap).visibility = View.GONE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_detail_calendar_map_wrap).visibility = View.GONE

        }

    }

    /**
     * With show set to true it opens navigation at once, and with false it only prepares the
     * button. Coordinates go out as "latitude, longitude". A missing coordinate hides the button
     * in either mode.
     */
    private fun initGoogleMapNav(show: Boolean){

        if(item?.latitude != null){
            if(item?.longitude != null){

                if(show){
                    Events.openGoogleNav(requireContext(), "${item?.latitude}, ${item?.longitude}")
                } else {
                    requireView().findViewById<ImageView>(R.id.fragment_detail_calendar_nav).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.fragment_detail_calendar_nav).setOnClickListener {
                        Events.openGoogleNav(requireContext(), "${item?.latitude}, ${item?.longitude}")
                    }
                }

            } else {
                requireView().findViewById<ImageView>(R.id.fragment_detail_calendar_nav).visibility = View.GONE
            }

        } else {
            requireView().findViewById<ImageView>(R.id.fragment_detail_calendar_nav).visibility = View.GONE
        }
    }

    private fun initGallery(){
        // Fresco is set up here so that showGallery can open its viewer. The setup enables
        // progressive JPEG decoding, resizing and rotation for network images, and downsampling.
        // It runs every time the view is created for an item with a non-zero gallery id.
        val config = ImagePipelineConfig.newBuilder(context)
            .setProgressiveJpegConfig(SimpleProgressiveJpegConfig())
            .setResizeAndRotateEnabledForNetwork(true)
            .setDownsampleEnabled(true)
            .build()

        Fresco.initialize(context, config)

        gallery = preferences.getGalleryArray().firstOrNull {
            // The first gallery whose id equals item.gallery is used. If no gallery matches, it
            // stays null and the button is hidden.
            it.id == item!!.gallery
        }
    }

    private fun showGallery(position: Int){
        val overlayView = ImageOverlayView(requireContext())
        // The viewer gets each point's banner, in point order, and starts at the given index.
        // pointArray must be non-null by the time the gallery button is tapped.
        ImageViewer.Builder<Any?>(context, gallery?.pointArray!!.map { it.banner })
            .setStartPosition(position)
            .setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))
            .setOverlayView(overlayView)
            .setImageChangeListener { i ->
                overlayView.title?.text = gallery?.pointArray!![i].name
                // Index i is the image now shown, so the overlay title and the share text follow
                // the same point as the visible banner.
                overlayView.showShareButton(gallery?.pointArray!![i].name.toString())
            }
            .show()
    }

}
