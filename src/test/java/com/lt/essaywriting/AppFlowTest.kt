/*
 * Robolectric tests that drive the app from the launcher through MainActivity. They cover the
 * splash hand-off, both tabs' essay lists and the DetailActivity intents they send, interstitial
 * counting, premium, share and store links, billing results and back handling. The helpers build a
 * set-up MainActivity, reach a tab's RecyclerView through the pager adapter, click a laid-out row
 * and pop the next started intent. The asserted titles and counts depend on the rows in the essays
 * asset, and the click counts assume each test starts with empty preferences.
 */
package com.lt.essaywriting

import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.category.CategoryAdsFragment
import app.category.CategoryFragment
import app.config.AppConfig
import app.util.AppPreferences
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.lt.essaywriting.common.customview.CustomTextView
import com.lt.essaywriting.function.detail.DetailActivity
import com.lt.essaywriting.function.main.MainActivity
import com.lt.essaywriting.function.splash.SplashActivity
import com.lt.essaywriting.model.Essays
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppFlowTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Built on the same application as the app, so it reads the SharedPreferences the screens
     * write.
     */
    private val preferences = AppPreferences(context)

    /**
     * Advances the main looper clock by the given seconds and runs every task due by then. With 0
     * it runs only what is already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * setup takes the activity through create, start and resume, and the idle after it runs the
     * work posted during setup.
     */
    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * requireView throws unless the tab's fragment has a view, so tab 1 works only once the pager
     * has created that page next to tab 0.
     */
    private fun list(main: MainActivity, tab: Int) =
        main.viewPagerAdapter.getItem(tab).requireView().findViewById<RecyclerView>(R.id.rcv_category)

    /**
     * The !! fails the test when that row has not been laid out.
     */
    private fun clickItem(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /**
     * Each call removes the intent it returns from the queue, so two starts need two calls.
     */
    private fun nextStarted(main: MainActivity) = shadowOf(main).nextStartedActivity

    @Test
    fun splashOpensTheDatabaseThenTheMainScreen() {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // The splash must start the next screen within two seconds of looper time.
        idle(2)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The main screen is built from the intent the splash sent, not from a fresh one.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(2, tabs.tabCount)
        assertTrue(main.viewPagerAdapter.getItem(0) is CategoryAdsFragment)
        assertTrue(main.viewPagerAdapter.getItem(1) is CategoryFragment)
    }

    @Test
    fun firstTabListsTheEnglishEssaysAndOpensOneAsType1() {
        val list = list(startMain(), 0)
        // The three type-1 rows in the asset give three rows here.
        assertEquals(3, list.adapter!!.itemCount)
        val title = list.findViewHolderForAdapterPosition(0)!!.itemView as CustomTextView
        assertEquals("My Family", title.text.toString())
        // the layout's bold style reaches the typeface through CustomTextView
        assertEquals(Typeface.BOLD, title.typeface.style)
        // Rows are in _id order, so position 1 is the essay with _id 2.
        clickItem(list, 1)
        val detail = nextStarted(list.context as MainActivity)
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        val essay = detail.getSerializableExtra(AppConfig.essayKey) as Essays
        assertEquals(2, essay._id)
        assertEquals("My Best Friend", essay.title)
        // The default of 0 makes a missing type extra fail this check.
        assertEquals(1, detail.getIntExtra(AppConfig.typeKey, 0))
    }

    @Test
    fun secondTabListsTheOtherVersionAndOpensOneAsType2() {
        val main = startMain()
        val list = list(main, 1)
        assertEquals(3, list.adapter!!.itemCount)
        clickItem(list, 0)
        val detail = nextStarted(main)
        assertEquals("Gia đình của em", (detail.getSerializableExtra(AppConfig.essayKey) as Essays).title)
        assertEquals(2, detail.getIntExtra(AppConfig.typeKey, 0))
    }

    @Test
    fun everyThirdClickShowsTheLoadedInterstitial() {
        val main = startMain()
        val fragment = main.viewPagerAdapter.getItem(0) as CategoryAdsFragment
        val list = list(main, 0)
        assertEquals(View.VISIBLE, main.viewPagerAdapter.getItem(0).requireView().findViewById<AdView>(R.id.adView).visibility)
        // Clicks one and two set the count to 1 and 2 and leave the loaded ad unshown. Click three
        // sets it to 3 and shows the ad, which clears isLoaded.
        clickItem(list, 0)
        clickItem(list, 0)
        assertTrue(fragment.mInterstitialAd.isLoaded)
        clickItem(list, 0)
        assertFalse(fragment.mInterstitialAd.isLoaded)
        assertEquals(3, preferences.clickCount)
        // the click after a shown ad loads the next one
        clickItem(list, 0)
        assertTrue(fragment.mInterstitialAd.isLoaded)
    }

    @Test
    fun premiumHidesTheBannersTheInterstitialsAndTheDonateItem() {
        // Set before the activity is built, so the screens read it while they are created.
        preferences.setPremium(true)
        val main = startMain()
        for (tab in 0..1) {
            assertEquals(View.GONE, main.viewPagerAdapter.getItem(tab).requireView().findViewById<AdView>(R.id.adView).visibility)
        }
        repeat(3) { clickItem(list(main, 0), 0) }
        // When premium, clicks are not counted at all.
        assertEquals(0, preferences.clickCount)
        assertFalse(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_donate).isVisible)
    }

    @Test
    fun shareRateAndMoreAppsOpenTheirPages() {
        val main = startMain()
        // The options-menu share starts a chooser. Its EXTRA_INTENT is the inner send intent,
        // whose text ends with the store link.
        shadowOf(main).clickMenuItem(R.id.action_share)
        val share = nextStarted(main).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.lt.essaywriting"))
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        menu.performIdentifierAction(R.id.nav_share, 0)
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(main).action)
        menu.performIdentifierAction(R.id.nav_rate, 0)
        assertEquals("https://play.google.com/store/apps/details?id=com.lt.essaywriting", nextStarted(main).dataString)
        menu.performIdentifierAction(R.id.nav_more, 0)
        // The package name minus its last segment becomes the search query.
        assertEquals("https://play.google.com/store/search?c=apps&q=com.lt", nextStarted(main).dataString)
    }

    @Test
    fun donateEndsCancelledUnpaidAndOnlyAReportedPurchaseMakesThePremium() {
        val main = startMain()
        // Starting the donate flow alone does not grant premium.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_donate, 0)
        assertFalse(preferences.isPremium())
        // A non-OK code with no purchase list leaves premium unset.
        main.onPurchasesUpdated(7, null)
        assertFalse(preferences.isPremium())
        // An OK result counts only when it holds the writing_product purchase.
        main.onPurchasesUpdated(BillingClient.BillingResponse.OK, mutableListOf(Purchase("other_product")))
        assertFalse(preferences.isPremium())
        main.onPurchasesUpdated(BillingClient.BillingResponse.OK, mutableListOf(Purchase("writing_product")))
        assertTrue(preferences.isPremium())
    }

    @Test
    fun backClosesTheDrawerThenAsksForASecondPressWithinTwoSeconds() {
        val main = startMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(GravityCompat.START, false)
        main.onBackPressed()
        // the host draws nothing, so the closing animation is stepped here
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            drawer.computeScroll()
        }
        // The first back press only closed the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertEquals(context.getString(R.string.msg_double_click_close_app), ShadowToast.getTextOfLatestToast())
        // Three seconds is past the two-second window, so the next press counts as a first press
        // again.
        idle(3)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        // A second press inside the window finishes the activity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
