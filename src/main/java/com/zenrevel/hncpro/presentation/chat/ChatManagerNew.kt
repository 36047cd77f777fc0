/*
 * Relays chat, group, block, location and message results to subscribers elsewhere by posting them
 * on the default greenrobot EventBus. Most methods post the object they receive unchanged. The
 * others first wrap their arguments in an app event type such as SentMessageEvent,
 * MemberRightChangedEvent or NewChatAddedEvent. The only state kept here is the chat filter, whose
 * setter posts FilterChangedEvent only when the value actually changes. Under EventBus's default
 * posting thread mode, subscribers run on the caller's thread before post returns, so callers
 * should expect handler work to happen inside these calls.
 */
package com.zenrevel.hncpro.presentation.chat

import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.data.models.ContactModel
import com.zenrevel.hncpro.data.models.Draft
import com.zenrevel.hncpro.data.models.GroupData
import com.zenrevel.hncpro.data.models.GroupMember
import com.zenrevel.hncpro.data.models.Message
import com.zenrevel.hncpro.data.models.SocketMessageCancel
import com.zenrevel.hncpro.data.models.SocketRequestAddMemberToGroupRS
import com.zenrevel.hncpro.data.models.SocketRequestAddToProfessionalUpdateRS
import com.zenrevel.hncpro.data.models.SocketRequestBlockUpdateRS
import com.zenrevel.hncpro.data.models.SocketRequestGroupMemberListRS
import com.zenrevel.hncpro.data.models.SocketRequestStatusUpdate
import com.zenrevel.hncpro.data.models.SocketResponseAddMembersToGroup
import com.zenrevel.hncpro.data.models.SocketResponseAddedToGroup
import com.zenrevel.hncpro.data.models.SocketResponseBase
import com.zenrevel.hncpro.data.models.SocketResponseBlockList
import com.zenrevel.hncpro.data.models.SocketResponseBlockUpdate
import com.zenrevel.hncpro.data.models.SocketResponseChatList
import com.zenrevel.hncpro.data.models.SocketResponseCheckLocation
import com.zenrevel.hncpro.data.models.SocketResponseDeleteGroup
import com.zenrevel.hncpro.data.models.SocketResponseGroupDeleted
import com.zenrevel.hncpro.data.models.SocketResponseGroupDetail
import com.zenrevel.hncpro.data.models.SocketResponseGroupEvent
import com.zenrevel.hncpro.data.models.SocketResponseIncomingMessage
import com.zenrevel.hncpro.data.models.SocketResponseLeaveGroup
import com.zenrevel.hncpro.data.models.SocketResponseLocationUpdate
import com.zenrevel.hncpro.data.models.SocketResponseMessage
import com.zenrevel.hncpro.data.models.SocketResponseMessageForChatRS
import com.zenrevel.hncpro.data.models.SocketResponseProfessionalChatList
import com.zenrevel.hncpro.data.models.SocketResponseProfessionalUpdate
import com.zenrevel.hncpro.data.models.SocketResponseRemoveMemberFromGroupRS
import com.zenrevel.hncpro.data.models.SocketResponseRemovedFromGroup
import com.zenrevel.hncpro.data.models.UploadMediaResponse
import com.zenrevel.hncpro.presentation.core.models.AddMembersToGroupEvent
import com.zenrevel.hncpro.presentation.core.models.ChatStateChangedEvent
import com.zenrevel.hncpro.presentation.core.models.ChatUpdatedEvent
import com.zenrevel.hncpro.presentation.core.models.FilterChangedEvent
import com.zenrevel.hncpro.presentation.core.models.GroupEditedEvent
import com.zenrevel.hncpro.presentation.core.models.MediaUploadEvent
import com.zenrevel.hncpro.presentation.core.models.MemberRightChangedEvent
import com.zenrevel.hncpro.presentation.core.models.MessageReadyToShareEvent
import com.zenrevel.hncpro.presentation.core.models.MessageSavedEvent
import com.zenrevel.hncpro.presentation.core.models.NewChatAddedEvent
import com.zenrevel.hncpro.presentation.core.models.RemoveMemberFromGroupEvent
import com.zenrevel.hncpro.presentation.core.models.SentMessageEvent
import com.zenrevel.hncpro.presentation.core.models.UserDeletedEvent
import com.zenrevel.hncpro.presentation.utility.Logger

import org.greenrobot.eventbus.EventBus

class ChatManagerNew {

    private val TAG = ChatManagerNew::class.java.simpleName

    /**
     * Backing value for filter, starting at 0; it is changed only through the filter setter, which
     * is what keeps change events in step with the stored value.
     */
    private var mFilter: Int = 0

    fun getChatContacts(): ArrayList<Chat> {
        return arrayListOf()
    }

    fun getAllContacts(): ArrayList<ContactModel> {
        return arrayListOf()
    }

