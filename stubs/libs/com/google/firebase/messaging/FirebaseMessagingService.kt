// Stand-in for Firebase Messaging's FirebaseMessagingService, not served at the 17.x API the app
// calls (onNewToken). A plain push service: a message or a new token reaches the app's subclass
// either by a direct call or by starting the service with the intents below.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage?) {}

    open fun onNewToken(token: String?) {}

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * ACTION_MESSAGE: the "from" extra is the sender, every other String extra is a data entry.
     * ACTION_NEW_TOKEN: the "token" extra is the new registration token.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        when (intent?.action) {
            ACTION_MESSAGE -> {
                val data = extras?.keySet().orEmpty().filter { it != EXTRA_FROM }
                    .mapNotNull { key -> extras?.getString(key)?.let { key to it } }.toMap()
                onMessageReceived(RemoteMessage(extras?.getString(EXTRA_FROM), data))
            }
            ACTION_NEW_TOKEN -> onNewToken(extras?.getString(EXTRA_TOKEN))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT"
        const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
        const val EXTRA_FROM = "from"
        const val EXTRA_TOKEN = "token"
    }
}
