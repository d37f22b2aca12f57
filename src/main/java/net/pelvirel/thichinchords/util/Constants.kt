package net.pelvirel.thichinchords.util

/**
 * BASE_URL is both the prefix that keeps links inside the web view and the start of every page URL
 * built with u and a.
 */
class Constants {
    companion object {
        // Base URL, must end with "/"
        const val BASE_URL = "https://songbook.example/"

        // Rewarded ad unit ID
        const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    }
}
