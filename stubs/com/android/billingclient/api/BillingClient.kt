/*
 * Stand-in for Play Billing (not served by any registry here), in the old form the app calls. It
 * answers unpaid: setup succeeds, no purchase is owned, every asked SKU is listed, and the purchase
 * flow ends as cancelled.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object BillingResponse {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    class Builder {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        /**
         * A missing listener throws NullPointerException here, while Play Billing throws
         * IllegalArgumentException.
         */
        fun build() = BillingClient(listener!!)
    }

    companion object {
        fun newBuilder(context: Context) = Builder()
    }

    /**
     * Answers OK before returning, whereas Play Billing calls back later, once its service is
     * connected.
     */
    fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(BillingResponse.OK)

    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(BillingResponse.OK, emptyList())

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) =
        listener.onSkuDetailsResponse(BillingResponse.OK, params.skus.map { SkuDetails(it) }.toMutableList())

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null)
        return BillingResponse.OK
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: Int)
    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: Int, purchases: MutableList<Purchase>?)
}

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(responseCode: Int, skuDetails: MutableList<SkuDetails>?)
}

class Purchase(val sku: String) {
    class PurchasesResult(val responseCode: Int, val purchasesList: List<Purchase>)
}

class SkuDetails(val sku: String)

class SkuDetailsParams(val skus: List<String>) {
    class Builder {
        private var skus = listOf<String>()

        fun setSkusList(skus: List<String>) = apply { this.skus = skus }

        /**
         * The type is ignored, while Play Billing uses it to choose in-app or subscription
         * products.
         */
        fun setType(type: String) = this

        fun build() = SkuDetailsParams(skus)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails?) {
    class Builder {
        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }

        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
