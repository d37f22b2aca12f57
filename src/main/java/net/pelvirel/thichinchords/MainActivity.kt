/*
 * Hosts a full-screen web view that loads the songbook site, passing the hardware id and a random
 * number in the query string, or a bundled offline page when there is no connection. Page scripts
 * reach the app through a WebAppInterface registered as "ThisApplication", which can ask this
 * activity to show a rewarded ad. At most one rewarded ad is held: it is requested at start-up and
 * requested again after each dismissal or failed show. Key presses go to the web view's history,
 * and every key is swallowed while GlobalVariables.needclick is true.
 */
package net.pelvirel.thichinchords

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import net.pelvirel.thichinchords.util.Constants
import net.pelvirel.thichinchords.util.GlobalVariables
import net.pelvirel.thichinchords.util.Helper
import net.pelvirel.thichinchords.util.WebAppInterface

const val TAG = "MainActivity"

class MainActivity : AppCompatActivity() {
    /**
     * Holds the preloaded ad; it is null while none is ready, and loadRewardedAd only requests a
     * new one in that state.
     */
    private var mRewardedAd: RewardedAd? = null
    private var mIsLoading = false
    /**
     * Public so the bridge can post work to this view's thread.
     */
    var webView2: WebView? = null

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before findViewById, or the web view lookup returns null.
        setContentView(R.layout.activity_main)

        MobileAds.initialize(this) {}
        // The request starts without waiting for MobileAds initialization to finish.
        loadRewardedAd()

        val webView: WebView = findViewById<WebView>(R.id.webView)

        // Used by WebAppInterface to show ads on the UI thread
        webView2 = findViewById(R.id.webView)


        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.databaseEnabled = true
        webView.settings.allowContentAccess = true
        webView.settings.userAgentString = "Thichin_App_1.0.1"
        webView.webViewClient = object : WebViewClient() {
            // Only the songbook's own pages stay in the web view, as it hands its page the bridge; other links open outside
            @Suppress("OVERRIDE_DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith(Constants.BASE_URL)) return false
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
        }

        // The bounds are inclusive, so this is a number from 0 to 100000, for example "4821".
        val adRnd = (0..100000).random().toString()
        val hardwareId = Helper.getHardwareId(this)

        if (Helper.checkForInternet(this)) {
            // BASE_URL already ends with "/", so this becomes BASE_URL followed by
            // "?u=<id>&a=4821".
            webView.loadUrl(Constants.BASE_URL + "?u=" + hardwareId + "&a=" + adRnd)
        } else {
            webView.loadUrl("file:///android_asset/no_internet.html")
        }

        webView.addJavascriptInterface(WebAppInterface(this), "ThisApplication")

        supportActionBar?.hide()

    }

    /**
     * Shows the loaded rewarded ad, if any, and reloads a new one after it is dismissed.
     */
    fun showRewardedVideo() {
        // With no ad ready, the call is dropped rather than queued for a later ad.
        if (mRewardedAd == null) return
        // The callback is attached before show so that dismissal and failure reach it.
        mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {

            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad was dismissed.")
                // It is cleared first because loadRewardedAd skips loading while an ad is still
                // held.
                mRewardedAd = null
                loadRewardedAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                Log.d(TAG, "Ad failed to show.")
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                mRewardedAd = null
                loadRewardedAd()
            }

            override fun onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG, "Ad showed fullscreen content.")
            }
        }

        mRewardedAd?.show(this) {
            fun onUserEarnedReward(item: RewardItem) {
                // Handle the reward.
                Log.d("TAG", "User earned the reward.")
            }
        }
    }


    private fun loadRewardedAd() {
        // This guard keeps a single ad: while one is held, no new request is made.
        if (mRewardedAd == null) {
            mIsLoading = true
            val adRequest: AdRequest = AdRequest.Builder().build()
            RewardedAd.load(
                this,
                Constants.AD_UNIT_ID,
                adRequest,
                object : RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.d(TAG, adError.message)
                        mIsLoading = false
                        mRewardedAd = null
                    }

                    override fun onAdLoaded(rewardedAd: RewardedAd) {
                        Log.d(TAG, "Ad was loaded.")
                        // The stored ad is the one that the next showRewardedVideo call will
                        // display.
                        mRewardedAd = rewardedAd
                        mIsLoading = false
                    }
                })
        }
    }


    // Back navigates the web view; all keys are blocked while an ad click is pending
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val webView = findViewById<WebView>(R.id.webView)

        // Only key-down events are handled here, and only while no ad click is pending.
        if ((event.action == KeyEvent.ACTION_DOWN) && !GlobalVariables.needclick) {
            when (keyCode) {

                KeyEvent.KEYCODE_BACK -> {
                    if (webView.canGoBack()) {
                        webView.goBack()
                    } else {
                        // With no web history left, back closes the activity.
                        finish()
                    }
                    return true
                }
            }
        } else {
            // Returning true consumes the event, so back and every other key do nothing until the
            // page calls alreadyClicked.
            if (GlobalVariables.needclick) {
                return true
            }
        }
        // Keys other than back, and the key-up events, fall through to the default handling.
        return super.onKeyDown(keyCode, event)
    }

}
