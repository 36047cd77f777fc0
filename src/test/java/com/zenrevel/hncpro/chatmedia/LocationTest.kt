/*
 * Drives the chat's location attachments and the live-location map screen, with a signed-in user
 * and a second user whose socket records what the server relays. Each test grants or withholds
 * fine location, opens a chat, picks a location item and feeds simulated GPS fixes through the
 * shadowed LocationManager. The fixes are what trigger sends, so a test picks its item before it
 * feeds a fix. Setup enables GPS, and teardown closes screens, drops the socket and resets the
 * app, so tests share no state.
 */
package com.zenrevel.hncpro.chatmedia

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.RadioButton
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.zenrevel.hncpro.MyApplication
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.chat.ChatActivity
import com.zenrevel.hncpro.presentation.chat.LiveLocationActivity
import com.zenrevel.hncpro.presentation.home.HomeActivity
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import com.zenrevel.hncpro.support.TestUser
import io.socket.client.Socket
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowLocationManager
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LocationTest {

    private lateinit var me: TestUser
    private lateinit var other: TestUser
    /**
     * Connected as other in setUp; tests register Screens.received listeners on it before acting,
     * so no event slips past.
     */
    private lateinit var socket: Socket
    /**
     * GPS is enabled on this shadow in setUp so that fixes simulated on that provider are
     * delivered.
     */
    private lateinit var gps: ShadowLocationManager

    @Before
    fun setUp() {
        me = TestServer.newUser("Where Me")
        other = TestServer.newUser("Where Other")
        TestServer.signIn(me)
        socket = TestServer.socketFor(other)
        ChatMedia.grantAttachments()
        gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @After
    fun tearDown() {
        ChatMedia.closeAll()
        socket.disconnect()
        TestServer.resetApp()
    }

    /**
     * Starts at the test's creation time and only grows: the first fix is stamped one minute later
     * and the second two minutes later, so every fix is newer than the last.
     */
    private var fixTime = System.currentTimeMillis()

    /** A GPS fix, each one a minute after the last. */
    private fun fix(lat: Double, lng: Double) = gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        accuracy = 5f
        // The counter is advanced before it is assigned, so no two fixes share a time;
        // elapsedRealtimeNanos is read from the clock so that each fix also reads as current.
        fixTime += 60000
        time = fixTime
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })

    /** Home connects the socket and relays the chat's location requests, so it runs behind the chat as in the app. */
    private fun openChatOverHome(): ChatActivity {
        // The chat is opened only once the socket manager reports connected, and it is returned
        // only after isLoading clears, so callers act on a loaded screen.
        ChatMedia.start(HomeActivity::class.java, Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java))
        TestServer.waitFor { MyApplication.socketManager?.isConnected == true }
        return ChatMedia.openChat(other.id, other.name).also { screen -> TestServer.waitFor { !screen.isLoading } }
    }

    /** Answers the permission request [activity] made last. */
    private fun answerPermissions(activity: Activity, grant: Boolean) {
        // Idling first lets the activity issue its pending request, so lastRequestedPermission
        // refers to it. On grant, the permissions are also granted app-wide before the callback so
        // later checks agree, and every requested permission gets the same result code.
        ShadowLooper.idleMainLooper()
        val request = shadowOf(activity).lastRequestedPermission
        if (grant) ChatMedia.grant(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
    }

    /**
     * Item 0 sends one plain location message as latitude,longitude with six decimals each, so
     * fix(12.5, 77.25) is expected as 12.500000,77.250000. Location is granted up front, so no
     * permission dialog interrupts.
     */
    @Test
    fun currentLocationIsSentOnceAsLatLng() {
        ChatMedia.grant(Manifest.permission.ACCESS_FINE_LOCATION)
        val got = Screens.received(socket, "new_message")
        val screen = openChatOverHome()

        ChatMedia.attach(screen, R.id.llLocation)
        Screens.pickItem(0)
        fix(12.5, 77.25)
        val sent = ChatMedia.waitForSent(screen, "location")
        assertEquals("12.500000,77.250000", sent.content)
        TestServer.waitFor { got.size == 1 }
        assertEquals("location", got[0].getJSONObject("message").getString("type"))

        // One fix only: later ones send nothing.
        fix(13.0, 78.0)
        Screens.idle(500)
        assertEquals(1, got.size)
    }

    /**
     * Item 1 opens a duration dialog that rejects an empty submit. With 5 minutes checked, the
     * message carries 5 in its thumbnail. Later fixes arrive unpadded, as 12.75,77.5, with end
     * false. Stop sharing on row 0, the only message here, sends a final update that names the
     * message with end true.
     */
    @Test
    fun liveLocationSendsUpdatesUntilStopped() {
        ChatMedia.grant(Manifest.permission.ACCESS_FINE_LOCATION)
        val got = Screens.received(socket, "new_message")
        val updates = Screens.received(socket, "location_update")
        val screen = openChatOverHome()

        ChatMedia.attach(screen, R.id.llLocation)
        Screens.pickItem(1)
        val durations = Screens.alert()!!
        durations.findViewById<View>(R.id.btnSubmit)!!.performClick()
        assertEquals("Please select duration for live location", Screens.alertMessage())
        Screens.clickOk()
        durations.findViewById<RadioButton>(R.id.rb5Min)!!.isChecked = true
        durations.findViewById<View>(R.id.btnSubmit)!!.performClick()

        fix(12.5, 77.25)
        val sent = ChatMedia.waitForSent(screen, "live_location")
        TestServer.waitFor { got.size == 1 }
        assertEquals("5", got[0].getJSONObject("message").getString("thumbnail"))

        // Sharing goes live shortly after the message; each fix then reaches the other side.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        fix(12.75, 77.5)
        TestServer.waitFor { updates.size == 1 }
        assertEquals("12.75,77.5", updates[0].getString("location"))
        assertEquals(false, updates[0].getBoolean("end"))

        val list = ChatMedia.list(screen)
        ChatMedia.layout(list)
        val stop = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.TextView>(R.id.tvStopLocation)
        assertEquals(screen.getString(R.string.stop_sharing), stop.text.toString())
        stop.performClick()
        TestServer.waitFor { updates.size == 2 }
        assertEquals(sent.id, updates[1].getString("message_id"))
        assertEquals(true, updates[1].getBoolean("end"))

        // A fix after the stop must leave the list at 2, which shows the stop ended the updates.
        fix(13.0, 78.0)
        Screens.idle(500)
        assertEquals(2, updates.size)
    }

    /** Shares a live location for 5 minutes from [screen], starting at the next fix. */
    private fun shareLive(screen: ChatActivity, lat: Double, lng: Double) {
        // Takes the same dialog path as the live test; the closing one-second idle lets the
        // caller's next fix produce an update.
        ChatMedia.attach(screen, R.id.llLocation)
        Screens.pickItem(1)
        val durations = Screens.alert()!!
        durations.findViewById<RadioButton>(R.id.rb5Min)!!.isChecked = true
        durations.findViewById<View>(R.id.btnSubmit)!!.performClick()
        fix(lat, lng)
        ChatMedia.waitForSent(screen, "live_location")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    /**
     * Two live shares run at once, one from each chat, and stopping the first must leave the
     * second sending. any() is used because the third user may already hold earlier updates; only
     * the new point with end false proves that sharing went on.
     */
    @Test
    fun stoppingOneLiveShareKeepsUpdatingTheOther() {
        ChatMedia.grant(Manifest.permission.ACCESS_FINE_LOCATION)
        val third = TestServer.newUser("Where Third")
        val thirdSocket = TestServer.socketFor(third)
        val updates = Screens.received(thirdSocket, "location_update")
        val first = openChatOverHome()
        shareLive(first, 12.5, 77.25)
        ChatMedia.close(first)
        val second = ChatMedia.openChat(third.id, third.name)
        TestServer.waitFor { !second.isLoading }
        shareLive(second, 12.5, 77.25)
        ChatMedia.close(second)

        // Back in the first chat, sharing with its user stops; the third user still follows.
        val again = ChatMedia.openChat(other.id, other.name)
        TestServer.waitFor { Screens.messages(again).size == 1 }
        val list = ChatMedia.list(again)
        ChatMedia.layout(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvStopLocation).performClick()
        fix(12.75, 77.5)
        TestServer.waitFor { updates.any { it.getString("location") == "12.75,77.5" && !it.getBoolean("end") } }
        thirdSocket.disconnect()
    }

    /**
     * Nothing is granted here, so picking the current location asks for permission. A denial must
     * show the permission error, and a later fix must neither reach the other user nor add a row.
     */
    @Test
    fun deniedLocationPermissionShowsTheErrorAndSendsNothing() {
        val got = Screens.received(socket, "new_message")
        val screen = openChatOverHome()

        ChatMedia.attach(screen, R.id.llLocation)
        Screens.pickItem(0)
        answerPermissions(screen, grant = false)
        assertEquals(screen.getString(R.string.permission_error), Screens.alertMessage())
        fix(12.5, 77.25)
        Screens.idle(500)
        assertEquals(0, got.size)
        assertEquals(0, Screens.messages(screen).size)
    }

    /**
     * The captured variable stays null until the fragment's callback delivers a map; the wait
     * makes the final !! safe to reach.
     */
    private fun mapOf(screen: LiveLocationActivity): GoogleMap {
        var map: GoogleMap? = null
        (screen.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap?) { map = googleMap }
        })
        TestServer.waitFor { map != null }
        return map!!
    }

    /** The other user shares a live location with me; I open it from the chat. */
    private fun openSharedLocation(): LiveLocationActivity {
        // No Home screen is started; the user is signed in with a connected socket instead. The
        // other user sends a live_location at 1.5,2.5, which must be listed before its image is
        // tapped. The tap must start LiveLocationActivity, which is launched with that intent.
        Screens.signInConnected(me)
        TestServer.emit(socket, "send_message", JSONObject().put("receiver", me.id).put("content", "1.5,2.5")
            .put("type", "live_location").put("chat_type", "one_to_one").put("thumbnail", "5").put("limit", "5"))
        val screen = ChatMedia.openChat(other.id, other.name)
        TestServer.waitFor { Screens.messages(screen).size == 1 }
        val list = ChatMedia.list(screen)
        ChatMedia.layout(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivContentImage).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(LiveLocationActivity::class.java.name, intent.component!!.className)
        return ChatMedia.start(LiveLocationActivity::class.java, intent)
    }

    private fun assertMarkerAt(map: GoogleMap, lat: Double, lng: Double) {
        // singleOrNull is null for zero markers or several, so this waits for exactly one marker
        // at the point, then expects the camera centred on it.
        TestServer.waitFor { map.markers.singleOrNull()?.position == LatLng(lat, lng) }
        assertEquals(LatLng(lat, lng), map.cameraPosition.target)
    }

    /**
     * The map opens on the shared point at zoom 18. An update_location from the sender must move
     * the single marker rather than add a second one.
     */
    @Test
    fun mapMarkerFollowsTheSharedLocation() {
        ChatMedia.grant(Manifest.permission.ACCESS_FINE_LOCATION)
        val map = mapOf(openSharedLocation())
        assertMarkerAt(map, 1.5, 2.5)
        assertEquals(18f, map.cameraPosition.zoom)

        TestServer.emit(socket, "update_location", JSONObject().put("location", "3.5,4.5"))
        assertMarkerAt(map, 3.5, 4.5)
    }

    /**
     * Location is not granted beforehand, so the map screen asks for it; granting there must still
     * end with the marker at the shared point.
     */
    @Test
    fun mapIsSetUpOnceLocationIsGrantedOnTheMapScreen() {
        val screen = openSharedLocation()
        answerPermissions(screen, grant = true)
        assertMarkerAt(mapOf(screen), 1.5, 2.5)
    }
}
