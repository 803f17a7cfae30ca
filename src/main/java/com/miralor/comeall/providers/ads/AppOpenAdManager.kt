package com.miralor.comeall.providers.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

/**
 * Holds at most one app open ad. It reloads after each dismissal or failed show, and an ad older
 * than 4 hours counts as unavailable.
 */
class AppOpenAdManager {

    private var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false
    /**
     * Public so that MyApp can stop tracking activities while an ad is up. It is true from just
     * before show until dismissal or a failed show.
     */
    var isShowingAd = false

    /**
     * Epoch milliseconds of the last successful load. It is 0 before any load, and together with a
     * null ad that keeps isAdAvailable false.
     */
    private var loadTime: Long = 0

    @Suppress("DEPRECATION")
    fun loadAd(context: Context) {

        // Ne rien faire si une annonce est en cours de chargement ou déjà disponible.
        if (isLoadingAd || isAdAvailable()) return

        // Set before the asynchronous load, so a second call made while loading returns early.
        isLoadingAd = true
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            context,
            AD_ID_APP_OPEN,
            request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    // Enregistrer l'heure de chargement pour gérer l'expiration
                    appOpenAd = ad
                    isLoadingAd = false
                    loadTime = Date().time

                    Log.d(TAG_APP_OPEN, "onAdLoaded.")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoadingAd = false
                    Log.d(TAG_APP_OPEN, "onAdFailedToLoad: " + loadAdError.message)
                }
            })
    }

    /**
     * Vérifiez si l'annonce a été chargée il y a moins de numHours heures.
     */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        // Example: at 3h59m the difference is 14,340,000, which is below 14,400,000, so the ad is
        // available. At exactly 4h, 14,400,000 is not less, so it has expired.
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3_600_000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    /**
     * Vérifiez si l'annonce existe et peut être affichée.
     */
    private fun isAdAvailable(): Boolean {
        // Ne pas afficher une annonce si elle a expiré à plus de 4 heures
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    /**
     * Overload for the foreground path, where the caller needs no completion signal.
     */
    fun showAdIfAvailable(activity: Activity) {

        showAdIfAvailable(
            activity,
            object : OnShowAdCompleteListener {
                override fun onShowAdComplete() {
                    // Auditeur vide
                }
            }
        )
    }

    fun showAdIfAvailable(
        activity: Activity,
        onShowAdCompleteListener: OnShowAdCompleteListener
    ) {
        // Si l'annonce est déjà affichée, n'affichez pas une autre annonce.
        if (isShowingAd) {
            Log.d(TAG_APP_OPEN, "The app open ad is already showing.")
            return
        }

        // Si l'application n'a pas encore reçu d'annonce ouverte, chargez-en une et ne montrez pas d'annonce.
        if (!isAdAvailable()) {
            // The listener fires at once so callers waiting on it go on. An expired ad is still
            // non-null, but loadAd fetches again because isAdAvailable is false.
            Log.d(TAG_APP_OPEN, "The app open ad is not ready yet.")
            onShowAdCompleteListener.onShowAdComplete()
            loadAd(activity)
            return
        }

        // Montrez le AppOpenAd chargé.
        Log.d(TAG_APP_OPEN, "Will show ad.")

        // The callback is set for each show so that it captures this activity and listener for the
        // reload after the ad closes.
        appOpenAd!!.fullScreenContentCallback =
            object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Défini sur null pour éviter de montrer l'annonce une deuxième fois si l'utilisateur revient à l'application.
                    appOpenAd = null
                    isShowingAd = false
                    Log.d(TAG_APP_OPEN, "onAdDismissedFullScreenContent.")

                    onShowAdCompleteListener.onShowAdComplete()
                    loadAd(activity)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Libérer l'annonce qui n'a pas pu être affichée.
                    appOpenAd = null
                    isShowingAd = false
                    Log.d(
                        TAG_APP_OPEN,
                        "onAdFailedToShowFullScreenContent: " + adError.message
                    )

                    onShowAdCompleteListener.onShowAdComplete()
                    loadAd(activity)
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG_APP_OPEN, "onAdShowedFullScreenContent.")
                }
            }
        // Set before show, so any call that comes in during the display returns at the isShowingAd
        // check.
        isShowingAd = true
        appOpenAd!!.show(activity)
    }
}
