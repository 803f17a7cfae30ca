/*
 * Holds at most one loaded interstitial. A successful load stores the ad in interAd and attaches
 * the shared full-screen callback, and showInter uses the ad if present. The callback clears
 * interAd once the ad appears, so each loaded ad is shown once and a new loadInter call is needed
 * before the next show.
 */
package com.miralor.comeall.providers.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class InterstitialAdPresenter {

    private val interstitialAdLoadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            Log.d(TAG_INTER, "Ad failed to load: ${adError.message}")
            // A failed load also drops any ad kept from an earlier load.
            interAd = null
        }
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            Log.d(TAG_INTER, "Ad was loaded.")
            interAd = interstitialAd
            interstitialAd.fullScreenContentCallback = fullScreenContentCallback
        }
    }

    private val fullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            Log.d(TAG_INTER, "Ad was dismissed.")
        }
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            Log.d(TAG_INTER, "Ad failed to show.")
        }
        // interAd is cleared on show rather than on dismissal, so isLoaded turns false while the
        // ad is still on screen.
        override fun onAdShowedFullScreenContent() {
            Log.d(TAG_INTER, "Ad showed fullscreen content.")
            // Une annonce affichée ne peut pas être réutilisée.
            interAd = null
        }
    }

    private var interAd: InterstitialAd? = null

    fun isLoaded(): Boolean {
        return interAd != null
    }

    fun loadInter(context: Context, adRequest: AdRequest) {
        InterstitialAd.load(context, AD_ID_INTERSTITIAL, adRequest, interstitialAdLoadCallback)
        // Loading completes asynchronously, so at this point interAd still holds the result of an
        // earlier load, if any, not of this one.
        interAd?.fullScreenContentCallback = fullScreenContentCallback
    }

    fun showInter(activityContext: Activity) {
        if (interAd != null) {
            interAd?.show(activityContext)
        } else {
            Log.d(TAG_INTER, "The interstitial ad wasn't ready yet.")
        }
    }

}
