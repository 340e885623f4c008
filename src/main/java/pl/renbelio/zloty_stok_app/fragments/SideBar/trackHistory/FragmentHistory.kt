package pl.renbelio.zloty_stok_app.fragments.SideBar.trackHistory

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.base.BaseFragment
import pl.renbelio.zloty_stok_app.models.ContentCategory

/**
 * Lists the tracks that the tracker tab saved.
 */
class FragmentHistory : BaseFragment() {

    override fun getLayout(): Int = R.layout.fragment_history

    override fun onShown(position: Int, item: ContentCategory?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                removeFragment(this@FragmentHistory)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.fragment_history_back).setOnClickListener {
            removeFragment(this)
        }
        view.findViewById<ImageView>(R.id.fragment_history_burger).setOnClickListener {
            mainActivity!!.drawerToggle()
        }
        val rv = view.findViewById<RecyclerView>(R.id.fragment_history_rv)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv.adapter = HistoryAdapter(preferences.recordTracksArray)
    }
}
