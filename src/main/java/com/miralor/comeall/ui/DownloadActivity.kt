/*
 * Lets the user save a bundled zip asset to a place they pick, with a rewarded ad placed in front
 * of the download. When the download button is pressed, the activity asks AdsProvider whether a
 * rewarded ad is loaded. If one is, a confirm dialog offers it, and earning the reward opens the
 * system create-document picker. If none is, the activity starts a load, waits three seconds, and
 * then either shows the dialog or opens the picker without an ad, unless a network error was
 * recorded. The picked URI is stored in fileUri, which also survives recreation, and the asset is
 * copied into it. After the copy a notification links to the downloads view, and if the copy fails
 * the created document is deleted.
 */
package com.miralor.comeall.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.miralor.comeall.R
import com.miralor.comeall.databinding.ActivityDownloadBinding
import com.miralor.comeall.providers.ads.AdsProvider
import com.miralor.comeall.providers.ads.TAG_REWARDED
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DownloadActivity : AppCompatActivity() {

    companion object {
        const val TAG = "TAG_DOWNLOAD_MOD"
        /**
         * Request code that ties the create-document picker's result to the check in
         * onActivityResult.
         */
        const val CREATE_FILE = 1111
        private const val KEY_FILE_URI = "key_file_uri"
        private const val CHANNEL_ID = "notifications"
        private const val NOTIFY_ID = 1001
    }

    private lateinit var binding: ActivityDownloadBinding
    private lateinit var dialog: AlertDialog
    private var fileUri: Uri? = null
    /**
     * This one name serves as both the asset that is opened for copying and the title suggested in
     * the picker.
     */
    private val modFileName = "comes_alive.zip"
    /**
     * On the ad path, earning the reward is the only thing that opens the file picker.
     */
    private val onUserEarnedRewardListener = OnUserEarnedRewardListener {
        Log.d(TAG_REWARDED, "User earned the reward.")
        createFile()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDownloadBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.buttonBack.setOnClickListener { super.onBackPressed() }
        binding.buttonDownload.setOnClickListener { prepareDownloading() }
        // Loading starts here so that a rewarded ad may already be ready by the time the button is
        // pressed.
        initAds()
        initDialog()

        // Restores the picked URI after recreation; it pairs with onSaveInstanceState.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable(KEY_FILE_URI)
        }
    }

    private fun initAds() {
        AdsProvider.initRewarded(this)
        AdsProvider.initNative(
            this,
            { ad -> if (isDestroyed) ad.destroy() },
            binding.nativeTemplate,
            binding.nativeLoading
        )
    }

    private fun initDialog() {
        dialog = AlertDialog.Builder(this)
            .setMessage(R.string.rewarded_dialog_message)
            .setNegativeButton(R.string.rewarded_dialog_neg_button) { dialog, _ -> dialog.cancel() }
            .setPositiveButton(R.string.rewarded_dialog_pos_button) { _, _ ->
                if (AdsProvider.isRewardedLoaded()) {
                    AdsProvider.showRewarded(this, onUserEarnedRewardListener)
                } else {
                    // No ad ready and no network error recorded means the file is created without
                    // an ad; with a network error recorded, the click does nothing.
                    if (!AdsProvider.isRewardedNetworkError()) {
                        createFile()
                    }
                }
            }
            .setCancelable(false)
            .create()
    }

    private fun prepareDownloading() {
        showAdBeforeDownloading()
    }

    private fun showAdBeforeDownloading() {
        if (AdsProvider.isRewardedLoaded()) {
            dialog.show()
        } else {
            // On a network error the user sees a toast and a reload starts, but the picker does
            // not open; the next press checks again.
            if (AdsProvider.isRewardedNetworkError()) {
                Toast.makeText(
                    this,
                    getString(R.string.toast_internet_error),
                    Toast.LENGTH_SHORT
                ).show()
                AdsProvider.loadRewarded(this)
            } else {
                showLoadingLayout()
                AdsProvider.loadRewarded(this)
                // Give the rewarded ad some time to load before deciding what to do
                lifecycleScope.launch(Dispatchers.Main) {
                    // This is a fixed wait that is not tied to the load callback. For example, if
                    // a load finishes at 3.5 s, the check at 3 s still sees no ad, and createFile
                    // runs without one unless a network error is recorded.
                    delay(3000)
                    hideLoadingLayout()
                    if (AdsProvider.isRewardedLoaded()) {
                        dialog.show()
                    } else {
                        if (!AdsProvider.isRewardedNetworkError()) {
                            createFile()
                        }
                    }
                }
            }
        }
    }

    private fun createFile() {
        // Asks the system to create a zip document; the chosen URI comes back to onActivityResult
        // under CREATE_FILE.
        Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/zip"
            putExtra(Intent.EXTRA_TITLE, modFileName)
            startActivityForResult(this, CREATE_FILE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_FILE_URI, fileUri)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        // A cancelled picker or any other request code only logs and starts no copy.
        if (requestCode == CREATE_FILE && resultCode == Activity.RESULT_OK) {
            resultData?.data?.also { uri ->
                Log.d(TAG, "onActivityResult: $uri")
                fileUri = uri
                beginDownload()
            }
        } else {
            Log.d(
                TAG,
                "onActivityResult: \nrequestCode: $requestCode \nresultCode: $resultCode \nresultData: $resultData"
            )
        }
    }

    private fun beginDownload() {
        fileUri?.also { uri ->
            showLoadingLayout()
            try {
                // Streams the whole asset into the picked document; "wa" asks for write-append
                // mode.
                assets.open(modFileName).use { input ->
                    contentResolver.openOutputStream(uri, "wa")!!.use { output ->
                        input.copyTo(output)
                    }
                }
                // The toast and notification appear only when the copy completes without an
                // IOException.
                showNotification()
                hideLoadingLayout()
            } catch (e: IOException) {
                Log.e(TAG, "Failed to copy asset file: $fileUri", e)
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
                hideLoadingLayout()
                // Deletes the partly written document so that a failed copy leaves no file behind.
                deleteCreatedFile()
            }
        }
    }

    private fun showNotification() {
        Toast.makeText(
            this,
            getString(R.string.toast_downloaded_text),
            Toast.LENGTH_SHORT
        ).show()
        val notificationManager =
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Notification channels exist only from Android O; creating a channel again with the same
        // id and settings does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_ID,
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .apply {
                // Tapping the notification opens the system downloads view; the flag is immutable
                // because the intent needs no changes.
                val viewDownloadsIntent = PendingIntent.getActivity(
                    this@DownloadActivity,
                    0,
                    Intent(DownloadManager.ACTION_VIEW_DOWNLOADS),
                    PendingIntent.FLAG_IMMUTABLE
                )
                setSmallIcon(android.R.drawable.stat_sys_download_done)
                setContentTitle(getString(R.string.notif_title))
                setContentText(getString(R.string.notif_body))
                setContentIntent(viewDownloadsIntent)
            }
            .build()

        // Because the id is fixed, each successful download replaces the previous notification
        // instead of adding another.
        notificationManager.notify(NOTIFY_ID, notification)
    }

    private fun deleteCreatedFile() {
        fileUri?.let { uri ->
            DocumentsContract.deleteDocument(contentResolver, uri)
        }
    }

    private fun showLoadingLayout() {
        binding.apply {
            loadingLayout.isVisible = true
            // Shows the loading overlay and marks the main layout as disabled; hideLoadingLayout
            // undoes both.
            mainLayout.isEnabled = false
        }
    }

    private fun hideLoadingLayout() {
        binding.apply {
            loadingLayout.isVisible = false
            mainLayout.isEnabled = true
        }
    }
}
