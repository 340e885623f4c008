/*
 * Shows a route as a Google Maps polyline above an elevation column chart, both rendered in a
 * WebView. The category item must arrive through onShown before the view is created, because
 * onViewCreated and initWebView dereference it with !!. onViewCreated wires the back and
 * navigation controls and turns the item's polyline into JavaScript point literals in pathPoints.
 * initWebView then appends a script using those points to the HTML read from the elevation.html
 * asset and loads the result. Both the system back press and the on-screen back button remove this
 * fragment.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab3

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import org.json.JSONObject
import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.base.BaseFragment
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.utils.Events

class AltitudeProfileFragment : BaseFragment() {
    override fun getLayout(): Int
        = R.layout.fragment_altitude_profile
    /**
     * Set by onShown and null until then.
     */
    private var item: ContentCategory? = null
    private var mWebView: WebView? = null
    /**
     * Holds JavaScript object literals, one per kept point, each followed by a comma and a
     * newline. They are spliced into the path array of the generated script.
     */
    private var pathPoints = ""

    override fun onShown(position: Int, item: ContentCategory?) {
        this.item = item
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle, so it only receives back presses
        // while the fragment is started. It is dropped when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    removeFragment(this@AltitudeProfileFragment)
                }
            })

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.fragment_altitude_profile_back).setOnClickListener {
            removeFragment(this)
        }

        view.findViewById<TextView>(R.id.fragment_altitude_profile_title).text = item!!.name

        view.findViewById<LinearLayout>(R.id.fragment_altitude_profile_nav).setOnClickListener {
            // The destination is passed as "latitude, longitude". If either coordinate is null,
            // the tap does nothing.
            if(item?.latitude != null && item?.longitude != null) Events.openGoogleNav(requireContext(), "${item?.latitude}, ${item?.longitude}")
        }

        // Reset so that a recreated view does not append a second copy of the points.
        pathPoints = ""
        if(item!!.polyline?.size!! > 0) {
            var i = 0
            item!!.polyline?.forEach {
                // Each polyline entry holds longitude at index 0 and latitude at index 1. Only
                // every third point is kept, so 7 points give entries for indices 0, 3 and 6.
                if(i % 3 == 0) pathPoints += "{ lat: ${it[1]}, lng: ${(it[0])} },\n"
                i += 1
            }
        }

        initWebView(view)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(view: View) {
        mWebView = view.findViewById(R.id.fragment_altitude_profile_web_view)
        val webSettings = mWebView!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowContentAccess = true
        webSettings.setAppCacheEnabled(true)
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.setAppCachePath(requireContext().cacheDir.path)
        webSettings.blockNetworkImage = false
        webSettings.loadsImagesAutomatically = true

        // The safe-browsing setting exists only from API 26 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.safeBrowsingEnabled = true
        }

        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.domStorageEnabled = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.loadWithOverviewMode = true
        webSettings.allowContentAccess = true
        webSettings.setGeolocationEnabled(true)
        webSettings.allowUniversalAccessFromFileURLs = true
        webSettings.allowFileAccess = true
        webSettings.databaseEnabled = true
        webSettings.setGeolocationEnabled(true)

        mWebView!!.webViewClient = HelloWebViewClient()
        WebView.setWebContentsDebuggingEnabled(false)
        // Falls back to a fixed default color when the item has no track color.
        val trackColor = item!!.trackColor ?: "#0000CC"
        // Values from content are inserted as quoted JS string literals
        val html =
            requireContext().readHtml() + """
<script>
google.load("visualization", "1", { packages: ["columnchart"] });

function initMap() {
  const path = [
    $pathPoints  ];
  const map = new google.maps.Map(document.getElementById("map"), {
    zoom: 15,
    center: path[1],
    mapTypeId: "terrain",
  });

  const elevator = new google.maps.ElevationService();
  displayPathElevation(path, elevator, map);
}

function displayPathElevation(path, elevator, map) {
  new google.maps.Polyline({
    path: path,
    strokeColor: ${JSONObject.quote(trackColor.toString())},
    strokeOpacity: 1,
    map: map,
  });
  elevator.getElevationAlongPath(
    {
      path: path,
      samples: path.length,
    },
    plotElevation
  );
}

function plotElevation(elevations, status) {
  const chartDiv = document.getElementById("elevation_chart");

  if (status !== "OK") {
    chartDiv.innerHTML =
      "Cannot show elevation: request failed because " + status;
    return;
  }
  const chart = new google.visualization.ColumnChart(chartDiv);
  const data = new google.visualization.DataTable();
  data.addColumn("string", "Sample");
  data.addColumn("number", "Elevation");

  for (let i = 0; i < elevations.length; i++) {
    data.addRow(["", elevations[i].elevation]);
  }
  
  chart.draw(data, {
    height: 200,
    legend: "none",
    titleY: "Podniesienie (m)",
    titleX: ${JSONObject.quote(item!!.name.toString())},
  });
}
</script>
</body>
</html>"""

        // The base URL points at the app's assets, so relative references in the HTML resolve
        // there. The script draws the path on a terrain map centred on its second point and asks
        // the elevation service for one sample per point. It then draws the elevations as a column
        // chart, or writes the failure status into elevation_chart.
        mWebView!!.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null)
        mWebView!!.setInitialScale(1)
    }

    /**
     * Keeps all navigation inside the generated page and reports load errors to the user and the
     * log.
     */
    private inner class HelloWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning true cancels every URL load the page starts, so the WebView never leaves
            // the generated page.
            return true
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Toast.makeText(
                getContext(),
                "error code : $errorCode\n description : $description",
                Toast.LENGTH_SHORT
            ).show()
            // Only a failed host lookup is also logged, while every error shows a toast.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) Log.e("LOG_TAG:::::::::::", "error code : $errorCode\n description : $description")
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            // Logs the status code of any HTTP error response received for the page or its
            // resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) Log.e("LOG_TAG:::::::::::", "HTTP error code : " + errorResponse.statusCode)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }
    }

    /**
     * Reads the whole elevation.html asset as UTF-8 text, and `use` closes the stream even when
     * reading throws. The asset must hold the page up to the point where the script and the
     * closing body and html tags are appended.
     */
    fun Context.readHtml() = assets.open("elevation.html").bufferedReader().use { it.readText() }
}
