/*
 * Binds content entries to calendar-style rows that show a name, a date range, a plain-text
 * excerpt of the HTML description and an optional banner image. Each holder keeps the entry last
 * bound to it, and a tap on the row passes that entry to the Listener given at construction.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import org.jsoup.Jsoup

import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.models.ContentCategory

class FragmentTab4Adapter(listener: Listener, array: List<ContentCategory>, ctx: Context) : RecyclerView.Adapter<FragmentTab4Adapter.VerticalRecyclerViewHolder>() {

    private var items: List<ContentCategory>
    private var listener: Listener
    var context: Context

    interface Listener {
        fun onSelect(item: ContentCategory)
    }

    init {
        items = array
        this.listener = listener
        context = ctx
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_calendar, parent, false)
        return VerticalRecyclerViewHolder(view)
    }

    override fun getItemCount(): Int {
            return items.size

    }

    override fun onBindViewHolder(holder: VerticalRecyclerViewHolder, position: Int) {
        val item = items[position]

        try {

            // The image is only ever hidden here and never made visible again, so keeping holders
            // out of recycling stops a hidden image from carrying over to another row.
            holder.setIsRecyclable(false)

            holder.title.text = item.name
            // The range appears only when both dates are present, e.g. start X and end Y give "X -
            // Y"; otherwise the subtitle is blank.
            holder.subTitle.text = if ((item.eventStartDate!=null&& item.eventEndDate!=null)) {
                "${item.eventStartDate} - ${item.eventEndDate}"
            } else ""
            holder.desc.text = if(item.desc!=null){
                // Markup is stripped with Jsoup before the first 100 characters are taken, so tags
                // don't count toward the limit.
                html2text(item.desc!!).take(100)
            }else{
                ""
            }


            //<editor-fold desc="ImageView">
            if (item.banner != null) {

                try {
                    Glide.with(context).load(item.banner).into(holder.image)

                } catch (e: Exception) {
                    e.printStackTrace()
                    // A Glide exception thrown here hides the image instead of breaking the row.
                    holder.image.visibility = View.GONE
                }

            } else {
                holder.image.visibility = View.GONE
            }


            //</editor-fold>

            holder.item = item
        } catch (ex: Error) {

        }
    }

    inner class VerticalRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var item: ContentCategory? = null
        var image: ImageView = itemView.findViewById(R.id.view_item_calendar_image)
        var title: TextView = itemView.findViewById(R.id.view_item_calendar_title)
        var subTitle: TextView = itemView.findViewById(R.id.view_item_calendar_sub_title)
        var desc: TextView = itemView.findViewById(R.id.view_item_calendar_desc)

        init {
            // The handler reads item at tap time and asserts it is non-null, so onBindViewHolder
            // must have set it before the row can be tapped.
            itemView.setOnClickListener { view -> listener.onSelect(item!!) }
        }
    }

    private fun html2text(html: String): String {
        return Jsoup.parse(html).text()
    }
}
