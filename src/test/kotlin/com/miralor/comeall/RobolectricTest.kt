/*
 * Base for the tests: the Robolectric runner, ad loads reset to succeed after each test, and
 * shortcuts for the paused main looper and the log.
 */
package com.miralor.comeall

import android.os.Looper
import com.google.android.gms.ads.MobileAdsStandIn
import java.time.Duration
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Runs the app under Robolectric; every ad load succeeds unless a test sets an error. */
@RunWith(RobolectricTestRunner::class)
abstract class RobolectricTest {

    @After
    fun loadAdsAgain() {
        MobileAdsStandIn.loadErrorCode = null
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    protected fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    protected fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }
}
