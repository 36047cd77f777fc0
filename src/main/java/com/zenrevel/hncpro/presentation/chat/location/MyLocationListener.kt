package com.zenrevel.hncpro.presentation.chat.location

import android.location.Location

/**
 * Receives the fixes asked for through MyLocationManager: one fix for a shared location, and each
 * fix while a live location is shared.
 */
abstract class MyLocationListener {

    open fun onLocationReceived(location: Location) {
    }

    open fun onLiveLocationReceived(location: Location) {
    }
}
