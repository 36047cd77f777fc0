/*
 * Base activity for chat screens that sends chat traffic through the socket manager and reacts to
 * socket results, which arrive as EventBus events on the main thread and are passed to abstract
 * hooks that subclasses implement. Sending media takes two steps: uploadMedia posts a multipart
 * request through the view model, then the observer on its LiveData sends a content message with
 * the returned file URL. A failed upload, failed send or cancel removes the placeholder message by
 * file name. mMediaType, mSelectedImageUri, mSelectedFileName and audioDuration must be set before
 * uploadMedia, because both the request and the later send read them.
 */
package com.zenrevel.hncpro.presentation.chat

import android.arch.lifecycle.Observer
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Message
import com.zenrevel.hncpro.data.models.SendTurnOffLocationEvent
import com.zenrevel.hncpro.data.models.SocketMessageCancel
import com.zenrevel.hncpro.data.models.SocketRequestAddToProfessionalUpdateRS
import com.zenrevel.hncpro.data.models.SocketRequestBlockUpdateRS
import com.zenrevel.hncpro.data.models.SocketRequestLocationUpdate
import com.zenrevel.hncpro.data.models.SocketRequestMessageForChatPRQ
import com.zenrevel.hncpro.data.models.SocketRequestStatusUpdate
import com.zenrevel.hncpro.data.models.SocketResponseBlockList
import com.zenrevel.hncpro.data.models.SocketResponseBlockUpdate
import com.zenrevel.hncpro.data.models.SocketResponseGroupDetail
import com.zenrevel.hncpro.data.models.SocketResponseIncomingMessage
import com.zenrevel.hncpro.data.models.SocketResponseLocationUpdate
import com.zenrevel.hncpro.data.models.SocketResponseMessageForChatRS
import com.zenrevel.hncpro.data.models.UploadMediaPRQ
import com.zenrevel.hncpro.data.models.UploadMediaRS
import com.zenrevel.hncpro.data.models.UserBlock
import com.zenrevel.hncpro.presentation.chat.listener.OnChatMessageItemClickListener
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.core.models.SentMessageEvent
import com.zenrevel.hncpro.presentation.core.views.XEmojiEditText
import com.zenrevel.hncpro.presentation.utility.AppConstant
import com.zenrevel.hncpro.presentation.utility.Const
import com.zenrevel.hncpro.presentation.utility.Logger
import com.zenrevel.hncpro.presentation.utility.NotificationHelper
import com.zenrevel.hncpro.presentation.utility.ProfileManager
import com.zenrevel.hncpro.presentation.utility.StringUtils
import com.zenrevel.hncpro.presentation.utility.UiHelper
import com.zenrevel.hncpro.presentation.utility.ting
import com.zenrevel.hncpro.presentation.utility.startActivityCustom
import com.zenrevel.hncpro.presentation.utility.showToast
import com.pixplicity.easyprefs.library.Prefs

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.viewmodel.ext.android.viewModel

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

