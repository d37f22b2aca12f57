/*
 * Page scripts call the annotated methods of this bridge. It shows toasts and reports the hardware
 * id, and it stores a user-data string in GlobalVariables, which it later returns decoded. It also
 * sets and clears the needclick flag that MainActivity checks on key presses, asks MainActivity to
 * show an ad, and builds the start URL. Bridge calls arrive on a thread other than the main one,
 * so showing an ad is posted to the web view's thread.
 */
package net.pelvirel.thichinchords.util

import android.content.Context
import android.webkit.JavascriptInterface
import android.widget.Toast
import net.pelvirel.thichinchords.MainActivity

/** Instantiate the interface and set the context */
class WebAppInterface(private val mContext: Context) {

    /** Show a toast from the web page */
    @JavascriptInterface
    fun showToast(toast: String) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show()
    }

    /** Show a toast from the web page */
    @JavascriptInterface
    fun saveLyrics(songId: Int) {
        Toast.makeText(mContext, "You save the song with ID: $songId", Toast.LENGTH_SHORT).show()
    }

    // Get Hardware ID
    @JavascriptInterface
    fun getHardwareId(): String {
        return Helper.getHardwareId(mContext)
    }


    /**
     * Only the key "user_data" is decoded; any other key returns "Nothing".
     */
    @JavascriptInterface
    fun getJSData(case : String): String {
        return if (case == "user_data") {
            decodeUserData(GlobalVariables.userData.toString())
        } else
            "Nothing"
    }

    private fun decodeUserData(myData: String): String {
        // Takes characters 29 to 92 of the stored user data, keeps every other one and reverses them
        var decoded = ""

        // The input needs at least 93 characters, or subSequence throws; indices 29 until 93 yield
        // 64 characters, of which 32 are kept.
        val txt = myData.subSequence(29, 93).toString()

        // Odd values of i pick txt[0], txt[2] and so on up to txt[62], and prepending each one
        // reverses their order, so a txt that begins "abcde" gives a result ending in "eca".
        for (i in 1..txt.length) {
            if (i % 2 == 1)
                decoded = txt[i - 1] + decoded
        }

        return decoded
    }


    /**
     * The raw string is kept as is; getJSData decodes it on request.
     */
    @JavascriptInterface
    fun getUserData(user_data: String) {
        GlobalVariables.userData = user_data
    }

    @JavascriptInterface
    fun viewAds(debug: Boolean = false){

        if (debug){
            Toast.makeText(this.mContext, "Ad function is called but debug mode.", Toast.LENGTH_LONG).show()
        } else {
            // The cast only succeeds when the bridge was built with a MainActivity context.
            val mainActivity = mContext as MainActivity
            mainActivity.webView2?.post{
                mainActivity.showRewardedVideo()
            }
        }

    }

    @JavascriptInterface
    fun needToClickAds(){
        // While this flag is set, MainActivity.onKeyDown swallows every key press.
        GlobalVariables.needclick = true
    }

    @JavascriptInterface
    fun alreadyClicked(){
        GlobalVariables.needclick = false
    }

    @JavascriptInterface
    fun proceed(): String {
        // Checks the network connection and returns the start URL, or "0" when offline

        var webloaded = "0"

        // The URL has the same form as the one MainActivity.onCreate loads, with a fresh random
        // number.
        if (Helper.checkForInternet(mContext)) {
            Toast.makeText(
                mContext,
                "\u1021\u1004\u103a\u1010\u102c\u1014\u1000\u103a\u101b\u1015\u102b\u1015\u103c\u102e\u104b \u101b\u103e\u1031\u1037\u1006\u1000\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u1019\u101a\u103a\u104b",
                Toast.LENGTH_SHORT
            ).show()
            val hardwareId = Helper.getHardwareId(mContext)
            val adRnd = (0..100000).random().toString()
            webloaded = Constants.BASE_URL + "?u=" + hardwareId + "&a=" + adRnd
        } else {
            Toast.makeText(
                mContext,
                "\u1021\u1004\u103a\u1010\u102c\u1014\u1000\u103a\u1019\u101b\u101e\u1031\u1038\u1015\u102b\u1018\u1030\u1038\u104b \u1015\u103c\u1014\u103a\u1005\u1005\u103a\u1000\u103c\u100a\u103a\u1037\u1015\u102b\u1025\u102e\u1038\u104b",
                Toast.LENGTH_SHORT
            ).show()
        }

        return webloaded
    }

}
