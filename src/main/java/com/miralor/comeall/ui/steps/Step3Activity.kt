/*
 * Asks the user to rate the app, then moves on to the download screen with an interstitial ad
 * shown on the way. onCreate inflates the view binding, wires the back button and the two next
 * buttons, shows the rating dialog and starts interstitial and native ad loading through
 * AdsProvider. Both next buttons go through showNextScreen. It covers the screen with the loading
 * layout, then either shows an already loaded interstitial at once or requests one, waits three
 * seconds and continues.
 */
package com.miralor.comeall.ui.steps

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.miralor.comeall.R
import com.miralor.comeall.databinding.Activity3Binding
import com.miralor.comeall.providers.ads.AdsProvider
import com.miralor.comeall.ui.DownloadActivity
import com.google.android.gms.ads.nativead.NativeAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Step3Activity : AppCompatActivity() {

    private lateinit var binding: Activity3Binding

    // Logic to Open the Google Play Store App or Web Browser Version via Intent
    val positiveButtonClick = { dialog: DialogInterface, _: Int ->
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (anfe: ActivityNotFoundException) {
            // Reached only when no installed app handles the market scheme, so the same package id
            // is opened as a web page instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    // Just close the modal Alert Dialog
    val negativeButtonClick = { dialog: DialogInterface, _: Int ->
        dialog.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = Activity3Binding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.buttonBack.setOnClickListener {
            super.onBackPressed()
        }
        binding.buttonNext.setOnClickListener {
            showNextScreen(Intent(this, DownloadActivity::class.java))
        }
        binding.buttonNext2.setOnClickListener {
            showNextScreen(Intent(this, DownloadActivity::class.java))
        }

        // savedInstanceState is not checked, so the dialog appears on every creation, including
        // recreation after a configuration change.
        showRateAppDialog()

        initAds()
    }

    private fun showRateAppDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.alert_dialog_message))
        builder.setPositiveButton(getString(R.string.alert_dialog_positive_button),
            DialogInterface.OnClickListener(function = positiveButtonClick))
        builder.setNegativeButton(getString(R.string.alert_dialog_negative_button),
            DialogInterface.OnClickListener(function = negativeButtonClick))
        builder.show()
    }

    private fun initAds() {
        AdsProvider.initInterstitial(this)

        val adLoadedCallback = { ad: NativeAd ->
            // Destroy ad when activity / fragment is destroyed
            if (this.isDestroyed) {
                // An ad that arrives after the activity is gone is released here instead of being
                // kept.
                ad.destroy()
            }
        }

        with(binding) {
            AdsProvider.initNative(this@Step3Activity, adLoadedCallback, nativeTemplate,
                nativeLoading)
        }
    }

    private fun showNextScreen(nextScreenIntent: Intent) {
        showLoadingLayout()

        // Balas anúncio diretamente se ele tiver sido carregado
        if (AdsProvider.isInterstitialLoaded()) {
            // The next screen is started first and the loading layout is hidden right away, since
            // nothing has to be waited for on this path.
            startActivity(nextScreenIntent)
            AdsProvider.showInterstitial(this)
            hideLoadingLayout()
        }

        // Se não, ocorre um lag para carrega-lo e balas em seguida
        else {
            lifecycleScope.launch(Dispatchers.Main) {
                AdsProvider.loadInterstitial(this@Step3Activity)
                // A fixed wait stands in for a load callback; lifecycleScope cancels this
                // coroutine if the activity is destroyed during the wait.
                delay(3000L)
                startActivity(nextScreenIntent)

                // The ad is shown only while this activity is still at least STARTED, for example
                // not after the user left the app during the wait.
                if (this@Step3Activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    AdsProvider.showInterstitial(this@Step3Activity)
                }

                // Para a animação de loading
                hideLoadingLayout()
            }
        }
    }

    private fun showLoadingLayout() {
        binding.loadingLayout.visibility = View.VISIBLE
        // hideLoadingLayout restores both the visibility and the enabled state set here.
        binding.mainLayout.isEnabled = false
    }

    private fun hideLoadingLayout() {
        binding.loadingLayout.visibility = View.GONE
        binding.mainLayout.isEnabled = true
    }
}