abstract class BaseChatActivity : BaseActivity(),
        OnChatMessageItemClickListener {

    /**
     * Set by onMessageClick just before performMessageClick reads it, so those two calls must stay
     * in that order.
     */
    private var mSelectedMessage: Message? = null

    /**
     * Injected lazily by Koin and returned from getBaseViewModel, so the base class and this class
     * share one instance.
     */
    private val groupChatViewModel: GroupChatViewModel by viewModel()
    override fun getBaseViewModel(): GroupChatViewModel = groupChatViewModel

    /**
     * Cleared in onDestroy, so subscriptions added to it end with the screen.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Sent as the upload's type part and mapped to the file's MIME type; the value "audio" makes
     * the send use audioDuration in place of a thumbnail.
     */
    var mMediaType: String = "text"
    /**
     * Sent with each content message and used as the key in removeLastStaticMessage when an upload
     * fails.
     */
    var mSelectedFileName: String? = ""
    var mSelectedImageUris: ArrayList<Uri>? = null
    /**
     * uploadMedia uploads only this single URI; the list above is not read by this class.
     */
    var mSelectedImageUri: Uri? = null
    protected var mIsTyping = false
    var isLoading = false
    var hasMore = false
    /**
     * Sent as a string in the message-list request, so page 0 becomes "0".
     */
    var pageNo = 0
    /**
     * Set only by getMessagesForChat; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var messageForChatPRQ: SocketRequestMessageForChatPRQ
    private var notificationHelper: NotificationHelper? = null

    var audioDuration: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        attachObserver()
        notificationHelper = NotificationHelper(this)
        EventBus.getDefault().register(this)
    }

    private fun attachObserver() {

        // Observing with this activity as lifecycle owner stops delivery after destruction; null
        // values are ignored.
        groupChatViewModel.uploadMediaRsLiveData.observe(this, Observer<UploadMediaRS> { uploadMediaRS: UploadMediaRS? ->
            uploadMediaRS?.let {
                // On failure the placeholder for mSelectedFileName is removed; if the name is
                // null, an empty string is passed instead.
                if (uploadMediaRS.isSuccess) {
                    val media = uploadMediaRS.uploadMedia

                    // Audio messages carry their duration in place of a thumbnail
                    if (mMediaType == "audio") {
                        sendContentMessage(media.fileUrl ?: "", media.type ?: "", audioDuration ?: "")

                    } else {
                        sendContentMessage(media.fileUrl ?: "", media.type ?: "", media.thumbnail ?: "")
                    }
                }
                else removeLastStaticMessage(mSelectedFileName ?:"")
            }

        })
    }

    /**
     * The reply arrives asynchronously through onMessageListReceived, which hides the progress
     * shown here; isLoading is set to true but never reset in this class.
     */
    fun getMessagesForChat() {
        showProgress()
        messageForChatPRQ = SocketRequestMessageForChatPRQ(
                mChat?.type ?: "",
                mChat?.id ?: "",
                pageNo.toString()
        )
        this.isLoading = true
        mSocketManager?.getChatMessages(messageForChatPRQ)
    }

    fun getGroupDetail() {
        mSocketManager?.getGroupDetail(mChat?.id ?: "")
    }

    fun uploadMedia() {
        // The auth key comes from the "register_token" preference and is empty if that preference
        // is unset.
        val authKey = RequestBody.create(MediaType.parse("multipart/form-data"), Prefs.getString("register_token", ""))
        val type = RequestBody.create(MediaType.parse("multipart/form-data"), mMediaType)
        var file: MultipartBody.Part? = null
        val mimeType = AppConstant.getMimeTypeFromMediaType(mMediaType)
        // Without a selected URI the file part stays null and the request goes out with only the
        // key and type.
        if (mSelectedImageUri != null) {
            // The URI's path is opened directly as a local File, so the URI must point at a file
            // path.
            file = File(mSelectedImageUri!!.path).let {
                MultipartBody.Part.createFormData("file", it.name,
                        RequestBody.create(MediaType.parse(mimeType), it))
            }
        }

        val uploadMediaPRQ = UploadMediaPRQ(authKey, type, file)
        groupChatViewModel.uploadMedia(uploadMediaPRQ)
    }

    /**
     * The recipient is the contact's id when contactModel is set and the chat id otherwise; the
     * text is trimmed before it is sent.
     */
    fun sendTextMessage(message: String) {
        if (isValidMessage(message)) {
            mSocketManager?.sendTextMessage(
                    if (contactModel != null) contactModel?.id ?: "" else mChat?.id ?: "",
                    "text",
                    mChat?.type ?: "",
                    message.trim()
            )
        }
    }

    /**
     * Uses the same recipient rule as sendTextMessage; passing the file name lets a failed-send
     * event name the placeholder to remove.
     */
    fun sendContentMessage(content: String, type: String, thumbnail: String) {
        mSocketManager?.sendTextMessage(
                if (contactModel != null) contactModel?.id ?: "" else mChat?.id ?: "",
                type,
                mChat?.type ?: "",
                content,
                thumbnail,
                null,
                mSelectedFileName
        )
    }

    fun sendBlockUnblockUpdate(oponentId: String, isBlock: Boolean) {
        mSocketManager?.sendBlockUnblockUpdate(oponentId, isBlock)
    }

    fun sendAddOrRemoveProfessionalUpdate(oponentId: String, isAddingToProfessional: Boolean) {
        mSocketManager?.sendProfessionalUpdate(oponentId, isAddingToProfessional)
    }

    abstract fun updateBlockStatus()
    abstract fun getBlockList(blockList: SocketResponseBlockList)
    fun getBlockList() {
        mSocketManager?.getBlockList()
    }

    /**
     * Both failures show a toast and return false; if there is no socket manager, the connection
     * check is skipped and the message counts as valid.
     */
    private fun isValidMessage(message: String): Boolean {
        if (!StringUtils.isValid(message)) {
            toast(getString(R.string.validation_message))
            return false
        }
        if (mSocketManager != null && !mSocketManager!!.isConnected) {
            toast(getString(R.string.socket_failure))
            return false
        }
        return true
    }

    /**
     * Logs the comparison so mismatches between the sender and the open chat can be traced.
     */
    private fun isMessageForThisWindow(opponentId: String): Boolean {
        val result = StringUtils.equals(opponentId, mChat?.id)  // this message is for this chat
        Logger.d("isMessageForThisWindow :: " + result + "\nopponent : " + opponentId + "\nmChat.getId() : " + mChat?.id)
        return result
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageReceived(newMessageEvent: SocketResponseIncomingMessage) {
        newMessageEvent.data?.let {
            if (mChat?.id.equals(newMessageEvent.sender)) {
                addNewInComingMessage(it)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageSent(sentMessageEvent: SentMessageEvent) {
        sentMessageEvent.socketResponseMessage.let {
            if (it.isSuccess) {
                addNewOutGoingMessage(it.data)
                if (mChat?.isMuted() == false) mChat?.state = "theirturn"

                getMessageInputEditText()?.text?.clear()
            } else {
                removeLastStaticMessage(sentMessageEvent.socketResponseMessage.data?.filename ?: "")
            }
        }
    }

    abstract fun addNewInComingMessage(message: Message?)
    abstract fun addNewOutGoingMessage(message: Message?)
    abstract fun getMessageListForChat(messageForChatRS: SocketResponseMessageForChatRS?)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageListReceived(messageForChatRS: SocketResponseMessageForChatRS) {
        this.messageForChatRS = messageForChatRS
        if (messageForChatRS.isSuccess) {
            getMessageListForChat(messageForChatRS)
        } else {
            getMessageListForChat(null)
        }
        hideProgress()
    }

    abstract fun groupDetailReceived()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupDetailReceived(socketResponseGroupDetail: SocketResponseGroupDetail) {
        chatGroup = socketResponseGroupDetail.chatGroup
        groupDetailReceived()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlockUpdateReceived(blockUpdateRS: SocketRequestBlockUpdateRS) {
        if (blockUpdateRS.isSuccess == true)
            updateBlockStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfessionalUpdateReceived(professionalUpdateRS: SocketRequestAddToProfessionalUpdateRS) {
        if (professionalUpdateRS.isSuccess)
            updateBlockStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlockUpdateReceived(blockUpdatedRS: SocketResponseBlockUpdate) {
        if (blockUpdatedRS.action == "add")
            someOneBlockedYou(true)
        else
            someOneBlockedYou(false)
    }

    abstract fun someOneBlockedYou(am_i_blocked: Boolean)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlockListReceived(blockList: SocketResponseBlockList) {
        getBlockList(blockList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onLocationUpdateReceived(locationUpdate: SocketResponseLocationUpdate) {
        // Location updates are received but not handled here
    }

    abstract fun onLocationUpdate(locationUpdate: SocketRequestLocationUpdate)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserStatusUpdateReceived(statusUpdate: SocketRequestStatusUpdate) {
        onUserStatusUpdate(statusUpdate)
    }

    abstract fun onUserStatusUpdate(statusUpdate: SocketRequestStatusUpdate)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketMessageCancel(messageCancel: SocketMessageCancel) {
        removeLastStaticMessage(messageCancel.fileName)
    }

    abstract fun removeLastStaticMessage(fileName: String)

    /**
     * Group chats use the group sound preference; individual chats, and the case where mChat is
     * null, use the individual one.
     */
    private fun playSound() {
        if (mChat != null && mChat!!.isGroup) {
            if (ProfileManager.getBoolValue("pref_key_notification_sound_groups")) {
                ting(R.raw.new_message_tone)
            }
        } else {
            if (ProfileManager.getBoolValue("pref_key_notification_sound_individual")) {
                ting(R.raw.new_message_tone)
            }
        }
    }

    abstract fun getMessageInputEditText(): XEmojiEditText?


    override fun onDestroy() {
        // The chat reference is dropped and disposables cleared before the base teardown; EventBus
        // unregistration pairs with the registration in init.
        mChat = null
        compositeDisposable.clear()
        super.onDestroy()
        FirebaseMessaging.destroyFirebaseForScreen()
        EventBus.getDefault().unregister(this)
    }

    override fun onTouchItem() {
    }

    override fun onMessageSelected(message: Message, isSelected: Boolean) {
    }

    override fun onItemLongClick(position: Int, message: Message) {
    }

    /**
     * Stores the message first, because performMessageClick reads it from mSelectedMessage rather
     * than from a parameter.
     */
    override fun onMessageClick(message: Message) {
        mSelectedMessage = message
        performMessageClick()
    }

    /**
     * LOCATION_STOP_SHARING stops sharing, IMAGE_TAPPED is ignored, and every other event is
     * treated as a plain click.
     */
    override fun onMessageItemClicked(message: Message, event: Const.EventListener) {
        when (event) {
            Const.EventListener.LOCATION_STOP_SHARING -> onStopSharingLocation(message)
            // A placeholder still uploading has only a local copy, so a tap on it does nothing.
            Const.EventListener.IMAGE_TAPPED -> {}
            else -> onMessageClick(message)
        }
    }

    override fun onStopSharingLocation(message: Message) {
        // Stops sharing locally, then posts the message id as a string so the turn-off can be sent
        // out.
        stopLiveLocationSharing()
        EventBus.getDefault().post(SendTurnOffLocationEvent(message.id.toString()))
    }

    private fun performMessageClick() {
        // Types not listed, including "text" and "audio", do nothing on click; documents are
        // always opened as PDF.
        when (mSelectedMessage?.type) {
            "image" -> openMessageDetail()
            "video" -> openMessageDetail()
            "location", "live_location" -> {
                val liveLocationActivityIntent = UiHelper.getLiveLocationActivityIntent(this)

                val extras = Bundle()
                extras.putParcelable(Message::class.java.simpleName, mSelectedMessage)
                // The block info is attached only when the last stored message-list response
                // carries one.
                if (messageForChatRS?.socketResponseMessageForChat?.userBlock != null) extras.putParcelable(UserBlock::class.java.simpleName, messageForChatRS?.socketResponseMessageForChat?.userBlock!!)
                liveLocationActivityIntent.putExtras(extras)
                startActivityCustom(liveLocationActivityIntent)
            }
            "document" -> playFile(mSelectedMessage?.content ?: "", "application/pdf")
        }
    }

    private fun openMessageDetail() {
        // Unlike the location case, this starts with plain startActivity rather than
        // startActivityCustom.
        val intent = Intent(this, MessageDetailActivity::class.java)
        val extras = Bundle()
        extras.putParcelable(Message::class.java.simpleName, mSelectedMessage)
        intent.putExtras(extras)
        startActivity(intent)
    }

    /**
     * An empty path does nothing; otherwise a chooser is shown, and if no app can handle the type
     * the exception is logged and a toast shown instead of crashing.
     */
    private fun playFile(path: String, type: String) {
        if (path.isNotEmpty()) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.setDataAndType(Uri.parse(path), type)
            val chooser = Intent.createChooser(intent, "Open File")
            try {
                startActivity(chooser)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                showToast(getString(R.string.no_appfound_found))
            }

        }
    }
}
