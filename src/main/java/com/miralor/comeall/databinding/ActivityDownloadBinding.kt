/*
 * Binds the download screen: inflate turns activity_download into a FrameLayout root,
 * ScreenBinding finds the views every screen shares, and this class adds the Download button.
 */
package com.miralor.comeall.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.view.ViewCompat.requireViewById
import com.miralor.comeall.R

/** View binding of activity_download.xml, written by hand like those in StepBindings.kt. */
class ActivityDownloadBinding private constructor(root: FrameLayout) : ScreenBinding(root) {
    val buttonDownload: Button = requireViewById(root, R.id.button_download)

    companion object {
        // Inflating is the only way in, since the constructor is private.
        fun inflate(inflater: LayoutInflater) =
            ActivityDownloadBinding(inflater.inflateRoot(R.layout.activity_download))
    }
}
