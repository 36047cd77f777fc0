/*
 * Shows and edits the member list of one chat group over the socket connection inherited from
 * BaseChatActivity. The group id comes in the launch intent, and a detail request is sent. When
 * groupDetailReceived fires for the reply, the shared chatGroup is drawn into the header and the
 * adapter. Socket events posted on EventBus then change that list in place, and the screen closes
 * if the user themself is removed. Adding members is handed to the user picker, and on return the
 * whole group is fetched again.
 */
package com.zenrevel.hncpro.presentation.chat

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.CreateGroup
import com.zenrevel.hncpro.data.models.Member
import com.zenrevel.hncpro.data.models.Message
import com.zenrevel.hncpro.data.models.SocketRequestLocationUpdate
import com.zenrevel.hncpro.data.models.SocketRequestStatusUpdate
import com.zenrevel.hncpro.data.models.SocketResponseAddMembersToGroup
import com.zenrevel.hncpro.data.models.SocketResponseBlockList
import com.zenrevel.hncpro.data.models.SocketResponseMessageForChatRS
import com.zenrevel.hncpro.data.models.SocketResponseRemoveMemberFromGroupRS
import com.zenrevel.hncpro.data.models.SocketResponseRemovedFromGroup
import com.zenrevel.hncpro.presentation.chat.adapter.ManageMemberGroupAdapter
import com.zenrevel.hncpro.presentation.core.views.XEmojiEditText
import com.zenrevel.hncpro.presentation.creategroup.SelectUsersForGroupActivity
import com.zenrevel.hncpro.presentation.utility.UiHelper
import com.zenrevel.hncpro.presentation.utility.loadImage
import com.zenrevel.hncpro.presentation.utility.startActivityCustom
import kotlinx.android.synthetic.main.activity_manage_member.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ManageMemberActivity : BaseChatActivity() {

    companion object {
        val EXTRA_ID = "extra_id"
    }

    /**
     * Request code for the user picker; onActivityResult matches on it to know when to refetch the
     * group.
     */
    val INTENT_SELECT_USER = 100
    var groupId = ""
    private lateinit var usersListAdapter: ManageMemberGroupAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_member)
        init()
    }

    private fun init() {
        // The extras must exist and carry EXTRA_ID, since the non-null assertion throws otherwise;
        // every later request sends this id.
        groupId = intent.extras!!.getString(EXTRA_ID)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        setupAdapter()
        getGroupDetails()
    }

    private fun getGroupDetails() {
        showProgress()
        // The progress shown here is hidden by manageForGroupMembers once groupDetailReceived
        // fires for the reply.
        isLoading = true
        mSocketManager?.getGroupDetail(groupId)
    }

    private fun setupAdapter() {
        val list = ArrayList<Member>()
        // The adapter starts empty and fills when group details arrive. Its callback only sends
        // the removal request for the tapped member, with an empty string for a member without an
        // id; the row is dropped later in onRemoveMember, once the server confirms.
        usersListAdapter = ManageMemberGroupAdapter(false, list) {
            showProgress()
            mSocketManager?.removeGroupMember(groupId, it.id ?: "")
        }
        recyclerView.adapter = usersListAdapter
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    override fun groupDetailReceived() {
        manageForGroupMembers()
    }

    private fun setData(list: List<Member>) {
        usersListAdapter.list.clear()
        // A tapped row's recorded position means nothing in the new rows.
        usersListAdapter.selectedRemovePosition = -1
        usersListAdapter.notifyDataSetChanged()
        usersListAdapter.addData(list)
    }

    private fun manageForGroupMembers() {
        // If chatGroup is null nothing is drawn, but the progress is still hidden; a null member
        // list leaves the old rows in place.
        chatGroup?.run {
            ivGroupImage.loadImage(profilePic ?: "")
            toolbarTitle.title = name
            members?.run {
                setData(this)
            }

        }
        hideProgress()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) onBackPressed()
        else if (item?.itemId == R.id.menuAdd) {
            // The picker gets EXTRA_IS_UPDATE true and a CreateGroup holding this group's id,
            // packed under the class's simple name.
            val group = CreateGroup(0, groupId, "")
            val intent = UiHelper.getSelectUsersForGroupActivityIntent(this)
            intent.putExtras(Bundle().apply {
                putBoolean(SelectUsersForGroupActivity.EXTRA_IS_UPDATE, true)
                putParcelable(CreateGroup::class.java.simpleName, group)
            })
            startActivityCustom(intent, INTENT_SELECT_USER)
        }
        return super.onOptionsItemSelected(item)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveMember(socketResponseRemoveMemberFromGroupRS: SocketResponseRemoveMemberFromGroupRS) {
        // A failed removal leaves the row alone, but the progress started by the row callback is
        // hidden either way.
        if (socketResponseRemoveMemberFromGroupRS.isSuccess) {
            usersListAdapter.removeItem()
        }
        hideProgress()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMemberAdded(newMemberAddedToGroup: SocketResponseAddMembersToGroup) {
        // Each new member goes in at index 0, so a reply listing A then B shows B above A above
        // the older members. The list is redrawn even when chatGroup or its members are null.
        newMemberAddedToGroup.members?.let { newMembers ->
            newMembers.forEach { newMember ->
                chatGroup?.run {
                    members?.add(0, newMember)
                }
            }
            manageForGroupMembers()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMemberRemoved(memberRemovedFromGroup: SocketResponseRemovedFromGroup) {
        // Events for other groups are ignored.
        if (groupId == memberRemovedFromGroup.group_id) {
            // If the user is the one removed, the screen closes without touching the list.
            if (memberRemovedFromGroup.member_id == mUser?.id) {
                finish()
                return
            }
            // The chat screen behind shares this group object and may have dropped the member
            // from it already, so the list is redrawn either way.
            chatGroup?.members?.removeAll { it.id == memberRemovedFromGroup.member_id }
            manageForGroupMembers()

        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_add_group, menu)
        return true
    }

    /**
     * This screen has no message box, and the base-class chat callbacks below are empty because
     * nothing here shows messages, status or blocks.
     */
    override fun getMessageInputEditText(): XEmojiEditText? {
        return null
    }

    override fun updateBlockStatus() {}
    override fun onLocationUpdate(locationUpdate: SocketRequestLocationUpdate) {}
    override fun onUserStatusUpdate(statusUpdate: SocketRequestStatusUpdate) {}
    override fun someOneBlockedYou(am_i_blocked: Boolean) {}
    override fun getBlockList(blockList: SocketResponseBlockList) {}
    override fun addNewOutGoingMessage(message: Message?) {}
    override fun getMessageListForChat(messageForChatRS: SocketResponseMessageForChatRS?) {}
    override fun addNewInComingMessage(message: Message?) {}
    override fun removeLastStaticMessage(fileName: String) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so any return from the picker, even a cancel, refetches
        // the full member list.
        if (requestCode == INTENT_SELECT_USER)
            getGroupDetails()
    }

}