    /**
     * Assigning a new value stores it and then posts the stored value. For example, going from 0
     * to 2 posts FilterChangedEvent(2), while assigning 2 again posts nothing.
     */
    var filter: Int
        get() = mFilter
        set(filter) {
            // Returning early on an equal value stops repeated assignments from sending duplicate
            // filter events that would make subscribers redo work.
            if (mFilter == filter) return
            mFilter = filter
            EventBus.getDefault().post(FilterChangedEvent(mFilter))
        }

    fun syncChat() {

    }

    fun setAllChats(chats: ArrayList<Chat>) {

    }

    /**
     * The socket response is posted as-is, so subscribers must declare a parameter of
     * SocketResponseChatList (or a supertype) to receive it. EventBus routes by the posted
     * object's class.
     */
    fun addChatList(chatResponse: SocketResponseChatList) {
        EventBus.getDefault().post(chatResponse)
    }

    fun addProfessionalChatList(chatResponse: SocketResponseProfessionalChatList) {
        EventBus.getDefault().post(chatResponse)
    }

    fun addMessagesForChat(messagesForChat: SocketResponseMessageForChatRS) {
        EventBus.getDefault().post(messagesForChat)
    }

    /**
     * Request-named models are relayed exactly like the response ones, with no wrapping or checks.
     */
    fun addBlockUpdate(blockUpdateRS: SocketRequestBlockUpdateRS) {
        EventBus.getDefault().post(blockUpdateRS)
    }

    fun addOrRemoveProfessionalContact(addToProfessionalUpdateRS: SocketRequestAddToProfessionalUpdateRS) {
        EventBus.getDefault().post(addToProfessionalUpdateRS)
    }

    fun addBlockUpdatedListing(blockUpdatedRS: SocketResponseBlockUpdate) {
        EventBus.getDefault().post(blockUpdatedRS)
    }

    fun addProfessionalUpdatedListing(professionalUpdatedRS: SocketResponseProfessionalUpdate) {
        EventBus.getDefault().post(professionalUpdatedRS)
    }

    fun addBlockListing(blockList: SocketResponseBlockList) {
        EventBus.getDefault().post(blockList)
    }

    fun addLocationChecking(checkLocation: SocketResponseCheckLocation) {
        EventBus.getDefault().post(checkLocation)
    }

    fun addLocationUpdate(locationUpdate: SocketResponseLocationUpdate) {
        EventBus.getDefault().post(locationUpdate)
    }

    fun addStatusUpdate(statusUpdate: SocketRequestStatusUpdate) {
        EventBus.getDefault().post(statusUpdate)
    }

    fun addSocketResponseGroupDetail(socketResponseGroupDetail: SocketResponseGroupDetail) {
        EventBus.getDefault().post(socketResponseGroupDetail)
    }

    fun addGroupMemberForAddInGroup(socketRequestGroupMemberListRS: SocketRequestGroupMemberListRS) {
        EventBus.getDefault().post(socketRequestGroupMemberListRS)
    }

    fun addMemberToGroup(socketRequestAddMemberToGroupRS: SocketRequestAddMemberToGroupRS) {
        EventBus.getDefault().post(socketRequestAddMemberToGroupRS)
    }

    fun removeFromGroup(socketResponseRemoveMemberFromGroupRS: SocketResponseRemoveMemberFromGroupRS) {
        EventBus.getDefault().post(socketResponseRemoveMemberFromGroupRS)
    }

    fun addedToGroup(addedToGroupResponse: SocketResponseAddedToGroup) {
        EventBus.getDefault().post(addedToGroupResponse)
    }

    fun addMembersToGroupUser(newMemberAddedToGroup: SocketResponseAddMembersToGroup) {
        EventBus.getDefault().post(newMemberAddedToGroup)
    }

    fun removedFromGroup(memberRemovedFromGroup: SocketResponseRemovedFromGroup) {
        EventBus.getDefault().post(memberRemovedFromGroup)
    }

    fun groupDeleted(groupDeleted: SocketResponseGroupDeleted) {
        EventBus.getDefault().post(groupDeleted)
    }

    fun leaveGroup(socketResponseLeaveGroup: SocketResponseLeaveGroup) {
        EventBus.getDefault().post(socketResponseLeaveGroup)
    }

    fun deleteGroup(socketResponseDeleteGroup: SocketResponseDeleteGroup) {
        EventBus.getDefault().post(socketResponseDeleteGroup)
    }

    /**
     * The response is paired with opponentId, so subscribers to SentMessageEvent learn which
     * conversation the outgoing message belongs to. They do not get that from the bare response.
     */
    fun addNewOutGoingMessage(messageResponse: SocketResponseMessage, opponentId: String) {
        EventBus.getDefault().post(SentMessageEvent(opponentId, messageResponse))
    }

    /**
     * A null fileName becomes an empty string, so SocketMessageCancel subscribers never receive a
     * null name.
     */
    fun cancelOutGoingMessage(fileName: String?) {
        EventBus.getDefault().post(SocketMessageCancel(fileName ?: ""))
    }

    fun deleteChat(chatId: String, message: String) {
        EventBus.getDefault().post(UserDeletedEvent(chatId, message))
    }

