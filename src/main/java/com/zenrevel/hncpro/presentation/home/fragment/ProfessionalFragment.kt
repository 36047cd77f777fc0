package com.zenrevel.hncpro.presentation.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenrevel.hncpro.MyApplication
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.data.models.SocketResponseAddedToGroup
import com.zenrevel.hncpro.data.models.SocketResponseIncomingMessage
import com.zenrevel.hncpro.data.models.SocketResponseProfessionalChatList
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.core.BaseFragment
import com.zenrevel.hncpro.presentation.core.listener.OnRecyclerItemClickListener
import com.zenrevel.hncpro.presentation.core.models.SentMessageEvent
import com.zenrevel.hncpro.presentation.home.HomeViewModel
import com.zenrevel.hncpro.presentation.home.adapter.ProfessionalChatMessagesAdapter
import com.zenrevel.hncpro.presentation.search.SearchActivity
import com.zenrevel.hncpro.presentation.utility.EndlessPaginationScrollListener
import com.zenrevel.hncpro.presentation.utility.gone
import com.zenrevel.hncpro.presentation.utility.startActivityCustom
import com.zenrevel.hncpro.presentation.utility.UiHelper
import com.zenrevel.hncpro.presentation.utility.visible

import kotlinx.android.synthetic.main.fragment_chat.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.viewmodel.ext.android.sharedViewModel

class ProfessionalFragment : BaseFragment(), OnRecyclerItemClickListener {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept in rootView and reused, so returning to this fragment shows
        // the same view and its state instead of inflating a new layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat, container, false)
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registration lets the @Subscribe handlers below receive events on the main thread until
        // onDestroy unregisters. A view made again while this fragment lives on (from the back
        // stack) finds it registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        attachObserver()
        setupAdapter()

        ivAdd.setOnClickListener {
            activity?.let {
                it.startActivityCustom(UiHelper.getCreateGroupActivityIntent(it))
            }
        }

        edtSearch.setOnClickListener {
            activity?.let {
                val intent = UiHelper.getSearchActivityIntent(it)
                val bundle = Bundle()
                // This type value tells SearchActivity to search professional chats.
                bundle.putString(SearchActivity.EXTRA_TYPE, "search-professional")
                intent.putExtras(bundle)
                it.startActivityCustom(intent)
            }
        }

        edtSearch.hint = getString(R.string.search_nameorgroup)
    }

    override fun onResume() {
        super.onResume()
        // The list is refreshed each time the fragment resumes.
        getChatList()
    }

    fun getChatList() {
        // Requests go out only while the fragment is added, so it has an activity; on the first
        // resume its view may not be attached to the window yet.
        if (isAdded) {
            (activity as BaseActivity).showProgress()
            MyApplication.socketManager?.getProfessionalChatList()
        }
    }

    private fun setupAdapter() {
        chatMessagesAdapter = ProfessionalChatMessagesAdapter(mutableListOf(), this)
        recyclerView.adapter = chatMessagesAdapter
        recyclerView.addOnScrollListener(object : EndlessPaginationScrollListener() {
            override fun requestNewPage() {
                super.requestNewPage()
            }
        })
    }

    private fun attachObserver() {
    }

    /**
     * Handle no data views when no data found
     * @param dataFound : depending on this, the list or the no data found view is shown
     * **/
    private fun updateViewForData(dataFound: Boolean) {
        if (dataFound) {
            recyclerView.visible()
            tvNoDataFound.gone()
        } else {
            recyclerView.gone()
            tvNoDataFound.visible()
        }
    }

    /**
     * Adds data to the adapter
     */
    private fun setData(list: List<Chat>) {
        chatMessagesAdapter.addData(list)
    }

    private lateinit var chatMessagesAdapter: ProfessionalChatMessagesAdapter
    private val homeViewModel: HomeViewModel by sharedViewModel()

    override fun onItemClick(position: Int, any: Any) {
        activity?.let {
            val intent = UiHelper.getStartChatActivityIntent(it)
            val bundle = Bundle()
            // The Chat is stored under its simple class name, so the chat screen must read it with
            // the same key. The adapter must pass a Chat, or this cast throws.
            bundle.putParcelable(Chat::class.java.simpleName, any as Chat)
            intent.putExtras(bundle)
            it.startActivityCustom(intent)
        }
    }

    fun addedToGroup(socketResponseAddedToGroup: SocketResponseAddedToGroup) {
        val chat = Chat(
                id = socketResponseAddedToGroup.id,
                name = socketResponseAddedToGroup.name,
                profile_pic = socketResponseAddedToGroup.profile,
                type = socketResponseAddedToGroup.type,
                last_message = socketResponseAddedToGroup.lastMessage,
                last_messageAt = socketResponseAddedToGroup.lastMessageAt
        )
        chatMessagesAdapter.addNewChat(chat)
        // The list may have been hidden behind the no-data text; a row now exists, so show it.
        if (isVisible) updateViewForData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageReceived(newMessageEvent: SocketResponseIncomingMessage) {
        // Incoming and sent messages are not applied locally; the whole list is fetched again so
        // the server decides order and last message.
        if (isVisible)
            getChatList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageSent(sentMessageEvent: SentMessageEvent) {
        if (isVisible)
            getChatList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatListReceived(chatResponse: SocketResponseProfessionalChatList) {
        // The progress shown in getChatList is hidden here, also when the reply finds the fragment
        // not visible.
        if (isVisible) {
            // A missing chat list and an empty one are treated alike: both show the no-data view
            // and leave the adapter untouched.
            if (chatResponse.chatData?.chatList == null || chatResponse.chatData?.chatList!!.isEmpty()) {
                updateViewForData(false)
            } else {
                setData(chatResponse.chatData?.chatList!!)
                updateViewForData(true)
            }
        }
        (activity as BaseActivity).hideProgress()
    }
}
