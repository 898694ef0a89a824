/*
 * Shows one essay passed in the launching intent, with scrollable, selectable text and a floating
 * menu to translate, share, toggle dark mode, swap language versions and change font size. For
 * non-premium users onCreate loads a banner and an interstitial, then posts a runnable that shows
 * the interstitial 20 seconds later; onStop and onDestroy remove it. Language swaps go through
 * CategoryPresenter with this activity as the EssayService, and addEssay replaces the shown title
 * and text. translateState and smallText keep the current language and font size between clicks.
 */
package com.lt.essaywriting.function.detail

import android.os.Bundle
import android.os.Handler
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import app.essay.EssayService
import app.config.AppConfig
import app.lang.dialog.TranslateDialog
import app.util.AppPreferences
import app.util.AppUtils
import app.presenter.CategoryPresenter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.lt.essaywriting.R
import com.lt.essaywriting.common.baseclass.BaseActivity
import com.lt.essaywriting.model.Essays
import kotlinx.android.synthetic.main.activity_view_detail.*

class DetailActivity() : BaseActivity(), EssayService {
    lateinit var mHandler: Handler
    lateinit var essay: Essays
    // Which language version is shown, 1 or 2; read from the intent and flipped by btnTrans.
    var translateState: Int = 1
    lateinit var mInterstitialAd: InterstitialAd
    // Shows the interstitial ad once it is loaded, unless the user is premium
    var showAdRunnable: Runnable = object : Runnable {
        override fun run() {
            // isPremium is tested first, so short-circuit && never reads mInterstitialAd, which
            // loadAds leaves uninitialized, for a user who was premium at load time.
            if (AppPreferences(this@DetailActivity).getInstance().isPremium().not() && mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            }
        }
    }
    // True while the text is 17sp, false at 20sp.
    var smallText = true

    private fun scheduleInterstitialAd() {
        mHandler = Handler()
        // 20 * 1000L is 20,000 ms, so the check runs 20 seconds after onCreate.
        mHandler.postDelayed(showAdRunnable, 20 * 1000L)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_view_detail
    }

    private fun loadAds() {
        // Premium users get no banner, and no interstitial is created.
        if (AppPreferences(this).getInstance().isPremium()) {
            adView.visibility = View.GONE
        } else {
            AppUtils.loadAd(this, adView)
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd.adUnitId = this.getStringById(R.string.ads_full)
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Colours follow the current dark-mode flag, so the screen opens in the last chosen theme.
        if (AppConfig.isDarkMode()) {
            tv_detail.setTextColor(ContextCompat.getColor(this, R.color.white))
            background.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_dialog))
        } else {
            tv_detail.setTextColor(ContextCompat.getColor(this, R.color.dark_grey))
            background.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        }
        // The essay must arrive as a Serializable extra under AppConfig.essayKey.
        essay = intent.getSerializableExtra(AppConfig.essayKey) as Essays
        tvTitle.text = essay.title
        // Defaults to 1 when the intent carries no type.
        translateState = intent.getIntExtra(AppConfig.typeKey, 1)
        tv_detail.text = "${essay.content}\n\n\n\n"
        tv_detail.movementMethod = ScrollingMovementMethod()
        tv_detail.setTextIsSelectable(true)
        loadAds()
        scheduleInterstitialAd()
        // Posted so the scroll runs after layout, bringing the view back to the top.
        scroll_view.post(object : Runnable {
            override fun run() {
                scroll_view.smoothScrollTo(0, 0)
            }
        })
        btnTranslate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                menu_green.close(true)
                TranslateDialog().show(supportFragmentManager, "translateDialogFragment")
            }
        })
        btnShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                menu_green.close(true)
                // Shares the text currently shown, so after a language swap the other version is
                // sent.
                AppUtils.shareText(this@DetailActivity, "${essay.title}\n${tv_detail.text}")
            }
        })
        btnDartMode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                menu_green.close(true)
                // Flips the shared flag and recolours at once; the new flag is what the next
                // onCreate reads.
                if (AppConfig.isDarkMode()) {
                    AppConfig.setDarkMode(false)
                    tv_detail.setTextColor(ContextCompat.getColor(this@DetailActivity, R.color.dark_grey))
                    background.setBackgroundColor(ContextCompat.getColor(this@DetailActivity, R.color.white))
                } else {
                    AppConfig.setDarkMode(true)
                    tv_detail.setTextColor(ContextCompat.getColor(this@DetailActivity, R.color.white))
                    background.setBackgroundColor(ContextCompat.getColor(this@DetailActivity, R.color.bg_dialog))
                }
            }
        })
        // Switches between the two language versions of the essay
        btnTrans.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Example: opened with type 1, the first click requests version 2 of essay._id and
                // sets state 2, and the next click requests version 1. The state changes before
                // addEssay delivers any content.
                if (translateState == 1) {
                    CategoryPresenter(this@DetailActivity, this@DetailActivity).translate(essay._id, 2)
                    translateState = 2
                } else {
                    CategoryPresenter(this@DetailActivity, this@DetailActivity).translate(essay._id, 1)
                    translateState = 1
                }

            }
        })
        btnFont.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The first click enlarges, since the text starts at the small size.
                if (smallText) {
                    smallText = false
                    tv_detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                } else {
                    smallText = true
                    tv_detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                }
            }

        })

    }

    override fun onDestroy() {
        // mHandler is always set in onCreate, so removing the pending ad here cannot hit an unset
        // lateinit.
        mHandler.removeCallbacks(showAdRunnable)
        super.onDestroy()
    }

    override fun onStop() {
        // onStart does not reschedule, so a stopped screen never shows this ad later.
        mHandler.removeCallbacks(showAdRunnable)
        super.onStop()
    }

    // Updates only the views, so the essay field and its _id stay those of the essay first opened.
    override fun addEssay(essays: Essays) {
        tvTitle.text = essays.title
        tv_detail.text = "${essays.content}\n\n\n\n"
        tv_detail.movementMethod = ScrollingMovementMethod()
        tv_detail.setTextIsSelectable(true)
    }

}
