/*
 * Sends the location for the chosen duration at once, then 500 ms later asks ChatActivity to check
 * permission and share live location for the same duration.
 */
package com.zenrevel.hncpro.presentation.chat

import android.os.Handler

internal class LiveLocationDurationCallback(private val activity: ChatActivity) : (String) -> Unit {
    override fun invoke(duration: String) {
        activity.sendLocation(duration)
        Handler().postDelayed({
            activity.checkLocationPermissionAndShareLocationLive(duration)
        }, 500)
    }
}
