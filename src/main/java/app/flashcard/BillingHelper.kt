package app.flashcard

import android.app.Activity
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.rendavan.android.phrasebook.BaseAdActivity
import com.rendavan.android.phrasebook.ax.bc.R

/**
 * An object to handle billing logic.
 *
 * Usage pattern:
 * 1) Call `attach()` to initialize `BillingClient`.
 * 2) Call `checkPurchased()` to check if the user has purchased the product.
 * 3) Optionally call `queryPrice()` to get the price of the product.
 * 4) Call `purchaseAdsRemoval()` or `launchPurchase()` to initiate a purchase.
 */
object BillingHelper {

    private var billingClient: BillingClient? = null
    private var skuDetailsList: List<SkuDetails>? = null

    private var billingListener: BillingListener? = null

    interface BillingListener {
        fun setBillingAvailable(billingAvailable: Boolean)
        fun onAdsPreferenceChanged(disabled: Boolean)
        fun onPurchasesUpdated(purchasesList: List<Purchase>?)
    }

    interface PurchaseCheckListener {
        fun onPurchased(purchased: Boolean)
    }

    interface PriceListener {
        fun onPrice(price: String)
    }

    fun attach(activity: Activity): BillingHelper {
        // The activity must implement BillingListener or this cast throws.
        billingListener = activity as BillingListener
        // SKU details are cached on first connection so launchBillingFlow can find them later.
        connect(activity) { querySkuDetails(activity) }
        return this
    }

    /**
     * Connects to the Billing API if needed, then checks whether a given SKU has been purchased
     * and calls the given listener with the resulting status.
     */
    fun checkPurchased(activity: Activity, skuId: String, listener: PurchaseCheckListener) {
        connect(activity) {
            billingClient?.queryPurchasesAsync(BillingClient.SkuType.INAPP
            ) { _, purchasesList ->
                // Pending or other non-purchased states count as not purchased, so a pending
                // purchase does not disable ads.
                val purchased = purchasesList.any {
                    it.purchaseState == Purchase.PurchaseState.PURCHASED && it.skus.contains(skuId)
                }
                listener.onPurchased(purchased)
            }
        }
    }

    /**
     * Launch the billing flow to purchase ads removal.
     */
    fun purchaseAdsRemoval(activity: Activity) {
        val skuId = activity.getString(R.string.disable_ads_sku_id)
        launchPurchase(activity, skuId)
    }

    /**
     * Launch the billing flow to purchase the product with a given SKU ID.
     */
    fun launchPurchase(activity: Activity, skuId: String) {
        connect(activity) {
            launchBillingFlow(activity, skuId)
        }
    }

    /**
     * Passes the formatted price of the product with a given SKU to the listener, using the
     * cached SKU details when available and otherwise querying the Billing API.
     *
     * @param useCache Use the cached SKU details if present.
     */
    fun queryPrice(listener: PriceListener, skuId: String, useCache: Boolean = true) {
        // The cache is used only when it holds at least one entry; an empty list falls through to
        // a fresh query.
        if (skuDetailsList != null && skuDetailsList!!.isNotEmpty() && useCache) {
            val defaultPrice = ""
            val adsRemovalSku = skuDetailsList!!.firstOrNull { it.sku == skuId }
            // An SKU missing from the cache reports an empty price rather than skipping the
            // callback.
            listener.onPrice(adsRemovalSku?.price ?: defaultPrice)
        }
        else {
            val skuList = listOf(skuId)
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build()
            // If the client was never built this does nothing, and on a failed or empty result the
            // listener is never called.
            billingClient?.querySkuDetailsAsync(params
            ) { billingResult, mutableList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                    mutableList != null && mutableList.isNotEmpty()
                ) {
                    val defaultPrice = ""
                    val adsRemovalSku = mutableList.firstOrNull { it.sku == skuId }
                    listener.onPrice(adsRemovalSku?.price ?: defaultPrice)
                }
            }
        }
    }

    /**
     * Calls a callback when the Billing API is ready.
     */
    private fun connect(activity: Activity, onReady: () -> Unit) {
        // The client is built once and reused by every caller of this object.
        if (billingClient == null) billingClient = buildClient(activity)
        if (!billingClient!!.isReady) {
            billingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Each successful setup also refreshes the ads-removal state before running
                    // the caller's work; on failure onReady is never run.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        billingListener?.setBillingAvailable(true)
                        checkAdsPurchased(activity)
                        onReady()
                    }
                }

                // No reconnect happens here; the next call to connect starts a new connection
                // because isReady is false.
                override fun onBillingServiceDisconnected() {
                    billingListener?.setBillingAvailable(false)
                }
            })
        }
        else {
            billingListener?.setBillingAvailable(true)
            onReady()
        }
    }

    private fun buildClient(activity: Activity): BillingClient {
        // Each purchase update rechecks ads removal before handing the list to the listener, so
        // the ads state follows new purchases.
        return BillingClient.newBuilder(activity)
            .setListener { _, purchasesList ->
                checkAdsPurchased(activity)
                billingListener?.onPurchasesUpdated(purchasesList)
            }
            .enablePendingPurchases()
            .build()
    }

    private fun querySkuDetails(activity: Activity) {
        // The activity must be a BaseAdActivity or this cast throws.
        val skuList = (activity as BaseAdActivity).getAdsRemovalSkus()
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.INAPP)
            .build()
        billingClient?.querySkuDetailsAsync(
            params
        ) { billingResult, mutableList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                mutableList != null
            ) {
                // A failed query leaves any earlier cache in place.
                skuDetailsList = mutableList
            }
        }
    }

    private fun launchBillingFlow(activity: Activity, skuId: String) {
        // Relies on the cache filled by querySkuDetails; before that query returns, purchases fail
        // with a toast.
        val skuDetailsForToPurchase = skuDetailsList?.firstOrNull { it.sku == skuId }
        if (skuDetailsForToPurchase == null) {
            Toast.makeText(activity, R.string.error_billing_flow_launch_failed, Toast.LENGTH_LONG).show()
            return
        }

        val params = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetailsForToPurchase)
            .build()
        val billingResult = billingClient?.launchBillingFlow(activity, params)
        // A null client also counts as not launched and shows the same error toast.
        if (billingResult?.responseCode != BillingClient.BillingResponseCode.OK) {
            Toast.makeText(activity, R.string.error_billing_flow_launch_failed, Toast.LENGTH_LONG).show()
        }
    }

    fun checkAdsPurchased(activity: Activity) {
        val skuId = activity.getString(R.string.disable_ads_sku_id)
        checkPurchased(activity, skuId, object : PurchaseCheckListener {
            override fun onPurchased(purchased: Boolean) {
                billingListener?.onAdsPreferenceChanged(purchased)
            }
        })
    }

    fun acknowledgePurchase(acknowledgePurchaseParams: AcknowledgePurchaseParams) {
        billingClient?.acknowledgePurchase(acknowledgePurchaseParams
        ) { }
    }
}
