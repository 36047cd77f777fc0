// Stand-in for Firebase Messaging's FirebaseMessagingService, not served at the 17.x API the app
// calls (onNewToken). A plain push service: a message or a new token reaches the app's subclass
// by a call to onMessageReceived or onNewToken.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage?) {}

    open fun onNewToken(token: String?) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
