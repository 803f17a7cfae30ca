/*
 * Wraps one AdView for the banner unit. The constructor fixes its unit id and size; callers then
 * attach it to a container and request ads through it.
 */
package com.miralor.comeall.providers.ads

import android.content.Context
import android.view.View.VISIBLE
import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

internal class AdaptiveBannerAdPresenter(context: Context, adSize: AdSize) {

    private val adView = AdView(context)

    init {
        adView.adUnitId = AD_ID_BANNER
        adView.setAdSize(adSize)
    }

    /**
     * Adds the view, then forces the container visible whatever visibility it had before.
     */
    fun addViewToViewContainer(adViewContainer: ViewGroup) {
        adViewContainer.addView(adView)
        adViewContainer.visibility = VISIBLE
    }

    fun loadAdView(adRequest: AdRequest) {
        adView.loadAd(adRequest)
    }

}
