/*
 * Shows a horizontal row of language flags and reports the first one tapped through Listener. Each
 * row's picture is looked up by name from its language code, and a tap swaps the button for a
 * spinner and passes the code on. The selected flag belongs to the adapter, not to a holder, so
 * once any row is tapped every row ignores further taps.
 */
package pl.renbelio.zloty_stok_app.languageScreen

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import pl.renbelio.zloty_stok_app.R

class LangAdapter internal constructor(private var listener: Listener, private val array: List<String>, private val ctx: Context, private var selected:Boolean = false) : RecyclerView.Adapter<LangAdapter.VerticalRecyclerViewHolder>() {

    /**
     * Told the language code of the tapped row, once per adapter at most.
     */
    interface Listener {
        fun onSelect( lang:String )
    }

    inner class VerticalRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var img:ImageView = itemView.findViewById(R.id.launch_lang_button)
        var pr:ProgressBar = itemView.findViewById(R.id.launch_lang_progress)
        /**
         * Read when the button is clicked, so each bind must set it before the user can tap.
         */
        var flag:String = ""

        init {

            img.setOnClickListener {
                if(!selected) {
                    img.visibility = View.GONE
                    pr.visibility = View.VISIBLE
                    listener.onSelect(flag)
                    selected = true
                }
            }

        }

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalRecyclerViewHolder {
        return VerticalRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_lang, parent, false))
    }

    override fun onBindViewHolder(holder: VerticalRecyclerViewHolder, position: Int) {
        try {
            // Stops holders from being reused for other positions, so each holder keeps the code
            // it was bound with.
            holder.setIsRecyclable(false)
            holder.flag = array[position]
            // For a code of en, getIdentifier looks up the drawable named flag_en in this app's
            // package.
            holder.img.setImageDrawable(ctx.resources.getDrawable(ctx.resources.getIdentifier("flag_${array[position]}", "drawable", ctx.packageName)))
        }catch (ex:Error){}
    }
    override fun getItemCount(): Int {
        return array.size
    }

}
