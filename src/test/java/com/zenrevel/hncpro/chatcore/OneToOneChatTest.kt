/*
 * Exercises the one-to-one chat screen, with "me" signed in through the app and "other" acting
 * through raw sockets from TestServer. setUp resets the app, creates both users and signs "me" in
 * with a connected socket; each test then opens ChatActivity on "other" and checks paging, online
 * status, join retries, sending, blocking or the professional list. Every check that follows a
 * server round trip waits in TestServer.waitFor first. other's sockets are disconnected by the
 * tests themselves, and the first test uses that disconnect to drive the offline status.
 */
package com.zenrevel.hncpro.chatcore

import android.view.View
import android.widget.EditText
import com.pixplicity.easyprefs.library.Prefs
import com.zenrevel.hncpro.MyApplication
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.UserDetailActivity
import com.zenrevel.hncpro.presentation.chat.SocketManager
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import com.zenrevel.hncpro.support.TestUser
import io.socket.client.Manager
import io.socket.client.Socket
import io.socket.parser.Packet
import io.socket.parser.Parser
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class OneToOneChatTest {

    /**
     * Set in setUp, after resetApp, so each test gets users created on a freshly reset app.
     */
    private lateinit var me: TestUser
    private lateinit var other: TestUser

    @Before
    fun setUp() {
        TestServer.resetApp()
        me = TestServer.newUser("Chat Me")
        other = TestServer.newUser("Chat Other")
        Screens.signInConnected(me)
    }

    @After fun tearDown() = TestServer.resetApp()

    @Test
    fun opensWithTheNewestPageAndLoadsOlderOnScroll() {
        val socket = TestServer.socketFor(other)
        // Sends m1..m25, so m25 is the newest.
        repeat(25) { ChatCore.send(socket, me.id, "m${it + 1}") }
        val screen = ChatCore.openChat(other.id, other.name)
        // The first page holds 20 messages, newest first: m25 down to m6.
        TestServer.waitFor { Screens.messages(screen).size == 20 }
        assertEquals("m25", Screens.messages(screen)[0].content)
        assertEquals(other.name, ChatCore.text(screen, R.id.txt_header))
        assertEquals("Online", ChatCore.text(screen, R.id.tvStatus))

        val list = ChatCore.list(screen)
        // The list needs a size before it can scroll; the second layout applies scrollToPosition
        // and binds row 19, the oldest loaded, which starts loading the older page.
        ChatCore.layout(list)
        list.scrollToPosition(19)
        ChatCore.layout(list)
        // The older page adds the remaining five (m5..m1), so 20 + 5 = 25 and m1 ends the list;
        // pageNo reads 1 after this one extra load.
        TestServer.waitFor { Screens.messages(screen).size == 25 }
        assertEquals("m1", Screens.messages(screen).last().content)
        assertEquals(1, screen.pageNo)

        // status_update: once the other user goes offline, the header shows when they were last seen.
        socket.disconnect()
        TestServer.waitFor { ChatCore.text(screen, R.id.tvStatus) != "Online" }
        // Last seen is shown as two-digit hour and minute with AM or PM, such as "09:05 PM".
        assertTrue(ChatCore.text(screen, R.id.tvStatus).matches(Regex("\\d\\d:\\d\\d [AP]M")))
    }

    @Test
    fun joiningAnnouncesTheUserOnlineAndARefusedJoinIsRetriedAfterAPause() {
        val socket = TestServer.socketFor(other)
        // The listener is added after the send and before the app is reset, so the join made by
        // the new sign-in below is seen.
        ChatCore.send(socket, me.id, "hi")
        val statuses = Screens.received(socket, "status_update")
        TestServer.resetApp()
        Screens.signInConnected(me)
        // The join makes the server announce "me" as online (status 1) to other.
        TestServer.waitFor { statuses.any { it.getString("id") == me.id && it.getInt("status") == 1 } }
        socket.disconnect()

        // An expired token: the server refuses each join, and the app asks again only after a pause.
        TestServer.resetApp()
        // The stored token is replaced before initSocket, so the socket joins with it and no
        // sign-in takes place.
        Prefs.putString("register_token", "expired")
        MyApplication.initSocket()
        val refusals = AtomicInteger()
        // The app's socket is read from SocketManager's private mSocket; every ACK packet its
        // manager receives is counted as one refused join.
        val app = SocketManager::class.java.getDeclaredField("mSocket").apply { isAccessible = true }.get(MyApplication.socketManager) as Socket
        app.io().on(Manager.EVENT_PACKET) { args -> if ((args[0] as Packet<*>).type == Parser.ACK) refusals.incrementAndGet() }
        Screens.idle(1000)
        val early = refusals.get()
        // Within the first second at most one refusal arrives, so no retry follows at once.
        assertTrue(early <= 1)
        // Moving the main looper's clock on lets the delayed retry run, and exactly one more
        // refusal must follow.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        TestServer.waitFor { refusals.get() == early + 1 }
    }

    @Test
    fun sendsTextReceivesLiveMessagesAndRefusesAnEmptyOne() {
        val socket = TestServer.socketFor(other)
        val got = Screens.received(socket, "new_message")
        val screen = ChatCore.openChat(other.id, other.name)
        // With no history the screen shows the "Say hello to" placeholder with the contact's name.
        TestServer.waitFor { !screen.isLoading }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lytChatHolder).visibility)
        assertEquals("Say hello to Chat Other", ChatCore.text(screen, R.id.txtChatHolder))

        val box = screen.findViewById<EditText>(R.id.edtChatMessage)
        box.setText("   ")
        screen.findViewById<View>(R.id.ivSend).performClick()
        // A message of spaces only is refused with a toast and nothing is sent.
        assertEquals("Please type a message.", ShadowToast.getTextOfLatestToast())

        // The surrounding spaces are trimmed: both the screen and the receiver get "hello", and
        // the box is cleared.
        box.setText(" hello ")
        screen.findViewById<View>(R.id.ivSend).performClick()
        TestServer.waitFor { Screens.messages(screen).size == 1 && got.size == 1 }
        assertEquals("hello", Screens.messages(screen)[0].content)
        // A message the user sent is marked mine; the incoming one below is not.
        assertTrue(Screens.messages(screen)[0].mine)
        assertEquals("", box.text.toString())
        assertEquals("hello", got[0].getJSONObject("message").getString("content"))
        assertEquals(me.id, got[0].getString("sender"))
        // The placeholder is hidden once the chat has a message.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.lytChatHolder).visibility)

        ChatCore.send(socket, me.id, "hi back")
        TestServer.waitFor { Screens.messages(screen).size == 2 }
        assertEquals("hi back", Screens.messages(screen)[0].content)
        assertFalse(Screens.messages(screen)[0].mine)
        socket.disconnect()
    }

    @Test
    fun blockAndUnblockShowTheBannerForEitherSide() {
        val socket = TestServer.socketFor(other)
        // One earlier message, so the list is not empty when blocking is checked.
        ChatCore.send(socket, me.id, "before")
        val screen = ChatCore.openChat(other.id, other.name)
        TestServer.waitFor { Screens.messages(screen).size == 1 }
        ChatCore.layout(ChatCore.list(screen))
        val banner = screen.findViewById<View>(R.id.tvBlockedStatus)

        screen.findViewById<View>(R.id.toolbar).performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(UserDetailActivity::class.java.name, detail.component!!.className)
        // The toolbar opens the contact's profile, passing the contact's id as "extra_title".
        assertEquals(other.id, detail.getStringExtra("extra_title"))

        // other blocks and then unblocks "me"; the banner names who did the blocking.
        TestServer.emit(socket, "block_update", JSONObject().put("user_id", me.id).put("action", "add"))
        TestServer.waitFor { banner.visibility == View.VISIBLE }
        assertEquals("You are blocked by Chat Other", ChatCore.text(screen, R.id.tvBlockedStatus))
        TestServer.emit(socket, "block_update", JSONObject().put("user_id", me.id).put("action", "remove"))
        TestServer.waitFor { banner.visibility == View.GONE }

        screen.findViewById<View>(R.id.imgOptions).performClick()
        assertEquals("Block contact", ChatCore.text(Screens.alert()!!.findViewById(R.id.tvBlockContact)!!))
        ChatCore.tapOption(R.id.tvBlockContact)
        TestServer.waitFor { banner.visibility == View.VISIBLE }
        // Blocking from this side shows a different banner text.
        assertEquals("You blocked this contact. Unblock to chat.", ChatCore.text(screen, R.id.tvBlockedStatus))
        ChatCore.layout(ChatCore.list(screen))
        // Blocking does not clear the earlier messages.
        assertEquals(listOf("before"), Screens.messages(screen).map { it.content })

        // The server refuses a message to a blocked contact; the text stays in the box.
        val box = screen.findViewById<EditText>(R.id.edtChatMessage)
        box.setText("still there?")
        screen.findViewById<View>(R.id.ivSend).performClick()
        Screens.idle(1000)
        assertEquals("still there?", box.text.toString())
        // No row was added for the refused message.
        assertEquals(1, Screens.messages(screen).size)

        screen.findViewById<View>(R.id.toolbar).performClick()
        // While the contact is blocked, the toolbar shows an alert in place of opening the
        // profile.
        assertEquals("Unblock this contact to see the details.", Screens.alertMessage())
        Screens.clickOk()

        screen.findViewById<View>(R.id.imgOptions).performClick()
        // The option's label flips to "Unblock contact", and tapping it hides the banner.
        assertEquals("Unblock contact", ChatCore.text(Screens.alert()!!.findViewById(R.id.tvBlockContact)!!))
        ChatCore.tapOption(R.id.tvBlockContact)
        TestServer.waitFor { banner.visibility == View.GONE }
        socket.disconnect()
    }

    @Test
    fun addsAndRemovesTheContactFromTheProfessionalList() {
        val screen = ChatCore.openChat(other.id, other.name)
        // The option labels and the flags checked below come from messageForChatRS, so it must be
        // loaded first.
        TestServer.waitFor { screen.messageForChatRS != null }
        val mine = TestServer.socketFor(me)
        // Counts the chats in the professional list of "me" as the server reports them, over a
        // socket of its own.
        fun professionals() = TestServer.emit(mine, "list_professional_chats", JSONObject()).getJSONObject("data").getJSONArray("chats").length()

        screen.findViewById<View>(R.id.imgOptions).performClick()
        assertEquals("Add to professional list", ChatCore.text(Screens.alert()!!.findViewById(R.id.tvAddToProfessional)!!))
        ChatCore.tapOption(R.id.tvAddToProfessional)
        // The flag in the screen's loaded data flips first, and the server's count must then
        // agree.
        TestServer.waitFor { screen.messageForChatRS!!.socketResponseMessageForChat!!.userBlock.is_in_professional }
        assertEquals(1, professionals())

        screen.findViewById<View>(R.id.imgOptions).performClick()
        assertEquals("Remove from professional list", ChatCore.text(Screens.alert()!!.findViewById(R.id.tvAddToProfessional)!!))
        ChatCore.tapOption(R.id.tvAddToProfessional)
        TestServer.waitFor { !screen.messageForChatRS!!.socketResponseMessageForChat!!.userBlock.is_in_professional }
        assertEquals(0, professionals())

        // A blocked contact's list membership cannot change.
        screen.findViewById<View>(R.id.imgOptions).performClick()
        // Blocks the contact, then tries to add them again.
        ChatCore.tapOption(R.id.tvBlockContact)
        TestServer.waitFor { screen.messageForChatRS!!.socketResponseMessageForChat!!.userBlock.is_blocked }
        screen.findViewById<View>(R.id.imgOptions).performClick()
        ChatCore.tapOption(R.id.tvAddToProfessional)
        assertEquals("Please unblock for Add to professional list", ShadowToast.getTextOfLatestToast())
        // The add is refused with a toast, the options menu stays open and the server's count
        // stays at 0.
        assertTrue(Screens.alert()!!.isShowing)
        assertEquals(0, professionals())
        mine.disconnect()
    }
}
