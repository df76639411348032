/*
 * Hosts a navigation graph in a NavHostFragment, links a bottom navigation bar and a drawer menu
 * list to it, and sends launch extras to detail screens. onCreate stops early if the host fragment
 * is missing. Otherwise it builds the update manager, then sets up the nav controller before the
 * listeners, destination tracking, menu and extra handling that rely on it. Last, it asks Play for
 * an immediate update, whose result returns through onActivityResult under a fixed request code; a
 * cancel or failure repeats the check. Public show and hide methods toggle the progress card,
 * bottom bar and toolbar.
 */
package com.valtefen.dawadmi.views

import android.content.Intent
import android.content.IntentSender.SendIntentException
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtefen.dawadmi.BaseActivity
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.views.mainActivity.Menu
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE
import com.google.android.play.core.install.model.UpdateAvailability

class MainActivity : BaseActivity() {
    lateinit var navView: BottomNavigationView
    lateinit var navController: NavController
    /**
     * Id of the latest destination, written by navigationListener after each change; -1 until the
     * first change.
     */
    var lastSelectedDestinationId:Int = -1
    /**
     * Request code that pairs the update flow started in startUpdateFlow with its result in
     * onActivityResult.
     */
    private val IMMEDIATE_APP_UPDATE_REQ_CODE = 561
    lateinit var appUpdateManager: AppUpdateManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The progress card starts hidden after inflation; showMainProgress makes it visible
        // again.
        hideMainProgress()

