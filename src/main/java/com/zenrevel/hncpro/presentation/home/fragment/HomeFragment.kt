/*
 * Shows the user's chat list and keeps it current by asking the socket manager for the list and
 * rendering the reply that arrives over EventBus. Resuming, an incoming message or a sent-message
 * event each call getChatList, which shows the progress indicator. onChatListReceived later passes
 * the list to the adapter, switches between the list and the empty-state text, and hides the
 * indicator. Taps open a user picker, a search screen or the chosen chat.
 */
package com.zenrevel.hncpro.presentation.home.fragment

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenrevel.hncpro.MyApplication
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.data.models.SocketResponseChatList
import com.zenrevel.hncpro.data.models.SocketResponseIncomingMessage
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.core.BaseFragment
import com.zenrevel.hncpro.presentation.core.listener.OnRecyclerItemClickListener
import com.zenrevel.hncpro.presentation.core.models.SentMessageEvent
import com.zenrevel.hncpro.presentation.core.views.XEditText
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.home.HomeViewModel
import com.zenrevel.hncpro.presentation.home.adapter.ChatMessagesAdapter
import com.zenrevel.hncpro.presentation.search.SearchActivity
import com.zenrevel.hncpro.presentation.utility.EndlessPaginationScrollListener
import com.zenrevel.hncpro.presentation.utility.UiHelper
import com.zenrevel.hncpro.presentation.utility.gone
import com.zenrevel.hncpro.presentation.utility.startActivityCustom
import com.zenrevel.hncpro.presentation.utility.visible

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.viewmodel.ext.android.sharedViewModel

class HomeFragment : BaseFragment(), OnRecyclerItemClickListener {

    /**
     * Assigned in setupAdapter during init, so setData must not run before onActivityCreated or
     * the lateinit access throws.
     */
    private lateinit var chatMessagesAdapter: ChatMessagesAdapter

    private val homeViewModel: HomeViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated only when rootView is still null, so a fragment coming back from
        // the back stack reuses its earlier view hierarchy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat, container, false)
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A view made again while this fragment lives on (from the back stack) finds it registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onActivityCreated, so events keep arriving while the
        // view is torn down and rebuilt; the isVisible checks in the handlers keep those events
        // from touching views.
        EventBus.getDefault().unregister(this)
    }

    private fun init() {

        attachObserver()

        setupAdapter()

        // view is non-null here because init runs from onActivityCreated, after onCreateView has
        // returned rootView.
        view!!.findViewById<AppCompatImageView>(R.id.ivAdd).setOnClickListener {
            activity?.run {
                startActivityCustom(UiHelper.getSelectUserActivityIntent(this))
            }
        }

        view!!.findViewById<XEditText>(R.id.edtSearch).setOnClickListener {
            activity?.run {
                val intent = UiHelper.getSearchActivityIntent(this)
                val bundle = Bundle()
                // The mode string is passed under SearchActivity.EXTRA_TYPE for the search screen
                // to read.
                bundle.putString(SearchActivity.EXTRA_TYPE, "search-normal")
                intent.putExtras(bundle)
                startActivityCustom(intent)
            }
        }

        view!!.findViewById<XEditText>(R.id.edtSearch).hint = getString(R.string.search_name)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume picks up changes made while another screen was in front, such
        // as events that the visibility checks below skipped.
        getChatList()
    }

    fun getChatList() {
        (activity as BaseActivity).showProgress()
        MyApplication.socketManager?.apply {
            getChatList()
        }
    }

    private fun setupAdapter() {
        chatMessagesAdapter = ChatMessagesAdapter(arrayListOf(), this)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter =
            chatMessagesAdapter

        view!!.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :
            EndlessPaginationScrollListener() {

            override fun requestNewPage() {
                super.requestNewPage()
            }

        })
    }

    /**
     * Exactly one of the list and the no-data text is visible after each call.
     */
    private fun updateViewForData(dataFound: Boolean) {
        if (dataFound) {
            view!!.findViewById<RecyclerView>(R.id.recyclerView).visible()
            view!!.findViewById<XTextView>(R.id.tvNoDataFound).gone()
        } else {
            view!!.findViewById<RecyclerView>(R.id.recyclerView).gone()
            view!!.findViewById<XTextView>(R.id.tvNoDataFound).visible()
        }
    }

    private fun attachObserver() {
    }

    private fun setData(list: List<Chat>) {
        chatMessagesAdapter.addData(list)
    }

    override fun onItemClick(position: Int, any: Any) {
        activity?.run {
            val intent = UiHelper.getStartChatActivityIntent(this)
            val bundle = Bundle()
            // The Chat goes in as a Parcelable keyed by its class's simple name, so the chat
            // screen must read it back with the same key.
            bundle.putParcelable(Chat::class.java.simpleName, (any as Chat))
            intent.putExtras(bundle)
            startActivityCustom(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageReceived(newMessageEvent: SocketResponseIncomingMessage) {
        // Refreshing only while visible avoids socket requests from a hidden fragment.
        if (isVisible) {
            getChatList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageSent(sentMessageEvent: SentMessageEvent) {
        if (isVisible) {
            getChatList()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatListReceived(chatResponse: SocketResponseChatList) {
        // A reply that arrives while not visible changes no views but still hides the progress
        // indicator.
        if (isVisible) {
            // A missing chatData, a null list and an empty list all lead to the empty state. For
            // example, a reply with zero chats hides the RecyclerView and shows tvNoDataFound.
            if (chatResponse.chatData?.chatList != null && chatResponse.chatData?.chatList!!.isNotEmpty()) {
                setData(chatResponse.chatData?.chatList!!)
                updateViewForData(true)
            } else {
                updateViewForData(false)
            }
        }
        (activity as BaseActivity).hideProgress()
    }
}
