/*
 * Process-wide mutable state shared by the activity and the bridge.
 */
package net.pelvirel.thichinchords.util

class GlobalVariables {
    companion object {
        var needclick: Boolean = false
        var userData: String? = null
    }
}
