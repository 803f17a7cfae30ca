/*
 * Checks the app from its launcher entry to its ad wiring: which activity and Application the
 * launcher reaches, when the app-open ad shows, how showAdIfAvailable reports back and how a
 * banner fills its container. Ad loads are answered on the main looper, so the tests idle it
 * before checking what a load did.
 */
package com.miralor.comeall

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.startup.InitializationProvider
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.miralor.comeall.app.MyApp
import com.miralor.comeall.providers.ads.AD_ID_BANNER
import com.miralor.comeall.providers.ads.AdsProvider
import com.miralor.comeall.providers.ads.OnShowAdCompleteListener
import com.miralor.comeall.ui.steps.Step1Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class AppTest : RobolectricTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Logged under the MobileAds tag when the app-open ad goes over Step1Activity.
     */
    private val appOpenShown = "AppOpenAd YOUR_APP_OPEN_AD_UNIT_ID shown over Step1Activity"

    @Test
    fun launcherStartsMyAppAndStep1WithAnalytics() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, launch).setup().get()

        assertTrue(app is MyApp)
        assertTrue(activity is Step1Activity)
        assertEquals("Next", activity.requireViewById<Button>(R.id.button_next).text)
        assertTrue(logs("Metrica").contains("Activity resumed: Step1Activity"))
    }

    @Test
    fun appOpenAdShowsWhenTheAppReturnsToTheForeground() {
        // Runs androidx startup's InitializationProvider before the screen starts, as launching an
        // installed app would.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.miralor.comeall.androidx-startup")
        val screen = Robolectric.buildActivity(Step1Activity::class.java).setup()
        idle()
        assertTrue(logs("ADS_APP_OPEN").contains("onAdLoaded."))
        assertTrue(appOpenShown !in logs("MobileAds"))

        // The screen goes to the background for one second of looper time and then comes back;
        // only this return may show the ad, not the first start.
        screen.pause().stop()
        idleFor(1000)
        screen.start().resume()
        idle()

        assertTrue(appOpenShown in logs("MobileAds"))
    }

    @Test
    fun showAdIfAvailableCallsTheListenerWhenTheAdIsDone() {
        val activity = Robolectric.buildActivity(Step1Activity::class.java).setup().get()
        var completions = 0
        val listener = object : OnShowAdCompleteListener {
            override fun onShowAdComplete() {
                completions++
            }
        }

        (app as MyApp).showAdIfAvailable(activity, listener)
        // Before the looper runs no ad has loaded, so the listener must fire at once, within the
        // call: the count goes from 0 to 1.
        assertEquals(1, completions)
        idle()
        (app as MyApp).showAdIfAvailable(activity, listener)

        // After idle the ad has loaded, and it is shown and dismissed within the call, so the
        // count reaches 2.
        assertEquals(2, completions)
        assertTrue(appOpenShown in logs("MobileAds"))
        assertTrue(logs("ADS_APP_OPEN").contains("onAdDismissedFullScreenContent."))
    }

    @Test
    fun bannerJoinsItsContainer() {
        // Starts hidden, so the check below shows that initAdView makes the container visible.
        val container = FrameLayout(app).apply { visibility = View.GONE }

        AdsProvider.initAdView(app, AdSize(320, 50), container)

        val adView = container.getChildAt(0) as AdView
        assertEquals(AD_ID_BANNER, adView.adUnitId)
        assertEquals(View.VISIBLE, container.visibility)
        idle()
        assertEquals("Ad", adView.text)
    }
}
