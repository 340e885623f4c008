/*
 * Hosts four tab fragments in one container and switches between them by hiding and showing, so
 * they are never recreated. The bottom navigation bar and the drawer menu both route through
 * setBottomNavigationFragment, which also removes every fragment other than the four tabs.
 * activeFragment tracks the visible tab so the next switch knows which one to hide. While
 * recording is true, drawer menu taps are ignored completely.
 */
package pl.renbelio.zloty_stok_app

import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_main.*
import pl.renbelio.zloty_stok_app.base.BaseActivity
import pl.renbelio.zloty_stok_app.base.BaseFragment
import pl.renbelio.zloty_stok_app.fragments.SideBar.AboutProjectFragment
import pl.renbelio.zloty_stok_app.fragments.SideBar.filmy.FragmentFilmsList
import pl.renbelio.zloty_stok_app.fragments.SideBar.trackHistory.FragmentHistory
import pl.renbelio.zloty_stok_app.fragments.Tab1.FragmentMap
import pl.renbelio.zloty_stok_app.fragments.Tab2.FragmentTab2
import pl.renbelio.zloty_stok_app.fragments.Tab3.FragmentTab3
import pl.renbelio.zloty_stok_app.fragments.Tab4.FragmentTab4
import pl.renbelio.zloty_stok_app.models.Menu

class MainActivity : BaseActivity() {

    private lateinit var adapterMenu: MenuAdapter
    /**
     * While true, the drawer menu listener does nothing, not even closing the drawer; the bottom
     * navigation bar is not affected.
     */
    var recording = false

    fun recording(state: Boolean){
        recording = state
    }

    private val fragmentManager = supportFragmentManager
    private val navFragment1: FragmentMap = FragmentMap()
    private val navFragment2: FragmentTab2 = FragmentTab2()
    private val navFragment3: FragmentTab3 = FragmentTab3()
    private val navFragment4: FragmentTab4 = FragmentTab4()
    /**
     * Must match the only tab added without hide in initFragmentManager, because the first switch
     * hides whatever this points to.
     */
    private var activeFragment: BaseFragment = navFragment1


    override fun onCreate(savedInstanceState: Bundle?) {
        // No fragment is restored from a saved state: initFragmentManager adds the four tabs anew.
        super.onCreate(null)
        // Must come before the init calls, because they reach bottomNavigationView and the drawer
        // views through synthetic properties of this layout.
        setContentView(R.layout.activity_main)

        initFragmentManager()

        initBottomNavigationListeners()

        initDrawer()

        initMenuAdapter(getPreferences().getMenuArray())
    }

    private fun initFragmentManager() {
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        // All four tabs go into the same container in one transaction, and only the map tab is
        // left visible. Hiding rather than replacing keeps each tab's instance and state while the
        // user switches.
        transaction.add(R.id.nav_host_fragment, navFragment1, getString(R.string.nav_top_title_1))
        transaction.add(R.id.nav_host_fragment, navFragment2, getString(R.string.nav_top_title_2)).hide(navFragment2)
        transaction.add(R.id.nav_host_fragment, navFragment3, getString(R.string.nav_top_title_3)).hide(navFragment3)
        transaction.add(R.id.nav_host_fragment, navFragment4, getString(R.string.nav_top_title_4)).hide(navFragment4)
        transaction.commit()
    }

