/*
 * Drives DownloadActivity from the Download tap to the saved archive: a rewarded ad, a
 * confirmation dialog, a create-document picker, then a copy of the comes_alive.zip asset into the
 * picked document. The picker's answer is fed back through receiveResult, and the shadow content
 * resolver maps the document Uri to a stream that the test holds. Setting
 * MobileAdsStandIn.loadErrorCode before open() makes the load made at opening fail.
 */
package com.miralor.comeall

import android.app.Activity
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAdsStandIn
import com.miralor.comeall.ui.DownloadActivity
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class DownloadTest : RobolectricTest() {

    private val document = Uri.parse("content://com.miralor.test.documents/document/1")
    private val rewardedShown = "Ad showed fullscreen content."

    /** The picked document's provider: it records the methods called on it, such as a delete. */
    class Documents : ContentProvider() {
        val calls = mutableListOf<String>()
        /**
         * Records the method name and answers null; deleting a document through DocumentsContract
         * reaches here as android:deleteDocument.
         */
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? = null.also { calls += method }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * setup() takes the screen through create, start and resume.
     */
    private fun open() = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()

    private fun notifications(activity: Activity) =
        shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** Taps Download, accepts the dialog once it is up and returns the picker that opens, if any. */
    private fun download(activity: DownloadActivity): Intent? {
        activity.requireViewById<Button>(R.id.button_download).performClick()
        // Three seconds of looper time outlast the screen's wait for an ad, so the dialog is up if
        // it is going to appear; the tap is skipped when it is not.
        idleFor(3000)
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
            ?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        idle()
        // Null when nothing was started for a result.
        return shadowOf(activity).nextStartedActivityForResult?.intent
    }

    @Test
    fun rewardedAdThenTheArchiveIsSavedToThePickedDocument() {
        val activity = open()
        val saved = ByteArrayOutputStream()
        shadowOf(activity.contentResolver).registerOutputStream(document, saved)

        val picker = download(activity)!!
        assertTrue("RewardedAd YOUR_REWARDED_AD_UNIT_ID shown over DownloadActivity" in logs("MobileAds"))
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.action)
        assertEquals("application/zip", picker.type)
        assertEquals("comes_alive.zip", picker.getStringExtra(Intent.EXTRA_TITLE))
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(document))

        // The written bytes equal the asset's bytes, so the whole file was copied.
        assertArrayEquals(activity.assets.open("comes_alive.zip").readBytes(), saved.toByteArray())
        assertEquals(activity.getString(R.string.toast_downloaded_text), ShadowToast.getTextOfLatestToast())
        assertEquals(1, notifications(activity).size)
    }

    @Test
    fun networkErrorShowsAToastAndReloadsWithoutPicker() {
        // Set before open(), so the load at opening and every later load fail.
        MobileAdsStandIn.loadErrorCode = AdRequest.ERROR_CODE_NETWORK_ERROR
        val activity = open()

        activity.requireViewById<Button>(R.id.button_download).performClick()
        idle()

        assertEquals(activity.getString(R.string.toast_internet_error), ShadowToast.getTextOfLatestToast())
        // Two failed loads are logged, the one at opening and one made after it, and both hit the
        // error that is still set.
        assertEquals(2, logs("ADS_REWARDED").count { it == "onAdFailedToLoad: Network error" })
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun withNoAdYetTheLoadingOverlayWaitsAndEachDownloadShowsANewAd() {
        // Only the load at opening fails; once the code is cleared, the loads after it succeed.
        MobileAdsStandIn.loadErrorCode = AdRequest.ERROR_CODE_INTERNAL_ERROR
        val activity = open()
        MobileAdsStandIn.loadErrorCode = null

        activity.requireViewById<Button>(R.id.button_download).performClick()
        // With no ad ready, the tap shows the loading overlay at once, before the looper runs.
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.loading_layout).visibility)
        idleFor(3000)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.loading_layout).visibility)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(shadowOf(activity).nextStartedActivityForResult != null)

        assertTrue(download(activity) != null)
        // Each download showed its own rewarded ad, since a full-screen ad shows once and the
        // second tap needs a new load.
        assertEquals(2, logs("ADS_REWARDED").count { it == rewardedShown })
    }

    @Test
    fun failedCopyDeletesTheDocumentAndCancelledPickerSavesNothing() {
        // The recording provider takes the document's authority, while the stream below covers
        // only writes.
        val documents = Robolectric.setupContentProvider(Documents::class.java, document.authority)
        val activity = open()
        shadowOf(activity.contentResolver).registerOutputStream(document, object : OutputStream() {
            override fun write(b: Int) = throw IOException("disk full")
        })

        // A cancelled picker returns no data, so nothing is copied and no toast appears.
        shadowOf(activity).receiveResult(download(activity)!!, Activity.RESULT_CANCELED, null)
        assertNull(ShadowToast.getTextOfLatestToast())
        // The second download is accepted, and the copy fails on its first write.
        shadowOf(activity).receiveResult(download(activity)!!, Activity.RESULT_OK, Intent().setData(document))

        assertEquals("Error", ShadowToast.getTextOfLatestToast())
        // The failed document is deleted through its provider, exactly once.
        assertEquals(listOf("android:deleteDocument"), documents.calls)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.loading_layout).visibility)
        // The screen is usable again, and no download notification was posted.
        assertTrue(activity.requireViewById<View>(R.id.main_layout).isEnabled)
        assertTrue(notifications(activity).isEmpty())
    }
}
