/*
 * Covers the three step screens: each Next passes through an interstitial to the next screen, the
 * third screen asks for a store rating, and every screen has a native ad slot. With no
 * interstitial loaded at the tap, the screen shows its loading overlay and moves on after 3000 ms
 * of looper time; a ready ad shows at once. Tests make the load at opening fail by setting
 * MobileAdsStandIn.loadErrorCode around the build.
 */
package com.miralor.comeall

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAdsStandIn
import com.miralor.comeall.ui.DownloadActivity
import com.miralor.comeall.ui.steps.Step1Activity
import com.miralor.comeall.ui.steps.Step2Activity
import com.miralor.comeall.ui.steps.Step3Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class StepsTest : RobolectricTest() {

    /**
     * Logged under ADS_INTERSTITIAL once an interstitial is on screen.
     */
    private val interstitialShown = "Ad showed fullscreen content."

    @Test
    fun step1NextWaitsForTheInterstitialThenOpensStep2AndBackCloses() {
        MobileAdsStandIn.loadErrorCode = AdRequest.ERROR_CODE_INTERNAL_ERROR
        val activity = Robolectric.buildActivity(Step1Activity::class.java).setup().get()
        MobileAdsStandIn.loadErrorCode = null

        activity.requireViewById<Button>(R.id.button_next).performClick()
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.loading_layout).visibility)
        // At 2900 ms nothing has started; the next 100 ms reach 3000, and Step2Activity starts
        // with the ad shown.
        idleFor(2900)
        assertNull(shadowOf(activity).nextStartedActivity)
        idleFor(100)

        assertEquals(Step2Activity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(interstitialShown in logs("ADS_INTERSTITIAL"))
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.loading_layout).visibility)
        activity.requireViewById<Button>(R.id.button_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun step2NextShowsALoadedInterstitialAtOnce() {
        val activity = Robolectric.buildActivity(Step2Activity::class.java).setup().get()
        // Lets the load made at opening finish, so the tap finds the ad ready.
        idle()

        // No looper time passes before the checks, so both the ad and Step3Activity follow within
        // the tap.
        activity.requireViewById<Button>(R.id.button_next2).performClick()

        assertEquals(Step3Activity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(interstitialShown in logs("ADS_INTERSTITIAL"))
    }

    @Test
    fun interstitialIsSkippedWhenTheScreenIsLeftDuringTheWait() {
        MobileAdsStandIn.loadErrorCode = AdRequest.ERROR_CODE_INTERNAL_ERROR
        val screen = Robolectric.buildActivity(Step1Activity::class.java).setup()
        MobileAdsStandIn.loadErrorCode = null

        screen.get().requireViewById<Button>(R.id.button_next).performClick()
        // The screen is stopped during the wait: at 3000 ms Step2Activity still starts, but no ad
        // is shown over it.
        screen.pause().stop()
        idleFor(3000)

        assertEquals(Step2Activity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
        assertTrue(interstitialShown !in logs("ADS_INTERSTITIAL"))
    }

    @Test
    fun step3RateDialogOpensTheStoreAndNextOpensDownload() {
        val activity = Robolectric.buildActivity(Step3Activity::class.java).setup().get()
        // The rate dialog is up right after setup, with no tap.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Uri.parse("market://details?id=com.miralor.comeall"), shadowOf(activity).nextStartedActivity.data)

        activity.requireViewById<Button>(R.id.button_next).performClick()
        // 3000 ms covers any wait for an interstitial before DownloadActivity starts.
        idleFor(3000)
        assertEquals(DownloadActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun rateDialogOpensTheWebStoreWhenNoAppTakesTheMarketLink() {
        val app = RuntimeEnvironment.getApplication()
        val web = Uri.parse("https://play.google.com/store/apps/details?id=com.miralor.comeall")
        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException; only the web page gets a resolver, so the market link fails
        // and the dialog opens the https page.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, web),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        )
        val activity = Robolectric.buildActivity(Step3Activity::class.java).setup().get()

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(web, shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun nativeSlotShowsTheAdOrNothing() {
        // Only created, not started, so the slot is seen before any ad answer: the spinner is
        // visible.
        val loaded = Robolectric.buildActivity(Step1Activity::class.java).create().get()
        assertEquals(View.VISIBLE, loaded.requireViewById<View>(R.id.native_loading).visibility)
        idle()
        assertEquals(View.VISIBLE, loaded.requireViewById<View>(R.id.native_template).visibility)
        // After a successful load the template shows and the spinner is hidden as INVISIBLE.
        assertEquals(View.INVISIBLE, loaded.requireViewById<View>(R.id.native_loading).visibility)

        MobileAdsStandIn.loadErrorCode = AdRequest.ERROR_CODE_NETWORK_ERROR
        val failed = Robolectric.buildActivity(Step1Activity::class.java).setup().get()
        idle()
        // After a failed load, neither the template nor the spinner shows.
        assertEquals(View.INVISIBLE, failed.requireViewById<View>(R.id.native_template).visibility)
        assertEquals(View.INVISIBLE, failed.requireViewById<View>(R.id.native_loading).visibility)
    }
}
