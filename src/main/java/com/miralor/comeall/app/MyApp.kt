package com.miralor.comeall.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.miralor.comeall.providers.ads.AppOpenAdManager
import com.miralor.comeall.providers.ads.OnShowAdCompleteListener
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

/**
 * Observes process start and activity starts so that a return to the foreground can show an app
 * open ad over the last started activity.
 */
class MyApp : Application(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * This is the last activity started while no ad was showing. It stays null until the first
     * start, and then the foreground show is skipped.
     */
    private var currentActivity: Activity? = null
    /**
     * Assigned at the end of onCreate. The callbacks that read it run only after
     * Application.onCreate returns.
     */
    private lateinit var appOpenAdManager: AppOpenAdManager

    override fun onCreate() {
        super.onCreate()

        initMetrica()

        // Surveillez le cycle de vie de l'application via des observateurs de cycle de vie
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Enregistrer MyApp en tant que ActivityLifecycleCallbacks
        registerActivityLifecycleCallbacks(this)

        initAppOpen()
    }


    // Metrica -----------------------------------------------------------------------------------

    private fun initMetrica() {
        // Suivi de l'application automatisée
        val config = YandexMetricaConfig.newConfigBuilder("YOUR_METRICA_API_KEY").build()
        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)
    }

    // App Open ----------------------------------------------------------------------------------

    /**
     * Initialisez le AppOpenAdManager
     */
    private fun initAppOpen() {
        appOpenAdManager = AppOpenAdManager()
    }

    /**
     * Afficher une annonce App Open, à condition qu'une annonce soit disponible.
     *
     * Si l'annonce n'est pas disponible, chargez une autre pour la prochaine fois.
     */
    fun showAdIfAvailable(
        activity: Activity,
        onShowAdCompleteListener: OnShowAdCompleteListener
    ) {
        // This passes the caller's listener, while the foreground path uses an empty one.
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener)
    }

    // LifecycleObserver method that shows the app open ad when the app moves to foreground
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        currentActivity?.let { appOpenAdManager.showAdIfAvailable(it) }
    }

    /**
     * ActivityLifecycleCallback methods
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    /**
     * Skipped while an ad is on screen, so currentActivity keeps pointing at the app's own screen
     * and not at whatever the ad starts.
     */
    override fun onActivityStarted(activity: Activity) {
        // Mémoriser l'activité courante tant qu'aucune annonce n'est affichée.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
