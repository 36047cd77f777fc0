/*
 * Shows a paged, searchable contact list and opens a chat screen for the tapped contact. A single
 * ContactListPRQ is built at startup and then changed in place: a search resets its page and sets
 * the keyword, and scrolling moves to the next page. Each request goes through getUserList, which
 * sets isLoading. The LiveData observer then replaces or extends the adapter's rows and clears
 * that flag.
 */
package com.zenrevel.hncpro.presentation.selectuser

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.inputmethod.EditorInfo

import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.ContactListPRQ
import com.zenrevel.hncpro.data.models.ContactListRS
import com.zenrevel.hncpro.data.models.ContactModel
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.core.listener.OnRecyclerItemClickListener
import com.zenrevel.hncpro.presentation.core.views.XEditText
import com.zenrevel.hncpro.presentation.selectuser.adapter.UsersListAdapter
import com.zenrevel.hncpro.presentation.utility.EndlessPaginationScrollListener
import com.zenrevel.hncpro.presentation.utility.UiHelper
import com.zenrevel.hncpro.presentation.utility.startActivityCustom

import org.koin.android.viewmodel.ext.android.viewModel

class SelectUserActivity : BaseActivity(), OnRecyclerItemClickListener {

    /**
     * Zero-based page index, sent as a string. When it is 0, the observer replaces the rows
     * instead of appending to them.
     */
    private var page: Int = 0
    /**
     * isLoading and hasMore block further page requests while one is pending or after the server
     * reports no more pages.
     */
    private var isLoading: Boolean = false
    private var hasMore: Boolean = false
    private lateinit var contactListPRQ: ContactListPRQ

    private lateinit var usersListAdapter: UsersListAdapter
    override fun getBaseViewModel(): ContactListViewModel {
        return contactListViewModel
    }
    private val contactListViewModel: ContactListViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_user)
        init()
    }

    private fun init() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, getString(R.string.select_user), true)

        setupAdapter()
        attachObserver()

        contactListPRQ = ContactListPRQ(mUser?.token ?: "", page.toString(), "")
        getUserList()

        // Returning true marks every editor action as handled, not only search.
        findViewById<XEditText>(R.id.edtSearch).setOnEditorActionListener { view, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                page = 0
                contactListPRQ.page = page.toString()
                contactListPRQ.searchKeyword = view.text.toString()
                getUserList()
            }
            true
        }

    }

    private fun attachObserver() {
        contactListViewModel.contactListRSLiveData.observe(this, Observer<ContactListRS> {
            if (it != null) {
                // On page 0 the rows are replaced even by an empty response, so a search with no
                // matches clears the old results. On later pages an empty response leaves the list
                // as it is.
                if (!it.contactList.isNullOrEmpty() || page == 0) {
                    setData(it.contactList ?: emptyList())
                }
                isLoading = false
                hasMore = it.haveMore
            }
            hideProgress()
        })
    }

    private fun getUserList() {
        showProgress()
        isLoading = true
        contactListViewModel.getContactList(contactListPRQ)
    }

    private fun setupAdapter() {
        usersListAdapter = UsersListAdapter(mutableListOf(), this)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = usersListAdapter
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.addOnScrollListener(object : EndlessPaginationScrollListener() {
            override fun requestNewPage() {
                super.requestNewPage()
                // With page 2 loaded and hasMore true, reaching the end raises page to 3 and
                // writes '3' into the request. The new isLoading then blocks further calls until
                // the response arrives.
                if (!isLoading && hasMore) {
                    page++
                    contactListPRQ.page = page.toString()
                    getUserList()
                }
            }
        })
    }

    private fun setData(list: List<ContactModel>) {
        if (page == 0) {
            usersListAdapter.list.clear()
            usersListAdapter.notifyDataSetChanged()
            usersListAdapter.addData(list)
        } else {
            usersListAdapter.addData(list)
        }
    }

    /**
     * The item is cast to ContactModel and stored as a Parcelable, keyed by the class's simple
     * name.
     */
    override fun onItemClick(position: Int, any: Any) {
        val intent = UiHelper.getStartChatActivityIntent(this)
        val bundle = Bundle()
        bundle.putParcelable(ContactModel::class.java.simpleName, any as ContactModel)
        intent.putExtras(bundle)
        startActivityCustom(intent)
    }
}
