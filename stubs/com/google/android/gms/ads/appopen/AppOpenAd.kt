// Stand-in for the Google Mobile Ads SDK's app open ad (see ../MobileAds.kt).
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.MobileAdsStandIn

class AppOpenAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {

    fun show(activity: Activity) = present(activity)

    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>()

    companion object {
        const val APP_OPEN_AD_ORIENTATION_PORTRAIT = 1

        // Orientation is ignored here; the SDK requests an ad laid out for it.
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, orientation: Int, callback: AppOpenAdLoadCallback) =
            MobileAdsStandIn.load(adUnitId, callback) { AppOpenAd(adUnitId) }
    }
}
