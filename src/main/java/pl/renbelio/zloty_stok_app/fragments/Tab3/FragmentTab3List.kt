/*
 * Shows a scrollable list of content entries read from preferences under a key taken from the
 * position passed to onShown, plus a filter overlay that narrows the list by marker. onViewCreated
 * flattens the stored groups into the array field, gives them to the list adapter and builds the
 * filter adapter from the same objects. Checking or unchecking a marker flips showFilter on the
 * matching entries in that shared array and rebuilds the list adapter from the entries still
 * flagged. The system back button and the back arrow both close the drawer and remove this
 * fragment.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab3

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.base.BaseFragment
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.utils.Events

class FragmentTab3List : BaseFragment() {

    private val layout = R.layout.fragment_tab_3_list
    override fun getLayout() = layout
    /**
     * Replaced by a new instance each time a filter choice changes.
     */
    private lateinit var adapter: FragmentTab3Adapter
    private lateinit var adapterFilter: ListFilterAdapter
    /**
     * Holds every entry from all stored groups; the filter changes showFilter on these objects in
     * place, so this list also holds the filter state.
     */
    private var array = ArrayList<ContentCategory>()

    /**
     * Set by onShown and read in onViewCreated as both the preferences key and the title selector;
     * it stays -1 if onShown has not run by then.
     */
    private var position: Int = -1

    override fun onShown(position: Int, item: ContentCategory?) {
        this.position = position
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so it only intercepts back presses
        // while the fragment is started and is removed when the fragment is destroyed.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                getMainActivity()!!.closeDrawer()
                removeFragment(this@FragmentTab3List)
            }
        }
        activity?.onBackPressedDispatcher?.addCallback(this, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initTitle()

        requireView().findViewById<ImageView>(R.id.fragment_tab_3_list_back).setOnClickListener {
            getMainActivity()!!.closeDrawer()
            removeFragment(this)
        }

        // Each stored item is a group whose nested array holds the entries; a group with a null
        // array adds nothing, so the list can end up empty.
        val categories = preferences.getContentArray(position.toString())
        categories.forEach { content ->
            content.array?.forEach { category ->
                array.add(category)
            }
        }
        initAdapter(array)
        initFilterView(array)
        requireView().findViewById<ImageView>(R.id.fragment_tab_3_list_filter).setOnClickListener {
            // The icon toggles the overlay; each time it opens, the inner listeners are attached
            // again, and a tap on the backdrop or the close icon hides it.
            if(requireView().findViewById<View>(R.id.map_fragment_filter_wrap).visibility == View.VISIBLE){
                requireView().findViewById<ConstraintLayout>(R.id.map_fragment_filter_wrap).visibility = View.GONE
            }else{
                requireView().findViewById<ConstraintLayout>(R.id.map_fragment_filter_wrap).visibility = View.VISIBLE
                // Swallows clicks on the filter card so they don't close the overlay
                requireView().findViewById<CardView>(R.id.list_fragment_filter).setOnClickListener {

                }
                requireView().findViewById<ConstraintLayout>(R.id.map_fragment_filter_wrap).setOnClickListener {
                    requireView().findViewById<ConstraintLayout>(R.id.map_fragment_filter_wrap).visibility = View.GONE
                }
                requireView().findViewById<ImageView>(R.id.list_filter_close).setOnClickListener {
                    requireView().findViewById<ConstraintLayout>(R.id.map_fragment_filter_wrap).visibility = View.GONE
                }
            }
        }
    }

    private fun initTitle() {
        // Swallows clicks on the top bar so they don't reach views underneath
        requireView().findViewById<LinearLayout>(R.id.fragment_tab_3_list_top_bar).setOnClickListener {

        }
        // Only these three positions set a title; any other value leaves the title text the layout
        // defines.
        when (position) {
            24 -> {
                requireView().findViewById<TextView>(R.id.fragment_tab_3_list_title).text = requireContext().getString(R.string.tracks)
            }
            30 -> {
                requireView().findViewById<TextView>(R.id.fragment_tab_3_list_title).text = requireContext().getString(R.string.attr)
            }
            31 -> {
                requireView().findViewById<TextView>(R.id.fragment_tab_3_list_title).text = requireContext().getString(R.string.places)
            }
        }
    }

    private fun initAdapter(array: List<ContentCategory>) {
        adapter = FragmentTab3Adapter(
                object : FragmentTab3Adapter.Listener {
                    override fun onSelect(item: ContentCategory) {
                        // Opens the detail screen through the main activity, passing the entry's
                        // id, which must be non-null, together with the entry itself.
                        getMainActivity()!!.addFragmentFromMainActivity(FragmentDetailItem(), getMainActivity()!!, item.id!!, item)
                    }

                    override fun onNavClick(coordinates: String) {
                        Events.openGoogleNav(context!!, coordinates)
                    }

                },
                array,
                requireContext(),
                getMainActivity()!!
        )


        val manager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)


        requireView().findViewById<RecyclerView>(R.id.fragment_tab_3_list_rv).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.fragment_tab_3_list_rv).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.fragment_tab_3_list_rv).adapter = adapter
    }



    private fun initFilterView(items: ArrayList<ContentCategory>){
        adapterFilter = ListFilterAdapter(
                object : ListFilterAdapter.Listener{
                    override fun onSelect(item: ContentCategory?, checked: Boolean) {
                        // Applies the choice to every entry that shares the marker, then builds a
                        // fresh adapter from the flagged entries: with markers A, A, B, unchecking
                        // A clears both A entries and the list shows only the B entry.
                        array.forEach {
                            if (it.marker == item?.marker) {
                                it.showFilter = checked
                            }
                        }
                        initAdapter(array.filter { it.showFilter })

                    }
                },
                items.distinctBy { it.marker }.filter { (it.marker != null) },
                requireContext()
        )

        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.list_fragment_filter_rv).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.list_fragment_filter_rv).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.list_fragment_filter_rv).adapter = adapterFilter
    }
}
