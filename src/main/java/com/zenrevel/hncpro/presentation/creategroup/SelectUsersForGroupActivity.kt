/*
 * Shows a searchable, paged list of users and adds the ones picked to a group through the socket
 * manager. Requests go out through mSocketManager, and the replies come back as EventBus events
 * handled on the main thread. The fields page, keyword, isLoading and hasMore link the search box,
 * the scroll listener and the reply handler. A new search sets page to 0 so its reply replaces the
 * rows, while scrolling to the end raises page so its reply is appended. After a successful add,
 * edit mode shows the server message, and the create flow moves on to the group-created screen.
 */
package com.zenrevel.hncpro.presentation.creategroup

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo

import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.CreateGroup
import com.zenrevel.hncpro.data.models.GroupMemberItem
import com.zenrevel.hncpro.data.models.SocketRequestAddMemberToGroupRS
import com.zenrevel.hncpro.data.models.SocketRequestGroupMemberListRS
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.selectuser.ContactListViewModel
import com.zenrevel.hncpro.presentation.selectuser.adapter.SelectUsersForGroupListAdapter
import com.zenrevel.hncpro.presentation.utility.EndlessPaginationScrollListener
import com.zenrevel.hncpro.presentation.utility.showDialog
import com.zenrevel.hncpro.presentation.utility.startActivityCustom
import com.zenrevel.hncpro.presentation.utility.UiHelper

import kotlinx.android.synthetic.main.activity_select_group_members.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.viewmodel.ext.android.viewModel

class SelectUsersForGroupActivity : BaseActivity() {

    private lateinit var usersListAdapter: SelectUsersForGroupListAdapter

    /**
     * Zero-based page index, sent as a string. At 0 the next reply replaces the rows instead of
     * adding to them.
     */
    private var page = 0
    private var keyword: String = ""

    /**
     * Stays true while a member-list request is in flight, so the scroll listener asks for no
     * further page until a reply arrives.
     */
    private var isLoading = false
    /**
     * Starts false, so no paging happens before the first reply sets it.
     */
    private var hasMore: Boolean = false

    private val contactListViewModel: ContactListViewModel by viewModel()

    private var createGroup: CreateGroup? = null
    /**
     * Stays empty when the intent has no CreateGroup, and requests still go out with that empty
     * id.
     */
    private var groupId: String = ""

    /**
     * Only the presence of the EXTRA_IS_UPDATE key counts, not its value.
     */
    private var isEdit: Boolean = false

    companion object {
        val EXTRA_IS_UPDATE = "extra_update"
    }

