/*
 * Shows the project information screen: a WebView renders the AppInfo HTML kept in Preferences,
 * wrapped in a page that fixes the font, size and colour of all text. Both the system back action
 * and the on-screen back icon remove this fragment, and the burger icon toggles the host's drawer.
 */
package pl.renbelio.zloty_stok_app.fragments.SideBar

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.base.BaseFragment
import pl.renbelio.zloty_stok_app.models.ContentCategory

class AboutProjectFragment : BaseFragment() {

    override fun getLayout(): Int {
        return R.layout.fragment_about_project
    }

    /**
     * Nothing needs refreshing when this screen is shown.
     */
    override fun onShown(position: Int, item: ContentCategory?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // call this to control the back button
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                removeFragment(this@AboutProjectFragment)
            }
        });
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view?.findViewById<ImageView>(R.id.fragment_about_project_back)!!.setOnClickListener {
            removeFragment(this)
        }

        view?.findViewById<ImageView>(R.id.fragment_about_project_burger)!!.setOnClickListener {
            val mainActivity = getMainActivity()!!
            mainActivity.drawerToggle()
        }

        val webView : WebView = view?.findViewById<WebView>(R.id.fragment_about_project_web_view)!!

        val html = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0'><style> *{line-height: 22px!important; font-size:16px!important; text-align: left!important; color: black!important; font-family: Mulish, sans-serif; }</style></head><body>" + preferences.getString("AppInfo") + "</body></html>"

        initWebView(webView, requireContext(), html)
    }
}
