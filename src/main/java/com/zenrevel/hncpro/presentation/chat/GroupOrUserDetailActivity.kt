/*
 * Shows one group's image, name and member list and lets the user remove members, using the socket
 * connection of BaseChatActivity. Startup reads the group id from the EXTRA_ID extra, builds an
 * empty member adapter and asks the socket for the group detail. When groupDetailReceived is
 * called, the chatGroup property is rendered into the toolbar, image and list, and the progress
 * shown during the request is hidden. Removing a member sends a socket request for that id. The
 * message, status, location and block callbacks have empty bodies because this screen shows no
 * messages.
 */
package com.zenrevel.hncpro.presentation.chat

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Member
import com.zenrevel.hncpro.data.models.Message
import com.zenrevel.hncpro.data.models.SocketRequestLocationUpdate
import com.zenrevel.hncpro.data.models.SocketRequestStatusUpdate
import com.zenrevel.hncpro.data.models.SocketResponseBlockList
import com.zenrevel.hncpro.data.models.SocketResponseMessageForChatRS
import com.zenrevel.hncpro.presentation.chat.adapter.ManageMemberGroupAdapter
import com.zenrevel.hncpro.presentation.core.views.XEmojiEditText
import com.zenrevel.hncpro.presentation.utility.loadImage
import kotlinx.android.synthetic.main.activity_manage_member.*

class GroupOrUserDetailActivity : BaseChatActivity() {
    companion object {
        val EXTRA_ID = "extra_id";
    }

    private lateinit var usersListAdapter: ManageMemberGroupAdapter

    val INTENT_SELECT_USER = 100;

    var groupId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_member)
        init()
    }

    private fun init() {
        // The extra is required: a missing bundle or id throws at the !! operators.
        groupId = intent.extras!!.getString(EXTRA_ID)!!

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.setHomeButtonEnabled(true);
        supportActionBar?.setDisplayShowTitleEnabled(false);
        setupAdapter()
        getGroupDetails()
    }

    private fun getGroupDetails() {
        // hideProgress in this class is called only from manageForGroupMembers, so the spinner
        // stays until group detail arrives.
        showProgress()
        isLoading = true
        mSocketManager?.getGroupDetail(groupId)
    }

    private fun setupAdapter() {
        usersListAdapter = ManageMemberGroupAdapter(true, mutableListOf()) {
            // The clicked member's id goes to the socket, or "" when it is null. The progress is
            // hidden only by manageForGroupMembers.
            showProgress()
            mSocketManager?.removeGroupMember(groupId, it.id ?: "")
        }
        recyclerView.adapter = usersListAdapter
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    private fun setData(list: MutableList<Member>) {
        with(usersListAdapter) {
            // Clearing and notifying before addData removes old rows, even when the new list is
            // empty.
            this.list.clear()
            notifyDataSetChanged()
            addData(list)
        }
    }

    private fun manageForGroupMembers() {
        // If chatGroup is null, nothing is drawn, but the progress is still hidden below.
        chatGroup?.let {
            ivGroupImage.loadImage(it.profilePic ?: "")
            toolbarTitle.title = it.name
            it.members?.let {
                setData(it)
            }
        }
        hideProgress()
    }

    override fun groupDetailReceived() {
        manageForGroupMembers()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow acts as back, and the item is still passed to super.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun getMessageInputEditText(): XEmojiEditText? {
        // No message input exists on this screen.
        return null
    }

    override fun getMessageListForChat(messageForChatRS: SocketResponseMessageForChatRS?) {
    }

    override fun onUserStatusUpdate(statusUpdate: SocketRequestStatusUpdate) {
    }

    override fun onLocationUpdate(locationUpdate: SocketRequestLocationUpdate) {
    }

    override fun addNewInComingMessage(message: Message?) {
    }

    override fun addNewOutGoingMessage(message: Message?) {
    }

    override fun removeLastStaticMessage(fileName: String) {
    }

    override fun getBlockList(blockList: SocketResponseBlockList) {

    }

    override fun someOneBlockedYou(am_i_blocked: Boolean) {
    }

    override fun updateBlockStatus() {
    }
}
