/*
 * Builds and posts a notification with a title, expandable big text, auto-cancel and an optional
 * tap action. On Android O and later it first registers the General channel, named after the app,
 * because the builder targets that channel ID. The notification ID is taken from the current time.
 */
package com.zenrevel.hncpro.presentation.utility

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat

import com.zenrevel.hncpro.MyApplication
import com.zenrevel.hncpro.R

class NotificationHelper(private val mContext: Context) {

    fun showNotification(title: String, content: String, pendingIntent: PendingIntent?) {
        Logger.d("Notification showNotification called")
        val notificationManager = NotificationManagerCompat.from(mContext)
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(mContext, NotificationHelper.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(content)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(content)
            )
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            .setTicker(title)
        pendingIntent?.let {
            builder.setContentIntent(it)
        }
        // Auto-cancel removes the notification when the user taps it.
        builder.setAutoCancel(true)
        val notification = builder.build()
        // Creating a channel whose ID already exists does not add a second one, so repeating this
        // on every call still leaves one General channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel =
                NotificationChannel(NotificationHelper.CHANNEL_ID, MyApplication.appInstance!!.getString(R.string.app_name), importance)
            val notificationManager =
                mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
        // The ID is the current time cut to an Int, so successive calls normally post separate
        // notifications instead of replacing one.
        notificationManager.notify(System.currentTimeMillis().toInt(), notification)
    }

    companion object {
        private const val CHANNEL_ID = "General"
    }
}
