// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), whose ads come
// from Google's ad service, which is not rebuilt here: only the members that this app calls. No
// ad is fetched; every load is answered later on the main looper by MobileAdsStandIn, with a new
// ad or with the error that a test has set.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

/** The stand-in's ad server. */
object MobileAdsStandIn {
    /** Null: every load succeeds. Set only by a test's own call: every load then fails with this code. */
    @Volatile
    var loadErrorCode: Int? = null

    internal fun answer(adUnitId: String, onLoaded: () -> Unit, onFailed: (LoadAdError) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            val code = loadErrorCode
            if (code == null) onLoaded() else onFailed(LoadAdError(code, "No ad for $adUnitId: error $code"))
        }
    }

    internal fun <T> load(adUnitId: String, callback: AdLoadCallback<T>, newAd: () -> T) =
        answer(adUnitId, { callback.onAdLoaded(newAd()) }, callback::onAdFailedToLoad)
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 0
        const val ERROR_CODE_NETWORK_ERROR = 2
    }
}

/** Width and height in dp. */
class AdSize(val width: Int, val height: Int)

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message) {
    val responseInfo: String? = null
}

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward()
}

/** A full-screen ad shows once: it is shown and at once dismissed; a second show fails. */
abstract class FullScreenAd(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var shown = false

    /**
     * Shown and dismissed fire back to back inside this call, with nothing on screen; in the SDK
     * the dismissed callback comes later, when the user closes the ad.
     */
    protected fun present(activity: Activity, whileShowing: () -> Unit = {}) {
        val callback = fullScreenContentCallback
        if (shown) {
            callback?.onAdFailedToShowFullScreenContent(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "The ad has already been shown."))
            return
        }
        shown = true
        Log.d("MobileAds", "${javaClass.simpleName} $adUnitId shown over ${activity.javaClass.simpleName}")
        callback?.onAdShowedFullScreenContent()
        whileShowing()
        callback?.onAdDismissedFullScreenContent()
    }
}

/** A banner: a plain placeholder with the word "Ad" once an ad has loaded. */
class AdView(context: Context) : TextView(context) {
    var adUnitId: String = ""

    fun setAdSize(adSize: AdSize) {
        val density = resources.displayMetrics.density
        minWidth = (adSize.width * density).toInt()
        minHeight = (adSize.height * density).toInt()
    }

    /**
     * A failed load is dropped, and no AdListener can be set; the SDK's AdView reports loads to
     * the listener set with setAdListener.
     */
    fun loadAd(adRequest: AdRequest) = MobileAdsStandIn.answer(adUnitId, {
        setBackgroundColor(Color.LTGRAY)
        setTextColor(Color.BLACK)
        text = "Ad"
    }, {})
}

class AdLoader private constructor(
    private val adUnitId: String,
    private val onNativeAd: (NativeAd) -> Unit,
    private val adListener: AdListener
) {
    fun loadAd(adRequest: AdRequest) = MobileAdsStandIn.answer(adUnitId, {
        onNativeAd(NativeAd())
        adListener.onAdLoaded()
    }, adListener::onAdFailedToLoad)

    class Builder(context: Context, private val adUnitId: String) {
        private var onNativeAd: (NativeAd) -> Unit = {}
        private var adListener = AdListener()

        fun forNativeAd(listener: (NativeAd) -> Unit) = apply { onNativeAd = listener }
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        // The options are dropped; the SDK's builder applies them to the ads it loads.
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader(adUnitId, onNativeAd, adListener)
    }
}
