package pl.renbelio.zloty_stok_app

import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pl.renbelio.zloty_stok_app.languageScreen.LangAdapter
import pl.renbelio.zloty_stok_app.languageScreen.LaunchActivity

/**
 * The start, not a test (scripts/start.sh runs it): the app from LaunchActivity against the
 * content server that the system property content.url names, printing what the first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val languages = activity.findViewById<RecyclerView>(R.id.language_rv)
        idleUntil { languages.adapter != null }
        println("Language screen: ${languages.adapter!!.itemCount} flags")
        for (i in 0 until languages.adapter!!.itemCount) {
            val holder = languages.findViewHolderForAdapterPosition(i) as LangAdapter.VerticalRecyclerViewHolder
            println("  flag ${holder.flag}: " + if (holder.img.drawable != null) "shown" else "no image")
        }
    }
}
