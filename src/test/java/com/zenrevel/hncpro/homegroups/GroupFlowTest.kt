/*
 * Walks through the group screens against the test server: creating a group, choosing members, the
 * success screen and renaming. Every user except the owner has a name starting with tag, so
 * searches narrow member lists to this test's two users whatever else the server holds. Screens
 * hand over through started intents, which are read with Screens.nextStarted and relaunched with
 * Robolectric. Results are checked both on screen and through group_detail on a fresh socket.
 */
package com.zenrevel.hncpro.homegroups

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.data.models.ChatGroup
import com.zenrevel.hncpro.data.models.CreateGroup
import com.zenrevel.hncpro.presentation.chat.ChatActivity
import com.zenrevel.hncpro.presentation.creategroup.CreateGroupActivity
import com.zenrevel.hncpro.presentation.creategroup.GroupCreatedSuccessfullActivity
import com.zenrevel.hncpro.presentation.creategroup.SelectUsersForGroupActivity
import com.zenrevel.hncpro.presentation.selectuser.adapter.SelectUsersForGroupListAdapter
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import com.zenrevel.hncpro.support.TestUser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GroupFlowTest {

    /**
     * Shared prefix for this test's user and group names; searching by it leaves out everyone
     * else.
     */
    private val tag = ListScreens.tag("Grp")
    private lateinit var me: TestUser
    /**
     * Kept because it is the user the tests select; the second tagged user only fills the list.
     */
    private lateinit var first: TestUser

    @Before
    fun setUp() {
        TestServer.resetApp()
        me = TestServer.newUser("Group Owner")
        first = TestServer.newUser("$tag First")
        TestServer.newUser("$tag Second")
        Screens.signInConnected(me)
    }

    @After fun tearDown() = TestServer.resetApp()

    /** Opens member selection for [intent]'s group and narrows it to this test's users. */
    private fun pickMembers(intent: Intent): Pair<SelectUsersForGroupActivity, SelectUsersForGroupListAdapter> {
        // The first wait makes the search narrow a loaded list. The second requires exactly First
        // then Second, so row 0 is always first.
        val screen = Robolectric.buildActivity(SelectUsersForGroupActivity::class.java, intent).setup().get()
        val adapter = ListScreens.list(screen).adapter as SelectUsersForGroupListAdapter
        TestServer.waitFor { adapter.itemCount > 0 }
        ListScreens.search(screen, tag)
        TestServer.waitFor { adapter.list.map { it.name } == listOf("$tag First", "$tag Second") }
        return screen to adapter
    }

    private fun members(groupId: String): List<String> {
        // Uses a separate socket for me that is closed after its one request; names come back in
        // the server's member order.
        val socket = TestServer.socketFor(me)
        val detail = TestServer.emit(socket, "group_detail", JSONObject().put("group_id", groupId)).getJSONObject("data")
        socket.disconnect()
        val list = detail.getJSONArray("members")
        return (0 until list.length()).map { list.getJSONObject(it).getString("name") }
    }

    /**
     * An empty name gets a field error and no alert. A valid name creates the group and hands its
     * CreateGroup to member selection, which alerts on an empty save. Picking row 0 selects first,
     * and saving then opens the success screen while the server lists owner then first. Chat now
     * opens the chat with the group's id and type group.
     */
    @Test
    fun createGroupPickMembersAndOpenTheGroupChat() {
        val create = Robolectric.buildActivity(CreateGroupActivity::class.java).setup().get()
        val name = create.findViewById<EditText>(R.id.edtGroupName)
        create.findViewById<View>(R.id.btnCreateGroup).performClick()
        assertEquals("This field is required", name.error.toString())
        assertNull(Screens.alert())

        // A blank name passes the screen's check; the server refuses it and the form stays.
        name.setText("   ")
        create.findViewById<View>(R.id.btnCreateGroup).performClick()
        TestServer.waitFor { Screens.alertMessage() == "Group name is required" }
        Screens.clickOk()
        assertEquals(false, create.isFinishing)

        name.setText("$tag Team")
        create.findViewById<View>(R.id.btnCreateGroup).performClick()
        TestServer.waitFor { Screens.alertMessage() == "Group created" }
        Screens.clickOk()
        val pick = Screens.nextStarted()
        val group = pick.getParcelableExtra<CreateGroup>("CreateGroup")!!
        assertEquals("$tag Team", group.name)

        val (screen, adapter) = pickMembers(pick)
        screen.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("Select at-least one member to add in group", Screens.alertMessage())
        Screens.clickOk()

        ListScreens.clickRow(ListScreens.list(screen), 0)
        assertEquals(listOf(first.id), adapter.selectedGroupMember)
        screen.findViewById<View>(R.id.btnSave).performClick()
        val done = Screens.nextStarted()
        assertEquals(GroupCreatedSuccessfullActivity::class.java.name, done.component!!.className)
        assertEquals(listOf("Group Owner", "$tag First"), members(group.id!!))

        val success = Robolectric.buildActivity(GroupCreatedSuccessfullActivity::class.java, done).setup().get()
        success.findViewById<View>(R.id.btnChatNow).performClick()
        val chat = Screens.nextStarted()
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        val opened = chat.getParcelableExtra<Chat>("Chat")!!
        assertEquals(group.id, opened.id)
        assertEquals("group", opened.type)
    }

    @Test
    fun memberSearchWithNoMatchEmptiesTheListAndARefusedAddShowsTheServerMessage() {
        // The group is created straight on the server; the intent below passes it as the
        // CreateGroup extra, as creation would.
        val groupId = ListScreens.createGroup(me, "$tag Crew")
        val (screen, adapter) = pickMembers(Intent(RuntimeEnvironment.getApplication(), SelectUsersForGroupActivity::class.java)
            .putExtra("CreateGroup", CreateGroup(0, groupId, "$tag Crew")))

        // A search that matches no one empties the adapter, and searching by tag again brings both
        // users back.
        ListScreens.search(screen, "$tag nobody")
        TestServer.waitFor { adapter.itemCount == 0 }
        ListScreens.search(screen, tag)
        TestServer.waitFor { adapter.itemCount == 2 }

        ListScreens.clickRow(ListScreens.list(screen), 0)
        // Someone else adds the same user first, so the server has nobody left to add.
        val other = TestServer.socketFor(me)
        TestServer.emit(other, "add_members", JSONObject().put("id", groupId).put("members", JSONArray().put(first.id)))
        other.disconnect()
        screen.findViewById<View>(R.id.btnSave).performClick()
        // Unlike a successful save, the refusal keeps the screen open.
        TestServer.waitFor { Screens.alertMessage() == "Select at least one user who can be added" }
        assertEquals(false, screen.isFinishing)
        Screens.clickOk()

        // The group is deleted from another device: the next search is refused and shows no rows.
        val owner = TestServer.socketFor(me)
        TestServer.emit(owner, "delete_group", JSONObject().put("group_id", groupId))
        owner.disconnect()
        ListScreens.search(screen, tag)
        TestServer.waitFor { adapter.itemCount == 0 }
    }

    /**
     * A ChatGroup extra opens the create screen in edit mode with the name filled in. Saving a new
     * name alerts Group updated and finishes the screen without starting another, and group_detail
     * then returns the new name.
     */
    @Test
    fun editingTheGroupRenamesItOnTheServer() {
        val groupId = ListScreens.createGroup(me, "$tag Old")
        val intent = Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity::class.java)
            .putExtra("ChatGroup", ChatGroup(groupId, name = "$tag Old"))
        val edit = Robolectric.buildActivity(CreateGroupActivity::class.java, intent).setup().get()
        val name = edit.findViewById<EditText>(R.id.edtGroupName)
        assertEquals("$tag Old", name.text.toString())

        name.setText("$tag New")
        edit.findViewById<View>(R.id.btnCreateGroup).performClick()
        TestServer.waitFor { Screens.alert() != null }
        assertEquals("Group updated", Screens.alertMessage())
        Screens.clickOk()
        TestServer.waitFor { edit.isFinishing }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        val socket = TestServer.socketFor(me)
        val detail = TestServer.emit(socket, "group_detail", JSONObject().put("group_id", groupId)).getJSONObject("data")
        socket.disconnect()
        assertEquals("$tag New", detail.getString("name"))
    }
}
