/*
 * Stand-in for Google Mobile Ads, which no registry here serves. It fetches and shows nothing:
 * loading an interstitial marks it loaded and showing it uses it up, so the app's ad rules run.
 */
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    fun initialize(context: Context, appId: String) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

/** The banner's place in a layout; it stays empty. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}

class InterstitialAd(context: Context?) {
    var adUnitId: String? = null
    var isLoaded = false
        private set

    /**
     * Loaded at once here; Google Mobile Ads loads later, over the network.
     */
    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {
        isLoaded = false
    }
}
