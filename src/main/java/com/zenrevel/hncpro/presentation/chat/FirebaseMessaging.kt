/*
 * Receives Firebase Cloud Messaging pushes for the chat app, saves each refreshed token to Prefs
 * and turns data messages into system notifications that open HomeActivity. onMessageReceived
 * checks that a profile is stored and that the payload has a "message" key. handleNotification
 * then picks a PendingIntent by the "type" field, attaching the related Chat for new messages and
 * group additions, and posts through NotificationHelper. The companion's chatId is process-wide
 * state that a chat screen sets with initFirebaseForScreen and clears with
 * destroyFirebaseForScreen. While it is set, new messages from that sender are not shown, so
 * leaving it set keeps suppressing them.
 */
package com.zenrevel.hncpro.presentation.chat

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.data.models.SocketResponseAddedToGroup
import com.zenrevel.hncpro.data.models.SocketResponseIncomingMessage
import com.zenrevel.hncpro.presentation.home.HomeActivity
import com.zenrevel.hncpro.presentation.utility.Logger
import com.zenrevel.hncpro.presentation.utility.NotificationHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs

class FirebaseMessaging : FirebaseMessagingService() {
    companion object {
        const val CHANNEL_GENERAL: String = "General"
        const val CHANNEL_NEW_MESSAGE: String = "New Message"
        const val CHANNEL_UPLOADING: String = "Uploading"
        const val CHANNEL_DOWNLOADING: String = "Downloading"

        /**
         * Below are the possible FCM payload fields
         * These should properly align with the push notification payload from your backend service
         */
        const val FCM_KEY_TITLE: String = "title"
        const val FCM_KEY_MESSAGE: String = "message"
        const val FCM_KEY_DATA: String = "data"
        const val FCM_KEY_TYPE: String = "type"
        const val FCM_KEY_TIMESTAMP: String = "timestamp"
        const val FCM_KEY_ID: String = "id"

        /**
         * Below are the possible values of the FCM type field
         */
        const val TYPE_NEW_MESSAGE: String = "new_message"
        const val TYPE_GROUP_DELETE: String = "group_deleted"
        const val TYPE_ADDED_TO_GROUP: String = "added_to_group"
        const val TYPE_REMOVED_FROM_GROUP: String = "removed_from_group"

        /**
         * Both hold "" when no chat screen has registered. Only chatId is read here, by the
         * new_message check in handleNotification.
         */
        var screenSimpleName: String? = ""
        var chatId: String? = ""

        fun initFirebaseForScreen(screenSimpleName: String, chatId: String) {
            this.screenSimpleName = screenSimpleName
            this.chatId = chatId
        }

        fun destroyFirebaseForScreen() {
            screenSimpleName = ""
            chatId = ""
        }
    }

    /**
     * Created in onCreate and reached only through a safe call, so a null helper skips the
     * notification silently.
     */
    private var mNotificationHelper: NotificationHelper? = null

    override fun onCreate() {
        super.onCreate()
        mNotificationHelper = NotificationHelper(this)
    }

    override fun onNewToken(refreshedToken: String?) {
        super.onNewToken(refreshedToken)
        Logger.d("New Token : " + refreshedToken)
        Prefs.putString("push_token", refreshedToken)
    }


    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)

        Logger.d("From : " + remoteMessage?.from)
        Logger.d("getData() : " + remoteMessage?.data)
        Logger.d("getNotification() : " + remoteMessage?.notification)

        // Notifications are handled only while a user profile is stored
        if (Prefs.getString("profile", "").isNotEmpty() && remoteMessage != null && remoteMessage.data != null) {
            // Payloads without a "message" key are dropped, even if they carry a title or type.
            if (isValidMessage(remoteMessage.data)) {
                handleNotification(remoteMessage)
            }
        }
    }

    private fun handleNotification(remoteMessage: RemoteMessage) {
        // Only the new_message branch can set this to false. Every other type, including unknown
        // ones, is shown.
        var isToShowNotification = true
        val messageData = remoteMessage.data
        var type: String? = messageData[FCM_KEY_TYPE]
        var title: String? = messageData[FCM_KEY_TITLE]
        var message: String? = messageData[FCM_KEY_MESSAGE]
        var timestamp: String? = messageData[FCM_KEY_TIMESTAMP]
        val data: String? = messageData[FCM_KEY_DATA]

        // Stays null for unknown types, so their notification is posted without a tap action.
        var intent: PendingIntent? = null

        Logger.d("Notification type : " + type)

        when (type) {
            TYPE_NEW_MESSAGE -> {
                // The "data" field carries a JSON object that is deserialized into the
                // incoming-message model.
                val socketResponseIncomingMessage = Gson().fromJson(data, SocketResponseIncomingMessage::class.java)
                // No notification for messages of the chat that is currently open
                isToShowNotification = !(chatId?.isNotEmpty() == true && chatId == socketResponseIncomingMessage.sender ?: "")
                if (isToShowNotification)
                    intent = getIntentForHome(Chat(id = socketResponseIncomingMessage.sender
                            ?: "",
                            name = socketResponseIncomingMessage.senderName, type = socketResponseIncomingMessage.type))
            }
            TYPE_ADDED_TO_GROUP -> {
                val socketResponseAddedToGroup = Gson().fromJson(data, SocketResponseAddedToGroup::class.java)
                // The group's id is used as the chat id, so HomeActivity receives that group and
                // the request code comes from the group id.
                intent = getIntentForHome(Chat(socketResponseAddedToGroup.id,
                        name = socketResponseAddedToGroup.name,
                        profile_pic = socketResponseAddedToGroup.profile,
                        type = socketResponseAddedToGroup.type))
            }
            // Without a Chat, the request code is "".hashCode(), which is 0. Deleted and
            // removed-from-group notifications therefore share one PendingIntent slot.
            TYPE_GROUP_DELETE -> {
                intent = getIntentForHome()
            }

            TYPE_REMOVED_FROM_GROUP -> {
                intent = getIntentForHome()
            }


        }

        if (isToShowNotification) {
            mNotificationHelper?.showNotification(title ?: "", message ?: "", intent)
        }

    }


    private fun getIntentForHome(chat: Chat? = null): PendingIntent? {
        val intent = Intent(this, HomeActivity::class.java)
        // NEW_TASK is needed to start an activity from a service. CLEAR_TASK replaces any existing
        // task with a fresh HomeActivity.
        intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        chat?.let {
            val bundle = Bundle()
            // The key is the class's simple name, "Chat", so a reader of the extra must use the
            // same key.
            bundle.putParcelable(Chat::class.java.simpleName, it)
            intent.putExtras(bundle)
        }

        // One request code per chat, so a pending notification of another chat keeps its own
        // "Chat" extra. FLAG_ONE_SHOT allows the intent to be sent only once.
        return PendingIntent.getActivity(applicationContext, (chat?.id ?: "").hashCode(), intent,
                PendingIntent.FLAG_ONE_SHOT)
    }


    /**
     * Returns true only for a non-null map that contains the "message" key. The value itself may
     * be empty.
     */
    private fun isValidMessage(messageData: Map<String, String>?): Boolean {
        messageData?.let {
            if (messageData.containsKey(FCM_KEY_MESSAGE)) {
                return true;
            }
        }
        return false;
    }

}
