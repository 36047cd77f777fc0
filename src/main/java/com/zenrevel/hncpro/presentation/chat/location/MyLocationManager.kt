package com.zenrevel.hncpro.presentation.chat.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.zenrevel.hncpro.presentation.utility.Logger

/**
 * Reads the device location from the platform LocationManager. startLocation hands one fix to
 * onLocationReceived; startLocationLive hands every fix to onLiveLocationReceived until
 * stopLocation. The caller checks the location permissions first.
 */
class MyLocationManager(context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var myLocationListener: MyLocationListener? = null

    /**
     * The newest fix from either request, or null before the first one.
     */
    var lastLocation: Location? = null

    /**
     * Ids of the users the live location is shared with.
     */
    var liveLocationList: MutableList<String>? = mutableListOf()

    private val singleListener = object : SimpleLocationListener() {
        override fun onLocationChanged(location: Location) {
            // One fix is enough, so the request ends with it.
            locationManager.removeUpdates(this)
            lastLocation = location
            myLocationListener?.onLocationReceived(location)
        }
    }

    private val liveListener = object : SimpleLocationListener() {
        override fun onLocationChanged(location: Location) {
            lastLocation = location
            myLocationListener?.onLiveLocationReceived(location)
        }
    }

    fun setMyLocationManager(listener: MyLocationListener) {
        myLocationListener = listener
    }

    fun startLocation() {
        requestUpdates(singleListener, 0L)
    }

    fun startLocationLive() {
        requestUpdates(liveListener, LIVE_INTERVAL)
    }

    fun stopLocation() {
        locationManager.removeUpdates(singleListener)
        locationManager.removeUpdates(liveListener)
    }

    fun addLiveLocationUser(userId: String) {
        if (liveLocationList?.contains(userId) == false) {
            liveLocationList?.add(userId)
        }
    }

    fun removeLiveLocationUser(userId: String) {
        liveLocationList?.remove(userId)
    }

    @SuppressLint("MissingPermission")
    private fun requestUpdates(listener: LocationListener, interval: Long) {
        // GPS when it is on, otherwise the network provider.
        val provider = if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
        try {
            locationManager.requestLocationUpdates(provider, interval, 0f, listener, Looper.getMainLooper())
        } catch (e: SecurityException) {
            Logger.e("Location permission missing : ${e.message}")
        } catch (e: IllegalArgumentException) {
            Logger.e("Location provider missing : ${e.message}")
        }
    }

    /**
     * Before API 29 these three were abstract, so they are implemented here for older devices.
     */
    private abstract class SimpleLocationListener : LocationListener {
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }

    companion object {
        /**
         * Live fixes come at most every 10 seconds.
         */
        private const val LIVE_INTERVAL = 10 * 1000L
    }
}
