package com.miralor.comeall.databinding

import android.view.LayoutInflater
import android.widget.Button
import androidx.core.view.ViewCompat.requireViewById
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.google.android.ads.nativetemplates.TemplateView
import com.miralor.comeall.R

/** View binding of activity_download.xml, written by hand like those in StepBindings.kt. */
class ActivityDownloadBinding private constructor(val root: FrameLayout) {
    val mainLayout: LinearLayout = requireViewById(root, R.id.main_layout)
    val buttonBack: Button = requireViewById(root, R.id.button_back)
    val buttonDownload: Button = requireViewById(root, R.id.button_download)
    val nativeTemplate: TemplateView = requireViewById(root, R.id.native_template)
    val nativeLoading: ProgressBar = requireViewById(root, R.id.native_loading)
    val loadingLayout: FrameLayout = requireViewById(root, R.id.loading_layout)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityDownloadBinding(inflater.inflateRoot(R.layout.activity_download))
    }
}
