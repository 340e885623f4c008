/*
 * Turns a fixed list of ContentCategory entries into RecyclerView rows, filling name, address,
 * estimated time, difficulty, banner and marker icon and hiding any section whose data is absent.
 * Each holder keeps the entry it last bound in item, so its click handlers can report it. A body
 * tap passes that entry to Listener.onSelect, and a nav tap sends its coordinates as a "lat, lng"
 * string to onNavClick. The list is assigned once in init and has no update method, so showing
 * other data needs a new adapter.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import pl.renbelio.zloty_stok_app.MainActivity
import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.utils.Image

//Adapter for Fragments category list
class FragmentTab3Adapter(private var listener: Listener, array: List<ContentCategory>, ctx: Context, activity: MainActivity) : RecyclerView.Adapter<FragmentTab3Adapter.VerticalRecyclerViewHolder>() {
    private var items: List<ContentCategory>


    /**
     * Used for every string and drawable lookup and as the Glide context.
     */
    var context = ctx
    var act = activity

    init {
        items = array
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_item_list, parent, false)

        return VerticalRecyclerViewHolder(view)
    }

    //Bind layout with adapter
    override fun onBindViewHolder(holder: VerticalRecyclerViewHolder, position: Int) {
        // The lookup is outside the try, so an index past the end of the list throws out of this
        // method.
        val category = items[position]
        try {
            holder.setIsRecyclable(false); //holder views are not reused
            holder.name.text = category.name
            // A null address is replaced with an empty string.
            holder.location.text = category.address ?: ""

            // Both branches set visibility explicitly. With a trackEstimatedTime of 2, the text is
            // the estimated_time string followed by " 2".
            if (category.trackEstimatedTime == null)
                holder.expectedTimeWrap.visibility = View.GONE
            else {
                holder.expectedTimeWrap.visibility = View.VISIBLE
                holder.expectedTime.text = context.getString(R.string.estimated_time)+" "+category.trackEstimatedTime
            }

            //Set difficult level image and label
            if (category.trackDifficultyLevel == null || category.trackDifficultyLevel == 0)
                holder.difficultyLevelWrap.visibility = View.GONE
            else {
                holder.difficultyLevelWrap.visibility = View.VISIBLE
                // Any other non-zero value, such as 4, still shows the wrap but leaves its label
                // and image as they were inflated from the layout.
                when (category.trackDifficultyLevel) {
                    1 -> {
                        holder.difficultyLevel.text = context.getString(R.string.trackDifficultyLevel1)
                        holder.difficultyLevelImage.setImageDrawable(context.getDrawable(R.drawable.ic_zloty_stok_track_difficult_level_1))
                    }
                    2 -> {
                        holder.difficultyLevel.text = context.getString(R.string.trackDifficultyLevel2)
                        holder.difficultyLevelImage.setImageDrawable(context.getDrawable(R.drawable.ic_zloty_stok_track_difficult_level_2))
                    }
                    3 -> {
                        holder.difficultyLevel.text = context.getString(R.string.trackDifficultyLevel3)
                        holder.difficultyLevelImage.setImageDrawable(context.getDrawable(R.drawable.ic_zloty_stok_track_difficult_level_3))
                    }
                }
            }

            if (category.banner != null) {
                // Only exceptions thrown while the Glide request is being set up reach this catch;
                // failures during the later load are not caught here.
                try {
                    Glide
                            .with(context)
                            .load(category.banner)
                            .into(holder.image)
                } catch (e: Exception) {
                    e.printStackTrace()
                    holder.image.visibility = View.GONE
                }
            } else
                holder.image.visibility = View.GONE

            // The holder's click listeners read this field when tapped, so they act on the entry
            // bound last.
            holder.item = category

            if (category.marker == null)
                holder.category.visibility = View.GONE
            else {
                holder.category.visibility = View.VISIBLE
                // The null check above is what lets marker!! pass here. The icon comes from
                // Image.getCategoriesIcon.
                holder.category.setImageDrawable(Image.getCategoriesIcon(category.marker!!, context))
            }

        } catch (e: Error) {
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * Declared inner so the click handlers can reach the adapter's listener.
     */
    inner class VerticalRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var item: ContentCategory? = null
        var name: TextView = itemView.findViewById(R.id.view_item_trails_name)
        var image: ImageView = itemView.findViewById(R.id.view_item_trails_image)
        var nav: ImageView = itemView.findViewById(R.id.view_item_trails_nav)
        var location: TextView = itemView.findViewById(R.id.view_item_trails_location)
        var expectedTimeWrap: LinearLayout = itemView.findViewById(R.id.view_item_trails_expected_time_wrap)
        var expectedTime: TextView = itemView.findViewById(R.id.view_item_trails_expected_time)
        var difficultyLevelWrap: LinearLayout = itemView.findViewById(R.id.view_item_trails_dificult_lavel_wrap)
        var difficultyLevelImage: ImageView = itemView.findViewById(R.id.view_item_trails_dificult_lavel_image)
        var difficultyLevel: TextView = itemView.findViewById(R.id.view_item_trails_dificult_lavel)
        var category: ImageView = itemView.findViewById(R.id.view_item_trails_category)
        var body: LinearLayout = itemView.findViewById(R.id.view_item_trails_body)

        init {
            // A body tap before any binding does nothing, because item is still null.
            body.setOnClickListener { item?.let { it1 -> listener.onSelect(it1) } }
            // With a latitude of 50.44 and a longitude of 16.87, the string sent is "50.44,
            // 16.87". A null item or either null coordinate makes the !! throw on tap.
            nav.setOnClickListener { listener.onNavClick("${item?.latitude!!}, ${item?.longitude!!}") }
        }
    }

    /**
     * These are the callbacks the adapter raises from row taps. This listener is its only link
     * back to the code that created it.
     */
    interface Listener {
        fun onSelect(item: ContentCategory)
        fun onNavClick(coordinates: String)
    }
}