    private fun initBottomNavigationListeners()
    {

        // Returning true marks the item as selected; an unknown id returns false and leaves the
        // selection unchanged.
        bottomNavigationView.setOnNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.navigation_bottom_1 -> {
                    setBottomNavigationFragment(navFragment1)
                    true
                }
                R.id.navigation_bottom_2 -> {
                    setBottomNavigationFragment(navFragment2)
                    true
                }
                R.id.navigation_bottom_3 -> {
                    setBottomNavigationFragment(navFragment3)
                    true
                }
                R.id.navigation_bottom_4 -> {
                    setBottomNavigationFragment(navFragment4)
                    true
                }
                else -> false
            }
        }

    }

    /**
     * First removes every fragment that is not one of the four tabs, then hides the current tab
     * and shows the target. Example: with films open over the map, tapping tab 2 removes the films
     * fragment, hides the map and shows tab 2, and activeFragment becomes tab 2.
     */
    private fun setBottomNavigationFragment(fragment: BaseFragment) {

        // drop every fragment that is not one of the four tabs
        val fragments: MutableList<Fragment> = fragmentManager.fragments
        for (f in fragments) {
            if(f!=navFragment1 && f!= navFragment2 && f!= navFragment3&&f!=navFragment4){
                // Each removal is committed as its own transaction.
                fragmentManager.beginTransaction().remove(f).commit()
            }
        }
        fragmentManager.beginTransaction().hide(activeFragment).show(fragment).commit()
        // Updated only after the commit, so the next call hides this fragment.
        activeFragment = fragment

    }


    private fun initDrawer(){
        // A transparent scrim and zero elevation open the drawer with no dimming and no shadow
        // over the content. The empty click listener makes the layout clickable, so it consumes
        // taps its children do not handle.
        main_activity_drawer_layout.setScrimColor(resources.getColor(android.R.color.transparent))
        main_activity_drawer_layout.drawerElevation = 0f
        main_activity_drawer_layout.setOnClickListener{}

    }

    /**
     * Returns the new state: true when it was closed and is now opening, false when it was open
     * and is now closing.
     */
    fun drawerToggle() : Boolean {
        return if(main_activity_drawer_layout.isDrawerOpen(Gravity.START)){
            main_activity_drawer_layout.closeDrawer(Gravity.START)
            false
        } else {
            main_activity_drawer_layout.openDrawer(
                Gravity.START
            )
            true
        }
    }

    /**
     * Does nothing when the drawer is already closed, so callers can call it unconditionally.
     */
    fun closeDrawer(){
        if(main_activity_drawer_layout.isDrawerOpen(Gravity.START)){
            main_activity_drawer_layout.closeDrawer(Gravity.START)

        }
    }


    private fun initMenuAdapter(array: List<Menu>) {

        val listener = object : MenuAdapter.Listener{
            // The type codes 555555, 888888 and 777777 are checked first; any other type,
            // including -1 for a row with no type, is routed by its link. "history/tracks" and
            // "films" open a new fragment, while the other two links switch tabs. Example: type -1
            // with link "events" shows tab 4. A null or unmatched link changes nothing, but the
            // drawer still closes.
            override fun onSelect(type: Int, link: String?) {
                if(!recording){
                    when(type){
                        555555-> {
                            setBottomNavigationFragment(navFragment1)
                        }
                        888888-> {
                            setBottomNavigationFragment(navFragment2)
                        }
                        777777-> {
                            val fragment = AboutProjectFragment()
                            addFragmentFromMainActivity(fragment, this@MainActivity, 0, null)
                        }
                        else -> {
                            if(link!=null){
                                when(link){
                                    "history/tracks"->{
                                        val fragment = FragmentHistory()
                                        addFragmentFromMainActivity(fragment, this@MainActivity, 0, null)
                                    }
                                    "films"->{
                                        val fragment = FragmentFilmsList()
                                        addFragmentFromMainActivity(fragment, this@MainActivity, 0, null)
                                    }
                                    "tracks/places/attractions"->{
                                        setBottomNavigationFragment(navFragment3)
                                    }
                                    "events"->{
                                        setBottomNavigationFragment(navFragment4)
                                    }
                                }
                            }
                        }
                    }
                    // Runs after every selection made while not recording, even one that matched
                    // nothing.
                    closeDrawer()
                }
            }
        }
        // The adapter gets the application context, which it uses for icon lookups.
        adapterMenu = MenuAdapter(listener, array, this.applicationContext)
        val layoutManager =
            LinearLayoutManager(this.applicationContext, LinearLayoutManager.VERTICAL, false)
        main_activity_menu_rv.layoutManager = layoutManager
        // Tells the RecyclerView that its own size does not depend on how many items the adapter
        // holds.
        main_activity_menu_rv.setHasFixedSize(true)
        main_activity_menu_rv.adapter = adapterMenu

    }

    override fun onBackPressed() {
        super.onBackPressed()

    }
}
