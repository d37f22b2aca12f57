/*
 * Robolectric tests drive MainActivity through the launch and device helpers, then inspect its
 * WebView through the shadow and call the JavaScript bridge registered as ThisApplication
 * directly. Each test starts from launch, which sets the Android ID and network state before the
 * activity is set up. A test must call device again to change connectivity partway through.
 */
package net.pelvirel.thichinchords

import android.os.Looper
import android.view.KeyEvent
import android.webkit.WebView
import net.pelvirel.thichinchords.util.WebAppInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The start URL must carry the fixed Android ID as u and a decimal number as a; assertStartUrl
     * also bounds that number to 0..100000.
     */
    private val startUrl = Regex("https://songbook\\.example/\\?u=$ANDROID_ID&a=(\\d+)")

    private fun MainActivity.web() = shadowOf(findViewById<WebView>(R.id.webView))

    /**
     * The cast fails the test if the object registered under ThisApplication is not a
     * WebAppInterface.
     */
    private fun MainActivity.bridge() = web().getJavascriptInterface("ThisApplication") as WebAppInterface

    private fun assertStartUrl(url: String) {
        val number = startUrl.matchEntire(url)?.groupValues?.get(1)?.toInt()
        assertTrue(url, number != null && number in 0..100000)
    }

    @Test
    fun startOpensSongbookOnlineAndOfflinePageOffline() {
        val online = launch()
        assertStartUrl(online.web().lastLoadedUrl)
        assertNotNull(online.bridge())
        assertFalse(online.supportActionBar!!.isShowing)
        val webView = online.findViewById<WebView>(R.id.webView)
        // Links on songbook.example stay in the WebView (false), while any other host is handled
        // outside it and started as an activity with that URL.
        assertFalse(webView.webViewClient.shouldOverrideUrlLoading(webView, "https://songbook.example/song"))
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView, "https://other.example/"))
        assertEquals("https://other.example/", shadowOf(online).nextStartedActivity.dataString)
        // Offline, the activity loads the bundled asset page instead of the start URL.
        assertEquals("file:///android_asset/no_internet.html", launch(online = false).web().lastLoadedUrl)
    }

    @Test
    fun offlinePageProceedsOnlyWhenOnline() {
        val page = RuntimeEnvironment.getApplication().assets.open("no_internet.html").reader().readText()
        assertTrue(page.contains("ThisApplication.proceed()"))
        val bridge = launch(online = false).bridge()
        // While offline, proceed answers "0" and still shows a toast; once device switches online,
        // the same bridge returns a valid start URL and shows a second toast.
        assertEquals("0", bridge.proceed())
        assertEquals(1, ShadowToast.shownToastCount())
        device(online = true)
        assertStartUrl(bridge.proceed())
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun showToastShowsText() {
        launch().bridge().showToast("Hello")
        assertEquals("Hello", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun saveLyricsNamesSong() {
        launch().bridge().saveLyrics(42)
        assertEquals("You save the song with ID: 42", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun hardwareIdIsStartUrlsUser() {
        val activity = launch()
        val id = activity.bridge().getHardwareId()
        assertEquals(ANDROID_ID, id)
        assertTrue(activity.web().lastLoadedUrl.contains("?u=$id&"))
    }

    @Test
    fun userDataIsDecoded() {
        val bridge = launch().bridge()
        bridge.getUserData("x".repeat(29) + "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/" + "tail")
        // Unknown keys fall back to the string Nothing.
        assertEquals("+86420YWUSQOMKIGECAywusqomkigeca", bridge.getJSData("user_data"))
        assertEquals("Nothing", bridge.getJSData("other"))
    }

    @Test
    fun viewAdsShowsRewardedAdAndLoadsNext() {
        val bridge = launch().bridge()
        bridge.viewAds(true)
        assertEquals("Ad function is called but debug mode.", ShadowToast.getTextOfLatestToast())
        bridge.viewAds(false)
        bridge.viewAds(false)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = listOf("Ad showed fullscreen content.", "Ad was dismissed.", "Ad was loaded.")
        // Launch loads one ad and debug mode only toasts. Each non-debug call shows the ad,
        // dismisses it, then loads the next one, which gives this log order under TAG.
        assertEquals(listOf("Ad was loaded.") + shown + shown, ShadowLog.getLogsForTag(TAG).map { it.msg })
    }

    @Test
    fun backKeyGoesBackOrFinishesUnlessAdClickPending() {
        val activity = launch()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        activity.web().pushEntryToHistory("https://songbook.example/")
        activity.web().pushEntryToHistory("https://songbook.example/song")
        activity.bridge().needToClickAds()
        // While an ad click is pending, back is consumed, with no history step and no finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals(0, activity.web().goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.bridge().alreadyClicked()
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals(1, activity.web().goBackInvocations)
        assertFalse(activity.isFinishing)
        // After the one goBack, the next back press finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(activity.isFinishing)
    }
}