    override fun getBaseViewModel(): ContactListViewModel
        = contactListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_group_members)

        init()

    }

    private fun init() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setupToolbar(toolbar, getString(R.string.select_group_members), true)

        // Must run before getMemberList, because the reply handler writes into the lateinit
        // adapter.
        setupAdapter()

        // Registered before the first request so that its reply has a subscriber.
        EventBus.getDefault().register(this)

        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey(CreateGroup::class.java.simpleName)) {
                // The key is the class's simple name. The same key is used later to pass
                // createGroup on to the group-created screen.
                createGroup = intent.extras!!.getParcelable(CreateGroup::class.java.simpleName) as CreateGroup
                groupId = createGroup?.id ?: ""
            }
        }

        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey(EXTRA_IS_UPDATE)) {
                isEdit = true
            }
        }

        // The first load uses page 0 and an empty keyword, so it asks for the unfiltered list.
        getMemberList()

        btnSave.setOnClickListener {
            // selectedGroupMember is the adapter's set of picks, and it is sent as is to
            // addGroupMembers.
            if (!usersListAdapter.selectedGroupMember.isEmpty()) {
                addMembersInGroup()
            } else {
                showDialog(
                    getString(R.string.app_name),
                    "Select at-least one member to add in group",
                    getString(R.string.ok),
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    }
                )
            }
        }

        // The lambda returns true for every editor action, so all of them are consumed, not just
        // search.
        edtSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Resetting to 0 makes setData clear the old results before it adds the filtered
                // ones.
                page = 0
                keyword = edtSearch.text.toString()
                getMemberList()
            }

            true
        }

        edtSearch.addTextChangedListener(object : TextWatcher {
            // Clearing the search field reloads the unfiltered list
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Edits that leave text in the box do nothing here, so filtering waits for the
                // search key.
                if (s != null && s.toString().isEmpty()) {
                    keyword = s.toString()
                    page = 0
                    getMemberList()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

    }

    private fun addMembersInGroup() {
        showProgress()
        // The reply is handled in onGroupMemberAdded.
        mSocketManager?.addGroupMembers(groupId, usersListAdapter.selectedGroupMember)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun getMemberList() {
        showProgress()
        isLoading = true
        // The reply reaches onGroupMemberReceived, which clears isLoading and updates hasMore.
        mSocketManager?.getGroupMembers(groupId, page.toString(), keyword)
    }

    private fun setupAdapter() {
        val listItems: MutableList<GroupMemberItem> = mutableListOf()
        usersListAdapter = SelectUsersForGroupListAdapter(listItems)
        recyclerView.adapter = usersListAdapter
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.addOnScrollListener(object : EndlessPaginationScrollListener() {
            override fun requestNewPage() {
                super.requestNewPage()
                // Example: with pages 0 to 2 loaded and hasMore true, reaching the end asks for
                // page 3. Further scroll callbacks are ignored until that reply arrives.
                if (!isLoading && hasMore) {
                    page++
                    getMemberList()
                }
            }
        })
    }

    private fun setData(listItems: List<GroupMemberItem>) {
        // Example: after three pages, a new search sets page to 0, so all rows from the earlier
        // pages are removed before the new list goes in.
        if (page == 0) {
            usersListAdapter.list.clear()
            usersListAdapter.notifyDataSetChanged()
            usersListAdapter.addData(listItems)
        } else {
            usersListAdapter.addData(listItems)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupMemberReceived(socketRequestGroupMemberListRS: SocketRequestGroupMemberListRS) {
        // Every response ends the request in flight.
        isLoading = false
        if (socketRequestGroupMemberListRS.status == 1) {
            if (socketRequestGroupMemberListRS.groupMemberList != null && socketRequestGroupMemberListRS.groupMemberList?.groupMemberList != null) {
                // An empty page 0 clears the rows of the previous search.
                setData(socketRequestGroupMemberListRS.groupMemberList?.groupMemberList ?: listOf())
            }
        } else if (page == 0) {
            // A failed search leaves no rows of the previous one either.
            setData(listOf())
        }
        hideProgress()
        // Set after setData from the same reply. A reply with no groupMemberList leaves it false,
        // which stops paging.
        hasMore = socketRequestGroupMemberListRS.groupMemberList?.haveMore ?: false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupMemberAdded(socketRequestAddMemberToGroupRS: SocketRequestAddMemberToGroupRS) {
        if (socketRequestAddMemberToGroupRS.isSuccess) {
            // In edit mode the activity closes only when the dialog's OK is pressed.
            if (isEdit) {
                showDialog(
                    getString(R.string.app_name),
                    socketRequestAddMemberToGroupRS.message ?: "",
                    getString(R.string.ok),
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        finish()
                    }
                )
            } else {
                // In the create flow the same CreateGroup is forwarded under its simple-name key,
                // and this screen is closed.
                val intent = UiHelper.getGroupCreatedSuccessfullyActivityIntent(this)
                val bundle = Bundle()
                bundle.putParcelable(CreateGroup::class.java.simpleName, createGroup)
                intent.putExtras(bundle)
                startActivityCustom(intent)
                finish()
            }
        } else {
            showDialog(
                getString(R.string.app_name),
                socketRequestAddMemberToGroupRS.message ?: "",
                getString(R.string.ok),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                }
            )
        }
    }
}
