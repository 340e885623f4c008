package pl.renbelio.zloty_stok_app.fragments.SideBar.trackHistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.models.TrackRecord

/**
 * One row per saved track: its name, distance and time.
 */
class HistoryAdapter(private val items: List<TrackRecord>) : RecyclerView.Adapter<HistoryAdapter.VerticalRecyclerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_history, parent, false)
        return VerticalRecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: VerticalRecyclerViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.distance.text = item.distance
        holder.time.text = item.time
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class VerticalRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.view_item_history_name)
        var distance: TextView = itemView.findViewById(R.id.view_item_history_distance)
        var time: TextView = itemView.findViewById(R.id.view_item_history_time)
    }
}
