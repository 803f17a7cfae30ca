// Stand-in for the Google Mobile Ads SDK's native ad (see ../MobileAds.kt).
package com.google.android.gms.ads.nativead

class NativeAd {
    /**
     * Does nothing here; the SDK's destroy releases the ad's resources.
     */
    fun destroy() {}
}

class NativeAdOptions private constructor() {
    class Builder {
        fun build() = NativeAdOptions()
    }
}
