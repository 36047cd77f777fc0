/*
 * Drives the home screen under Robolectric against the test server with two new users per test:
 * me, who is signed in, and other, whose own socket sends the events the home lists must follow.
 * setUp resets the app before it creates users and connects the other socket, and tearDown
 * disconnects that socket before it resets again, so no test sees another test's chats. Each test
 * builds HomeActivity through openHome. It then polls with TestServer.waitFor until the adapter
 * count or a view's visibility reaches the expected state, because server replies arrive
 * asynchronously. Taps are checked through the intents that Screens.nextStarted returns.
 */
package com.zenrevel.hncpro.homegroups

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import com.zenrevel.hncpro.MyApplication
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.data.models.StartLocationSharing
import com.zenrevel.hncpro.presentation.chat.ChatActivity
import com.zenrevel.hncpro.presentation.creategroup.CreateGroupActivity
import com.zenrevel.hncpro.presentation.home.HomeActivity
import com.zenrevel.hncpro.presentation.home.adapter.ChatMessagesAdapter
import com.zenrevel.hncpro.presentation.home.adapter.ProfessionalChatMessagesAdapter
import com.zenrevel.hncpro.presentation.search.SearchActivity
import com.zenrevel.hncpro.presentation.selectuser.SelectUserActivity
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import com.zenrevel.hncpro.support.TestUser
import io.socket.client.Socket
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HomeListsTest {

    private lateinit var me: TestUser
    private lateinit var other: TestUser
    /**
     * Connected as other in setUp. The tests emit through it to act as the other side of a chat,
     * and tearDown disconnects it.
     */
    private lateinit var otherSocket: Socket
    /**
     * Set only by openHome, so a test must call openHome before it reads this or calls visible.
     */
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        // Reset first so chats left by earlier tests cannot break the empty-list checks below.
        TestServer.resetApp()
        me = TestServer.newUser("Home Me")
        other = TestServer.newUser("Home Other")
        otherSocket = TestServer.socketFor(other)
        TestServer.signIn(me)
    }

    @After
    fun tearDown() {
        // The socket from setUp is closed here, and the reset that follows leaves the next test an
        // empty app.
        otherSocket.disconnect()
        TestServer.resetApp()
    }

    private fun openHome() {
        // Robolectric's setup() runs the activity through create, start and resume, so its views
        // exist and its first list request has been made when this returns.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    /**
     * True only for View.VISIBLE, so INVISIBLE and GONE both count as hidden.
     */
    private fun visible(id: Int) = home.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun chatTabShowsServerChatsRefreshesOnNewMessageAndOpensChat() {
        openHome()
        // The empty-state text appears once the first chat list reply is handled, so the zero
        // count below is the server's answer and not the state before loading.
        TestServer.waitFor { visible(R.id.tvNoDataFound) }
        val adapter = ListScreens.list(home).adapter as ChatMessagesAdapter
        assertEquals(0, adapter.itemCount)

        // other messages me, and the server then pushes the message to me. The chat list must
        // refresh by itself to one row named after the sender that carries the text as
        // last_message.
        ListScreens.sendText(otherSocket, me.id, "Hello from the other side")
        TestServer.waitFor { adapter.itemCount == 1 && visible(R.id.recyclerView) }
        assertEquals("Home Other", adapter.list[0].name)
        assertEquals("Hello from the other side", adapter.list[0].last_message)
        assertEquals(false, visible(R.id.tvNoDataFound))

        // Row 0 is the only chat. Tapping it starts ChatActivity with a Chat extra whose id is the
        // other user's id.
        ListScreens.clickRow(ListScreens.list(home), 0)
        val chat = Screens.nextStarted()
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(other.id, chat.getParcelableExtra<Chat>("Chat")!!.id)

        // On the chat tab, ivAdd opens user selection and the search box opens a search of type
        // search-normal. The professional test checks the other pair.
        home.findViewById<View>(R.id.ivAdd).performClick()
        assertEquals(SelectUserActivity::class.java.name, Screens.nextStarted().component!!.className)
        home.findViewById<View>(R.id.edtSearch).performClick()
        assertEquals("search-normal", Screens.nextStarted().getStringExtra(SearchActivity.EXTRA_TYPE))
    }

    @Test
    fun professionalTabFollowsAddedToGroupProfessionalUpdatedAndGroupDeleted() {
        openHome()
        // The professional tab swaps in a ProfessionalChatMessagesAdapter. Waiting for the empty
        // text again confirms that this tab's own list has loaded before the cast.
        home.findViewById<View>(R.id.llProfessional).performClick()
        TestServer.waitFor { visible(R.id.tvNoDataFound) }
        val adapter = ListScreens.list(home).adapter as ProfessionalChatMessagesAdapter

        // added_to_group inserts the group at the top, also when the list was empty.
        val groupId = ListScreens.createGroup(other, "Pro Group")
        // other adds me to the group it owns, and the home screen must then show that group even
        // though its list was empty.
        TestServer.emit(otherSocket, "add_members", JSONObject().put("id", groupId).put("members", JSONArray().put(me.id)))
        TestServer.waitFor { adapter.itemCount == 1 }
        assertEquals("Pro Group", adapter.list[0].name)
        assertEquals("group", adapter.list[0].type)
        // The list was empty before, so the recycler view must also become visible again, not only
        // receive the item.
        TestServer.waitFor { visible(R.id.recyclerView) }

        // professional_updated (sent to all my sessions) reloads the list.
        val mine = TestServer.socketFor(me)
        // Sent from a second socket of me, this marks other as my professional contact. The home
        // screen's own session must then reload, which makes the count 2: the group plus the
        // person.
        TestServer.emit(mine, "professional_update", JSONObject().put("user_id", other.id).put("action", "add"))
        // The socket was needed only to send the event, so it is closed at once and the home
        // screen's connection is the only one left open for me.
        mine.disconnect()
        TestServer.waitFor { adapter.itemCount == 2 }
        // Looked up by id rather than by index, because the order of the group and the person
        // after the reload is not asserted.
        val person = adapter.list.first { it.id == other.id }
        assertEquals("Home Other", person.name)
        assertEquals("Doctor", person.designation)

        // group_deleted reloads it again.
        TestServer.emit(otherSocket, "delete_group", JSONObject().put("group_id", groupId))
        // Deleting the group leaves only the person, so row 0 must now be other.
        TestServer.waitFor { adapter.itemCount == 1 }
        assertEquals(other.id, adapter.list[0].id)

        // On the professional tab, ivAdd opens CreateGroupActivity and the search box passes
        // search-professional.
        home.findViewById<View>(R.id.ivAdd).performClick()
        assertEquals(CreateGroupActivity::class.java.name, Screens.nextStarted().component!!.className)
        home.findViewById<View>(R.id.edtSearch).performClick()
        assertEquals("search-professional", Screens.nextStarted().getStringExtra(SearchActivity.EXTRA_TYPE))
    }

    @Test
    fun sharedLocationGoesOutAsLatCommaLngInAnyLocale() {
        // The default locale is process-wide, so it is saved here and restored in finally.
        // Otherwise later tests would run with German number formatting.
        val saved = Locale.getDefault()
        // German formatting writes 12.5 as 12,500000. A locale-dependent format would therefore
        // produce a content with three commas, and the expected value below rules that out.
        Locale.setDefault(Locale.GERMANY)
        try {
            // Both location permissions are granted before the activity opens, so it can start
            // location updates.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            var received: JSONObject? = null
            // Registered before the home screen opens, so the first new_message that reaches other
            // is captured. it[0] is the event's first argument.
            otherSocket.on("new_message") { received = it[0] as JSONObject }
            openHome()
            // The location message goes out over the app's own socket, so the test waits until
            // that socket is connected.
            TestServer.waitFor { MyApplication.socketManager?.isConnected == true }

            // This EventBus event starts location sharing toward other as a one_to_one chat.
            EventBus.getDefault().post(StartLocationSharing("", other.id, "one_to_one"))
            val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 12.5; longitude = 77.25 }
            val manager = home.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // The shadow LocationManager delivers this fix to the listeners registered with it,
            // and that delivery triggers the send.
            shadowOf(manager).simulateLocation(location)

            TestServer.waitFor { received != null }
            val message = received!!.getJSONObject("message")
            assertEquals("location", message.getString("type"))
            // Each coordinate gets six decimals, and the two are joined by a comma with no space:
            // 12.5 becomes 12.500000 and 77.25 becomes 77.250000.
            assertEquals("12.500000,77.250000", message.getString("content"))
        } finally {
            Locale.setDefault(saved)
        }
    }
}
