/*
 * Lists the user's blocked contacts and lets a tap on a row send a block status change for that
 * user. On start the adapter is set up, a progress indicator is shown and the inherited
 * getBlockList() request is made; the list-taking getBlockList override receives the reply, hides
 * progress and fills the list or shows the empty view. When the base class reports a block status
 * change, the list is requested again. Most other chat callbacks from BaseChatActivity do nothing
 * here.
 */
package com.zenrevel.hncpro.presentation.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.BlockedUser
import com.zenrevel.hncpro.data.models.Message
import com.zenrevel.hncpro.data.models.SocketRequestLocationUpdate
import com.zenrevel.hncpro.data.models.SocketRequestStatusUpdate
import com.zenrevel.hncpro.data.models.SocketResponseBlockList
import com.zenrevel.hncpro.data.models.SocketResponseMessageForChatRS
import com.zenrevel.hncpro.presentation.chat.BaseChatActivity
import com.zenrevel.hncpro.presentation.core.listener.OnRecyclerItemClickListener
import com.zenrevel.hncpro.presentation.core.views.XEmojiEditText
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.home.adapter.BlockedUsersListAdapter
import com.zenrevel.hncpro.presentation.utility.gone
import com.zenrevel.hncpro.presentation.utility.visible

class BlockListActivity : BaseChatActivity(), OnRecyclerItemClickListener {

    private lateinit var usersListAdapter: BlockedUsersListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_block_list)
        init()
    }

    private fun init() {
        setupToolbar(findViewById(R.id.toolbar), getString(R.string.str_block_list), true)

        // The adapter must exist before the request goes out, because the reply handler uses the
        // lateinit usersListAdapter and would throw UninitializedPropertyAccessException if it
        // were still unset.
        setupAdapter()
        getUserList()
    }

    private fun getUserList(){
        showProgress()
        getBlockList()
    }

    private fun setupAdapter() {
        usersListAdapter = BlockedUsersListAdapter(mutableListOf(), this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = usersListAdapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    private fun setData(list: List<BlockedUser>) {
        usersListAdapter.addData(list)
    }

    /**
     * Exactly one of the list and the no-data text is visible at a time, so a later empty reply
     * hides rows that an earlier reply showed.
     */
    private fun updateViewForData(dataFound: Boolean) {
        if (dataFound) {
            findViewById<RecyclerView>(R.id.recyclerView).visible()
            findViewById<XTextView>(R.id.tvNoDataFound).gone()
        } else {
            findViewById<RecyclerView>(R.id.recyclerView).gone()
            findViewById<XTextView>(R.id.tvNoDataFound).visible()
        }
    }

    /**
     * This screen has no chat messages, so the message and presence callbacks are empty; only the
     * block-list and block-status callbacks do work.
     */
    override fun addNewInComingMessage(message: Message?) {

    }

    override fun addNewOutGoingMessage(message: Message?) {

    }

    /**
     * Returns null because this layout has no message input.
     */
    override fun getMessageInputEditText(): XEmojiEditText? {
        return null
    }

    override fun getMessageListForChat(messageForChatRS: SocketResponseMessageForChatRS?) {

    }

    override fun groupDetailReceived() {

    }

    override fun onLocationUpdate(locationUpdate: SocketRequestLocationUpdate) {

    }

    override fun onUserStatusUpdate(statusUpdate: SocketRequestStatusUpdate) {

    }

    override fun removeLastStaticMessage(fileName: String) {

    }

    /**
     * Re-requests the list, which shows progress again until the reply arrives.
     */
    override fun updateBlockStatus() {
        getUserList()
    }

    override fun someOneBlockedYou(am_i_blocked: Boolean) {

    }

    override fun getBlockList(blockList : SocketResponseBlockList) {
        hideProgress()
        // A failed reply, a null list and an empty list all lead to the no-data view. The == true
        // comparison turns a null list into false rather than a compile error.
        if (blockList.isSuccess && blockList.blockList?.isNotEmpty() == true) {
            setData(blockList.blockList ?: listOf())
            updateViewForData(true)
        } else{
            updateViewForData(false)
        }
    }

    /**
     * The cast assumes the adapter always passes a BlockedUser and throws ClassCastException
     * otherwise. A null id is sent as an empty string, together with false.
     */
    override fun onItemClick(position: Int, any: Any) {
        val blockedUser = any as BlockedUser
        sendBlockUnblockUpdate(blockedUser.id.orEmpty(), false)
    }
}
