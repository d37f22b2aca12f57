// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members MainActivity uses.
// Ads are neither requested nor shown; every call answers at once as a served ad would.
package com.google.android.gms.ads

import android.content.Context

open class AdError(val message: String)

class LoadAdError(message: String) : AdError(message)

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

open class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

object MobileAds {
    /**
     * Listener runs at once, without status.
     */
    fun initialize(context: Context, listener: () -> Unit) = listener()
}
