/*
 * Shows a vertical list of content categories, each row with its name and, when a banner URL
 * exists, an image loaded by Glide. Each view holder keeps the category it was last bound to, and
 * a tap on the row passes that category to the Listener given by the owning screen.
 */
package pl.renbelio.zloty_stok_app.fragments.SideBar.filmy

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.models.ContentCategory

class FilmAdapter(private var listener: Listener, private val items: List<ContentCategory>, private val ctx : Context) : RecyclerView.Adapter<FilmAdapter.VerticalRecyclerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalRecyclerViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        val view: View = inflater.inflate(R.layout.view_item_films, parent, false)
        return VerticalRecyclerViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: VerticalRecyclerViewHolder, position: Int) {
        try {
            holder.setIsRecyclable(false)
            val item = items[position]
            holder.name.text = item.name
            // Rows without a banner URL have their image view removed from the layout instead of
            // showing an empty box.
            if(item.banner != null){
                try {
                    Glide.with(ctx).load(item.banner).into(holder.banner)
                } catch (e: Exception){
                    e.printStackTrace()
                    holder.banner.visibility = View.GONE
                }
           } else {
                holder.banner.visibility = View.GONE
            }
            // Stored so the click listener set up in the holder's init sends this row's category,
            // not the one from an earlier bind.
            holder.item = item
        } catch (e : Error){

        }
    }

    override fun getItemCount(): Int {

        return items.size

    }

    /**
     * Inner so the click handler can reach the adapter's listener.
     */
    inner class VerticalRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item: ContentCategory? = null
        var name: TextView = itemView.findViewById(R.id.view_item_films_name)
        var banner: ImageView = itemView.findViewById(R.id.view_item_films_image)

        init {
            itemView.setOnClickListener {
                // Sends null if the row is tapped before any bind has set item.
                listener.onSelect(item)
            }
        }
    }

    interface Listener {
        //Called when user selects item from list
        fun onSelect(item: ContentCategory?)
    }
}
