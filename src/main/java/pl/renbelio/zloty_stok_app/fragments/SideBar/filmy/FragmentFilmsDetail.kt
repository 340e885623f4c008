/*
 * Shows one selected film category, with its name as the title and its video as an embedded
 * YouTube player in a web view. The category arrives through onShown and is kept in item, which
 * onViewCreated reads. onShown must therefore run before the view is created for the title and
 * video to appear. The back gesture and the back button both remove this fragment, and the burger
 * button toggles the drawer.
 */
package pl.renbelio.zloty_stok_app.fragments.SideBar.filmy

import android.os.Bundle
import android.view.View

import androidx.activity.OnBackPressedCallback

import kotlinx.android.synthetic.main.fragment_films_detail.*

import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.base.BaseFragment
import pl.renbelio.zloty_stok_app.models.ContentCategory

class FragmentFilmsDetail :
    BaseFragment() {

    override fun getLayout(): Int = R.layout.fragment_films_detail

    var item: ContentCategory? = null

    override fun onShown(position: Int, item: ContentCategory?) {
        this.item = item
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This callback will only be called when this fragment is at least Started.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                removeFragment(this@FragmentFilmsDetail)
            }
        }
        // Registering with the fragment as lifecycle owner keeps the callback active only while
        // this fragment is started, and removes it when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no item the title is left empty.
        fragment_films_detail_title.text = item?.name

        fragment_films_detail_back.setOnClickListener {
            removeFragment(this)
        }
        fragment_films_detail_burger.setOnClickListener{
            mainActivity!!.drawerToggle()
        }
        // The category's videoWidget is placed in the YouTube embed URL of a full-size iframe, and
        // that HTML is given to initWebView together with the web view.
        initWebView(fragment_films_detail_web_view, requireContext(), "<iframe width='100%' height='100%' src='https://www.youtube.com/embed/${item?.videoWidget}' frameborder='0' allow='accelerometer; autoplay;'></iframe>")    }

}