        val navFragment: NavHostFragment? = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment_main) as NavHostFragment?

        if (navFragment == null) {
            // Returning here leaves the activity showing its layout with no navigation, menu or
            // update wiring.
            return
        }

        appUpdateManager = AppUpdateManagerFactory.create(applicationContext)



        // setupNavComp has to run first because navigationListener, the menu clicks and
        // ifNeedToUsedeepLink all read the lateinit navController.
        setupNavComp()
        listeners()
        navigationListener()
        setupMenuAdaptor()
        ifNeedToUsedeepLink()
        checkUpdate()


    }
    private fun checkUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // The info arrives asynchronously. An immediate flow starts when an update is available
        // and the immediate type is allowed, or resumes when one is already running;
        // UPDATE_NOT_AVAILABLE is only logged, and other states do nothing.
        appUpdateInfoTask.addOnSuccessListener { info: AppUpdateInfo ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(
                    IMMEDIATE
                )
            ) {
                startUpdateFlow(info)
            } else if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                //If an in-app update is already running, resume the update.
                startUpdateFlow(info)
            } else if (info.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
                Log.e("TAG", "checkUpdate: UPDATE_NOT_AVAILABLE")
            }
        }
    }

    private fun startUpdateFlow(appUpdateInfo: AppUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                IMMEDIATE,
                this,
                IMMEDIATE_APP_UPDATE_REQ_CODE
            )
        } catch (e: SendIntentException) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes are left to the superclass handling.
        if (requestCode == IMMEDIATE_APP_UPDATE_REQ_CODE) {
            when (resultCode) {
                RESULT_OK -> {
                    Toast.makeText(
                        applicationContext,
                        "Update success! Result Code: $resultCode",
                        Toast.LENGTH_LONG
                    ).show()
                }
                // A cancelled update runs the check again, so a still-available update starts the
                // flow once more.
                RESULT_CANCELED -> checkUpdate()
                else -> {
                    Toast.makeText(
                        applicationContext,
                        "Update Failed! Result Code: $resultCode",
                        Toast.LENGTH_LONG
                    ).show()
                    checkUpdate()
                }
            }
        }
    }


    private fun ifNeedToUsedeepLink() {
        // Each id arrives as a String extra and is parsed with toInt into an Int argument. The
        // three checks are independent, so when several extras are present every matching
        // navigation runs in order, with the last one on top.
        val place_id=intent.extras?.get("place_id") as String?
        val news_id:String?=intent.extras?.get("news_id") as String?
        val offer_id:String?=intent.extras?.get("offer_id") as String?
        Log.e("TAG", "ifNeedToUsedeepLink Main Activity: extras "+place_id+"/"+news_id+"/"+offer_id )
        if(place_id!=null){
            navigateTo(R.id.detailsFragment,Bundle().apply {
                putInt("place_id",place_id.toInt())
            })
        }
        if(news_id!=null){
            navigateTo(R.id.newsDetailsFragment,Bundle().apply {
                putInt("news_id",news_id.toInt())
            })
        }
        if(offer_id!=null){
            navigateTo(R.id.offersdetailsFragment,Bundle().apply {
                putInt("offer_id",offer_id.toInt())
            })
        }
    }

    private fun listeners() {
        findViewById<ImageView>(R.id.image_back_main).setOnClickListener {
            // Navigates up in the host's controller, going to the parent destination of the
            // current screen.
            Navigation.findNavController(this, R.id.nav_host_fragment_main).navigateUp()
        }
        findViewById<ImageView>(R.id.image_menu_main).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout_main).openDrawer(GravityCompat.START)
        }
    }

    private fun setupNavComp() {
        navController = Navigation.findNavController(this, R.id.nav_host_fragment_main)

        navView = findViewById(R.id.bottom_navigation)
        // Keeps the bottom bar's selected item and the controller's destination in step in both
        // directions.
        navView.setupWithNavController(navController)
    }
    fun setupMenuAdaptor() {
        // The adapter passes the clicked row's position straight to onMenuItemClick.
        val adaptor =
            MenuAdaptor { position ->
                onMenuItemClick(position)
            }
        findViewById<RecyclerView>(R.id.rv_menu).layoutManager =
            LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_menu).adapter = adaptor
        adaptor.updateList(Menu.MenuList(this))
    }

    /**
     * The clicked row's position is also its Menu constant, since Menu.MenuList puts the item for
     * constant N at position N.
     */
    private fun onMenuItemClick(position: Int) {
        // The drawer closes before any navigation, so it is not left open over the new screen.
        findViewById<DrawerLayout>(R.id.drawer_layout_main).closeDrawers()
        when (position) {
            // Home is the start destination, so it is popped back to rather than stacked again.
            Menu.HOME -> if (!navController.popBackStack(R.id.home_fragment_dest, false)) {
                // popBackStack returns false when the home destination is not on the back stack;
                // only then is it navigated to as a new entry.
                navigateTo(R.id.home_fragment_dest, Bundle())
            }
            Menu.CATEGORY -> navigateTo(R.id.navigation_categories, Bundle())
            Menu.SEARCH -> navigateTo(R.id.searchFragment, Bundle())
            Menu.OFFERS -> navigateTo(R.id.offersFragment, Bundle())
            Menu.NEWS -> navigateTo(R.id.newsFragment, Bundle())
            Menu.CITY -> navigateTo(R.id.about, Bundle())
            // The website entry leaves the nav graph and opens the string resource link with an
            // ACTION_VIEW intent.
            Menu.WEBSITE -> navigateToWebsite(getString(R.string.website_link))
        }
    }

    private fun navigateToWebsite(link: String) {
        startActivity(
            Intent(
            Intent.ACTION_VIEW,
            Uri.parse(link))
        )
    }



    /**
     * Navigation is skipped when destId is already the current destination, so repeated picks do
     * not stack duplicates. For example, picking Search while on searchFragment only logs. A
     * current destination must exist because of the non-null assertion.
     */
    fun navigateTo(destId: Int,bundle: Bundle) {
        if (navController.currentDestination!!.id == destId) {
            Log.e("tag", "yes its the same dont change it")
        }else{
            navController.navigate(destId,bundle)
        }
    }

    fun navigationListener(){
        // The callback ignores its parameters and records the controller's current destination id
        // after every change.
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            lastSelectedDestinationId = navController.currentDestination?.id!!
        }
    }

    fun hideMainProgress(){
        findViewById<CardView>(R.id.card_main_progress).visibility= View.GONE
    }
    fun showMainProgress(){
        findViewById<CardView>(R.id.card_main_progress).visibility= View.VISIBLE
    }
    fun hideMainBottomNav(){
        findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility=View.GONE
    }
    fun showMainBottomNav(){
        findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility=View.VISIBLE
    }
    fun hideMainToolbar(){
        findViewById<Toolbar>(R.id.toolbar_main).visibility=View.GONE
    }

    /**
     * Makes the toolbar visible and sets its title text in one call.
     */
    fun showMainToolbarwithTitle(title:String){
        findViewById<Toolbar>(R.id.toolbar_main).visibility=View.VISIBLE
        findViewById<TextView>(R.id.text_title_toolbar).text=title
    }



    override fun onBackPressed() {
        // Back presses go entirely to the superclass handling.
        super.onBackPressed()

    }
}
