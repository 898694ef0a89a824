/*
 * Lists a category's essays in a two-column grid and runs banner and interstitial ads for users
 * who are not premium. onViewReady asks CategoryPresenter to load essays and ads, then sets up the
 * ads. addEssays binds the returned list. Each tap on an essay passes through showInterstitialAd
 * before DetailActivity opens with type 1.
 */
package app.category

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.category.adapter.CategoryAdapter
import app.config.AppConfig
import app.essay.EssayService
import app.util.AppUtils
import app.presenter.CategoryPresenter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.lt.essaywriting.R
import com.lt.essaywriting.common.baseclass.BaseFragment
import com.lt.essaywriting.function.detail.DetailActivity
import com.lt.essaywriting.model.Essays

class CategoryAdsFragment : BaseFragment(), EssayService, CategoryAdapter.OnEssayClickListener {
    /**
     * Set only in setupAds for non-premium users. showInterstitialAd reads it only behind the same
     * premium check, so premium users never reach the uninitialised property.
     */
    lateinit var mInterstitialAd: InterstitialAd


    override val layoutId: Int
        get() {
            return R.layout.fragment_list_category
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        CategoryPresenter(this, activity!!).loadEssaysAndAds()
        setupAds()
    }

    private fun setupAds() {
        // Premium users get the banner hidden and no interstitial. Everyone else gets a banner
        // loaded through AppUtils and one interstitial preloaded with the ads_full unit.
        if (dialogHelper!!.isPremium) {
            val adView = requireView().findViewById<AdView>(R.id.adView)
            adView.visibility = View.GONE
        } else {
            AppUtils.loadAd(
                activity!!,
                requireView().findViewById(R.id.adView)
            )
            // prepare the interstitial ad
            mInterstitialAd = InterstitialAd(activity).apply {
                adUnitId = getStringById(R.string.ads_full)
                loadAd(AdRequest.Builder().build())
            }
        }
    }

    override fun addEssays(essays: ArrayList<Essays>) {
        val adapter = CategoryAdapter(essays, activity!!, this)
        requireView().findViewById<RecyclerView>(R.id.rcv_category).apply {
            layoutManager = GridLayoutManager(activity, 2)
            setHasFixedSize(true)
            itemAnimator = DefaultItemAnimator()
            this.adapter = adapter
        }
    }

    private fun showInterstitialAd() {
        if (!dialogHelper!!.isPremium) {
            dialogHelper!!.incrementClickCount()
            // show the interstitial ad on every third click, otherwise make sure one is loading
            if (dialogHelper!!.clickCount % 3 == 0) {
                // When the count is a multiple of three but no ad has loaded, nothing is shown and
                // no load starts. A later click whose count is not a multiple of three then
                // requests one.
                if (mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                }
            } else {
                if (!mInterstitialAd.isLoaded) {
                    mInterstitialAd.loadAd(AdRequest.Builder().build())
                }
            }
        }
    }

    override fun onEssayClick(essay: Essays) {
        showInterstitialAd()
        // Type 1 marks essays opened from this list, while CategoryFragment sends 2 to the same
        // DetailActivity.
        startActivity(
            Intent(activity, DetailActivity::class.java)
                .putExtra(AppConfig.essayKey, essay)
                .putExtra(AppConfig.typeKey, 1)
        )
    }
}
