// Stand-in for Google Maps (com.google.android.gms.maps), not served at a version whose
// SupportMapFragment extends the support-library Fragment the app uses. A plain stand-in for a map
// renderer: it shows an empty view, keeps the markers and the camera, and calls onMapReady.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap?)
}

/** A camera move: a null target keeps the current one. */
class CameraUpdate internal constructor(internal val target: LatLng?, internal val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng?, zoom: Float) = CameraUpdate(latLng, zoom)
}

class GoogleMap internal constructor() {
    private val markerList = mutableListOf<Marker>()

    /** The markers on the map, oldest first. */
    val markers: List<Marker> get() = markerList.toList()

    var cameraPosition = CameraPosition(null, 2f)
        private set

    fun clear() = markerList.clear()

    fun addMarker(options: MarkerOptions): Marker = Marker(options).also { markerList += it }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = CameraPosition(update.target ?: cameraPosition.target, update.zoom)
    }

    /** No animation here: the camera is moved at once. */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)
}

open class SupportMapFragment : Fragment() {
    private val map = GoogleMap()
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { setBackgroundColor(0xFFE5E3DF.toInt()) }

    /** Calls back on the main thread, after the caller's current work. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        handler.post { callback.onMapReady(map) }
    }
}
