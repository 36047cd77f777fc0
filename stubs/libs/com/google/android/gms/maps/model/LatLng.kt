// Stand-in for Google Maps' model classes (com.google.android.gms.maps.model), not served at a
// version with the support-library SupportMapFragment the app uses. Plain values kept by the
// stand-in GoogleMap.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

/** A point on the earth: latitude clamped to [-90, 90], longitude wrapped into [-180, 180). */
class LatLng(latitude: Double, longitude: Double) {
    @JvmField val latitude: Double = latitude.coerceIn(-90.0, 90.0)
    @JvmField val longitude: Double =
        if (longitude >= -180.0 && longitude < 180.0) longitude else ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0

    override fun equals(other: Any?) = other is LatLng && other.latitude == latitude && other.longitude == longitude
    override fun hashCode() = latitude.hashCode() * 31 + longitude.hashCode()
    override fun toString() = "lat/lng: ($latitude,$longitude)"
}

class MarkerOptions {
    var position: LatLng? = null
        private set

    /** The marker's picture; null keeps the default marker. */
    var icon: BitmapDescriptor? = null
        private set

    fun position(latLng: LatLng): MarkerOptions = apply { position = latLng }

    fun icon(descriptor: BitmapDescriptor?): MarkerOptions = apply { icon = descriptor }
}

/** A picture for a marker. */
class BitmapDescriptor internal constructor(val bitmap: Bitmap)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromBitmap(image: Bitmap) = BitmapDescriptor(image)
}

class Marker internal constructor(options: MarkerOptions) {
    var position: LatLng? = options.position
}

/** Where the camera of a map looks: target (null until first moved) and zoom level. */
class CameraPosition(@JvmField val target: LatLng?, @JvmField val zoom: Float) {
    override fun toString() = "CameraPosition(target=$target, zoom=$zoom)"
}
