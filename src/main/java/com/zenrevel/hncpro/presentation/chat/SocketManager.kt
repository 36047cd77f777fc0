/*
 * Keeps one Socket.IO client connection for chat and turns its replies and pushes into calls on
 * the shared chat manager. Building an instance creates the socket, attaches the connection and
 * push listeners, then connects. On connect it emits join with the stored register token, and only
 * a successful join reply sets isConnected and sends the user's online status. Each public request
 * method serializes a request model, emits it with an Ack, parses the reply with Gson into a
 * response model and hands any non-null result to mChatManager. Disconnects, connect timeouts and
 * connect errors clear isConnected and call connect again straight away.
 */
package com.zenrevel.hncpro.presentation.chat

import android.location.Location
import android.os.Handler
import android.os.Looper

import com.zenrevel.hncpro.MyApplication
import com.zenrevel.hncpro.data.models.BaseResponse
import com.zenrevel.hncpro.data.models.SocketRequestAddMemberToGroupPRQ
import com.zenrevel.hncpro.data.models.SocketRequestAddMemberToGroupRS
import com.zenrevel.hncpro.data.models.SocketRequestAddToProfessionalUpdate
import com.zenrevel.hncpro.data.models.SocketRequestAddToProfessionalUpdateRS
import com.zenrevel.hncpro.data.models.SocketRequestBlockUpdate
import com.zenrevel.hncpro.data.models.SocketRequestBlockUpdateRS
import com.zenrevel.hncpro.data.models.SocketRequestDeleteGroup
import com.zenrevel.hncpro.data.models.SocketRequestGroupDetailPRQ
import com.zenrevel.hncpro.data.models.SocketRequestGroupMemberListPRQ
import com.zenrevel.hncpro.data.models.SocketRequestGroupMemberListRS
import com.zenrevel.hncpro.data.models.SocketRequestLeaveGroup
import com.zenrevel.hncpro.data.models.SocketRequestLocationUpdate
import com.zenrevel.hncpro.data.models.SocketRequestMessageForChatPRQ
import com.zenrevel.hncpro.data.models.SocketRequestRemoveMemberFromGroupPRQ
import com.zenrevel.hncpro.data.models.SocketRequestSendMessage
import com.zenrevel.hncpro.data.models.SocketRequestStatusUpdate
import com.zenrevel.hncpro.data.models.SocketRequestToken
import com.zenrevel.hncpro.data.models.SocketRequestTurnOfLocation
import com.zenrevel.hncpro.data.models.SocketResponseAddMembersToGroup
import com.zenrevel.hncpro.data.models.SocketResponseAddedToGroup
import com.zenrevel.hncpro.data.models.SocketResponseBlockList
import com.zenrevel.hncpro.data.models.SocketResponseBlockUpdate
import com.zenrevel.hncpro.data.models.SocketResponseChatList
import com.zenrevel.hncpro.data.models.SocketResponseCheckLocation
import com.zenrevel.hncpro.data.models.SocketResponseDeleteGroup
import com.zenrevel.hncpro.data.models.SocketResponseGroupDeleted
import com.zenrevel.hncpro.data.models.SocketResponseGroupDetail
import com.zenrevel.hncpro.data.models.SocketResponseIncomingMessage
import com.zenrevel.hncpro.data.models.SocketResponseLeaveGroup
import com.zenrevel.hncpro.data.models.SocketResponseLocationUpdate
import com.zenrevel.hncpro.data.models.SocketResponseMessage
import com.zenrevel.hncpro.data.models.SocketResponseMessageForChatRS
import com.zenrevel.hncpro.data.models.SocketResponseProfessionalChatList
import com.zenrevel.hncpro.data.models.SocketResponseProfessionalUpdate
import com.zenrevel.hncpro.data.models.SocketResponseRemoveMemberFromGroupRS
import com.zenrevel.hncpro.data.models.SocketResponseRemovedFromGroup
import com.zenrevel.hncpro.data.models.User
import com.zenrevel.hncpro.presentation.utility.AppConstant
import com.zenrevel.hncpro.presentation.utility.Logger
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs

import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter

import java.util.Arrays

import org.json.JSONObject

/**
 * Ack and listener callbacks run on the socket library's own thread, while a failed join is
 * retried from the main thread, so isConnected is written from more than one thread.
 */
class SocketManager {

