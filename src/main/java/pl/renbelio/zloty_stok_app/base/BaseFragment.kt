/*
 * Base class for the app's screens: each subclass supplies its layout through getLayout, which
 * onCreateView inflates, and reacts to being displayed through onShown. onCreate builds the
 * Preferences store, so subclasses may read it from onViewCreated onward. getMainActivity walks
 * the context chain to reach the host, and navigation helpers use it. initWebView configures a
 * WebView and loads an HTML string into it; when the page finishes, it reveals the view and
 * injects a font stylesheet.
 */
package pl.renbelio.zloty_stok_app.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import pl.renbelio.zloty_stok_app.MainActivity
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.utils.Preferences

abstract class BaseFragment : Fragment() {

    protected val disposable = CompositeDisposable()
    protected lateinit var preferences: Preferences

    abstract fun onShown(position: Int, item: ContentCategory?)
    abstract fun getLayout() : Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! requires the fragment to be attached to a MainActivity at this point; otherwise
        // it throws a NullPointerException.
        preferences = Preferences(getMainActivity()!!.applicationContext)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(getLayout(), container, false)
        return view
    }

    /**
     * Declared as a member extension, so only this class and its subclasses can call it, on a
     * Context receiver; the window token comes from the given view.
     */
    fun Context.hideKeyboard(view: View) {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * JvmName keeps this getter from clashing on the JVM with the getMainActivity() method below.
     */
    val mainActivity: MainActivity? @JvmName("mainActivity") get() = getMainActivity()

    fun getMainActivity(): MainActivity? {
        var context: Context? = getContext()
        // Unwraps ContextWrapper layers until a MainActivity is found; a null context, or a chain
        // that ends in a non-wrapper, yields null.
        while (context is ContextWrapper) {
            if (context is MainActivity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    fun removeFragment(fragment: BaseFragment) {
        // commit() schedules the removal rather than running it immediately.
        getMainActivity()!!
            .supportFragmentManager
            .beginTransaction()
            .remove(fragment)
            .commit()
    }

    @SuppressLint("ClickableViewAccessibility", "SetJavaScriptEnabled")
    fun initWebView(webView: WebView, ctx: Context, data: String) {

        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        webView.setScrollbarFadingEnabled(false)
        webView.loadData(data, "text/html; charset=utf-8", "UTF-8")

        val settings = webView.settings
        settings.setAppCacheEnabled(true)
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        settings.setAppCachePath(ctx.cacheDir.path)
        settings.blockNetworkImage = false
        settings.loadsImagesAutomatically = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.safeBrowsingEnabled = true
        }
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.mediaPlaybackRequiresUserGesture = false
        settings.domStorageEnabled = true
        settings.setSupportMultipleWindows(true)
        settings.loadWithOverviewMode = true
        settings.allowContentAccess = true
        settings.setGeolocationEnabled(true)
        // File-URL and file-system access stay disabled, so loaded content cannot read local files
        // through them.
        settings.allowUniversalAccessFromFileURLs = false
        settings.allowFileAccessFromFileURLs = false
        settings.allowFileAccess = false
        webView.fitsSystemWindows = true

        webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {

                // Returning true stops every link tap from navigating this WebView.
                return true
            }

            @SuppressLint("JavascriptInterface")
            override fun onPageFinished(view: WebView?, url: String?) {
                try {
                    webView.visibility = View.VISIBLE

                    val cssCode =
                        "var style = document.createElement('style'); style.innerHTML = '" +
                                "@import url(\"https://fonts.googleapis.com/css2?family=Mulish&display=swap\");" +
                                "'; document.head.appendChild(style);"

                    // The script appends a style element whose @import pulls in the Mulish web
                    // font that subclass HTML names in its CSS.
                    webView.evaluateJavascript(cssCode, null)
                } catch (e: Error) {
                    // Any failure skips the superclass callback and leaves the page without the
                    // injected font.
                    return
                } catch (e: Exception) {
                    return
                }
                super.onPageFinished(view, url)
            }
        }
    }


    override
    fun onDestroy() {
        super.onDestroy()
    }

}
