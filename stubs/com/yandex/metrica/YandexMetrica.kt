// Stand-in for the AppMetrica analytics SDK (com.yandex.metrica). The served one throws on the
// app's placeholder API key, so the app could not start. Here activate keeps the config, and
// auto-tracking logs each activity that resumes. Nothing is sent anywhere.
package com.yandex.metrica

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log

class YandexMetricaConfig private constructor(val apiKey: String) {
    class Builder internal constructor(private val apiKey: String) {
        fun build() = YandexMetricaConfig(apiKey)
    }

    companion object {
        fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}

object YandexMetrica {
    private const val TAG = "Metrica"
    private var config: YandexMetricaConfig? = null

    fun activate(context: Context, config: YandexMetricaConfig) {
        this.config = config
        Log.d(TAG, "Activated for ${context.packageName}")
    }

    fun enableActivityAutoTracking(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // Resumes are only logged, and only after activate has stored a config; the SDK
                // instead counts them toward its session tracking.
                if (config != null) Log.d(TAG, "Activity resumed: ${activity.javaClass.simpleName}")
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
