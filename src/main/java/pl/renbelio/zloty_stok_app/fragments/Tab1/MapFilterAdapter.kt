/*
 * Feeds a RecyclerView of filter rows, each with an optional marker icon, a name and a switch,
 * from one of three category lists. The first non-null list, checked in the order places, trails,
 * attr, decides the row count, what each row shows and which listener argument is filled. The
 * other lists are ignored. Binding stores the row's category on its holder, and the switch
 * callback reads it back to report each toggle.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab1

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.utils.Image

class MapFilterAdapter(
    private var listener: Listener,
    private val places: List<ContentCategory>?,
    private val trails: List<ContentCategory>?,
    private val attr: List<ContentCategory>?,
    private val ctx: Context
    ) : RecyclerView.Adapter<MapFilterAdapter.VerticalRecyclerViewHolder>() {

    /**
     * Each call fills exactly one of the three category arguments, the one for the active list,
     * and leaves the other two null. `checked` is the switch's new state.
     */
    interface Listener {
        fun onSelect(trail: ContentCategory?, place: ContentCategory?, attr: ContentCategory?, checked: Boolean)
    }

    inner class VerticalRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView
        var name: TextView
        var switch: SwitchCompat
        var trail: ContentCategory? = null
        var place: ContentCategory? = null
        var attr: ContentCategory? = null

        init {
            icon = itemView.findViewById(R.id.view_item_filter_img)
            name = itemView.findViewById(R.id.view_item_filter_name)
            switch = itemView.findViewById(R.id.view_item_filter_switch)
            // The listener is registered once per holder, so it reports whichever category the
            // latest bind stored. It also fires when onBindViewHolder sets isChecked to a
            // different value, and then it reports that row's own showFilter state.
            switch.setOnCheckedChangeListener { compoundButton, b ->
                when {
                    places != null -> {
                        listener.onSelect(null, place, null,compoundButton.isChecked)
                    }
                    trails != null -> {
                        listener.onSelect(trail, null, null,compoundButton.isChecked)
                    }
                    attr != null -> {
                        listener.onSelect(null, null, attr,compoundButton.isChecked)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.view_item_filter, parent, false)
        return VerticalRecyclerViewHolder(v)
    }

    override fun onBindViewHolder(holder: VerticalRecyclerViewHolder, position: Int) {
        try {
            // Marks the holder as not recyclable, so RecyclerView does not reuse it, with its
            // switch state and stored category, for another position.
            holder.setIsRecyclable(false)
            holder.name.text = when {
                places != null -> places[position].underCategoriesName
                trails != null -> trails[position].underCategoriesName
                attr != null -> attr[position].underCategoriesName
                else -> ""
            }

            if (places != null) {
                if (places[position].marker == null) {
                    holder.icon.visibility = View.GONE
                } else {
                    holder.icon.visibility = View.VISIBLE
                    // The icon name is the marker value with "marker_" in front, so a marker of 7
                    // gives "marker_7". A null marker hides the icon instead.
                    holder.icon.setImageDrawable(Image.getCategoriesIcon("marker_" + places[position].marker, ctx))
                }
                // The category is stored before the switch is set below, so a listener call caused
                // by that change already reports this row's category.
                holder.place = places[position]
            } else if (trails != null) {
                if (trails[position].marker == null) {
                    holder.icon.visibility = View.GONE
                } else {
                    holder.icon.visibility = View.VISIBLE
                    holder.icon.setImageDrawable(Image.getCategoriesIcon("marker_" + trails[position].marker, ctx))
                }
                holder.trail = trails[position]
            } else if (attr != null) {
                if (attr[position].marker == null) {
                    holder.icon.visibility = View.GONE
                } else {
                    holder.icon.visibility = View.VISIBLE
                    holder.icon.setImageDrawable(Image.getCategoriesIcon("marker_" + attr[position].marker, ctx))
                }
                holder.attr = attr[position]
            }

            if (places != null) {
                holder.switch.isChecked = places[position].showFilter
            } else if (trails != null) {
                holder.switch.isChecked = trails[position].showFilter
            } else if (attr != null) {
                holder.switch.isChecked = attr[position].showFilter
            }
        } catch (e: Error) {
            // prevent crash
        }
    }

    override fun getItemCount(): Int {
        // Uses the same priority as binding. With places null and trails holding 4 entries the
        // count is 4, and with all three lists null it is 0.
        return places?.size ?: trails?.size ?: attr?.size ?: 0
    }
}
