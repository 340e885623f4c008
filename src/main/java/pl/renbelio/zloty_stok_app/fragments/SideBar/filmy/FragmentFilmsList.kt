/*
 * Lists the film categories stored in preferences and opens a detail screen for the one the user
 * taps. onViewCreated gathers the categories from every content entry returned for key "33" into
 * one flat list and gives it to FilmAdapter. The adapter's listener then adds a new
 * FragmentFilmsDetail for the chosen category. The back gesture and the back button both remove
 * this fragment, and the burger button toggles the drawer.
 */
package pl.renbelio.zloty_stok_app.fragments.SideBar.filmy

import android.os.Bundle
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_films_list.*

import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.base.BaseFragment
import pl.renbelio.zloty_stok_app.models.ContentCategory

class FragmentFilmsList :
    BaseFragment() {

    override fun getLayout(): Int = R.layout.fragment_films_list
    private lateinit var adapter : FilmAdapter

    override fun onShown(position: Int, item: ContentCategory?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This callback will only be called when this fragment is at least Started.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                removeFragment(this@FragmentFilmsList)
            }
        }
        // Tied to this fragment's lifecycle, so back presses reach it only while it is at least
        // started.
        activity?.onBackPressedDispatcher?.addCallback(this, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragment_films_list_back.setOnClickListener {
            removeFragment(this)
        }
        fragment_films_list_burger.setOnClickListener{
            mainActivity!!.drawerToggle()
        }
        val categories = ArrayList<ContentCategory>()
        // Entries whose array is null are skipped. For example, entries holding 2, null and 3
        // categories give a list of 5 in stored order, and an empty result gives an empty list.
        val contents = preferences.getContentArray("33")
        for (content in contents) {
            val array = content.array ?: continue
            for(category in array){
                categories.add(category)
            }
        }
        initAdapter(categories)
    }

    private fun initAdapter(array: ArrayList<ContentCategory>) {
        val listener = object: FilmAdapter.Listener{
            override fun onSelect(item: ContentCategory?){
                // Each tap adds a fresh detail fragment and passes the tapped category, which may
                // be null, with position 0.
                mainActivity!!.addFragmentFromMainActivity(FragmentFilmsDetail(), mainActivity!!, 0, item)
            }
        }
        adapter = FilmAdapter(listener, array, requireContext())
        fragment_films_list_rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // This tells the RecyclerView that changes to the adapter's contents do not change its own
        // size, so it can skip some layout passes.
        fragment_films_list_rv.setHasFixedSize(true)
        fragment_films_list_rv.adapter = adapter
    }


}
