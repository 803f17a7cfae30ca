@file:JvmName("AdsProviderKt")

package com.miralor.comeall.providers.ads

const val isAdsTurnedOn = true

/**
 * These are the ad unit ids for each format. Each TAG is the Log tag used by that format's
 * presenter.
 */
const val AD_ID_BANNER = "YOUR_BANNER_AD_UNIT_ID"
const val TAG_BANNER = "ADS_BANNER"

const val AD_ID_INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID"
const val TAG_INTER = "ADS_INTERSTITIAL"

const val AD_ID_REWARDED = "YOUR_REWARDED_AD_UNIT_ID"
const val TAG_REWARDED = "ADS_REWARDED"

const val AD_ID_NATIVE = "YOUR_NATIVE_AD_UNIT_ID"
const val TAG_NATIVE = "ADS_NATIVE"

const val AD_ID_APP_OPEN = "YOUR_APP_OPEN_AD_UNIT_ID"
const val TAG_APP_OPEN = "ADS_APP_OPEN"
