/*
 * Shows the drawer menu rows from a list of Menu items. On bind, each view holder stores its row's
 * type and link. Its click listener, set once when the holder is created, passes those stored
 * values to Listener.onSelect, so a recycled holder always reports the row it last bound.
 */
package pl.renbelio.zloty_stok_app

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.renbelio.zloty_stok_app.models.Menu
import pl.renbelio.zloty_stok_app.utils.Image

class MenuAdapter (
    private var listener: Listener,
    private var items: List<Menu>,
    var context: Context
) : RecyclerView.Adapter<MenuAdapter.VerticalRecyclerViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_menu, parent, false)
        return VerticalRecyclerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Type, name and link are set before the icon lookup, so if that lookup throws an Error, the
     * row still shows its name and clicks with the current values.
     */
    override fun onBindViewHolder(holder: VerticalRecyclerViewHolder, position: Int) {
        val item = items[position]
        try {
            // A null type keeps the default -1, so the row is routed by its link.
            holder.type = item.type ?: -1
            holder.name.text = item.name
            holder.link = item.customLink

            holder.image.setImageDrawable(Image.getCategoriesIcon(item.icon, context))

        }
        catch (e: Error){
        }
    }

    /**
     * Gets the raw type and link of the tapped row; the implementer decides what they mean.
     */
    interface Listener{
        fun onSelect(type: Int, link: String?)
    }

    inner class VerticalRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        lateinit var name: TextView
        lateinit var image: ImageView
        /**
         * Keep -1 and null until the holder is first bound.
         */
        var type = -1
        var link: String? = null

        init{
            name = itemView.findViewById(R.id.item_menu_name)
            image = itemView.findViewById(R.id.item_menu_image)


            // The listener reads type and link when the tap happens, not when the holder is
            // created, so it reflects the latest bind. It can reach the adapter's listener only
            // because the holder is an inner class.
            itemView.setOnClickListener {
                listener.onSelect(type, link)

            }


        }
    }





}
