/*
 * Builds the neighbour list for one category once, when the object is constructed. The init block
 * checks the coordinates, and initAdapter gathers candidates from preferences, measures each
 * against item, then sorts and filters them. showHide then toggles visibility, and the list
 * overload installs a NeighborsAdapter. A selection travels from NeighborsAdapter through an
 * anonymous listener to callback, and nothing refreshes the list afterwards.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab3

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.utils.measureDistance
import pl.renbelio.zloty_stok_app.utils.Preferences

/**
 * Fills rv with at most five entries from content arrays "24", "31" and "30" that lie under 500
 * from item, nearest first. It hides label and rv when none qualify.
 */
class NeighborsRV(private val item: ContentCategory?, private val rv: RecyclerView, private val label: TextView, private val preferences: Preferences, private val callback: NeighborsRVCallback, private val context: Context) {
    /**
     * Assigned only when initAdapter(items) runs, which needs a non-null item with both
     * coordinates.
     */
    private lateinit var adapter: NeighborsAdapter

    private fun initAdapter() {
        val neighbors: MutableList<ContentCategory> = ArrayList()
        for (temp in preferences.getContentArray("24")) {
            for (i in temp.array!!) {
                // Entries lacking a latitude, longitude or marker are dropped, since the distance
                // needs both coordinates and the row icon needs the marker.
                if (i?.latitude != null && i?.longitude != null && i?.marker != null) neighbors.add(i)
            }
        }
        for (temp in preferences.getContentArray("31")) {
            for (i in temp.array!!) {
                if (i?.latitude != null && i?.longitude != null && i?.marker != null) neighbors.add(i)
            }
        }
        for (temp in preferences.getContentArray("30")) {
            for (i in temp.array!!) {
                if (i?.latitude != null && i?.longitude != null && i?.marker != null) neighbors.add(i)
            }
        }
        // Every collected entry already has both coordinates, so each one gets neighborsDistance
        // set to its distance from item.
        for (i in neighbors) if (i?.latitude == null && i?.longitude == null) {
        } else i.neighborsDistance = measureDistance(i.latitude!!, i.longitude!!, item!!.latitude!!, item.longitude!!)
        if (neighbors.size > 1) neighbors.sortBy { it.neighborsDistance }
        val finalList: MutableList<ContentCategory> = ArrayList()
        for (i in neighbors) {
            // The entry with the same name as item is skipped so the category does not list
            // itself. With distances 120, 480 and 510, only the first two remain.
            if (i.name != item!!.name && i.neighborsDistance < 500) finalList.add(i)
        }
        showHide(finalList.size)
        // Because the list is sorted ascending, take(5) keeps the five nearest; showHide gets the
        // full count before trimming.
        initAdapter(finalList.take(5))
    }

    private fun showHide(value: Int) {
        if (value > 0) {
            label.visibility = View.VISIBLE
            rv.visibility = View.VISIBLE
        } else {
            label.visibility = View.GONE
            rv.visibility = View.GONE
        }
    }

    private fun initAdapter(items: List<ContentCategory>) {
        adapter = NeighborsAdapter(object : NeighborsAdapter.Listener {
            override fun onSelect(item: ContentCategory?) {
                callback.onSelect(item)
            }
        }, items, context)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv.layoutManager = layoutManager
        rv.setHasFixedSize(true)
        rv.adapter = adapter

    }

    init {
        // With a null item, the visibility of label and rv is left unchanged.
        if (item != null) {
            if (item.latitude == null || item.longitude == null) {
                showHide(0)
            } else {
                initAdapter()
            }
        }
        Log.e("NeighborsRV", "init")
    }
}
