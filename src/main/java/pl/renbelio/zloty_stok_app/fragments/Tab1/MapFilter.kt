/*
 * Runs a filter panel over a map, with three category groups: places, trails and attractions. Each
 * group has a switch and a "more" button that lists its subcategories in a RecyclerView. The
 * shared state is the `showFilter` flag on the `ContentCategory` objects in the three lists. The
 * switches and the adapter callback both change these flags, and every change calls
 * `mapListener.initMapIcon` with the entries still shown, or with null when a group is switched
 * off. A "more" button opens only while its alpha is 1f, which `setAlpha` ties to the switch
 * state.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab1

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.utils.map.MyMapListener

/**
 * Holds the three category lists by reference. Setting `showFilter` changes the very objects
 * passed in, so any other holder of those objects sees the same flags.
 */
class MapFilter
    (
    private var popUP: LinearLayout,
    topBarButton: ImageView,
    private var rootView: ConstraintLayout,
    view: CardView,
    private var title: TextView,
    closeFilterButton: ImageView,
    private var closeFilterBack: ImageView,
    placesFilterSwitch: SwitchCompat,
    placesMoreFilterButton: Button,
    trailsFilterSwitch: SwitchCompat,
    trailsMoreFilterButton: Button,
    attrFilterSwitch: SwitchCompat,
    attrMoreFilterButton: Button,
    private var places: List<ContentCategory>,
    private var trails: List<ContentCategory>,
    private var attra: List<ContentCategory>,
    private var mapListener: MyMapListener,
    private val placesWrap: LinearLayout,
    private val trackWrap: LinearLayout,
    private val attrWrap: LinearLayout,
    private val rv: RecyclerView,
    private val context: Context
) {
    // Every listener is registered once, here, and the panel starts with the general filter title.
    init {
        setTitle(context.getText(R.string.dialog_filter_title))

        topBarButton.setOnClickListener {
            showFilter()
        }

        // A tap on the panel root outside the card runs `showFilter`, so the open panel closes.
        rootView.setOnClickListener {
            showFilter()
        }

        // Consumes clicks on the card so they don't reach rootView
        view.setOnClickListener {
        }

        // The close icon calls the same toggle as the top-bar button, so it only works as "close"
        // while the panel is visible.
        closeFilterButton.setOnClickListener {
            showFilter()
        }



        // Switching on sets every place's flag back to true, which drops any subcategory choices
        // made before. Switching off leaves the flags as they are, but the map gets null for this
        // group.
        placesFilterSwitch.setOnCheckedChangeListener {
            buttonView, isChecked ->
            when(buttonView.isChecked){
                true -> {
                    places.forEach {
                        it.showFilter = true
                    }
                }
                else -> {}
            }
            // For example, with places [a(show), b(hidden)] and the switch on, the map gets [a].
            // With the switch off it gets null.
            mapListener.initMapIcon(if(placesFilterSwitch.isChecked)places.filter { it.showFilter }else null)
            // The 0.2f alpha set here is what makes the "more" button's click handler ignore taps
            // while the group is off.
            setAlpha(isChecked, placesMoreFilterButton)
        }

        trailsFilterSwitch.setOnCheckedChangeListener {
                buttonView, isChecked ->
            when(buttonView.isChecked){
                true -> {
                    trails.forEach {
                        it.showFilter = true
                    }
                }
                else -> {}
            }
            // Works the same way as places, using the trails list and the trails switch.
            mapListener.initMapIcon(if(trailsFilterSwitch.isChecked)trails.filter { it.showFilter }else null)
            setAlpha(isChecked, trailsMoreFilterButton)
        }

        attrFilterSwitch.setOnCheckedChangeListener {
                buttonView, isChecked ->
            when(buttonView.isChecked){
                true -> {
                    attra.forEach {
                        it.showFilter = true
                    }
                }
                else -> {}
            }
            // Works the same way as places, using the attraction list and its switch.
            mapListener.initMapIcon(if(attrFilterSwitch.isChecked)attra.filter { it.showFilter }else null)
            setAlpha(isChecked, attrMoreFilterButton)
        }




        // Compares alpha exactly with 1f, the only "on" value `setAlpha` produces. Any other
        // alpha, such as 0.2f, means off.
        placesMoreFilterButton.setOnClickListener {
            if(it.alpha == 1f){
                setTitle(context.getText(R.string.dialog_filter_places_title))
                // Toggles the group wrappers and the list before the adapter is filled, so the
                // list view comes up with the new rows.
                showCategories()
                // Items with a blank or null name or without a marker are dropped first, then
                // distinctBy keeps the first remaining item of each underCategoriesName.
                initAdapter(
                    places
                        .filter {
                            it.underCategoriesName != "" &&
                                    it.underCategoriesName != " " &&
                                    it.underCategoriesName != null &&
                                    it.marker != null
                        }.distinctBy { it.underCategoriesName }
                    ,
                    null,
                    null
                )
            }
        }

        trailsMoreFilterButton.setOnClickListener {
            if(it.alpha == 1f){
                setTitle(context.getText(R.string.dialog_filter_trail_title))
                showCategories()
                // Only the trails slot is filled. The adapter's callback then reports trail rows.
                // For example, trails named "A", "A" and "B", all with markers, give two rows: the
                // first "A" and "B".
                initAdapter(
                    null,
                    trails
                        .filter {
                            it.underCategoriesName != "" &&
                                    it.underCategoriesName != " " &&
                                    it.underCategoriesName != null &&
                                    it.marker != null
                        }.distinctBy { it.underCategoriesName }
                    ,
                    null
                )
            }
        }

        attrMoreFilterButton.setOnClickListener {
            if(it.alpha == 1f){
                setTitle(context.getText(R.string.dialog_filter_attr_title))
                showCategories()
                // The attraction list fills the third slot, with the same blank-name and marker
                // filtering as the other groups.
                initAdapter(
                    null,
                    null,
                    attra
                        .filter {
                            it.underCategoriesName != "" &&
                                    it.underCategoriesName != " " &&
                                    it.underCategoriesName != null &&
                                    it.marker != null
                        }.distinctBy { it.underCategoriesName }
                )
            }
        }
    }








    private fun setTitle(t: CharSequence){
        title.text = t
    }

    // Gives 1f for an active switch and 0.2f for an inactive one. No other values are used.
    private fun setAlpha(state: Boolean, button: Button){
        button.alpha = when{
            state -> 1f
            else -> 0.2f
        }
    }


    // Flips the panel root between VISIBLE and GONE. The popup is hidden in both directions.
    private fun showFilter(){
        rootView.visibility = when (rootView.visibility == View.VISIBLE) {
            true -> View.GONE
            false -> View.VISIBLE
        }
        popUP.visibility = View.GONE
    }

    // Flips each of the five views on its own, so two calls bring back the starting state. Which
    // side shows after one call depends on how the views stood before it.
    private fun showCategories(){
        placesWrap.visibility = when (placesWrap.visibility == View.VISIBLE) {
            true -> View.GONE
            false -> View.VISIBLE
        }

        trackWrap.visibility = when (trackWrap.visibility == View.VISIBLE) {
            true -> View.GONE
            false -> View.VISIBLE
        }

        attrWrap.visibility = when (attrWrap.visibility == View.VISIBLE) {
            true -> View.GONE
            false -> View.VISIBLE
        }

        rv.visibility = when (rv.visibility == View.VISIBLE) {
            true -> View.GONE
            false -> View.VISIBLE
        }

        closeFilterBack.visibility = when (closeFilterBack.visibility == View.VISIBLE) {
            true -> View.GONE
            false -> View.VISIBLE
        }

        // Sets the back arrow's listener again on every call, replacing the old one. Tapping it
        // calls this method again, which undoes the last flip.
        closeFilterBack.setOnClickListener{
            showCategories()
        }
    }



    // A new adapter is built on each `initAdapter` call. It is only read inside that method, after
    // it has been assigned.
    private lateinit var adapter: MapFilterAdapter
    // Each shown caller passes exactly one non-null list, and that list decides which group the
    // adapter displays.
    private fun initAdapter(placeItems: List<ContentCategory>?, trailItems: List<ContentCategory>?, attrItems: List<ContentCategory>?){

        adapter = MapFilterAdapter(
            object : MapFilterAdapter.Listener {
                override fun onSelect(
                    trail: ContentCategory?,
                    place: ContentCategory?,
                    attr: ContentCategory?,
                    isChecked: Boolean
                ) {

                    // Rows are matched on both `marker` and `underCategoriesName`, so every trail
                    // sharing that pair is updated, not just the one row shown after `distinctBy`.
                    // For example, three trails with marker M and name "A" all become hidden when
                    // that row is unchecked.
                    if(trail != null){
                        trails.forEach { list ->
                            if(
                                list.marker == trail.marker &&
                                list.underCategoriesName == trail.underCategoriesName
                            ){
                                list.showFilter = isChecked
                            }
                        }
                        // Unlike the switch handler, this call always passes a list, possibly an
                        // empty one, and never null.
                        mapListener.initMapIcon(trails
                            .filter {
                                it.showFilter
                            }
                        )
                    }

                    // Place rows are handled in the same way as trail rows, against the places
                    // list.
                    if(place != null){
                        places.forEach { list ->
                            if(
                                list.marker == place.marker &&
                                list.underCategoriesName == place.underCategoriesName
                            ){
                                list.showFilter = isChecked
                            }
                        }
                        mapListener.initMapIcon(places
                            .filter {
                                it.showFilter
                            }
                        )
                    }

                    // Attraction rows are handled in the same way, against the attraction list.
                    if(attr != null){
                        attra.forEach { list ->
                            if(
                                list.marker == attr.marker &&
                                list.underCategoriesName == attr.underCategoriesName
                            ){
                                list.showFilter = isChecked
                            }
                        }
                        mapListener.initMapIcon(attra
                            .filter {
                                it.showFilter
                            }
                        )
                    }

                }
            },
            placeItems,
            trailItems,
            attrItems,
            context
        )

        // Sets a new vertical layout manager each time the list is opened.
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size.
        rv.setHasFixedSize(true)
        rv.adapter = adapter
    }
}
