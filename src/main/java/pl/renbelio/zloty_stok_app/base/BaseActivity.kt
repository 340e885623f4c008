package pl.renbelio.zloty_stok_app.base

import androidx.appcompat.app.AppCompatActivity
import pl.renbelio.zloty_stok_app.MainActivity
import pl.renbelio.zloty_stok_app.R
import pl.renbelio.zloty_stok_app.models.ContentCategory
import pl.renbelio.zloty_stok_app.utils.Preferences

abstract class BaseActivity : AppCompatActivity() {

    fun getPreferences(): Preferences {
        return Preferences(applicationContext)
    }

    /**
     * Hands position and item to the fragment before its view exists, then adds it over the tabs.
     * MainActivity.setBottomNavigationFragment removes it again when a tab is picked.
     */
    fun addFragmentFromMainActivity(fragment: BaseFragment, activity: MainActivity, position: Int, item: ContentCategory?) {
        fragment.onShown(position, item)
        activity.supportFragmentManager
            .beginTransaction()
            .add(R.id.nav_host_fragment, fragment)
            .commit()
    }
}
