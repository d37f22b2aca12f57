/*
 * Static helpers read device state for callers holding a Context: the secure-settings Android ID,
 * and whether the current network reports internet capability. Neither keeps state between calls.
 */
package net.pelvirel.thichinchords.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings

class Helper {
    companion object {
        // The device's Android ID
        @SuppressLint("HardwareIds")
        fun getHardwareId(context: Context): String {
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        // Whether the active network can reach the internet
        fun checkForInternet(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network, or no capabilities for it, the check returns false rather
            // than throwing.
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
    }
}
