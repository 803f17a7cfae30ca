/*
 * Finds each screen's views once, right after inflation, so callers read fields instead of
 * searching the view tree. ScreenBinding holds the views all screens share, StepBinding adds the
 * two Next buttons, and the ActivityNBinding classes differ only in the layout they hand to
 * inflateRoot. Lookups run during construction, base class first, so a layout lacking any of these
 * ids fails while its binding is being built.
 */
package com.miralor.comeall.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.view.ViewCompat.requireViewById
import com.google.android.ads.nativetemplates.TemplateView
import com.miralor.comeall.R

/**
 * View bindings of the screens' layouts, written by hand in the shape that Android's view binding
 * generator gives (no build here generates them): inflate, root and one field per view id. These
 * are the views that every screen's layout holds.
 */
open class ScreenBinding internal constructor(val root: FrameLayout) {
    /**
     * requireViewById throws IllegalArgumentException when the id is absent, so every screen
     * layout, activity_download included, must declare these five ids.
     */
    val mainLayout: LinearLayout = requireViewById(root, R.id.main_layout)
    val buttonBack: Button = requireViewById(root, R.id.button_back)
    val nativeTemplate: TemplateView = requireViewById(root, R.id.native_template)
    val nativeLoading: ProgressBar = requireViewById(root, R.id.native_loading)
    val loadingLayout: FrameLayout = requireViewById(root, R.id.loading_layout)
}

/** The step layouts (activity_1, activity_2, activity_3) add Next and Next 2. */
open class StepBinding internal constructor(root: FrameLayout) : ScreenBinding(root) {
    val buttonNext: Button = requireViewById(root, R.id.button_next)
    val buttonNext2: Button = requireViewById(root, R.id.button_next2)
}

/**
 * With no parent passed, the root's own layout_ attributes are not applied, and a layout whose
 * root is not a FrameLayout throws ClassCastException here.
 */
internal fun LayoutInflater.inflateRoot(layout: Int): FrameLayout =
    inflate(layout, null, false) as FrameLayout

class Activity1Binding private constructor(root: FrameLayout) : StepBinding(root) {
    companion object {
        fun inflate(inflater: LayoutInflater) = Activity1Binding(inflater.inflateRoot(R.layout.activity_1))
    }
}

class Activity2Binding private constructor(root: FrameLayout) : StepBinding(root) {
    companion object {
        fun inflate(inflater: LayoutInflater) = Activity2Binding(inflater.inflateRoot(R.layout.activity_2))
    }
}

class Activity3Binding private constructor(root: FrameLayout) : StepBinding(root) {
    companion object {
        fun inflate(inflater: LayoutInflater) = Activity3Binding(inflater.inflateRoot(R.layout.activity_3))
    }
}
