// Stand-in for the Google Mobile Ads SDK's rewarded ads: load always gives an ad, show shows it, rewards and dismisses it.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class RewardItem

open class RewardedAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class RewardedAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity, listener: (RewardItem) -> Unit) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        listener(RewardItem())
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        /**
         * Always loads at once; the real SDK may fail.
         */
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, callback: RewardedAdLoadCallback) =
            callback.onAdLoaded(RewardedAd())
    }
}
