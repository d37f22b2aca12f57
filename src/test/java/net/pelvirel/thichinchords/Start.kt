package net.pelvirel.thichinchords

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * A fixed ID lets tests match it inside the start URL.
 */
const val ANDROID_ID = "a1b2c3d4e5f60718"

/** Gives Robolectric's device what a phone has: an Android ID and, when online, an active network with internet. */
fun device(online: Boolean = true) {
    val app = RuntimeEnvironment.getApplication()
    // This must be set before the activity is built, since the ID is read at start.
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, ANDROID_ID)
    val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = ShadowNetworkCapabilities.newInstance()
    if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    // Offline means an active network without the internet capability, which Helper reports as
    // false.
    shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
}

/** Launches MainActivity as Android would, on a device that is online or not. */
fun launch(online: Boolean = true): MainActivity {
    device(online)
    // setup() runs create, start and resume and makes the activity visible.
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** The app's start on Robolectric: `mvn -q test -Dtest=Start` launches MainActivity and prints the URL it opens. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        println(shadowOf(launch().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