    /**
     * Null until initSocket creates it, and it stays null if creation throws. Every use goes
     * through a safe call or a null check, so with no socket all requests and listener
     * registrations silently do nothing.
     */
    private var mSocket: Socket? = null
    /**
     * Set to true only when the server accepts a join, and cleared on disconnect, connect timeout
     * and connect error. The request methods below do not check it and emit regardless.
     */
    var isConnected = false
    private var mRetryCount = 0
    /**
     * Read once from the application when this object is built; if it is null at that moment,
     * every parsed reply and push below is dropped by the safe calls.
     */
    private var mChatManager: ChatManagerNew? = MyApplication.chatManager

    // Socket Requests
    private val SOCKET_REQUEST_JOIN = "join"
    /**
     * Names of events this client emits. Each is sent with an Ack, and the reply is parsed inside
     * the method that sends it rather than by a standing listener.
     */
    private val SOCKET_REQUEST_SEND_MESSAGE = "send_message"
    private val SOCKET_REQUEST_BLOCK_UPDATE = "block_update"
    private val SOCKET_REQUEST_PROFESSIONAL_UPDATE = "professional_update"
    private val SOCKET_REQUEST_BLOCK_LIST = "block_list"
    private val SOCKET_REQUEST_CHECK_LIVE_LOCATION = "check_live_location"
    private val SOCKET_REQUEST_UPDATE_LOCATION = "update_location"
    private val SOCKET_REQUEST_END_LOCATION = "end_location"
    private val SOCKET_REQUEST_GROUP_LIST_MEMBERS = "list_members"
    private val SOCKET_REQUEST_GROUP_LIST_ADD_MEMBERS = "add_members"
    private val SOCKET_REQUEST_GROUP_LIST_REMOVE_MEMBERS = "remove_member"
    private val SOCKET_REQUEST_GROUP_DETAIL = "group_detail"
    private val SOCKET_REQUEST_LEFT_GROUP = "leave_group"
    private val SOCKET_REQUEST_DELETE_GROUP = "delete_group"

    /**
     * The same name is used both to emit this user's status and to receive status_update payloads
     * through the listener attached in updateStatus.
     */
    private val SOCKET_EVENT_STATUS_UPDATE = "status_update"

    // Socket Response
    private val SOCKET_EVENT_NEW_MESSAGE = "new_message"
    /**
     * list_chats is both requested with an ack in getChatList and listened to as a push by
     * mChatListListener, so chat lists can reach addChatList by either path.
     */
    private val SOCKET_EVENT_LIST_CHAT = "list_chats"
    private val SOCKET_EVENT_LIST_PROFESSIONAL_CHAT = "list_professional_chats"
    private val SOCKET_EVENT_GET_MESSAGE_FOR_CHAT = "get_messages"
    private val SOCKET_EVENT_BLOCK_UPDATE = "block_updated"
    private val SOCKET_EVENT_PROFESSIONAL_UPDATE = "professional_updated"
    private val SOCKET_EVENT_LOCATION_UPDATE = "location_update"
    private val SOCKET_EVENT_ADDED_TO_GROUP = "added_to_group"
    private val SOCKET_EVENT_NEW_MEMBERS_ADDED_TO_GROUP = "new_member_added"
    private val SOCKET_EVENT_REMOVE_FROM_GROUP = "member_removed"
    private val SOCKET_EVENT_NEW_GROUP_MESSAGE = "newGroupMessage"
    private val SOCKET_EVENT_GROUP_DELETED = "group_deleted"
    private val SOCKET_EVENT_GROUP_EDITED = "groupEdited"
    private val SOCKET_EVENT_MEMBER_LEFT = "memberLeft"
    private val SOCKET_REQUEST_SEND_GROUP_MESSAGE = "sendGroupMessage"
    private val SOCKET_REQUEST_ADD_GROUP_MEMBERS = "addGroupMembers"
    private val SOCKET_REQUEST_UPDATE_ADMIN_RIGHTS = "updateAdminRights"
    private val SOCKET_REQUEST_EDIT_GROUP = "editGroup"

