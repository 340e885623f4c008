/*
 * Lets the user pick a language, applies it, then downloads the app data and opens MainActivity
 * once every download has reported back. DataManager.getLang supplies the codes that fill a
 * LangAdapter, and its Listener calls setLang, which sets the locale, stores the choice and starts
 * getData. getData starts the menu, info, gallery and category requests together. Each callback
 * adjusts counter and calls finishDownload(0), which starts MainActivity and closes this screen
 * when counter reaches zero.
 */
package pl.renbelio.zloty_stok_app.languageScreen

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import pl.renbelio.zloty_stok_app.MainActivity
import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.base.BaseActivity
import pl.renbelio.zloty_stok_app.models.Category
import pl.renbelio.zloty_stok_app.utils.CategoryManagerCallback
import pl.renbelio.zloty_stok_app.utils.DataManager
import pl.renbelio.zloty_stok_app.utils.DataManagerCallback
import pl.renbelio.zloty_stok_app.utils.LangManagerCallback

class LaunchActivity : BaseActivity() {

    private var dataManager: DataManager? = null
    private lateinit var adapter: LangAdapter
    /**
     * Downloads still to come: menu, info, gallery and the category list, then one per category.
     * Each callback takes one off and moves on once none is left.
     */
    internal var counter = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        dataManager = DataManager(this)
        loadAppLang()
    }

    private fun loadAppLang() {
        dataManager?.getLang(object : LangManagerCallback {
            override fun onFinish(lang: List<String>) {
                val listener = object : LangAdapter.Listener {
                    override fun onSelect(lang: String) {
                        this@LaunchActivity.setLang(lang)
                    }
                }
                adapter = LangAdapter(listener, lang, applicationContext)
                // A horizontal layout, so the flags sit side by side.
                findViewById<RecyclerView>(R.id.language_rv).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
                findViewById<RecyclerView>(R.id.language_rv).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.language_rv).adapter = adapter

            }
        })
    }

    internal fun setLang(lang: String) {

        // A code of cz becomes ce only for the Locale; the stored value below stays the raw code.
        var languageCode = (lang)
        if (lang == "cz") {
            languageCode = "ce"
        }

        val locale = Locale(languageCode)
        val res = baseContext.resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = locale
        // Changes the resources' configuration in place, so strings looked up after this use the
        // new locale.
        res.updateConfiguration(conf, dm)
        // The choice is stored under CURRENTLANG before getData starts the downloads.
        getPreferences().putString("CURRENTLANG",lang)
        getData()

    }

    private fun getData() {

        // With 3 categories, counter goes from 4 to 1 after menu, info and gallery, the category
        // list adds 2 to make 3, and the three content downloads bring it to 0, which opens
        // MainActivity. With no categories the list adds -1. The total reaches 0 in any arrival
        // order, and never before the category list arrives, since the first three alone only
        // bring it down to 1.
        dataManager?.getMenu(object : DataManagerCallback {
            override fun onFinish() {
                this@LaunchActivity.counter--
                this@LaunchActivity.finishDownload(0)
            }
        })

        dataManager?.getInfo(object : DataManagerCallback {
            override fun onFinish() {
                this@LaunchActivity.counter--
                this@LaunchActivity.finishDownload(0)
            }
        })

        dataManager?.getGallery(object : DataManagerCallback {
            override fun onFinish() {
                this@LaunchActivity.counter--
                this@LaunchActivity.finishDownload(0)
            }
        })

        dataManager?.getCategory(object : CategoryManagerCallback {
            override fun onFinish(array: List<Category>) {
                // The category list is done, and one content download per category is to come.
                this@LaunchActivity.counter += array.size - 1
                this@LaunchActivity.finishDownload(0)

                for (category in array) {
                    dataManager?.getContentData( object : DataManagerCallback {
                        override fun onFinish() {
                            this@LaunchActivity.counter -= 1
                            this@LaunchActivity.finishDownload(0)
                        }
                    }, category.id!!)
                }
            }
        })
    }

    /**
     * Moves on only once counter has come down to count, so only the last download opens
     * MainActivity.
     */
    internal fun finishDownload(count: Int) {
        // Every caller passes 0, so this compares counter with zero.
        if (count == counter) {
            val intent = Intent(this@LaunchActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun onBackPressed() {
        // Back closes the launch screen through finish.
        finish()
    }
}
