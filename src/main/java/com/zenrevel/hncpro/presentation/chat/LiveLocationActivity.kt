/*
 * Shows one chat participant's position on a Google map and moves a single marker as new positions
 * arrive. init reads a UserBlock and a Message from the intent extras, starts loading the user's
 * picture, then checks location permission; setupMap asks for the map only once that permission is
 * held. When the map is ready, the message content gives the first point, and later EventBus
 * location updates for the same user id replace it. The map, the current point and the scaled
 * picture are shared fields, and addMarker redraws from them whichever of the picture, the map or
 * an update arrives last.
 */
package com.zenrevel.hncpro.presentation.chat

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Message
import com.zenrevel.hncpro.data.models.SocketResponseLocationUpdate
import com.zenrevel.hncpro.data.models.UserBlock
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.core.GlideApp
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.patloew.rxlocation.RxLocation
import com.thanosfisherman.mayi.MayI
import com.thanosfisherman.mayi.PermissionBean
import com.thanosfisherman.mayi.PermissionToken
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveLocationActivity : BaseActivity(), OnMapReadyCallback {
    private var googleMap: GoogleMap? = null
    private var rxLocation: RxLocation? = null
    /**
     * The current point; null until the message content or a matching location update has been
     * parsed, then replaced by each later update.
     */
    private var latLng: LatLng? = null
    private var userBlock: UserBlock? = null
    private var message: Message? = null
    /**
     * A 30x30 copy of the profile picture; while it is null the marker gets a null icon, which
     * MarkerOptions treats as the default pin.
     */
    private var userImageBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_location)

        init()

        // From here until onDestroy unregisters, location events reach onLocationUpdateReceived on
        // the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        mChat = null
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        val toolbar: Toolbar = this.findViewById(R.id.toolbar)
        setupToolbar(toolbar, getString(R.string.location), true)

        if (intent != null)
            if (intent.extras != null)
            /* read the user from the intent extras and load a scaled copy of the profile picture */
                if (intent.extras.containsKey(UserBlock::class.java.simpleName)) {
                    userBlock = intent.extras.getParcelable(UserBlock::class.java.simpleName)
                    GlideApp.with(this)
                            .asBitmap()
                            .load(userBlock?.profile_pic?: "")
                            .into( object : SimpleTarget<Bitmap>(){
                                override fun onResourceReady(larger: Bitmap, transition: Transition<in Bitmap>?) {
                                    // The picture may arrive before or after the map and the
                                    // point; addMarker returns early while either is missing, and
                                    // the icon is then used on the next redraw.
                                    userImageBitmap = Bitmap.createScaledBitmap(larger, 30, 30, false)
                                    addMarker()
                                }

                            })
                }

        if (intent != null)
            if (intent.extras != null)
            /* read the location message from the intent extras */
                if (intent.extras.containsKey(Message::class.java.simpleName))
                    message = intent.extras.getParcelable(Message::class.java.simpleName)

        // Runs after both extras are read, so when the map later becomes ready, updateLocation
        // already has the message.
        checkForPermission()

    }

    private fun setupMap() {
        // The layout must hold a SupportMapFragment with id map; onMapReady is called back on this
        // activity.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    private fun updateLocation(){
        if(message!=null)
            if((message?.content?:"").isNotEmpty()){
                // Content is read as "lat,lng", for example "12.5,77.6" gives LatLng(12.5, 77.6).
                val coordinates = message?.content?.split(",")
                coordinates?.let {
                    if(it.isNotEmpty()){
                        val lat = it[0].toDouble()
                        val lng = it[1].toDouble()
                        latLng = LatLng(lat, lng)
                        addMarker()
                    }
                }
            }
    }

    private fun addMarker(){
        // Nothing is drawn until both the map and a point exist; the later of the two draws it.
        if (googleMap == null || latLng == null) return
        // Zooms to level 18 on the current point.
        var cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 18f)
        // Clearing first keeps exactly one marker on the map, at the newest position, showing the
        // user's picture once it has loaded.
        googleMap?.clear()
        googleMap?.addMarker(MarkerOptions().position(latLng!!).icon(userImageBitmap?.let { BitmapDescriptorFactory.fromBitmap(it) }))
        googleMap?.animateCamera(cameraUpdate)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // The map reference is stored first so that addMarker, called through updateLocation, can
        // draw on it.
        this.googleMap = googleMap

        updateLocation()
    }

    private fun checkForPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            setupMap()
        } else {
            askLocationPermission()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationUpdateReceived(locationUpdate: SocketResponseLocationUpdate){
        // Updates for any other user id are ignored, so only the user passed in the intent is
        // tracked.
        if(userBlock?.id == locationUpdate.user_id){
            // Uses the same "lat,lng" format as the message; each matching update replaces latLng
            // and redraws, so the marker follows the user.
            val coordinates = locationUpdate.location.split(",")
            coordinates.let {
                if(it.isNotEmpty()){
                    val lat = it[0].toDouble()
                    val lng = it[1].toDouble()
                    latLng = LatLng(lat, lng)
                    addMarker()
                }
            }
        }
    }

    private fun askLocationPermission() {
        // Both coarse and fine location are requested together; the outcome goes to
        // onPermissionResultLocation, and a needed rationale goes to onPermissionRationalLocation.
        val builder = MayI.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .onRationale(this::onPermissionRationalLocation)
                .onResult(this::onPermissionResultLocation)
                .onErrorListener(this::onPermissionErrorLocation)
        builder.check()
    }

    private fun onPermissionResultLocation(permission: Array<PermissionBean>) {
        // The map is set up only if every requested permission was granted; otherwise the
        // permission dialog method is called.
        if (permission.all { it.isGranted }) setupMap() else showPermissionDialogLocation()
    }

    private fun onPermissionRationalLocation(permissions: Array<PermissionBean>, token: PermissionToken) {
        showPermissionDialogLocation()
    }

    private fun onPermissionErrorLocation(e: Exception) {
        e.printStackTrace()
    }

    private fun showPermissionDialogLocation() {
    }

    /**
     * This screen supplies no view model to BaseActivity.
     */
    override fun getBaseViewModel(): Nothing? = null
}
