/*
 * Shows a calendar of events above a list of them. On view creation it collects every sub-item
 * from the stored categories under "32" that has both a start and an end date. That list places
 * the calendar markers and fills the RecyclerView. Tapping a day filters the list to events
 * starting that day, and a day with no events shows the full list with a sort toggle. Tapping a
 * row opens FragmentTab4Detail for that item.
 */
package pl.renbelio.zloty_stok_app.fragments.Tab4

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.applandeo.materialcalendarview.CalendarView
import com.applandeo.materialcalendarview.EventDay
import com.applandeo.materialcalendarview.listeners.OnDayClickListener

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.base.BaseFragment
import pl.renbelio.zloty_stok_app.fragments.Tab3.FragmentTab4Adapter
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.utils.getCurrentDateTime

class FragmentTab4: BaseFragment() {
    private lateinit var adapter: FragmentTab4Adapter
    private val layout: Int = R.layout.fragment_tab_4

    companion object{
        private const val TAG = "FragmentTab4"
    }
    override fun getLayout(): Int {
        return layout
    }

    override fun onShown(position: Int, item: ContentCategory?) {
        Log.e(TAG, position.toString())
    }

    /**
     * Items are added only when their start and end dates are non-null, which the !! on
     * eventStartDate in initCalendar relies on.
     */
    private val array: ArrayList<ContentCategory> = arrayListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.fragment_tab_4_burger).setOnClickListener{
            getMainActivity()!!.drawerToggle()
        }

        preferences.getContentArray("32").forEach {
            it.array?.forEach {
                if(it.eventStartDate != null && it.eventEndDate != null){
                    array.add(it)
                }
            }
        }

        // The list must be filled before initCalendar, which reads it both for the markers and for
        // the first filter.
        initAdapter(array)
        initCalendar()
    }

    private fun initCalendar(){

        requireView().findViewById<CalendarView>(R.id.fragment_tab_4_calendar_view).setOnDayClickListener(object : OnDayClickListener { override fun onDayClick(eventDay: EventDay) {

            // The day is formatted as yyyy-MM-dd so that it can match the first ten characters of
            // eventStartDate in getEventByDate.
            val date = SimpleDateFormat("yyyy-MM-dd").format(eventDay.calendar.time)

            getEventByDate(date)
        } })

        // This local list shadows the field, and this.array below is the event list. Each event
        // marks only the day of its start date.
        val array = arrayListOf<EventDay>()
        this.array.forEach{
            val day = Calendar.getInstance()
            // Only the first ten characters are parsed, which drops any time part. The stored
            // value must begin with a yyyy-MM-dd date, or parse throws.
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(it.eventStartDate!!.take(10))
            day.time = date
            array.add(
                EventDay(day, R.drawable.single_event)
            )
        }

        requireView().findViewById<CalendarView>(R.id.fragment_tab_4_calendar_view).setEvents(array)
        // The first filter uses whatever getCurrentDateTime() returns. Events are listed only if
        // that string occurs in their start-date prefix.
        getEventByDate(getCurrentDateTime())
    }

    private fun getEventByDate(date: String){

        val sortEvents = this.array.filter {
            // This is a case-insensitive substring test on the first ten characters. A full
            // yyyy-MM-dd string therefore selects events starting that day, and matches are then
            // ordered by the raw start string.
            it.eventStartDate.toString().take(10).contains(date, true)
        }

        requireView().findViewById<TextView>(R.id.fragment_tab_4_sort_lable).text = date

        if(sortEvents.isNotEmpty()){
            initAdapter(sortEvents.sortedBy {
                it.eventStartDate
            })
            requireView().findViewById<TextView>(R.id.fragment_tab_4_sort_empty).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.fragment_tab_4_sort_image).visibility = View.GONE
        } else {
            // A day without events lists all events again, as at the start.
            initAdapter(array)
            requireView().findViewById<TextView>(R.id.fragment_tab_4_sort_empty).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.fragment_tab_4_sort_image).visibility = View.VISIBLE
            // Toggles the whole list between descending and ascending order by start date
            requireView().findViewById<LinearLayout>(R.id.fragment_tab_4_list_sort).setOnClickListener {
                if(it.tag == "od"){
                    initAdapter(array.sortedWith { e1, e2 -> compareValues(e2.eventStartDate, e1.eventStartDate) })
                    requireView().findViewById<ImageView>(R.id.fragment_tab_4_sort_image).setImageDrawable(requireContext().getDrawable(R.drawable.ic_sort_do))
                    it.tag = "do"
                }  else{
                    initAdapter(array.sortedWith { e1, e2 -> compareValues(e1.eventStartDate, e2.eventStartDate) })
                    requireView().findViewById<ImageView>(R.id.fragment_tab_4_sort_image).setImageDrawable(requireContext().getDrawable(R.drawable.ic_sort_od))
                    it.tag = "od"
                }
            }
        }

    }

    /**
     * Each call builds a new adapter and layout manager and reattaches them, so the list is
     * replaced rather than updated.
     */
    private fun initAdapter(array: List<ContentCategory>){
        val listener = object : FragmentTab4Adapter.Listener{
            override fun onSelect(item: ContentCategory) {
                getMainActivity()!!.addFragmentFromMainActivity(FragmentTab4Detail(), getMainActivity()!!, 0, item)
            }
        }

        adapter = FragmentTab4Adapter(listener, array, requireContext())

        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.fragment_tab_4_rv).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.fragment_tab_4_rv).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.fragment_tab_4_rv).adapter = adapter
    }

}
