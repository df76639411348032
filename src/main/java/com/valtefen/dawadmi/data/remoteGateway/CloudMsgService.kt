/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification that opens
 * SplashActivity. onMessageReceived hands the message to sendNotification, which copies the data
 * payload into the launch intent and wraps it with its parent stack in a PendingIntent. It then
 * builds the notification on the "fcm" channel, registers that channel on Android O and later, and
 * posts the notification.
 */
package com.valtefen.dawadmi.data.remoteGateway

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.views.SplashActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class CloudMsgService : FirebaseMessagingService() {

    /**
     * Messages carrying a notification section reach this method only while the app is in the
     * foreground; in the background the system shows them itself.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        sendNotification(remoteMessage)
    }

    private fun sendNotification(remoteMessage: RemoteMessage) {
        // A data-only message has no notification section; its notification shows no title or body.
        val msgTitle: String? = remoteMessage.notification?.title
        val msgBody: String? = remoteMessage.notification?.body
        // Math.random() lies in [0, 1), so this request code runs from 0 to 99; a draw of 0.427
        // gives 42.
        val randomId = (Math.random() * 100).toInt()
        val intent = Intent(this, SplashActivity::class.java)

        val data = remoteMessage.data
        // Every data-payload pair becomes a string extra under the same key, so SplashActivity can
        // read the payload from its launch intent.
        for ((key, value) in data) {
            Log.e("TAG", "sendNotification: {key, value} = {$key, $value} ")
            intent.putExtra(key, value)
        }
        val resultPendingIntent: PendingIntent
        // The launch intent is placed on top of any parent activities declared for SplashActivity,
        // so Back from the opened screen follows that stack.
        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addNextIntentWithParentStack(intent)
        // From API 31, every PendingIntent must state whether it is mutable. Updating the current
        // one gives a reused request code this message's extras.
        resultPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            stackBuilder.getPendingIntent(randomId, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            stackBuilder.getPendingIntent(randomId, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val builder: Notification.Builder = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            TODO("VERSION.SDK_INT < O")
        else Notification.Builder(this, "fcm")
            .setSmallIcon(R.drawable.main_logo_small)
            .setContentTitle(msgTitle)
            .setContentText(msgBody)
            .setStyle(Notification.BigTextStyle().bigText(msgBody))
            .setAutoCancel(true).setContentIntent(resultPendingIntent)
        val mNotificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From O onward, a notification posted to a channel that does not exist is not shown, so
        // the channel is created before notify; creating it again with the same id leaves the
        // importance already set unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "fcm",
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            mNotificationManager.createNotificationChannel(channel)
        }
        // The notification id is always 0, so each new message replaces any notification from this
        // service that is still showing instead of stacking beside it.
        mNotificationManager.notify(0, builder.build())
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

}
