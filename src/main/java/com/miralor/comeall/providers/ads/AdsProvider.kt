/*
 * Keeps one shared AdRequest and one presenter per ad format, and gives the app static entry
 * points for banner, rewarded, native and interstitial ads. Each init call builds a fresh
 * presenter and starts its first load right away. The load, show and query calls only forward to
 * the matching lateinit presenter, so they must come after that format's init.
 */
package com.miralor.comeall.providers.ads

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.nativead.NativeAd

const val isAdsTurnedOn = true

const val AD_ID_BANNER = "YOUR_BANNER_AD_UNIT_ID"
const val TAG_BANNER = "ADS_BANNER"

const val AD_ID_INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID"
const val TAG_INTER = "ADS_INTERSTITIAL"

const val AD_ID_REWARDED = "YOUR_REWARDED_AD_UNIT_ID"
const val TAG_REWARDED = "ADS_REWARDED"

const val AD_ID_NATIVE = "YOUR_NATIVE_AD_UNIT_ID"
const val TAG_NATIVE = "ADS_NATIVE"

const val AD_ID_APP_OPEN = "YOUR_APP_OPEN_AD_UNIT_ID"
const val TAG_APP_OPEN = "ADS_APP_OPEN"

object AdsProvider {

    /**
     * Built once and passed to every load of every format.
     */
    private val adRequest: AdRequest = AdRequest.Builder().build()


    // Banner Ad Setup -------------------------------------------------------------------------

    private lateinit var mAdView: AdaptiveBannerAdPresenter

    /**
     * Each call builds a new presenter and adds another AdView to the given container; the earlier
     * presenter is then no longer reachable from here.
     */
    fun initAdView(context: Context, adSize: AdSize, adViewContainer: ViewGroup) {
        mAdView = AdaptiveBannerAdPresenter(context, adSize)
        mAdView.addViewToViewContainer(adViewContainer)
        loadAdView()
    }

    /**
     * Before any initAdView call, the lateinit access throws UninitializedPropertyAccessException;
     * the same holds for every other format's accessors.
     */
    fun loadAdView() {
        mAdView.loadAdView(adRequest)
    }

    // Rewarded Ad Setup -----------------------------------------------------------------------

    private lateinit var mRewardedAd: RewardedAdPresenter

    fun isRewardedNetworkError(): Boolean {
        return mRewardedAd.isNetworkError()
    }

    fun isRewardedLoaded(): Boolean {
        return mRewardedAd.isLoaded()
    }

    fun initRewarded(context: Context) {
        mRewardedAd = RewardedAdPresenter()
        loadRewarded(context)
    }

    fun loadRewarded(context: Context) {
        mRewardedAd.loadRewarded(context, adRequest)
    }

    fun showRewarded(activityContext: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) {
        mRewardedAd.showRewarded(activityContext, onUserEarnedRewardListener)
    }

    // Native Ad Setup -------------------------------------------------------------------------
    private lateinit var mNativeAd: NativeAdPresenter

    /**
     * Native ads have no separate load entry point. Each call creates a new presenter, which
     * resets both views' visibility and requests one ad.
     */
    fun initNative(
        context: Context,
        onDestroy: (NativeAd) -> Unit,
        nativeTemplate: TemplateView,
        nativeLoading: View
    ) {
        mNativeAd = NativeAdPresenter(context, onDestroy, nativeTemplate, nativeLoading)
        mNativeAd.loadNative(adRequest)
    }

    // Interstitial AD Setup -------------------------------------------------------------------

    private lateinit var mInterstitialAd: InterstitialAdPresenter

    fun isInterstitialLoaded(): Boolean {
        return mInterstitialAd.isLoaded()
    }

    /**
     * Replaces any earlier interstitial presenter, so an ad already loaded by the old one is no
     * longer reachable, then starts a new load.
     */
    fun initInterstitial(context: Context) {
        mInterstitialAd = InterstitialAdPresenter()
        loadInterstitial(context)
    }

    fun loadInterstitial(context: Context) {
        mInterstitialAd.loadInter(context, adRequest)
    }

    /**
     * If nothing is loaded, the presenter only logs. Nothing here reloads, so the next show needs
     * another loadInterstitial call.
     */
    fun showInterstitial(activity: Activity) {
        mInterstitialAd.showInter(activity)
    }

}
