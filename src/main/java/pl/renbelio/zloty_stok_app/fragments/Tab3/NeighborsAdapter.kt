/*
 * Shows content categories as clickable view_item_neighbors rows, each with a name and an optional
 * category icon taken from the marker. A click on a row passes the holder's stored item to
 * Listener.onSelect. NeighborsRV supplies that listener and forwards the choice to its callback.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.utils.Image

class NeighborsAdapter(private var listener: Listener, private val items: List<ContentCategory>, private val ctx: Context) : RecyclerView.Adapter<NeighborsAdapter.VerticalRecyclerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_neighbors, parent, false)
        return VerticalRecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: VerticalRecyclerViewHolder, position: Int) {
        try {
            // The holder is not recycled, so each row keeps the views bound for its position.
            holder.setIsRecyclable(false)
            val item = items[position]
            holder.name.text = item.name
            if (item.marker == null) {
                holder.category.visibility = View.GONE
            } else {
                holder.category.visibility = View.VISIBLE
                holder.category.setImageDrawable(Image.getCategoriesIcon(item.marker, ctx))
            }
            // Stored for the click listener set in init; until this runs, a click reports null.
            holder.item = item
        } catch (e: Error) {

        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class VerticalRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item: ContentCategory? = null
        var name: TextView = itemView.findViewById(R.id.view_item_neighbors_name)!!
        var category: ImageView = itemView.findViewById(R.id.view_item_neighbors_cat)!!

        init {
            // Registered once per holder and reads item at click time, so it reports whichever
            // category was bound last.
            itemView.setOnClickListener { listener.onSelect(item) }
        }

    }

    interface Listener {
        fun onSelect(item: ContentCategory?)
    }
}
