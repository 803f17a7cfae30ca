/*
 * Declares a single-method callback interface whose onShowAdComplete takes no arguments and
 * returns nothing.
 */
package com.miralor.comeall.providers.ads

interface OnShowAdCompleteListener {
    fun onShowAdComplete()
}
