/*
 * Shows one chat, either one-to-one or group, loads its messages page by page and sends text,
 * media and location messages. In onCreate, init reads the Chat or ContactModel extra, builds the
 * reversed message list and asks for the first page; pages come back through
 * getMessageListForChat. An attachment runs in this order: permission check,
 * SelectAttachmentDialog, an on*Click handler that sets mMediaType and starts a picker, camera or
 * recorder, then onActivityResult. From there the file is copied into filesDir/chat, a local
 * placeholder is shown with insertDummyMessage, and uploadMedia is called. Socket callbacks and
 * event bus subscribers update block and last-seen text and the group member avatars, and close
 * the screen when the group is gone.
 */
package com.zenrevel.hncpro.presentation.chat

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.data.models.ChatGroup
import com.zenrevel.hncpro.data.models.ContactModel
import com.zenrevel.hncpro.data.models.FileModel
import com.zenrevel.hncpro.data.models.Message
import com.zenrevel.hncpro.data.models.MessageSender
import com.zenrevel.hncpro.data.models.SocketRequestLocationUpdate
import com.zenrevel.hncpro.data.models.SocketRequestStatusUpdate
import com.zenrevel.hncpro.data.models.SocketResponseAddMembersToGroup
import com.zenrevel.hncpro.data.models.SocketResponseBlockList
import com.zenrevel.hncpro.data.models.SocketResponseDeleteGroup
import com.zenrevel.hncpro.data.models.SocketResponseGroupDeleted
import com.zenrevel.hncpro.data.models.SocketResponseLeaveGroup
import com.zenrevel.hncpro.data.models.SocketResponseLocationUpdate
import com.zenrevel.hncpro.data.models.SocketResponseMessageForChatRS
import com.zenrevel.hncpro.data.models.SocketResponseRemovedFromGroup
import com.zenrevel.hncpro.presentation.chat.adapter.ChatDataNewAdapter
import com.zenrevel.hncpro.presentation.chat.dialog.ChatOptionsDialog
import com.zenrevel.hncpro.presentation.chat.dialog.GroupChatOptionsDialog
import com.zenrevel.hncpro.presentation.chat.dialog.LocationDurationDialog
import com.zenrevel.hncpro.presentation.chat.dialog.LocationTypeDialog
import com.zenrevel.hncpro.presentation.chat.dialog.VideoTypeDialog
import com.zenrevel.hncpro.presentation.core.dialogs.SelectAttachmentDialog
import com.zenrevel.hncpro.presentation.core.listener.OnAttachmentOptionSelectedListener
import com.zenrevel.hncpro.presentation.core.views.XEmojiEditText
import com.zenrevel.hncpro.presentation.utility.AppConstant
import com.zenrevel.hncpro.presentation.utility.EndlessPaginationScrollListener
import com.zenrevel.hncpro.presentation.utility.Logger
import com.zenrevel.hncpro.presentation.utility.StringUtils
import com.zenrevel.hncpro.presentation.utility.UiHelper
import com.zenrevel.hncpro.presentation.utility.getFormattedChatTime
import com.zenrevel.hncpro.presentation.utility.gone
import com.zenrevel.hncpro.presentation.utility.hideKeyboard
import com.zenrevel.hncpro.presentation.utility.loadImageRound
import com.zenrevel.hncpro.presentation.utility.showDialog
import com.zenrevel.hncpro.presentation.utility.startActivityCustom
import com.zenrevel.hncpro.presentation.utility.visible
import com.thanosfisherman.mayi.MayI
import com.thanosfisherman.mayi.PermissionBean
import com.thanosfisherman.mayi.PermissionToken

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import kotlinx.android.synthetic.main.activity_chat.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Receives the attachment choices because it passes itself as the listener to
 * SelectAttachmentDialog once permissions are granted.
 */
class ChatActivity : BaseChatActivity(), OnAttachmentOptionSelectedListener {

    /**
     * Request codes that onActivityResult switches on. A video taken with the camera also comes
     * back under INTENT_FILE_PICKER, so it passes through the same copy and size check as a picked
     * file.
     */
    private val INTENT_FILE_PICKER: Int = 100
    private val INTENT_CAMERA_CAPTURE: Int = 102
    private val INTENT_AUDIO_RECORDER: Int = 101
    private val INTENT_MANAGE_MEMBER: Int = 103
    private val INTENT_EDIT_GROUP: Int = 104

    /**
     * Created only after every requested permission is granted, so it must not be read before
     * checkForStoragePermission has succeeded once.
     */
    private lateinit var selectAttachmentDialog: SelectAttachmentDialog