    /**
     * Ack for the join request. A reply that parses with isSuccess false re-sends join after
     * AppConstant.Timeout with this same ack, so attempts repeat until the server reports success.
     * A reply that parses to null does nothing. Only on success is isConnected set and the status
     * sent.
     */
    private val mJoinAck = Ack { args ->
        try {
            run {
                Logger.d("$SOCKET_REQUEST_JOIN << ${args[0]}")
                // A reply that is not a JSONObject throws here, and the catch below only prints
                // it, so in that case no retry is scheduled and isConnected stays unchanged.
                val response = args[0] as JSONObject
                val baseResponse = Gson().fromJson<BaseResponse>(response.toString(), BaseResponse::class.java)
                if (baseResponse != null) {
                    if (!baseResponse.isSuccess) {
                        // Posting through a main-looper Handler moves the retry off the socket
                        // thread and waits AppConstant.Timeout milliseconds; the delay stays the
                        // same on every attempt.
                        Handler(Looper.getMainLooper()).postDelayed({ joinSocketFor() }, AppConstant.Timeout)
                    } else {
                        // Set before updateStatus, so the status is sent only once the server has
                        // confirmed the join.
                        isConnected = true
                        updateStatus()
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Emits join with the register token and leaves the result to mJoinAck. It runs on every
     * connect event and on each join retry, and it reads the token from preferences each time, so
     * a token saved between attempts is used by the next one.
     */
    private fun joinSocketFor() {
        val gson = Gson()
        val registerToken = Prefs.getString("register_token", "")

        val socketToken = gson.toJson(SocketRequestToken(registerToken))
        if (socketToken.length > 0) {
            mSocket?.emit(SOCKET_REQUEST_JOIN, socketToken, mJoinAck)
            Logger.d("$SOCKET_REQUEST_JOIN >>")
        }
    }

    /**
     * Reads the stored profile and sends the user's online status. Gson returns null for an empty
     * string, so with no saved profile nothing is sent or registered. Called after each successful
     * join.
     */
    fun updateStatus() {
        // The profile is stored as JSON. A malformed value makes Gson throw out of this method,
        // because there is no try here; when the call comes from mJoinAck, that ack's catch prints
        // it.
        val userJson = Prefs.getString("profile", "")
        val user = Gson().fromJson(userJson, User::class.java)
        if (user != null) {
            val gson = Gson()
            // Wall-clock milliseconds, so the stamp follows the device clock.
            val currentTimeMillis = System.currentTimeMillis()
            // A profile without an id is still sent, using an empty user id instead of being
            // skipped.
            val userId = user.id ?: ""
            val json = gson.toJson(SocketRequestStatusUpdate(1, currentTimeMillis, userId))
            // A new listener is built on every call. Incoming payloads are parsed into the same
            // model used for the outgoing request and passed to the chat manager, and empty
            // payloads are ignored.
            val statusListener = Emitter.Listener { args ->
                val response = args[0].toString()
                Logger.d("Socket Status Event ::  << $response")
                if (response.length > 0) {
                    val updateResponse = Gson().fromJson(response, SocketRequestStatusUpdate::class.java)
                    if (updateResponse != null) {
                        mChatManager?.addStatusUpdate(updateResponse)
                    }
                }
            }
            // The on helper attaches a listener only when the event has none. After the first
            // join, each new statusListener is therefore discarded and the first one keeps
            // handling updates.
            on(SOCKET_EVENT_STATUS_UPDATE, statusListener)
            // Emitted after the listener is attached, so a reply pushed right away still finds a
            // handler.
            mSocket?.emit(SOCKET_EVENT_STATUS_UPDATE, json)
        }

    }

    /**
     * Handles list_chats pushes with the same parse and hand-off as getChatList's ack.
     */
    private val mChatListListener = Emitter.Listener { args ->
        Logger.d("mChatListListener << " + args[0])
        val obj = args[0] as JSONObject
        val chatListResponse = Gson().fromJson(obj.toString(), SocketResponseChatList::class.java)
        if (chatListResponse != null) {
            mChatManager?.addChatList(chatListResponse)
        }
    }

    /**
     * The cast sits before the try, so a payload that is not an object throws out of the listener.
     * Only Gson and chat-manager errors inside the try are caught and printed.
     */
    private val mNewMessageListener = Emitter.Listener { args ->

        val obj = args[0] as JSONObject
        try {
            Logger.d("mNewMessageListener << " + args[0])
            val messageResponse = Gson().fromJson(obj.toString(), SocketResponseIncomingMessage::class.java)

            if (messageResponse != null) {
                Logger.d("Message Response : $messageResponse")
                mChatManager?.addNewIncomingMessage(messageResponse)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pushed block changes go to addBlockUpdatedListing, while the reply to this client's own
     * sendBlockUnblockUpdate goes to a different method, addBlockUpdate.
     */
    private val mBlockUpdateListener = Emitter.Listener { args ->
        Logger.d("mBlockUpdateListener << " + args[0])
        val obj = args[0] as JSONObject
        val blockUpdateResponse = Gson().fromJson(obj.toString(), SocketResponseBlockUpdate::class.java)
        if (blockUpdateResponse != null) {
            mChatManager?.addBlockUpdatedListing(blockUpdateResponse)
        }
    }

    /**
     * Pushed professional changes go to addProfessionalUpdatedListing, while the reply to
     * sendProfessionalUpdate goes to addOrRemoveProfessionalContact.
     */
    private val mProfessionalUpdateListener = Emitter.Listener { args ->
        Logger.d("mProfessionalUpdateListener << " + args[0])
        val obj = args[0] as JSONObject
        val responseProfessionalUpdate = Gson().fromJson(obj.toString(), SocketResponseProfessionalUpdate::class.java)
        if (responseProfessionalUpdate != null) {
            mChatManager?.addProfessionalUpdatedListing(responseProfessionalUpdate)
        }
    }

    /**
     * Only pushed location updates reach the chat manager; the acks of sendLocation and
     * sendOffLocation just log.
     */
    private val mLocationUpdateListener = Emitter.Listener { args ->
        Logger.d("mLocationUpdateListener << " + args[0])
        val obj = args[0] as JSONObject
        val locationUpdateResponse = Gson().fromJson(obj.toString(), SocketResponseLocationUpdate::class.java)
        if (locationUpdateResponse != null) {
            mChatManager?.addLocationUpdate(locationUpdateResponse)
        }
    }

    /**
     * Reached only by server pushes, since no request method here emits an add-to-group for the
     * current user.
     */
    private val mAddedToGroupListener = Emitter.Listener { args ->
        Logger.d("mAddedToGroupListener << " + args[0])
        val obj = args[0] as JSONObject
        try {
            val addedToGroupResponse = Gson().fromJson(obj.toString(), SocketResponseAddedToGroup::class.java)
            if (addedToGroupResponse != null) {
                mChatManager?.addedToGroup(addedToGroupResponse)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pushed member additions go to addMembersToGroupUser, while the reply to this client's
     * addGroupMembers goes to addMemberToGroup.
     */
    private val mNewMembersAddedToGroupListener = Emitter.Listener { args ->
        Logger.d("mNewMembersAddedToGroupListener << " + args[0])
        val obj = args[0] as JSONObject
        try {
            val addedToGroupResponse = Gson().fromJson(obj.toString(), SocketResponseAddMembersToGroup::class.java)
            if (addedToGroupResponse != null) {
                mChatManager?.addMembersToGroupUser(addedToGroupResponse)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pushed removals go to removedFromGroup, while the reply to this client's removeGroupMember
     * goes to removeFromGroup.
     */
    private val mRemovedFromGroupListener = Emitter.Listener { args ->
        val obj = args[0] as JSONObject
        try {
            Logger.d("mRemovedFromGroupListener << " + args[0])
            val removedFromGroupResponse = Gson().fromJson(obj.toString(), SocketResponseRemovedFromGroup::class.java)
            if (removedFromGroupResponse != null) {
                mChatManager?.removedFromGroup(removedFromGroupResponse)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pushed deletions go to groupDeleted, while the reply to this client's deleteGroup goes to
     * deleteGroup.
     */
    private val mGroupDeletedListener = Emitter.Listener { args ->
        Logger.d("mGroupDeletedListener << " + args[0])
        val obj = args[0] as JSONObject
        try {
            val groupDeletedResponse = Gson().fromJson(obj.toString(), SocketResponseGroupDeleted::class.java)
            if (groupDeletedResponse != null) {
                mChatManager?.groupDeleted(groupDeletedResponse)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Placed after the event names and listeners so they are initialized before the socket is set up
    init{
        // Each new instance creates and connects its own socket; nothing here reuses or closes a
        // socket from an earlier instance.
        initSocket()
    }

    /**
     * Sends an empty JSON object as the payload; the server's reply is parsed by the ack exactly
     * as a list_chats push would be.
     */
    fun getChatList() {
        val event = SOCKET_EVENT_LIST_CHAT
        val request = JSONObject()
        val ack = Ack { args ->
            try {
                run {
                    Logger.d("mChatListListener << " + args[0])
                    val obj = args[0] as JSONObject
                    val chatListResponse = Gson().fromJson(obj.toString(), SocketResponseChatList::class.java)
                    if (chatListResponse != null) {
                        mChatManager?.addChatList(chatListResponse)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mSocket?.emit(event, request, ack)
        Logger.d("$event >> $request")
    }

    /**
     * No push listener is attached for list_professional_chats, so this ack is the only path to
     * addProfessionalChatList.
     */
    fun getProfessionalChatList() {
        val event = SOCKET_EVENT_LIST_PROFESSIONAL_CHAT
        val request = JSONObject()
        val ack = Ack { args ->
            try {
                run {
                    Logger.d("mProfessionalChatListListener << " + args[0])
                    val obj = args[0] as JSONObject
                    val professionalChatListResponse = Gson().fromJson(obj.toString(), SocketResponseProfessionalChatList::class.java)
                    if (professionalChatListResponse != null) {
                        mChatManager?.addProfessionalChatList(professionalChatListResponse)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mSocket?.emit(event, request, ack)
        Logger.d("$event >> $request")
    }

    /**
     * The request model is serialized with Gson here, unlike the send, block, location and group
     * requests, which use the model's own sendMessageJson.
     */
    fun getChatMessages(socketRequestMessageForChatPRQ: SocketRequestMessageForChatPRQ) {
        val event = SOCKET_EVENT_GET_MESSAGE_FOR_CHAT
        val json = Gson().toJson(socketRequestMessageForChatPRQ)
        val ack = Ack { args ->
            try {
                run {
                    Logger.d("mMessageForChatListener << " + args[0])
                    val obj = args[0] as JSONObject
                    val messagesForChatResponse = Gson().fromJson(obj.toString(), SocketResponseMessageForChatRS::class.java)
                    if (messagesForChatResponse != null) {
                        mChatManager?.addMessagesForChat(messagesForChatResponse)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mSocket?.emit(event, json, ack)
        Logger.d("$event >> $json")
    }

    /**
     * The ack branches on the reply. A parsed reply with isSuccess true calls
     * addNewOutGoingMessage with this call's opponent. A null parse or isSuccess false calls
     * cancelOutGoingMessage with only this call's fileName. For example, sending photo.jpg and
     * getting isSuccess false cancels with photo.jpg. A Gson exception goes to the catch, and then
     * neither callback runs.
     */
    fun sendTextMessage(opponent: String, type: String, chattype: String, rawMessage: String, thumbnail: String? = "", limit: String? = "", fileName: String? = "") {
        val event = SOCKET_REQUEST_SEND_MESSAGE
        // The constructor takes rawMessage second, before type and chattype, which is a different
        // order from this method's parameters.
        val request = SocketRequestSendMessage(opponent, rawMessage, type, chattype, thumbnail, limit, fileName)
        val json = request.sendMessageJson
        val ack = Ack { args ->
            val obj = args[0] as JSONObject
            try {
                Logger.d("$event << ${args[0]}")
                val outgoingMessageResponse = Gson().fromJson(obj.toString(), SocketResponseMessage::class.java)
                if (outgoingMessageResponse != null && outgoingMessageResponse.isSuccess) {
                    mChatManager?.addNewOutGoingMessage(outgoingMessageResponse, opponent)
                } else {
                    mChatManager?.cancelOutGoingMessage(fileName)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        mSocket?.emit(event, json, ack)
        Logger.d("$event >> $json")
    }

    /**
     * isBlock true sends the action add and false sends remove. The reply is parsed into the
     * response model and passed to addBlockUpdate.
     */
    fun sendBlockUnblockUpdate(oponentId: String, isBlock: Boolean) {
        val blockUpdateStr = if (isBlock) "add" else "remove"
        val event = SOCKET_REQUEST_BLOCK_UPDATE
        val blockUpdate = SocketRequestBlockUpdate(oponentId, blockUpdateStr)
        val json = blockUpdate.sendMessageJson
        val ack = Ack { args ->
            run {
                val obj = args[0] as JSONObject
                Logger.d("$event << $obj")
                val blockUpdateResponse = Gson().fromJson(obj.toString(), SocketRequestBlockUpdateRS::class.java)
                if (blockUpdateResponse != null) {
                    mChatManager?.addBlockUpdate(blockUpdateResponse)
                }
            }
        }
        mSocket?.emit(event, json, ack)
        Logger.d("$event >> $json")
    }

    /**
     * isAddingToProfessional true sends add and false sends remove. The reply goes to
     * addOrRemoveProfessionalContact.
     */
    fun sendProfessionalUpdate(oponentId: String, isAddingToProfessional: Boolean) {
        val professionalUpdateStr = if (isAddingToProfessional) "add" else "remove"
        val event = SOCKET_REQUEST_PROFESSIONAL_UPDATE
        val professionalUpdate = SocketRequestAddToProfessionalUpdate(oponentId, professionalUpdateStr)
        val json = professionalUpdate.sendMessageJson
        val ack = Ack { args ->
            run {
                val obj = args[0] as JSONObject
                Logger.d("$event << $obj")
                val professionalUpdateResponse = Gson().fromJson(obj.toString(), SocketRequestAddToProfessionalUpdateRS::class.java)
                if (professionalUpdateResponse != null) {
                    mChatManager?.addOrRemoveProfessionalContact(professionalUpdateResponse)
                }
            }
        }
        mSocket?.emit(event, json, ack)
        Logger.d("$event >> $json")
    }

    /**
     * Sends an empty JSON object. No push listener exists for block_list, so the list arrives only
     * through this ack.
     */
    fun getBlockList() {
        val event = SOCKET_REQUEST_BLOCK_LIST
        val request = JSONObject()
        val ack = Ack { args ->
            run {
                val obj = args[0] as JSONObject
                Logger.d("$event << $obj")
                val blockListResponse = Gson().fromJson(obj.toString(), SocketResponseBlockList::class.java)
                if (blockListResponse != null) {
                    mChatManager?.addBlockListing(blockListResponse)
                }
            }
        }
        mSocket?.emit(event, request, ack)
        Logger.d("$event >> $request")
    }

    /**
     * Sends an empty JSON object, and the reply goes to addLocationChecking.
     */
    fun checkForLocation() {
        val event = SOCKET_REQUEST_CHECK_LIVE_LOCATION
        val request = JSONObject()
        val ack = Ack { args ->
            run {
                val obj = args[0] as JSONObject
                Logger.d("$event << $obj")
                val checkLocationResponse = Gson().fromJson(obj.toString(), SocketResponseCheckLocation::class.java)
                if (checkLocationResponse != null) {
                    mChatManager?.addLocationChecking(checkLocationResponse)
                }
            }
        }
        mSocket?.emit(event, request, ack)
        Logger.d("$event >> $request")
    }

    /**
     * Sends the current position. The ack only logs the reply, so callers get no confirmation
     * through the chat manager.
     */
    fun sendLocation(location: Location) {
        val event = SOCKET_REQUEST_UPDATE_LOCATION
        // Latitude and longitude are joined with a comma and no space: 12.5 and 77.25 give
        // "12.5,77.25". Double.toString switches to exponent form below 0.001 in magnitude, so
        // 0.0005 prints as "5.0E-4".
        val coordinates = location.latitude.toString() + "," + location.longitude.toString()
        val request = SocketRequestLocationUpdate(coordinates)
        val json = request.sendMessageJson
        val ack = Ack { args ->
            run {
                val obj = args[0] as JSONObject
                Logger.d("$event << $obj")
            }
        }
        mSocket?.emit(event, json, ack)
        Logger.d("$event >> $json")
    }

    /**
     * Sends the message id with the final position, built in the same latitude,longitude form as
     * sendLocation; the ack only logs.
     */
    fun sendOffLocation(messageId: String, location: Location) {
        val event = SOCKET_REQUEST_END_LOCATION
        val coordinates = location.latitude.toString() + "," + location.longitude.toString()
        val offLocation = SocketRequestTurnOfLocation(messageId, coordinates)
        val json = offLocation.getSendMessageJson()
        val ack = Ack { args ->
            run {
                val obj = args[0] as JSONObject
                Logger.d("$event << $obj")
            }
        }
        mSocket?.emit(event, json, ack)
        Logger.d("$event >> $json")
    }

    /**
     * The parsed reply goes to addSocketResponseGroupDetail.
     */
    fun getGroupDetail(groupId: String) {
        val event = SOCKET_REQUEST_GROUP_DETAIL
        val groupDetail = SocketRequestGroupDetailPRQ(groupId)
        val json = groupDetail.sendMessageJson
        val ack = Ack { args ->
            run {
                val obj = args[0] as JSONObject
                Logger.d("$event << $obj")
                val groupDetailResponse = Gson().fromJson(obj.toString(), SocketResponseGroupDetail::class.java)
                if (groupDetailResponse != null) {
                    mChatManager?.addSocketResponseGroupDetail(groupDetailResponse)
                }
            }
        }
        mSocket?.emit(event, json, ack)
        Logger.d("$event >> $json")
    }

    /**
     * page and keyword are passed into the request unchanged, and this class keeps no paging state
     * of its own. The reply goes to addGroupMemberForAddInGroup.
     */
    fun getGroupMembers(groupId: String, page: String, keyword: String) {
        val event = SOCKET_REQUEST_GROUP_LIST_MEMBERS
        val groupMemberList = SocketRequestGroupMemberListPRQ(groupId, page, keyword)
        val json = groupMemberList.sendMessageJson
        val ack = Ack { args ->
            run {
                val obj = args[0] as JSONObject
                Logger.d("$event << $obj")
                val groupMemberListResponse = Gson().fromJson(obj.toString(), SocketRequestGroupMemberListRS::class.java)
                if (groupMemberListResponse != null) {
                    mChatManager?.addGroupMemberForAddInGroup(groupMemberListResponse)
                }
            }
        }
        mSocket?.emit(event, json, ack)
        Logger.d("$event >> $json")
    }

    /**
     * The members list is put into the request as given, and an empty list is still emitted.
     */
    fun addGroupMembers(groupId: String, members: List<String>) {
        val event = SOCKET_REQUEST_GROUP_LIST_ADD_MEMBERS
        val addGroupMembers = SocketRequestAddMemberToGroupPRQ(groupId, members)
        val json = addGroupMembers.sendMessageJson
        val ack = Ack { args ->
            run {
                val obj = args[0] as JSONObject
                Logger.d("$event << $obj")
                val addGroupMembersResponse = Gson().fromJson(obj.toString(), SocketRequestAddMemberToGroupRS::class.java)
                if (addGroupMembersResponse != null) {
                    mChatManager?.addMemberToGroup(addGroupMembersResponse)
                }
            }
        }
        mSocket?.emit(event, json, ack)
        Logger.d("$event >> $json")
    }

    /**
     * Removes one member per call; the reply goes to removeFromGroup.
     */
    fun removeGroupMember(groupId: String, memberId: String) {
        val event = SOCKET_REQUEST_GROUP_LIST_REMOVE_MEMBERS
        val removeGroupMember = SocketRequestRemoveMemberFromGroupPRQ(groupId, memberId)
        val json = removeGroupMember.getSendMessageJson()
        val ack = Ack { args ->
            run {
                val obj = args[0] as JSONObject
                Logger.d("$event << $obj")
                val removeMemberResponse = Gson().fromJson(obj.toString(), SocketResponseRemoveMemberFromGroupRS::class.java)
                if (removeMemberResponse != null) {
                    mChatManager?.removeFromGroup(removeMemberResponse)
                }
            }
        }
        mSocket?.emit(event, json, ack)
        Logger.d("$event >> $json")
    }

    /**
     * The reply goes to leaveGroup.
     */
    fun leftGroup(groupId: String) {
        val event = SOCKET_REQUEST_LEFT_GROUP
        val leaveGroupModel = SocketRequestLeaveGroup(groupId)
        val json = leaveGroupModel.sendMessageJson
        val ack = Ack { args ->
            run {
                val obj = args[0] as JSONObject
                Logger.d("$event << $obj")
                val leaveGroupResponse = Gson().fromJson(obj.toString(), SocketResponseLeaveGroup::class.java)
                if (leaveGroupResponse != null) {
                    mChatManager?.leaveGroup(leaveGroupResponse)
                }
            }
        }
        mSocket?.emit(event, json, ack)
        Logger.d("$event >> $json")
    }

    /**
     * The reply goes to the chat manager's deleteGroup.
     */
    fun deleteGroup(groupId: String) {
        val event = SOCKET_REQUEST_DELETE_GROUP
        val deleteGroupModel = SocketRequestDeleteGroup(groupId)
        val json = deleteGroupModel.sendMessageJson
        val ack = Ack { args ->
            run {
                val obj = args[0] as JSONObject
                Logger.d("$event << $obj")
                val deleteGroupResponse = Gson().fromJson(obj.toString(), SocketResponseDeleteGroup::class.java)
                if (deleteGroupResponse != null) {
                    mChatManager?.deleteGroup(deleteGroupResponse)
                }
            }
        }
        mSocket?.emit(event, json, ack)
        Logger.d("$event >> $json")
    }


    /**
     * Creates the socket from an address read from a system property, with a built-in default. If
     * creation throws, mSocket keeps its previous value, no listeners are attached and connect is
     * not called.
     */
    fun initSocket() {
        try {
            mSocket = IO.socket(System.getProperty("hncpro.socket_url", "https://socket.example:3000/"))
            // Logged as soon as the client object exists, before connect is called.
            Logger.d("Socket connected!")
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.d("Socket not connected :: $e")
            return
        }


        val onSocketEvent = Emitter.Listener { args -> Logger.d("Socket Event :: " + Arrays.toString(args)) }

        // Every connect, including each reconnect, triggers a fresh join, so isConnected turns
        // true again only after a new successful join reply.
        val onConnect = Emitter.Listener { args ->
            Logger.d("Socket Event :: connect" + Arrays.toString(args))
            joinSocketFor()
        }

        // Attached for both disconnect and connect timeout. It calls connect immediately, so this
        // class adds no spacing between attempts.
        val onDisconnect = Emitter.Listener { args ->
            Logger.d("Socket Event :: disconnect" + Arrays.toString(args))
            isConnected = false
            giveErrorCallbacks()
            connectSocket()
        }

        // Same as the disconnect handler, except that it also increments mRetryCount.
        val onError = Emitter.Listener { args ->
            Logger.d("Socket Event :: error" + Arrays.toString(args))
            isConnected = false
            mRetryCount++
            giveErrorCallbacks()
            connectSocket()
        }
        // Connect is attached directly, skipping the on helper's check for an existing listener;
        // every other event goes through on.
        mSocket?.on(Socket.EVENT_CONNECT, onConnect)
        on(Socket.EVENT_CONNECT_TIMEOUT, onDisconnect)
        on(Socket.EVENT_CONNECT_ERROR, onError)
        on(Socket.EVENT_DISCONNECT, onDisconnect)
        on(SOCKET_EVENT_LIST_CHAT, mChatListListener)
        on(SOCKET_EVENT_NEW_MESSAGE, mNewMessageListener)
        on(SOCKET_EVENT_BLOCK_UPDATE, mBlockUpdateListener)
        on(SOCKET_EVENT_PROFESSIONAL_UPDATE, mProfessionalUpdateListener)
        on(SOCKET_EVENT_LOCATION_UPDATE, mLocationUpdateListener)
        on(SOCKET_EVENT_ADDED_TO_GROUP, mAddedToGroupListener)
        on(SOCKET_EVENT_NEW_MEMBERS_ADDED_TO_GROUP, mNewMembersAddedToGroupListener)
        on(SOCKET_EVENT_REMOVE_FROM_GROUP, mRemovedFromGroupListener)
        on(SOCKET_EVENT_GROUP_DELETED, mGroupDeletedListener)
        // Connect is called only after all listeners are attached, so the connect event and any
        // early pushes find their handlers.
        connectSocket()
    }

    private fun connectSocket() {
        mSocket?.connect()
    }

    private fun giveErrorCallbacks() {
    }

    fun disconnectSocket() {
        // Without its listeners, the disconnect handler does not connect it again, and a socket
        // still connecting does not join.
        mSocket?.off()
        if (mSocket != null && mSocket!!.connected()) {
            mSocket!!.disconnect()
        }
    }

    /**
     * Attaches the listener only when the event has none yet, so a second listener for the same
     * event is silently dropped. This keeps repeated registrations, such as those in updateStatus,
     * from stacking.
     */
    private fun on(event: String, listener: Emitter.Listener) {
        if (mSocket != null && !mSocket!!.hasListeners(event)) {
            mSocket!!.on(event, listener)
        }
    }

}
