/*
 * Shows a category's essays in a two-column grid with only a banner ad, which is hidden for
 * premium users. onViewReady asks CategoryPresenter to load the essays, and updateEssays binds the
 * list through CategoryAdapter. A tap opens DetailActivity with type 2, with no interstitial and
 * no click counting.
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
import com.google.android.gms.ads.AdView
import com.lt.essaywriting.R
import com.lt.essaywriting.common.baseclass.BaseFragment
import com.lt.essaywriting.function.detail.DetailActivity
import com.lt.essaywriting.model.Essays

class CategoryFragment : BaseFragment(), EssayService, CategoryAdapter.OnEssayClickListener {
    override val layoutId: Int
        get() {
            return R.layout.fragment_list_category
        }

    override fun onViewReady(savedInstanceState: Bundle?) {
        // Calls loadEssays, where CategoryAdsFragment calls loadEssaysAndAds, and this fragment
        // overrides updateEssays instead of addEssays.
        CategoryPresenter(this, activity!!).loadEssays()
        setupAds()
    }

    private fun setupAds() {
        if (dialogHelper!!.isPremium) {
            val adView = requireView().findViewById<AdView>(R.id.adView)
            adView.visibility = View.GONE
        } else {
            AppUtils.loadAd(
                activity!!,
                requireView().findViewById(R.id.adView)
            )
        }
    }

    override fun updateEssays(essays: ArrayList<Essays>) {
        // Each call sets a new adapter and layout manager, so a repeat call replaces the whole
        // list rather than merging into it.
        val adapter = CategoryAdapter(essays, activity!!, this)
        requireView().apply {
            findViewById<RecyclerView>(R.id.rcv_category).apply {
                layoutManager = GridLayoutManager(activity, 2)
                setHasFixedSize(true)
                itemAnimator = DefaultItemAnimator()
                this.adapter = adapter
            }
        }
    }

    override fun onEssayClick(essay: Essays) {
        startActivity(
            Intent(activity, DetailActivity::class.java)
                .putExtra(AppConfig.essayKey, essay)
                .putExtra(AppConfig.typeKey, 2)
        )
    }
}
