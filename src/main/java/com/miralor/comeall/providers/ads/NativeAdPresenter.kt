/*
 * Builds an AdLoader for native ads and drives two views around it. On construction the template
 * is hidden and the loading view is shown. A successful load reveals the template and hides the
 * loading view, and a failure hides both. Each loaded ad goes first to the caller's callback, then
 * is styled with a white main background and bound to the template.
 */
package com.miralor.comeall.providers.ads

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

internal class NativeAdPresenter(context: Context, forNativeAdCallback: (NativeAd) -> Unit, view: TemplateView, loading: View) {

    private val style = NativeTemplateStyle.Builder()
        .withMainBackgroundColor(ColorDrawable(Color.WHITE))
        .build()

    private val adLoader = AdLoader.Builder(context, AD_ID_NATIVE)
        .forNativeAd { nativeAd ->
            forNativeAdCallback(nativeAd)
            view.setStyles(style)
            view.setNativeAd(nativeAd)
        }
        .withAdListener(object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                Log.d(TAG_NATIVE, "The native ad is loaded.")
                view.visibility = VISIBLE
                loading.visibility = INVISIBLE
            }
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG_NATIVE, "The native ad is failed to load: ${adError.responseInfo}")
                // INVISIBLE rather than GONE keeps both views' layout space even when no ad
                // arrives.
                view.visibility = INVISIBLE
                loading.visibility = INVISIBLE
            }
        })
        .withNativeAdOptions(NativeAdOptions.Builder().build())
        .build()

    init {
        view.visibility = INVISIBLE
        loading.visibility = VISIBLE
    }

    fun loadNative(adRequest: AdRequest) {
        adLoader.loadAd(adRequest)
    }

}
