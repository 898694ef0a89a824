/*
 * Hosts the main screen: a navigation drawer, a tab strip over two category pages, a toolbar menu,
 * and a single in-app purchase that grants premium status. On creation it builds the drawer and
 * pager. For users who are not premium and are online, it then connects a BillingClient and
 * replays owned purchases through processPurchase; premium users instead lose the first drawer
 * item. The donate drawer item reconnects the same client, looks up the product and launches the
 * purchase flow. That flow's result arrives in onPurchasesUpdated and also goes through
 * processPurchase. Premium is kept only in AppPreferences, which this activity checks in onCreate
 * and on the donate tap.
 */
package com.lt.essaywriting.function.main

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment

import app.category.CategoryAdsFragment
import app.category.CategoryFragment
import app.essay.writer.feature.category.adapter.CategoryPagerAdapter
import app.lang.dialog.TranslateDialog
import app.util.AppPreferences
import app.util.AppUtils
import app.util.DebugLog

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.lt.essaywriting.R
import com.lt.essaywriting.common.baseclass.BaseActivity

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener,
    PurchasesUpdatedListener {

    lateinit var viewPagerAdapter: CategoryPagerAdapter

    // Set by the first back press; a second press within two seconds exits the app
    private var backPressedOnce = false

    // The one in-app product this screen sells; only a purchase whose sku equals it sets the
    // premium flag in processPurchase.
    private val productId = "writing_product"
    // Assigned only in onCreate's branch for online users who are not premium; the donate handler
    // reuses this instance and starts a new connection on it.
    private lateinit var billingClient : BillingClient

    // Layout resource handed to BaseActivity; the synthetic view properties such as drawer_layout,
    // nav_view and view_pager come from activity_main.
    override fun getLayoutId(): Int = R.layout.activity_main

    override fun onBackPressed() {
        val drawerLayout = drawer_layout
        // An open drawer absorbs the back press, so closing it never counts toward the
        // double-press exit.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        }
        else {
            if (backPressedOnce) {
                // finishAffinity closes this activity together with the activities below it that
                // share its affinity, ending the app's task.
                finishAffinity()
                return
            }
            this.backPressedOnce = true
            Toast.makeText(this, getStringById(R.string.msg_double_click_close_app), Toast.LENGTH_SHORT).show()
            // Clears the flag after 2000 ms: a first press at 0 s and a second at 1.5 s exits,
            // while a second press at 2.5 s finds the flag reset and only shows the toast again.
            Handler().postDelayed(Runnable { backPressedOnce = false }, 2000)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Ads are initialized with the app ID resource before setupViewPager creates the category
        // fragments.
        MobileAds.initialize(this, getString(R.string.app_id))

        setSupportActionBar(toolbar)

        val toggle = ActionBarDrawerToggle(
            this,  drawer_layout, toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close)

        drawer_layout.addDrawerListener(toggle)
        // syncState makes the toolbar's drawer icon match whether the drawer is currently open.
        toggle.syncState()
        nav_view.setNavigationItemSelectedListener(this)
        // A null tint list lets each drawer icon keep its own colors instead of taking the menu's
        // tint.
        nav_view.itemIconTintList = null

        setupViewPager()

        // Billing is set up only for users who are not yet premium and have a network; a user who
        // is offline and not premium matches neither branch.
        if(!AppPreferences(this).getInstance().isPremium() && AppUtils.isNetworkAvailable(this)){
            billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .build()

            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    // Reconnects with this same listener, so after every reconnect the setup
                    // callback runs again and re-reads owned purchases.
                    billingClient.startConnection(this)
                }

                override fun onBillingSetupFinished(billingResult: Int) {
                    // Zero is the success code that the donate flow compares as
                    // BillingResponse.OK; any other setup result skips the restore.
                    if (billingResult == 0) {

                        // Reads in-app purchases already owned by this account, so an earlier
                        // purchase restores premium without a new flow.
                        val purchase = billingClient.queryPurchases("inapp")
                        if (purchase.responseCode == 0) {
                        for (purchase in purchase.purchasesList) {
                            processPurchase(purchase)
                        }
                    }
                }
            }

            })
        }
        else if(AppPreferences(this).getInstance().isPremium()){
            val navigationView = nav_view
            val menu = navigationView.menu
            val targetMenuPosition = 0
            // Hides whichever item sits at index 0 of the drawer menu; reordering the menu
            // resource changes which item disappears.
            val menuItem = menu.getItem(targetMenuPosition)
            menuItem.isVisible = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_donate -> {
                // Each tap opens a fresh connection on the client built in onCreate; unlike
                // onCreate's listener, a disconnect here only shows a toast and does not retry.
                if(AppUtils.isNetworkAvailable(this) && !AppPreferences(this).getInstance().isPremium()){
                    billingClient.startConnection(object: BillingClientStateListener{
                        override fun onBillingServiceDisconnected() {
                            Toast.makeText(this@MainActivity, "Billing service disconnected! Please try again!", Toast.LENGTH_LONG).show()
                        }

                        override fun onBillingSetupFinished(billingResult: Int) {
                            if(billingResult == BillingClient.BillingResponse.OK){
                                val skuList = ArrayList<String>()
                                skuList.add(productId)
                                val params = SkuDetailsParams.newBuilder()
                                // Requests details for productId alone, as an in-app product.
                                params.setSkusList(skuList).setType("inapp")


                                billingClient.querySkuDetailsAsync(params.build(), object: SkuDetailsResponseListener{
                                    override fun onSkuDetailsResponse(responseCode: Int, skuDetails: MutableList<SkuDetails>?) {
                                        // Null or empty details end the tap without any purchase
                                        // screen.
                                        if(skuDetails != null && skuDetails.isNotEmpty()){
                                            for(skuDetail in skuDetails){
                                                if(skuDetail.sku == productId){
                                                    val flowParams = BillingFlowParams.newBuilder()
                                                        .setSkuDetails(skuDetail)
                                                        .build()
                                                    // Opens the store's purchase screen; the outcome
                                                    // arrives later in onPurchasesUpdated, not here.
                                                    billingClient.launchBillingFlow(this@MainActivity, flowParams)
                                                    // Stops at the first matching SKU, so the flow
                                                    // launches at most once per response.
                                                    return
                                                }
                                            }
                                        }

                                    }

                                })


                            }
                        }

                    })
                }
                else if(AppPreferences(this).getInstance().isPremium()){
                    Toast.makeText(this, "You are Premium! Congratulations!!!", Toast.LENGTH_LONG).show()
                }

            }
            R.id.nav_share -> {
              AppUtils.shareApp(this)


            }
            R.id.nav_rate -> {
               AppUtils.rateApp(this)
            }
            R.id.nav_more -> {
                AppUtils.openMoreApps(this)
            }
        }

        // Every drawer selection, including ids not matched above, closes the drawer and reports
        // the item as handled.
        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_share -> {
                AppUtils.shareApp(this)
                return true
            }
            R.id.action_open_translate -> {
                TranslateDialog().show(supportFragmentManager, "translateDialogFragment")
                return true
            }
            else -> {

                // Any other toolbar item is left to the superclass's default handling.
                return super.onOptionsItemSelected(item)
            }
        }
    }

    // Receives the result of a flow launched from the donate item. On OK with a non-null list,
    // each purchase is logged, the matching product shows a reopen toast, and every purchase goes
    // through processPurchase. A cancel is logged at info level, and any other code is logged as a
    // warning.
    override fun onPurchasesUpdated(billingResult: Int, purchases: MutableList<Purchase>?) {
        if(billingResult == BillingClient.BillingResponse.OK && purchases != null){
            DebugLog.log("onPurchasesUpdated", purchases.toString())
            for(purchase in purchases){
                if(purchase.sku == productId){
                    Toast.makeText(this, "You are Premium! Congratulations!!! Reopen to hide Ads.", Toast.LENGTH_LONG).show()
                }
                processPurchase(purchase)
            }
        }
        else if(billingResult == BillingClient.BillingResponse.USER_CANCELED){
            Log.i(logTag, "onPurchasesUpdated() – user cancelled the purchase flow – skipping")
        }
        else {
            Log.w(logTag, "onPurchasesUpdated() got unknown resultCode: $billingResult")
        }
    }


    // Other SKUs pass through without effect, and nothing here ever clears the premium flag.
    private fun processPurchase(purchase : Purchase) {
            if (purchase.sku == productId) {
               // save to prefs
                AppPreferences(this).getInstance().setPremium(true)
            }
    }


    private fun setupViewPager(){
        // Adapter
        val categoryFragments = ArrayList<Fragment>()
        // Page order sets tab order: CategoryAdsFragment is the first tab and CategoryFragment the
        // second.
        categoryFragments.add(CategoryAdsFragment())
        categoryFragments.add(CategoryFragment())
        viewPagerAdapter = CategoryPagerAdapter(supportFragmentManager, categoryFragments)
        view_pager.adapter = viewPagerAdapter

        // setupWithViewPager builds the tabs from the adapter's pages; the extra listener also
        // moves the tab indicator while pages scroll.
        tab_layout.setupWithViewPager(view_pager)
        this.view_pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab_layout))
    }


}
