/*
 * Keeps at most one rewarded ad and reports two things: whether that ad is ready, and whether the
 * last load failed with a network error. loadRewarded starts an asynchronous load for the ad unit
 * AD_ID_REWARDED. The load callback then either stores the ad and clears the network flag, or
 * drops the ad and sets the flag when the error code is a network one. showRewarded presents the
 * stored ad. The full-screen callback clears the reference as soon as the ad shows, so isLoaded
 * stays false until another load succeeds.
 */
package com.miralor.comeall.providers.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedAdPresenter {

    /**
     * Set only by a network-error load failure and cleared only by a successful load, so an
     * internal or other failure leaves its earlier value in place.
     */
    private var networkError: Boolean = false
    private var rewAd: RewardedAd? = null

    private val rewardedAdLoadCallback = object : RewardedAdLoadCallback() {

        override fun onAdFailedToLoad(adError: LoadAdError) {
            Log.d(TAG_REWARDED, adError.message)
            rewAd = null
            if (adError.code == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                Log.d(TAG_REWARDED, "onAdFailedToLoad: Network error")
                networkError = true
            }
            if (adError.code == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                Log.d(TAG_REWARDED, "onAdFailedToLoad: Internal error")
            }
            Log.d(
                TAG_REWARDED,
                "onAdFailedToLoad: code = ${adError.code}: ${adError.responseInfo}"
            )
        }

        override fun onAdLoaded(rewardedAd: RewardedAd) {
            Log.d(TAG_REWARDED, "Ad was loaded.")
            rewAd = rewardedAd
            networkError = false
            // Attaching the callback here puts it on the ad that was actually delivered, because
            // the load finishes some time after loadRewarded has returned.
            rewardedAd.fullScreenContentCallback = fullScreenContentCallback
        }
    }

    private val fullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            Log.d(TAG_REWARDED, "Ad was dismissed.")
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            Log.d(TAG_REWARDED, "Ad failed to show.")
        }

        override fun onAdShowedFullScreenContent() {
            Log.d(TAG_REWARDED, "Ad showed fullscreen content.")
            // Clearing on show makes isLoaded false, so the same ad cannot be shown twice and a
            // new loadRewarded is needed.
            rewAd = null
        }
    }

    fun isNetworkError() = networkError
    fun isLoaded() = rewAd != null

    fun loadRewarded(context: Context, adRequest: AdRequest) {
        RewardedAd.load(
            context,
            AD_ID_REWARDED,
            adRequest,
            rewardedAdLoadCallback
        )
        // Runs right after the load is requested, so it reaches only an ad kept from an earlier
        // load, never the one just requested.
        rewAd?.fullScreenContentCallback = fullScreenContentCallback
    }

    fun showRewarded(
        activityContext: Activity,
        onUserEarnedRewardListener: OnUserEarnedRewardListener
    ) {
        // With no stored ad the reward listener is never called, so the caller gets neither a
        // reward nor a callback.
        if (rewAd != null) {
            rewAd?.show(activityContext, onUserEarnedRewardListener)
        } else {
            Log.d(TAG_REWARDED, "The rewarded ad wasn't ready yet.")
        }
    }
}
