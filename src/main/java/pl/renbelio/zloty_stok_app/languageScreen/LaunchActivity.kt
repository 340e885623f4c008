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
     * Content callbacks add to this count. Completion is detected by comparing it with a value
     * passed in.
     */
    internal var counter = 3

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
                // The list stays empty until the language codes arrive; the adapter is created
                // only inside this callback.
                adapter = LangAdapter(listener, lang, applicationContext)
                findViewById<RecyclerView>(R.id.language_rv).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
                findViewById<RecyclerView>(R.id.language_rv).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.language_rv).adapter = adapter

            }
        })
    }

    internal fun setLang(lang: String) {

        var languageCode = (lang)
        // Only the Locale gets "ce"; the preference below keeps the code as received, "cz".
        if (lang == "cz") {
            languageCode = "ce"
        }

        val locale = Locale(languageCode)
        val res = baseContext.resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = locale
        // This changes the base context's resources, so later resource lookups use the chosen
        // language.
        res.updateConfiguration(conf, dm)
        getPreferences().putString("CURRENTLANG",lang)
        getData()

    }

    private fun getData() {

        dataManager?.getMenu(object : DataManagerCallback {
            override fun onFinish() {
                this@LaunchActivity.counter++
            }
        })

        dataManager?.getInfo(object : DataManagerCallback {
            override fun onFinish() {
                this@LaunchActivity.counter++
            }
        })

        dataManager?.getGallery(object : DataManagerCallback {
            override fun onFinish() {
                this@LaunchActivity.counter++
            }
        })

        dataManager?.getCategory(object : CategoryManagerCallback {
            override fun onFinish(array: List<Category>) {
                // Adds one per category once. Each content callback below then adds one more.
                this@LaunchActivity.counter += array.size

                for (category in array) {
                    // Only content callbacks lead to finishDownload, so with an empty category
                    // list this screen never moves on. The menu, info and gallery callbacks only
                    // increment.
                    dataManager?.getContentData( object : DataManagerCallback {
                        override fun onFinish() {
                            this@LaunchActivity.counter += 1
                            this@LaunchActivity.finishDownload(counter)
                        }
                    }, category.id!!)
                }
            }
        })
    }

    /**
     * Moves on only if counter still equals the value the caller read, i.e. no other callback
     * changed it in between.
     */
    internal fun finishDownload(count: Int) {
        if (count == counter) {
            val intent = Intent(this@LaunchActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Back closes this screen without waiting for downloads.
     */
    override fun onBackPressed() {
        finish()
    }
}