    /**
     * Assigned in setupAdapter during onCreate. onStop and every message callback read it, so
     * those must not run before init.
     */
    private lateinit var chatDataNewAdapter: ChatDataNewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        // init depends on setContentView having run first, because it reads the synthetic views
        // from activity_chat.
        init()
    }

    override fun onStop() {
        super.onStop()
        // Releases the adapter's shared player first. It then stops the player owned by the row at
        // mCurrentlyPlayingPosition, if that row is still laid out.
        chatDataNewAdapter.releasePlayer()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(
            chatDataNewAdapter.mCurrentlyPlayingPosition
        )

        // findViewHolderForAdapterPosition returns null when the row is off screen or not bound,
        // so there is nothing to stop in that case.
        if (viewHolder != null) {
            // Self and other audio rows each keep their own mSimpleExoPlayer, so both holder types
            // are handled the same way.
            if (viewHolder is ChatDataNewAdapter.SelfAudioViewHolder) {
                viewHolder.mSimpleExoPlayer?.stop()
                viewHolder.mSimpleExoPlayer?.release()
            } else if (viewHolder is ChatDataNewAdapter.OtherAudioViewHolder) {
                viewHolder.mSimpleExoPlayer?.stop()
                viewHolder.mSimpleExoPlayer?.release()
            }
        }
    }

    private fun init() {

        attachObserver()

        if (intent != null) {
            if (intent?.extras != null) {
                // A contact extra sets the header and the empty-chat greeting, for example "Say
                // hello to Ann".
                if (intent.extras?.containsKey(ContactModel::class.java.simpleName) == true) {
                    contactModel =
                        intent?.extras?.getParcelable(ContactModel::class.java.simpleName)
                    txt_header.text = contactModel?.name
                    txtChatHolder.text = String.format("Say hello to %s", contactModel?.name ?: "")
                }
                // A Chat extra overrides the contact's header text when both extras are present.
                if (intent.extras?.containsKey(Chat::class.java.simpleName) == true) {
                    mChat =
                        intent?.extras?.getParcelable(Chat::class.java.simpleName)
                    txt_header.text = mChat?.name
                    txtChatHolder.text = String.format("Say hello to %s", mChat?.name ?: "")
                } else {
                    // With only a contact, a Chat is built from the contact id, so later id-based
                    // calls such as sending and leaving use that id. If the contact is missing
                    // too, the id is null.
                    mChat = Chat(contactModel?.id)
                }

                if (mChat != null) {
                    if (mChat?.isGroup == true) {
                        llMembers.visible()
                        // The members strip opens the detail screen with chatGroup's id. It passes
                        // an empty string while group detail has not arrived yet.
                        llMembers.setOnClickListener {
                            startActivityCustom(UiHelper.getGroupOrUserDetailActivityIntent(this@ChatActivity).apply {
                                putExtras(Bundle().apply {
                                    putString(
                                        GroupOrUserDetailActivity.EXTRA_ID,
                                        chatGroup?.id ?: ""
                                    )
                                })
                            })
                        }
                    } else {
                        llMembers.gone()
                    }
                    // Passes this screen's class name and the chat id, or an empty string when the
                    // chat has no id.
                    FirebaseMessaging.initFirebaseForScreen(
                        ChatActivity::class.java.simpleName,
                        mChat?.id ?: ""
                    )
                }
            }
        }

        setupToolbar()

        // Hides the keyboard and then requests permissions. The attachment dialog only appears
        // from permissionResultMulti.
        ivAttachments.setOnClickListener {

            hideKeyboard()
            checkForStoragePermission()
        }
        ivSend.setOnClickListener {
            sendTextMessage(edtChatMessage.text.toString())
        }

        // The adapter must exist before getMessagesForChat, because the response lands in
        // getMessageListForChat, which writes into chatDataNewAdapter.
        setupAdapter()
        getMessagesForChat()


        // For groups the member list is fetched separately and drawn in groupDetailReceived. The
        // last-seen line is hidden because it belongs to a single user.
        if (mChat?.isGroup == true) {
            getGroupDetail()
            tvStatus.gone()
        }

        toolbar.setOnClickListener {
            if (mChat != null && mChat?.isGroup == false && messageForChatRS?.socketResponseMessageForChat?.userBlock?.is_blocked == true) {
                showDialog(
                    getString(R.string.app_name),
                    getString(R.string.str_unblock_for_chat_see),
                    getString(R.string.ok),
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                )
            } else if (mChat != null && mChat?.isGroup == false && messageForChatRS?.socketResponseMessageForChat?.am_i_blocked == true) {
                showDialog(
                    getString(R.string.app_name),
                    String.format(
                        getString(R.string.str_you_are_blocked_by),
                        messageForChatRS?.socketResponseMessageForChat?.userBlock?.name ?: ""
                    ),
                    getString(R.string.ok),
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                )
            } else if (mChat != null && mChat?.isGroup == false) {
                startActivityCustom(UiHelper.getUserDetailActivity(this@ChatActivity).apply {
                    putExtras(Bundle().apply {
                        putString(
                            "extra_title",
                            mChat?.id ?: ""
                        )
                    })
                })
            }

        }
    }

    private fun setupToolbar() {
        img_header.setOnClickListener {
            finish()
        }
        imgOptions.setOnClickListener {
            showChatOptions()
        }
    }

    /**
     * Reads the stored messageForChatRS response to fill the status line and the blocked banner.
     */
    private fun updateLastSeen() {
        if (messageForChatRS?.socketResponseMessageForChat?.userBlock != null) {
            messageForChatRS?.socketResponseMessageForChat?.userBlock?.last_seen?.let {
                updateLastSeenStatus(
                    it
                )
            }
            // is_blocked is the flag for my block on the other user. It is checked before
            // am_i_blocked.
            if (messageForChatRS?.socketResponseMessageForChat?.userBlock?.is_blocked == true) {
                hideKeyboard()
                tvBlockedStatus.visible()
                tvBlockedStatus.text = String.format(getString(R.string.str_unblock_for_chat))
            } else {
                tvBlockedStatus.gone()
            }
        }


        // Runs after the is_blocked branch. When both flags are true, the banner ends up with the
        // "blocked by" text because it is written last.
        if (messageForChatRS?.socketResponseMessageForChat?.am_i_blocked == true) {
            hideKeyboard()
            tvBlockedStatus.visible()
            tvBlockedStatus.text = String.format(
                getString(R.string.str_you_are_blocked_by),
                messageForChatRS?.socketResponseMessageForChat?.userBlock?.name
            )
        }
    }

    /**
     * Any positive timestamp is formatted as a chat time. A value of 0 or less shows "Online".
     */
    private fun updateLastSeenStatus(last_seen: Long) {
        if (last_seen > 0) {
            tvStatus.text = last_seen.getFormattedChatTime()
        } else {
            tvStatus.text = "Online"
        }
    }

    /**
     * Groups get the group dialog, where the admin flag defaults to false until the message
     * response has arrived. One-to-one chats get the block and professional toggles, pre-set from
     * userBlock.
     */
    private fun showChatOptions() {
        if (mChat?.isGroup == true) {
            GroupChatOptionsDialog(this,
                messageForChatRS?.socketResponseMessageForChat?.is_admin ?: false, {
                    leaveGroup()
                }, {
                    deleteGroup()
                }, {
                    startActivityCustom(UiHelper.getManageMemberActivityIntent(this@ChatActivity).apply {
                        putExtras(Bundle().apply {
                            putString(
                                ManageMemberActivity.EXTRA_ID,
                                chatGroup?.id ?: ""
                            )
                        })
                    }, INTENT_MANAGE_MEMBER)
                }, {
                    startActivityCustom(UiHelper.getCreateGroupActivityIntent(this@ChatActivity).apply {
                        if (chatGroup != null) {
                            putExtras(Bundle().apply {
                                putParcelable(ChatGroup::class.java.simpleName, chatGroup)
                            })
                        }
                    }, INTENT_EDIT_GROUP)
                }).show()
        } else {
            ChatOptionsDialog(this, {
                // Both toggles target userBlock's id, or an empty string when the response has not
                // loaded. The dialog's chosen state arrives as it.
                sendAddOrRemoveProfessionalUpdate(messageForChatRS?.socketResponseMessageForChat?.userBlock?.id ?: "", it)
            } ,{
                sendBlockUnblockUpdate(messageForChatRS?.socketResponseMessageForChat?.userBlock?.id ?: "", it)
            }).apply {
                isBlock = (messageForChatRS?.socketResponseMessageForChat?.userBlock?.is_blocked ?: false)
                isInProfessional = (messageForChatRS?.socketResponseMessageForChat?.userBlock?.is_in_professional ?: false)
            }.show()
        }
    }

    /**
     * Only emits the leave request after confirmation. The screen closes later, in
     * onGroupLeaveByMe, when the server response event arrives.
     */
    private fun leaveGroup() {
        showDialog(
            getString(R.string.app_name), getString(R.string.left_group_warning),
            getString(R.string.ok), DialogInterface.OnClickListener { p0, p1 ->
                p0.dismiss()
                mSocketManager?.leftGroup(mChat?.id ?: "")
            }, null, getString(R.string.cancel), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        )
    }

    /**
     * Same confirmation flow as leaveGroup. The screen closes in onGroupDeletedByMe only if the
     * response status is 1.
     */
    private fun deleteGroup() {
        showDialog(
            getString(R.string.app_name), getString(R.string.delete_group_warning),
            getString(R.string.ok), DialogInterface.OnClickListener { p0, p1 ->
                p0.dismiss()
                mSocketManager?.deleteGroup(mChat?.id ?: "")
            }, null, getString(R.string.cancel), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        )
    }

    /**
     * All six slots are hidden first, so a smaller member list does not leave stale avatars
     * visible.
     */
    private fun manageForGroupMembers() {
        groupMember1.gone()
        groupMember2.gone()
        groupMember3.gone()
        groupMember4.gone()
        groupMember5.gone()
        groupMemberMore.gone()

        chatGroup?.let { group ->
            group.members?.let { members ->

                llMembers.visible()

                // Indices 0 to 4 fill the five avatar slots. Every later index writes the same
                // "+N" label, where N is size minus 5. For example, 8 members show five avatars
                // and "+3".
                members.forEachIndexed { index, member ->

                    when(index) {
                        0 -> {
                            groupMember1.loadImageRound(member.profilePic ?: "", R.drawable.ic_placeholder_profile)
                            groupMember1.visible()
                        }
                        1 -> {
                            groupMember2.loadImageRound(member.profilePic ?: "", R.drawable.ic_placeholder_profile)
                            groupMember2.visible()
                        }
                        2 -> {
                            groupMember3.loadImageRound(member.profilePic ?: "", R.drawable.ic_placeholder_profile)
                            groupMember3.visible()
                        }
                        3 -> {
                            groupMember4.loadImageRound(member.profilePic ?: "", R.drawable.ic_placeholder_profile)
                            groupMember4.visible()
                        }
                        4 -> {
                            groupMember5.loadImageRound(member.profilePic ?: "", R.drawable.ic_placeholder_profile)
                            groupMember5.visible()
                        }
                        else -> {
                            groupMemberMore.visible()
                            groupMemberMore.text = "+" + (members.size - 5)
                        }
                    }
                }


            }
        }
    }

    /**
     * The list starts empty and fills from getMessageListForChat.
     */
    private fun setupAdapter() {
        chatDataNewAdapter =
            ChatDataNewAdapter(this, ArrayList(), false, this)
        recyclerView.adapter = chatDataNewAdapter
        // With a reversed layout, adapter position 0 is the newest message, drawn at the bottom.
        // This is why scrollToLastMessage scrolls to 0 and older pages appear at the top.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        layoutManager.stackFromEnd = true
        recyclerView.layoutManager = layoutManager
        val scrollListener: EndlessPaginationScrollListener =
            object : EndlessPaginationScrollListener() {
                // Fires when the user scrolls toward older messages. It asks for the next page
                // only if no request is in flight and the server said there are more.
                // getMessageListForChat sets isLoading back to false.
                override fun requestNewPage() {
                    super.requestNewPage()
                    if (!isLoading && hasMore) {
                        pageNo++
                        getMessagesForChat()
                    }
                }
            }
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cleared on every result, so only an audio recording carries a duration into the
        // placeholder and upload.
        audioDuration = ""
        when(requestCode) {
            INTENT_FILE_PICKER -> {
                // Only RESULT_OK continues. Other codes are just logged.
                when(resultCode) {
                    Activity.RESULT_OK -> {
                        performFileSelection(data)
                    }
                    Activity.RESULT_CANCELED -> {
                        Logger.d("RESULT_CANCELED")
                    }
                    10 -> {
                        Logger.d("RESULT_CODE_FAILURE")
                    }
                }
            }
            INTENT_CAMERA_CAPTURE -> {
                when(resultCode) {
                    // The camera wrote into the file that onCameraClick prepared, and
                    // mSelectedImageUri already points to it.
                    RESULT_OK -> {
                        insertDummyMessage()
                        uploadMedia()
                    }
                }
            }
            INTENT_AUDIO_RECORDER -> {
                when(resultCode) {
                    RESULT_OK -> {
                        // The recorder returns the file URI in data, the file name under
                        // "extra_title" and the file path under "extra_key_title_text". The
                        // duration is read from that path.
                        mSelectedImageUri = data?.data
                        mSelectedFileName = data?.getStringExtra("extra_title")
                        audioDuration = getAudioFileDuration(File(data?.getStringExtra("extra_key_title_text")))
                        insertDummyMessage()
                        uploadMedia()
                    }
                }
            }
            INTENT_MANAGE_MEMBER -> {
                // Group detail is reloaded after member management or editing, whatever the result
                // code, so the avatars reflect any change.
                getGroupDetail()
            }
            INTENT_EDIT_GROUP -> {
                getGroupDetail()
            }
        }
    }

    /**
     * An empty limit is the plain one-off location. Live sharing passes a duration through
     * LiveLocationDurationCallback.
     */
    fun sendLocation(limit: String = "") {
        checkLocationPermissionAndShareLocation(limit)
    }

    /**
     * Shows a local placeholder right away, marked isStatic, with the local path and file name.
     * removeLastStaticMessage later removes it by that file name. mSelectedImageUri must already
     * be set, or the !! throws.
     */
    private fun insertDummyMessage() {

        val sender = MessageSender(messageForChatRS?.socketResponseMessageForChat?.userBlock?.id, messageForChatRS?.socketResponseMessageForChat?.userBlock?.profile_pic)

        val message = Message(mMediaType, mMediaType, mSelectedImageUri!!.path, timestamp = System.currentTimeMillis(), mine = true, isStatic = true, filename = mSelectedFileName, sender = sender)
        chatDataNewAdapter.addNewOutGoingMessage(message)
        if(chatDataNewAdapter.itemCount > 1) {
            scrollToLastMessage()
        }
    }

    override fun groupDetailReceived() {
        manageForGroupMembers()
    }

    private fun askForLiveLocationDuration() {
        LocationDurationDialog(this, LiveLocationDurationCallback(this)).show()
    }

    /**
     * Position 0 is the newest row because the layout is reversed. With one item or none there is
     * nothing to scroll.
     */
    private fun scrollToLastMessage() {
        if (chatDataNewAdapter.itemCount > 1) {
            recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Copies the picked content into private storage on the IO thread, checks its size and then,
     * on the main thread, either shows a dialog or inserts a placeholder and uploads.
     */
    private fun performFileSelection(data: Intent?) {
        // The final name is the current millis, an underscore and the display name, for example
        // "<millis>_report.pdf".
        var fileName = System.currentTimeMillis().toString() + "_"
        var fileSize = ""
        showProgress()
        compositeDisposable.add(Observable.fromCallable {
            var fileModel = FileModel(null, 0)
            if (data != null) {
                val cursor = contentResolver.query(data.data, null, null, null, null, null)
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        // keep only the last path segment so the copy stays inside the chat folder
                        fileName += cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))?.let { File(it).name }
                        fileSize = cursor.getColumnIndex(OpenableColumns.SIZE).toString()
                        Logger.d("Display Name: $fileName")
                        Logger.d("Display File Size: $fileSize")
                    }
                } finally {
                    cursor?.close()
                }

                // The chat folder is emptied before each copy, so any file picked or captured
                // earlier is deleted and only the new one remains.
                var file = File(filesDir, "chat")
                if (!file.exists()) {
                    file.mkdir()
                } else {
                    file.listFiles()?.forEach {
                        it.delete()
                    }
                }
                file = File(file, fileName)

                mSelectedFileName = fileName
                mSelectedImageUri = Uri.fromFile(file)
                // Both use blocks close their streams even if copyStream throws. The exception
                // then reaches the error consumer.
                contentResolver.openInputStream(data.data).use { input ->
                    FileOutputStream(file).use { output ->
                        copyStream(input, output)
                    }
                }

                // Integer division rounds down. A 15.9 MB file counts as 15, and the limit check
                // is a strict less-than.
                fileSize = file.length().toString()
                val sizeInMb = (file.length() / (1024 * 1024))
                Logger.d("Display File Size MB: $sizeInMb")
                Logger.d("Display Media Type : $mMediaType")
                // Videos are checked against FileSizeVideo and all other types against
                // FileSizeOther. Both use the same fileSizeVideo message template.
                when(mMediaType == "video") {
                    true -> {
                        when {
                            sizeInMb < AppConstant.FileSizeVideo -> {
                                fileModel = FileModel(mSelectedImageUri, sizeInMb.toInt())
                            }
                            else -> {
                                fileModel = FileModel(mSelectedImageUri, sizeInMb.toInt(), String.format(getString(R.string.fileSizeVideo), AppConstant.FileSizeVideo.toString()))
                            }
                        }
                    }
                    false -> {
                        when {
                            sizeInMb < AppConstant.FileSizeOther -> {
                                fileModel = FileModel(mSelectedImageUri, sizeInMb.toInt())
                            }
                            else -> {
                                fileModel = FileModel(mSelectedImageUri, sizeInMb.toInt(), String.format(getString(R.string.fileSizeVideo), AppConstant.FileSizeOther.toString()))
                            }
                        }
                    }
                }
            }
            // When no data was returned, the model has a null URI and no message, so the
            // subscriber shows a dialog with empty text.
            fileModel
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // There are three outcomes: a null URI shows a dialog, a URI with a message means
                // the file is over the limit, and otherwise the placeholder is inserted and the
                // upload starts.
                if (it != null) {
                    hideProgress()
                    if (it.mSelectedUri == null) {
                        showDialog(getString(R.string.app_name), it.message
                            ?: "", getString(R.string.ok), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    } else if (it.mSelectedUri != null && it.message != null && it.message?.isNotEmpty() == true) {
                        showDialog(getString(R.string.app_name), it.message ?: "", getString(R.string.ok), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    } else {
                        insertDummyMessage()
                        uploadMedia()
                    }
                }
            }, Consumer {
                // Any exception from the query, copy or size step hides the progress indicator and
                // shows a generic selection error.
                hideProgress()
                it.printStackTrace()
                showDialog(
                    title = getString(R.string.app_name),
                    message = getString(R.string.fileSelectionError),
                    positiveText = getString(R.string.ok),
                    positiveClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                )
            }))
    }

    /**
     * Copies through a 1 KB buffer until read returns -1. It does not close either stream; the
     * caller owns them.
     */
    @Throws(IOException::class)
    fun copyStream(inputStream: InputStream, out: OutputStream) {
        val buffer = ByteArray(1024)
        var len: Int = inputStream.read(buffer)
        while (len >= 0) {
            out.write(buffer, 0, len)
            len = inputStream.read(buffer)
        }
    }

    override fun getMessageInputEditText(): XEmojiEditText {
        return edtChatMessage
    }

    /**
     * Hides the empty-chat placeholder before adding the message. When a caption is present,
     * rawMessage is set to content first.
     */
    override fun addNewInComingMessage(message: Message?) {
        message?.apply {
            lytChatHolder.visibility  = View.GONE
            try {
                if (StringUtils.isValid(message.caption)) {
                    message.rawMessage = message.content
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Scrolls on every incoming message, unlike outgoing ones, which scroll only when more
            // than one item exists.
            chatDataNewAdapter.addNewIncomingMessage(this)
            scrollToLastMessage()
        }

    }

    override fun addNewOutGoingMessage(message: Message?) {
        message?.apply {
            lytChatHolder.visibility  = View.GONE
            chatDataNewAdapter.addNewOutGoingMessage(this)
            if(chatDataNewAdapter.itemCount > 1) {
                scrollToLastMessage()
            }
        }
    }

    /**
     * Page 0 clears the list before setData, so a reload such as updateBlockStatus starts fresh.
     * The empty placeholder appears only when the first page has no messages.
     */
    override fun getMessageListForChat(messageForChatRS: SocketResponseMessageForChatRS?) {
        lytChatHolder.visibility  = View.GONE
        if (messageForChatRS != null) {
            updateLastSeen()
            // hasMore drives the scroll listener. When isNext is false, no further pages are
            // requested.
            hasMore = messageForChatRS.socketResponseMessageForChat?.isNext!!
            val messageList = messageForChatRS.socketResponseMessageForChat?.messages ?: emptyList()
            if (pageNo == 0) {
                chatDataNewAdapter.mArrayList?.clear()
                chatDataNewAdapter.notifyDataSetChanged()
            }

            chatDataNewAdapter.setData(messageList)

            if (pageNo == 0 && messageList.isEmpty()) {
                lytChatHolder.visible()
            } else {
                lytChatHolder.gone()
            }
        }

        if (pageNo == 0) {
            //Scroll to last message
            scrollToLastMessage()
        }
        // Reset even when the response is null, so a later scroll can request a page again.
        isLoading = false
    }

    /**
     * Matching uses a Message that carries only the file name set in the placeholder.
     */
    override fun removeLastStaticMessage(fileName: String) {
        chatDataNewAdapter.removeLastStaticMessage(
            Message(filename = fileName))
    }

    /**
     * A block change reloads messages so the block flags in the response, and the banners built
     * from them, are refreshed.
     */
    override fun updateBlockStatus() {
        getMessagesForChat()
    }

    override fun someOneBlockedYou(am_i_blocked: Boolean) {
        if (am_i_blocked) {
            hideKeyboard()
            tvBlockedStatus.visible()
            tvBlockedStatus.text = String.format(
                getString(R.string.str_you_are_blocked_by),
                messageForChatRS?.socketResponseMessageForChat?.userBlock?.name ?: ""
            )
        } else {
            tvBlockedStatus.gone()
        }

        if (messageForChatRS != null) {
            messageForChatRS?.socketResponseMessageForChat?.userBlock?.let { userBlock ->
                updateLastSeenStatus(userBlock.last_seen)
                if (userBlock.is_blocked) {
                    hideKeyboard()
                    tvBlockedStatus.visible()
                    tvBlockedStatus.text = String.format(getString(R.string.str_unblock_for_chat))
                }
            }
        }
    }

    override fun onUserStatusUpdate(statusUpdate: SocketRequestStatusUpdate) {
        if (messageForChatRS != null) {
            // Ignores status updates for anyone other than the user in this chat.
            if (messageForChatRS?.socketResponseMessageForChat?.userBlock?.id == statusUpdate.userId) {
                updateLastSeenStatus(statusUpdate.last_seen)
            }
        }
    }

    override fun onImageClick() {
        // mMediaType is set before the picker opens, because performFileSelection and
        // insertDummyMessage read it later.
        mMediaType = "image"
        openFilePicker(AppConstant.MIME_IMAGE_ARR)
    }

    override fun onVideoClick() {
        mMediaType = "video"
        checkForCaptureOrSelectVideoShare()
    }

    private fun checkForCaptureOrSelectVideoShare() {
        // true means record a new clip with the camera app. Anything else opens the video picker.
        VideoTypeDialog(this) {
            when(it) {
                true -> {
                    val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                    takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15) //15 sec

                    // limits file size to 15 MB
                    takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024L * 1024L * AppConstant.FileSizeVideo)
                    startActivityForResult(takeVideoIntent, INTENT_FILE_PICKER)
                }
                else -> {
                    openFilePicker(AppConstant.MIME_VIDEO_ARR)
                }
            }
        }.show()
    }

    private fun checkForNormalOrLiveLocationShare() {
        // true asks for a live-sharing duration first. Anything else sends a single location.
        LocationTypeDialog(this) {
            when (it) {
                true -> {
                    askForLiveLocationDuration()
                }
                else -> {
                    sendLocation("")
                }
            }
        }.show()
    }

    override fun onCameraClick() {
        mMediaType = "image"
        // Clears the chat folder as performFileSelection does, then names the photo
        // "<millis>_chat.png".
        val file = File(filesDir, "chat")
        if (!file.exists()) {
            file.mkdir()
        } else {
            file.listFiles()?.forEach {
                it.delete()
            }
        }
        mSelectedFileName = System.currentTimeMillis().toString() + "_chat.png"
        var fileImage = File(file, mSelectedFileName)

        if (fileImage.exists()) {
            fileImage.delete()
            fileImage.createNewFile()
        }

        mSelectedImageUri = Uri.fromFile(fileImage)
        
        val imageUri = 
            FileProvider.getUriForFile(this,
                packageName + ".provider",
                fileImage)

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        // Starts the camera only if an app can handle the intent; otherwise nothing happens.
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takePictureIntent, INTENT_CAMERA_CAPTURE)
        }
    }

    override fun onAudioClick() {
        mMediaType = "audio"
        // AudioRecorderActivity returns the recording under INTENT_AUDIO_RECORDER, which
        // onActivityResult handles.
        val audioRecIntent = Intent(this, AudioRecorderActivity::class.java)
        startActivityForResult(audioRecIntent, INTENT_AUDIO_RECORDER)
    }

    override fun onDocumentClick() {
        mMediaType = "document"
        openFilePicker(AppConstant.MIME_PDF_ARR)
    }

    override fun onLocationClick() {
        checkForNormalOrLiveLocationShare()
    }

    private fun openFilePicker(mimeType: Array<String>) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // The type accepts any type, and EXTRA_MIME_TYPES then narrows the choice to the given
        // array.
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeType)
        startActivityForResult(intent, INTENT_FILE_PICKER)
    }

    private fun getAudioFileDuration(file: File) : String {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(file.absolutePath)
        // The metadata duration is in milliseconds and is passed straight to formatMilliseconds.
        val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
        retriever.release()
        return formatMilliseconds(duration)
    }

    /**
     * Splits milliseconds into hours, minutes and seconds. Seconds are padded to two digits,
     * minutes are not, and hours appear only when above zero. For example, 65000 gives "1:05" and
     * 3723000 gives "1:2:03".
     */
    fun formatMilliseconds(milliseconds: Long): String {
        var finalTimerString = ""
        var secondsString = ""

        // Convert total duration into time
        val hours = (milliseconds / (1000 * 60 * 60)).toInt()
        val minutes = (milliseconds % (1000 * 60 * 60) / (1000 * 60)).toInt()
        val seconds = (milliseconds % (1000 * 60 * 60) % (1000 * 60) / 1000).toInt()
        // Add hours if there
        if (hours > 0) {
            finalTimerString = "$hours:"
        }

        // Prepending 0 to seconds if it is one digit
        secondsString = if (seconds < 10) {
            "0$seconds"
        } else {
            "" + seconds
        }

        finalTimerString = "$finalTimerString$minutes:$secondsString"

        // return timer string
        Logger.d("Audio Duration : $finalTimerString")
        return finalTimerString
    }

    /*===========================PERMISSION============================*/

    private fun checkForStoragePermission() {
        // Storage, camera and coarse location are requested together, so one denial blocks every
        // attachment type.
        MayI.withActivity(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .onRationale { permissions, token -> permissionRationaleMulti(permissions, token) }
            .onResult { permissions -> permissionResultMulti(permissions) }
            .onErrorListener { error -> inCaseOfError(error) }
            .check()
    }

    /**
     * Any single denied permission shows the error dialog instead of the attachment options.
     */
    private fun permissionResultMulti(permissions: Array<PermissionBean>) {
        var areAllGranted = true
        for (grant in permissions) {
            if (!grant.isGranted) {
                areAllGranted = false
            }
        }
        if (areAllGranted) {
            selectAttachmentDialog = SelectAttachmentDialog(this, this)
            selectAttachmentDialog.show()
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.permission_error), getString(R.string.ok), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        }
    }
    /**
     * The pending request resumes only after the user dismisses the explanation dialog.
     */
    private fun permissionRationaleMulti(permissions: Array<PermissionBean>, token: PermissionToken) {
        showDialog(getString(R.string.app_name), getString(R.string.permission_common), getString(R.string.ok), DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            token.continuePermissionRequest()
        })
    }

    private fun inCaseOfError(error: Exception) {
        showDialog(getString(R.string.app_name), "Error for permission : " + error.message, getString(R.string.ok), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
    }

    /*==========================PERMISSION============================*/

    /*===========================EVENT_BUS============================*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMemberAdded(newMemberAddedToGroup: SocketResponseAddMembersToGroup) {
        // Each new member is inserted at index 0, so the last member in the event ends up first
        // and takes the first avatar slot.
        newMemberAddedToGroup.members?.let { members ->
            members.forEach {
                chatGroup?.members?.add(0, it)
            }
            manageForGroupMembers()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMemberRemoved(memberRemovedFromGroup: SocketResponseRemovedFromGroup) {
        // Ignores events for other groups. If the removed member is the current user, the screen
        // closes; otherwise that member is dropped and the avatars are redrawn.
        if (mChat?.id == memberRemovedFromGroup.group_id) {
            if (memberRemovedFromGroup.member_id == mUser?.id) {
                finish()
            } else {
                chatGroup?.members?.let {
                    val member = it.find { member -> member.id == memberRemovedFromGroup.member_id }
                    if (member != null) {
                        chatGroup?.members?.remove(member)
                        manageForGroupMembers()
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupDeleted(groupDeleted: SocketResponseGroupDeleted) {
        // Closes only when the deleted group's id matches this chat.
        if (mChat?.isGroup == true && mChat?.id == groupDeleted.group_id) {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupDeletedByMe(response: SocketResponseDeleteGroup) {
        // Closes for any successful delete response while in a group chat, without comparing group
        // ids.
        if (mChat?.isGroup == true && response.status == 1) {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupLeaveByMe(response: SocketResponseLeaveGroup) {
        // Closes on any leave response while in a group chat, without checking the response's
        // content.
        if (mChat?.isGroup == true) {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onLocationUpdateReceived(locationUpdate: SocketResponseLocationUpdate) {
        // Only an ending update from this chat's id marks the matching live-location message as
        // ended. Other updates are ignored.
        if (mChat?.id == locationUpdate.user_id && locationUpdate.end == true) {
            chatDataNewAdapter.updateLiveLocationEnded(locationUpdate.message_id)
        }
    }

    /*==========================EVENT_BUS============================*/

    override fun getBlockList(blockList: SocketResponseBlockList) {

    }

    override fun onLocationUpdate(locationUpdate: SocketRequestLocationUpdate) {

    }


    /*=========================Observer=============================*/

    private fun attachObserver() {
    }

    /*=========================Observer=============================*/

}