    /**
     * The passed Chat is changed in place before posting. Any other holder of the same instance
     * sees the new state, and the event carries that same object, not a copy.
     */
    fun changeChatState(chat: Chat, newState: String) {
        chat.state = newState
        EventBus.getDefault().post(ChatStateChangedEvent(chat))
    }

    fun addNewIncomingMessage(message: SocketResponseIncomingMessage) {
        // data is read only so it can be logged; the whole response is what gets posted.
        val chatMessage = message.data
        Logger.d("addNewInComingMessage\nchatMessage :: $chatMessage")
        EventBus.getDefault().post(message)
    }

    fun cancelSendingMessage(opponentId: String, timeStamp: Long) {
        Logger.d("cancelSendingMessage\nopponentId :: $opponentId\ntimeStamp :: $timeStamp")
        // The UploadMediaResponse built here sets only sendTo and timeStamp. Its other fields take
        // their constructor defaults, and it goes out through the same MediaUploadEvent type that
        // upload results use.
        EventBus.getDefault().post(MediaUploadEvent(UploadMediaResponse(sendTo = opponentId, timeStamp = timeStamp)))
    }

    fun addMembersToGroup(groupId: String, messageResponse: SocketResponseAddMembersToGroup, selectedContacts: MutableList<Chat>) {
        Logger.d("cancelSendingMessage\ngroupId :: $groupId\nmessageResponse :: $messageResponse")
        EventBus.getDefault().post(AddMembersToGroupEvent(groupId, messageResponse))
    }

    /**
     * messageResponse may be null and is passed into RemoveMemberFromGroupEvent unchanged, so
     * subscribers must handle a missing response.
     */
    fun removeMemberFromGroup(groupId: String, userId: String, messageResponse: SocketResponseBase?) {
        Logger.d("removeMemberFromGroup\ngroupId :: $groupId\nuserId :: $userId\nmessageResponse :: $messageResponse")
        EventBus.getDefault().post(RemoveMemberFromGroupEvent(groupId, userId, messageResponse))
    }

    /**
     * Despite the name, this posts a general MemberRightChangedEvent with the member and response;
     * it does not change the member object itself.
     */
    fun makeMemberAdmin(groupId: String, member: GroupMember, messageResponse: SocketResponseBase) {
        Logger.d("makeMemberAdmin\ngroupId :: $groupId\nmember :: $member\nmessageResponse :: $messageResponse")
        EventBus.getDefault().post(MemberRightChangedEvent(groupId, member, messageResponse))
    }

    fun saveMessage(chatId: String?, message: Message?) {
        // Posts only when chatId is non-null and non-empty and message is non-null; any other
        // input is dropped with no event and no log. For example, saveMessage("", msg) and
        // saveMessage("c1", null) both do nothing.
        if (chatId != null && chatId.isNotEmpty() && message != null) EventBus.getDefault().post(MessageSavedEvent(chatId, message))

    }

    /**
     * Unlike saveMessage there is no guard here; the non-null parameter types are the only check.
     */
    fun shareMessage(chatId: String, message: Message) {
        EventBus.getDefault().post(MessageReadyToShareEvent(chatId, message))
    }

    fun saveDraft(chatId: String, content: String) {

    }

    fun getDraftContent(chatId: String): String {
        return Draft().content ?: ""
    }

    /**
     * Separate event types let subscribers tell a brand-new chat (NewChatAddedEvent) from a change
     * to an existing one (ChatUpdatedEvent).
     */
    fun addNewChat(chat: Chat) {
        EventBus.getDefault().post(NewChatAddedEvent(chat))
    }

    fun updateChat(chat: Chat) {
        EventBus.getDefault().post(ChatUpdatedEvent(chat))
    }

    fun addNewGroup(groupData: GroupData) {
        // Converts GroupData into a Chat with type "group", state "uninitiated" and an empty
        // member list, copying id, name, profile_pic and group_role. It is posted as
        // NewChatAddedEvent, so a new group reaches subscribers through the same path as
        // addNewChat.
        EventBus.getDefault().post(NewChatAddedEvent(Chat(id = groupData.id, name = groupData.name, profile_pic = groupData.profile_pic, type = "group", state = "uninitiated", group_members = ArrayList(), group_role = groupData.group_role)))
    }

    fun editGroup(groupEditedResponse: SocketResponseGroupEvent?) {

    }

    fun editGroupFromNotification(groupEdited: Chat?) {
        // A null groupEdited, or one whose id is null, throws NullPointerException before anything
        // is posted. Otherwise only id, name and profile_pic are carried into the
        // SocketResponseGroupEvent.
        EventBus.getDefault().post(GroupEditedEvent(SocketResponseGroupEvent(id = groupEdited?.id
                ?: throw NullPointerException(), name = groupEdited.name, profile_pic = groupEdited.profile_pic)))
    }

    fun changeMyAdminRight(rightsChanged: Chat) {
    }

    fun getGroupMembers(chatId: String?): ArrayList<GroupMember> {
        return arrayListOf()
    }
}
