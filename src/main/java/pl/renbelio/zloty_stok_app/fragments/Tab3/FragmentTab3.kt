/*
 * Builds the landing screen of the third tab: a burger icon that toggles the main activity's
 * drawer, and three tiles that each push a freshly created FragmentTab3List through the main
 * activity. All click listeners are attached in onViewCreated, after the base class has handled
 * the view.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab3

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.base.BaseFragment
import pl.renbelio.zloty_stok_app.models.ContentCategory

class FragmentTab3 : BaseFragment() {

    override fun getLayout(): Int = R.layout.fragment_tab_3

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView returns the view just created here. mainActivity!! throws if the fragment
        // holds no activity reference when the icon is tapped.
        requireView().findViewById<ImageView>(R.id.fragment_tab_3_burger).setOnClickListener {
            mainActivity!!.drawerToggle()
        }

        // The three tiles differ only in the number passed (24, 31 or 30). Each tap builds a new
        // FragmentTab3List instance, so repeated taps add new instances rather than reusing one.
        requireView().findViewById<LinearLayout>(R.id.fragment_tab_3_tracks).setOnClickListener {
            mainActivity!!.addFragmentFromMainActivity(
                FragmentTab3List(),
                mainActivity!!,
                24,
                null
            )
        }

        requireView().findViewById<LinearLayout>(R.id.fragment_tab_3_places).setOnClickListener {
            mainActivity!!.addFragmentFromMainActivity(
                FragmentTab3List(),
                mainActivity!!,
                31,
                null
            )
        }

        requireView().findViewById<LinearLayout>(R.id.fragment_tab_3_attractions).setOnClickListener {
            mainActivity!!.addFragmentFromMainActivity(
                FragmentTab3List(),
                mainActivity!!,
                30,
                null
            )
        }
    }

    companion object {
        private const val TAG = "FragmentTab3"
    }

    /**
     * The position is only logged, at error level, and the item argument is ignored.
     */
    override fun onShown(position: Int, item: ContentCategory?) {
        Log.e(TAG, "$position")
    }
}
