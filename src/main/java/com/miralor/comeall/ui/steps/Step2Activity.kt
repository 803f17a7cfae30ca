/*
 * Shows a screen whose two forward buttons both open Step3Activity and whose back button goes
 * through the base activity's back handling, with a native ad in the layout and an interstitial ad
 * on each forward move. onCreate binds the layout, wires the buttons, then hands the binding's
 * native views to AdsProvider. A forward click covers the screen with the loading layout, then
 * either navigates at once with a ready interstitial or requests one and navigates after a pause.
 */
package com.miralor.comeall.ui.steps

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.miralor.comeall.databinding.Activity2Binding
import com.miralor.comeall.providers.ads.AdsProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Step2Activity : AppCompatActivity() {
    private lateinit var binding: Activity2Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Using ViewBinding to access the layout elements
        binding = Activity2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        // Setup buttons
        binding.buttonBack.setOnClickListener {
            super.onBackPressed()
        }

        binding.buttonNext.setOnClickListener {
            showNextScreen(Intent(this, Step3Activity::class.java))
        }
        binding.buttonNext2.setOnClickListener {
            showNextScreen(Intent(this, Step3Activity::class.java))
        }

        initAds()
    }

    /**
     * Initializes ads for this activity.
     */
    private fun initAds() {
        AdsProvider.run {
            initInterstitial(this@Step2Activity)
            initNative(
                context = this@Step2Activity,
                onDestroy = { nativeAd ->
                    if (isDestroyed) {
                        // The native ad is destroyed only if the activity has already been
                        // destroyed when AdsProvider calls back. A live activity keeps it.
                        nativeAd.destroy()
                    }
                },
                nativeTemplate = binding.nativeTemplate,
                nativeLoading = binding.nativeLoading
            )
        }
    }

    /**
     * Opens the next screen and shows the interstitial ad, loading it first if needed.
     *
     * @param nextScreenIntent The [Intent] of the next screen.
     */
    private fun showNextScreen(nextScreenIntent: Intent) {
        showLoadingLayout()

        if (AdsProvider.isInterstitialLoaded()) {
            startActivity(nextScreenIntent)
            AdsProvider.showInterstitial(activity = this)
            hideLoadingLayout()
        } else {
            // The coroutine is tied to this activity's lifecycle, so destroying the activity
            // during the pause cancels the navigation and leaves the loading layout untouched.
            lifecycleScope.launch(Dispatchers.Main) {
                AdsProvider.loadInterstitial(this@Step2Activity)

                // This is always a 3000 ms pause, however long the interstitial load actually
                // takes.
                delay(3000)
                startActivity(nextScreenIntent)
                // Startup of Step3Activity is already under way here. The interstitial is shown
                // only if this activity is still at least STARTED, and the loading layout is
                // hidden either way.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    AdsProvider.showInterstitial(activity = this@Step2Activity)
                }

                hideLoadingLayout()
            }
        }
    }

    /**
     * Displays the loading layout and disables the main layout.
     */
    private fun showLoadingLayout() {
        binding.loadingLayout.visibility = View.VISIBLE
        binding.mainLayout.isEnabled = false
    }

    /**
     * Hides the loading layout and enables the main layout.
     */
    private fun hideLoadingLayout() {
        binding.loadingLayout.visibility = View.GONE
        binding.mainLayout.isEnabled = true
    }
}
