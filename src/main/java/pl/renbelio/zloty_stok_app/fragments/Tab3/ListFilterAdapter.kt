/*
 * Binds content categories to view_item_filter rows, each with a name, an optional marker icon and
 * a switch. Each holder sets its switch listener once, in init. That listener reports the holder's
 * current item and the new checked state through Listener. So onBindViewHolder must store the item
 * on the holder for the callback to name the right category.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab3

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

class ListFilterAdapter(private var listener: Listener, private val items: List<ContentCategory>, private val ctx: Context) : RecyclerView.Adapter<ListFilterAdapter.VerticalRecyclerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_filter, parent, false)
        return VerticalRecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: VerticalRecyclerViewHolder, position: Int) {
        try {
            // The holder is kept out of the recycle pool, so a bound row's views and switch state
            // are not handed to another position.
            holder.setIsRecyclable(false)
            val item = items[position]
            holder.name.text = item.underCategoriesName
            if (item.marker == null) {
                holder.icon.visibility = View.GONE
            } else {
                holder.icon.visibility = View.VISIBLE
                // The icon name is the marker prefixed with "marker_", whereas NeighborsAdapter
                // passes the marker as stored.
                holder.icon.setImageDrawable(Image.getCategoriesIcon("marker_" + item.marker, ctx))

            }
            holder.item = item
            // The item is assigned before this line because setting isChecked fires the switch
            // listener when the state changes. The callback then reports this row's own category
            // and its showFilter value.
            holder.switch.isChecked = item.showFilter

        } catch (e: Error) {

        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class VerticalRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item: ContentCategory? = null
        var icon: ImageView = itemView.findViewById(R.id.view_item_filter_img)!!
        var name: TextView = itemView.findViewById(R.id.view_item_filter_name)!!
        var switch: SwitchCompat = itemView.findViewById(R.id.view_item_filter_switch)!!


        init {
            switch.setOnCheckedChangeListener { compoundButton, _ -> listener.onSelect(item, compoundButton.isChecked) }
        }


    }

    interface Listener {
        fun onSelect(item: ContentCategory?, checked: Boolean)
    }
}
