// Stand-in for Firebase Messaging's RemoteMessage, not served at the 17.x API the app calls. A
// plain push message with a public constructor, so a message can be built and handed to the
// app's FirebaseMessagingService.
package com.google.firebase.messaging

class RemoteMessage @JvmOverloads constructor(
    val from: String?,
    val data: Map<String, String> = emptyMap(),
    val notification: Notification? = null
) {
    class Notification(val title: String?, val body: String?) {
        override fun toString() = "Notification(title=$title, body=$body)"
    }

    override fun toString() = "RemoteMessage(from=$from, data=$data, notification=$notification)"
}
