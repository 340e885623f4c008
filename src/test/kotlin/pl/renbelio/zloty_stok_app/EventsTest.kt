package pl.renbelio.zloty_stok_app

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.applandeo.materialcalendarview.CalendarView
import com.applandeo.materialcalendarview.EventDay
import com.applandeo.materialcalendarview.utils.CalendarProperties
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.renbelio.zloty_stok_app.fragments.Tab1.MapDetailFragment
import pl.renbelio.zloty_stok_app.fragments.Tab3.FragmentTab4Adapter
import pl.renbelio.zloty_stok_app.utils.Preferences
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class EventsTest {

    private lateinit var server: MockWebServer
    private lateinit var activity: MainActivity
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())

    // Events: 231 today, 232 on 2001-02-20 with a gallery id that no gallery has, 233 on 2001-06-12
    // without an end date.
    @Before
    fun setUp() {
        server = startServer()
        val app = RuntimeEnvironment.getApplication()
        downloadContent(app)
        val preferences = Preferences(app)
        preferences.putString("32", preferences.getString("32")!!.replace("2027-", "2001-")
            .replace("2026-12-17", today).replace("\"event_end_date\":\"2001-06-13 20:00:00\"", "\"event_end_date\":null").replace("\"gallery\":0", "\"gallery\":99"))
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_bottom_4
        shadowOf(getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun rows(): List<String> {
        val list = view<RecyclerView>(R.id.fragment_tab_4_rv)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.adapter!!.itemCount).map {
            (list.findViewHolderForAdapterPosition(it) as FragmentTab4Adapter.VerticalRecyclerViewHolder).title.text.toString()
        }
    }

    private fun calendar() = CalendarView::class.java.getDeclaredField("calendarProperties")
        .apply { isAccessible = true }.get(view(R.id.fragment_tab_4_calendar_view)) as CalendarProperties

    private fun tapDay(date: String) {
        val day = Calendar.getInstance().apply { time = SimpleDateFormat("yyyy-MM-dd").parse(date)!! }
        calendar().onDayClickListener!!.onDayClick(EventDay(day))
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun eventsTabMarksEventsAndOpensOnToday() {
        assertEquals(2, calendar().eventDays.size)
        assertEquals(listOf("Jarmark Bożonarodzeniowy"), rows())
        assertEquals(today, view<TextView>(R.id.fragment_tab_4_sort_lable).text.toString())
    }

    @Test
    fun dayTapFiltersAndEmptyDaySortsAllEvents() {
        tapDay("2001-02-20")
        assertEquals(listOf("Nocne zwiedzanie kopalni"), rows())
        assertEquals("2001-02-20", view<TextView>(R.id.fragment_tab_4_sort_lable).text.toString())
        assertEquals(View.GONE, view<View>(R.id.fragment_tab_4_sort_empty).visibility)

        tapDay("2001-06-12")
        assertEquals(listOf("Jarmark Bożonarodzeniowy", "Nocne zwiedzanie kopalni"), rows())
        assertEquals(View.VISIBLE, view<View>(R.id.fragment_tab_4_sort_empty).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.fragment_tab_4_sort_image).visibility)
        view<View>(R.id.fragment_tab_4_list_sort).performClick()
        assertEquals(listOf("Nocne zwiedzanie kopalni", "Jarmark Bożonarodzeniowy"), rows())
        view<View>(R.id.fragment_tab_4_list_sort).performClick()
        assertEquals(listOf("Jarmark Bożonarodzeniowy", "Nocne zwiedzanie kopalni"), rows())
    }

    @Test
    fun rowTapOpensEventDetailWithNavMapAndGallery() {
        rows()
        view<RecyclerView>(R.id.fragment_tab_4_rv).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals("Jarmark Bożonarodzeniowy", view<TextView>(R.id.fragment_detail_calendar_name).text.toString())
        assertEquals("$today 10:00:00 - $today 18:00:00", view<TextView>(R.id.fragment_detail_calendar_time).text.toString())
        assertEquals("Rynek, 57-250 Złoty Stok", view<TextView>(R.id.fragment_detail_calendar_address).text.toString())

        view<View>(R.id.fragment_detail_calendar_nav).performClick()
        assertEquals("google.navigation:q=50.44554,16.87522&mode=w", shadowOf(activity).nextStartedActivity.dataString)

        view<View>(R.id.fragment_detail_calendar_gallery).performClick()
        shadowOf(getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Wejście do sztolni", dialog.findViewById<TextView>(R.id.image_title).text.toString())

        view<View>(R.id.fragment_detail_calendar_map).performClick()
        shadowOf(getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.last() is MapDetailFragment)
    }

    @Test
    fun eventWithUnknownGalleryOpensWithoutGalleryButton() {
        tapDay("2001-02-20")
        rows()
        view<RecyclerView>(R.id.fragment_tab_4_rv).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals("Nocne zwiedzanie kopalni", view<TextView>(R.id.fragment_detail_calendar_name).text.toString())
        assertEquals(View.GONE, view<View>(R.id.fragment_detail_calendar_gallery).visibility)
    }
}
