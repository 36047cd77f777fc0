/*
 * Calls the FirebaseMessaging service directly, through onMessageReceived and onNewToken on an
 * instance Robolectric creates, and checks the outcome in the shadow NotificationManager and in
 * Prefs. push() builds messages in the backend's shape, with the socket payload as a JSON string
 * under data. A notification's content intent is followed through HomeActivity to ChatActivity to
 * see where a tap leads. Teardown closes screens and resets the app, so notifications and prefs
 * don't carry over.
 */
package com.zenrevel.hncpro.chatmedia

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.pixplicity.easyprefs.library.Prefs
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.presentation.chat.ChatActivity
import com.zenrevel.hncpro.presentation.chat.FirebaseMessaging
import com.zenrevel.hncpro.presentation.home.HomeActivity
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import com.zenrevel.hncpro.support.TestUser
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

@RunWith(RobolectricTestRunner::class)
class PushTest {

    private lateinit var me: TestUser
    /**
     * A fresh service is built and created for each test.
     */
    private lateinit var service: FirebaseMessaging

    @Before
    fun setUp() {
        me = TestServer.newUser("Push Me")
        TestServer.signIn(me)
        service = Robolectric.buildService(FirebaseMessaging::class.java).create().get()
    }

    @After
    fun tearDown() {
        ChatMedia.closeAll()
        TestServer.resetApp()
    }

    /** A new_message push as the backend sends it: the socket event's payload under "data". */
    private fun push(from: TestUser, text: String) = RemoteMessage("backend", mapOf(
        "type" to "new_message", "title" to from.name, "message" to text, "timestamp" to System.currentTimeMillis().toString(),
        "data" to JSONObject().put("type", "one_to_one").put("sender", from.id).put("sendername", from.name)
            .put("message", JSONObject().put("type", "text").put("content", text)).toString()))

    /**
     * Every notification still posted, read from the shadow of the app's NotificationManager;
     * tests count notifications by its size.
     */
    private fun notifications(): List<Notification> =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * Unwraps the notification's PendingIntent and reads the Chat parcelable stored under the Chat
     * key.
     */
    private fun chatOpenedBy(notification: Notification): Chat =
        shadowOf(notification.contentIntent).savedIntent.getParcelableExtra("Chat")!!

    /**
     * A push yields one notification titled with the sender's name and showing the text. Its tap
     * targets HomeActivity, which in turn starts ChatActivity with a Chat for the sender, so the
     * header shows that name.
     */
    @Test
    fun newMessagePushOpensTheChatThroughHome() {
        val other = TestServer.newUser("Push Other")
        service.onMessageReceived(push(other, "hello"))
        val notification = notifications().single()
        assertEquals(other.name, notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("hello", notification.extras.getString(Notification.EXTRA_TEXT))

        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, opened.component!!.className)
        val home = ChatMedia.start(HomeActivity::class.java, opened)
        val chatIntent = shadowOf(home).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chatIntent.component!!.className)
        val chat = ChatMedia.start(ChatActivity::class.java, chatIntent)
        assertEquals(other.name, ChatMedia.text(chat, R.id.txt_header))
        assertEquals(other.id, chatIntent.getParcelableExtra<Chat>("Chat")!!.id)
    }

    @Test
    fun eachNotificationOpensItsOwnChat() {
        val first = TestServer.newUser("Push First")
        val second = TestServer.newUser("Push Second")
        service.onMessageReceived(push(first, "one"))
        // Notifications are numbered by the clock's millisecond: two pushes never share one.
        Thread.sleep(2)
        service.onMessageReceived(push(second, "two"))
        // Sorting by text puts one before two, so the destructured pair lines up with first and
        // second whatever the posting order.
        val (one, two) = notifications().sortedBy { it.extras.getString(Notification.EXTRA_TEXT) }
        assertEquals(first.id, chatOpenedBy(one).id)
        assertEquals(second.id, chatOpenedBy(two).id)
    }

    /**
     * The count rises only for a push from someone other than the open chat's user, or from that
     * user once chats are closed. A push lacking data and message adds nothing, and neither does a
     * push after the profile pref is emptied, so the count stays at 2.
     */
    @Test
    fun noNotificationForTheOpenChatWithoutAProfileOrWithoutAMessage() {
        val other = TestServer.newUser("Push Open")
        val third = TestServer.newUser("Push Third")
        Screens.signInConnected(me)
        ChatMedia.openChat(other.id, other.name)
        service.onMessageReceived(push(other, "seen in the chat"))
        assertEquals(0, notifications().size)
        service.onMessageReceived(push(third, "elsewhere"))
        assertEquals(1, notifications().size)
        ChatMedia.closeAll()
        service.onMessageReceived(push(other, "chat closed"))
        assertEquals(2, notifications().size)

        service.onMessageReceived(RemoteMessage("backend", mapOf("type" to "new_message", "title" to "no message key")))
        Prefs.putString("profile", "")
        service.onMessageReceived(push(other, "signed out"))
        assertEquals(2, notifications().size)
    }

    @Test
    fun newTokenIsStoredForRegistration() {
        service.onNewToken("push-token-1")
        assertEquals("push-token-1", Prefs.getString("push_token", ""))
    }
}
