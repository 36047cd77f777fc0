/*
 * Drives the group chat screens against TestServer: each test builds a group through its HTTP and
 * socket calls, signs one user into the app, opens ChatActivity on the group and checks the screen
 * against what other users' sockets send and receive. The helpers group() and memberIds() each
 * open an owner socket for a single request and disconnect it, so between requests only the
 * signed-in app and the sockets a test opens itself stay connected. Server replies reach the
 * screens asynchronously, so each check that follows a round trip waits in TestServer.waitFor
 * before it asserts. resetApp runs before and after every test.
 */
package com.zenrevel.hncpro.chatcore

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.SocketResponseRemovedFromGroup
import com.zenrevel.hncpro.presentation.chat.ChatActivity
import com.zenrevel.hncpro.presentation.chat.GroupOrUserDetailActivity
import com.zenrevel.hncpro.presentation.chat.ManageMemberActivity
import com.zenrevel.hncpro.presentation.chat.adapter.ManageMemberGroupAdapter
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import com.zenrevel.hncpro.support.TestUser
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GroupChatTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets three new users; they
     * are created before setUp's resetApp runs.
     */
    private val owner = TestServer.newUser("Group Owner")
    private val first = TestServer.newUser("Member First")
    private val second = TestServer.newUser("Member Second")

    @Before fun setUp() = TestServer.resetApp()

    @After fun tearDown() = TestServer.resetApp()

    /** Creates a group of the owner, [first], [second] and [more] over the stand-in's API. */
    private fun group(name: String, vararg more: TestUser): String {
        // The group's id is read from the create call's "data.id", and the creator belongs to the
        // group from the start, so every group has the owner plus the added members.
        val id = TestServer.postMultipart("group/create", mapOf("token" to owner.token, "name" to name)).getJSONObject("data").getString("id")
        val socket = TestServer.socketFor(owner)
        // Members are added in the order first, second, then [more]; the manage test relies on the
        // server keeping this order behind the owner.
        val ids = JSONArray(listOf(first, second, *more).map { it.id })
        assertEquals(1, TestServer.emit(socket, "add_members", JSONObject().put("id", id).put("members", ids)).getInt("status"))
        // The socket is closed so it neither collects events nor keeps the owner connected once
        // the helper returns.
        socket.disconnect()
        return id
    }

    /**
     * Reads the member ids straight from the server in its order, so a test can check server state
     * apart from what any screen shows.
     */
    private fun memberIds(groupId: String): List<String> {
        val socket = TestServer.socketFor(owner)
        val members = TestServer.emit(socket, "group_detail", JSONObject().put("group_id", groupId)).getJSONObject("data").getJSONArray("members")
        socket.disconnect()
        return (0 until members.length()).map { members.getJSONObject(it).getString("id") }
    }

    private fun openGroup(id: String, name: String): ChatActivity {
        val screen = ChatCore.openChat(id, name, "group")
        // The screen loads the group details and the first message page asynchronously; touching
        // the member strip or the options before both are set would act on an unloaded screen.
        TestServer.waitFor { screen.chatGroup != null && screen.messageForChatRS != null }
        return screen
    }

    /**
     * Assumes every row fits in the 480x800 px box; a position with no bound holder makes the !!
     * throw.
     */
    private fun rows(list: RecyclerView): List<View> {
        ChatCore.layout(list)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun groupChatShowsItsMembersAndCarriesMessagesBothWays() {
        // Seven members (owner, first, second and four extras); the header shows five faces and
        // "+2" for the rest, since 7 - 5 = 2.
        val id = group("Ward", *Array(4) { TestServer.newUser("Member Extra$it") })
        Screens.signInConnected(owner)
        // first's socket and its new_message listener exist before the screen opens, so the
        // message sent below cannot arrive before it is being watched.
        val firstSocket = TestServer.socketFor(first)
        val got = Screens.received(firstSocket, "new_message")
        val screen = openGroup(id, "Ward")

        TestServer.waitFor { screen.findViewById<View>(R.id.groupMember5).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.llMembers).visibility)
        assertEquals("+2", ChatCore.text(screen, R.id.groupMemberMore))
        // The online status line is hidden for a group, unlike a one-to-one chat.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvStatus).visibility)

        screen.findViewById<EditText>(R.id.edtChatMessage).setText("hello team")
        screen.findViewById<View>(R.id.ivSend).performClick()
        TestServer.waitFor { Screens.messages(screen).size == 1 && got.size == 1 }
        assertEquals("hello team", got[0].getJSONObject("message").getString("content"))
        // In a group message the receiver sees the group's id as the sender, not the owner's id.
        assertEquals(id, got[0].getString("sender"))
        assertEquals("group", got[0].getString("type"))

        ChatCore.send(firstSocket, id, "on my way", "group")
        TestServer.waitFor { Screens.messages(screen).size == 2 }
        // The newest message sits at index 0 of the screen's list.
        assertEquals("on my way", Screens.messages(screen)[0].content)
        assertEquals("Member First", Screens.messages(screen)[0].sender!!.name)

        screen.findViewById<View>(R.id.llMembers).performClick()
        // Robolectric only records the started intent, so the detail screen is built from it by
        // hand.
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(id, intent.getStringExtra(GroupOrUserDetailActivity.EXTRA_ID))
        val detail = Robolectric.buildActivity(GroupOrUserDetailActivity::class.java, intent).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // All seven members are listed once the detail loads.
        TestServer.waitFor { list.adapter!!.itemCount == 7 }
        val rows = rows(list)
        // The signed-in user's row comes first, is titled "You" and carries the admin tag; no row
        // in this screen offers removal.
        assertEquals("You", rows[0].findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.tvGroupAdmin).visibility)
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.tvGroupAdmin).visibility)
        assertTrue(rows.all { it.findViewById<View>(R.id.tvRemove).visibility == View.GONE })
        firstSocket.disconnect()
    }

    @Test
    fun ownerRemovesAMemberThenDeletesTheGroup() {
        val third = TestServer.newUser("Member Third")
        // Four members, listed in the manage screen as owner, first, second, third.
        val id = group("Night shift", third)
        Screens.signInConnected(owner)
        val firstSocket = TestServer.socketFor(first)
        val deleted = Screens.received(firstSocket, "group_deleted")
        val screen = openGroup(id, "Night shift")

        screen.findViewById<View>(R.id.imgOptions).performClick()
        assertEquals(View.VISIBLE, Screens.alert()!!.findViewById<View>(R.id.tvEditGroupInfo)!!.visibility)
        ChatCore.tapOption(R.id.tvManageMembers)
        val manage = Robolectric.buildActivity(ManageMemberActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val list = manage.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 0 is the owner, who cannot be removed; row 2 is second.
        TestServer.waitFor { list.adapter!!.itemCount == 4 }
        val rows = rows(list)
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.tvRemove).visibility)
        assertEquals("Member Second", rows[2].findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        rows[2].findViewById<View>(R.id.tvRemove).performClick()
        TestServer.waitFor { list.adapter!!.itemCount == 3 }
        assertEquals(listOf(owner.id, first.id, third.id), memberIds(id))
        // Lets pending callbacks run, after which the adapter's own list must still match the
        // server's list, in the same order.
        Screens.idle(300)
        assertEquals(listOf(owner.id, first.id, third.id), (list.adapter as ManageMemberGroupAdapter).list.map { it.id })
        // A member who leaves from another device goes from the list too.
        val thirdSocket = TestServer.socketFor(third)
        // third leaves from its own socket; the manage list must drop to two rows with no action
        // on this screen.
        assertEquals(1, TestServer.emit(thirdSocket, "leave_group", JSONObject().put("group_id", id)).getInt("status"))
        thirdSocket.disconnect()
        TestServer.waitFor { list.adapter!!.itemCount == 2 }

        screen.findViewById<View>(R.id.imgOptions).performClick()
        // For the owner the leave-or-delete option reads "Delete group" and asks for confirmation
        // before deleting.
        assertEquals("Delete group", ChatCore.text(Screens.alert()!!.findViewById(R.id.tvLeftOrDeleteGroup)!!))
        ChatCore.tapOption(R.id.tvLeftOrDeleteGroup)
        assertEquals("Do you want to delete this group?", Screens.alertMessage())
        Screens.clickOk()
        // Deletion both closes the owner's chat and sends group_deleted, carrying the group id, to
        // the other members.
        TestServer.waitFor { screen.isFinishing && deleted.isNotEmpty() }
        assertEquals(id, deleted[0].getString("group_id"))
        firstSocket.disconnect()

        // The screen closes when this user is the one removed.
        assertFalse(manage.isFinishing)
        // The removed user here is the signed-in owner; the assertion follows the post with no
        // wait, so the subscriber runs before post returns.
        EventBus.getDefault().post(SocketResponseRemovedFromGroup(id, owner.id))
        assertTrue(manage.isFinishing)
    }

    @Test
    fun memberLeavesAGroupAndTheChatClosesWhenTheOwnerDeletesOne() {
        // Two groups, both owned by owner, with first and second as members; first is the one
        // signed in.
        val leaving = group("Lab")
        val closing = group("Pharmacy")
        Screens.signInConnected(first)

        val screen = openGroup(leaving, "Lab")
        screen.findViewById<View>(R.id.imgOptions).performClick()
        val options = Screens.alert()!!
        // A plain member gets no "manage members" option and sees "Leave group" in place of
        // delete.
        assertEquals(View.GONE, options.findViewById<View>(R.id.tvManageMembers)!!.visibility)
        assertEquals("Leave group", ChatCore.text(options.findViewById(R.id.tvLeftOrDeleteGroup)!!))
        ChatCore.tapOption(R.id.tvLeftOrDeleteGroup)
        assertEquals("Do you want to leave this group?", Screens.alertMessage())
        Screens.clickOk()
        TestServer.waitFor { screen.isFinishing }
        // After leaving, the chat closes and the server no longer lists first as a member.
        assertFalse(first.id in memberIds(leaving))

        val other = openGroup(closing, "Pharmacy")
        val socket = TestServer.socketFor(owner)
        // The owner deletes the other group over a socket; first's open chat must close on the
        // server's event alone.
        assertEquals(1, TestServer.emit(socket, "delete_group", JSONObject().put("group_id", closing)).getInt("status"))
        TestServer.waitFor { other.isFinishing }
        socket.disconnect()
    }
}
