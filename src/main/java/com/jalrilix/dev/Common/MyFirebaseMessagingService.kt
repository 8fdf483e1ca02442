/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a local notification that opens
 * the Login activity when tapped. onMessageReceived copies the push's title and body into fields
 * and sets the target intent. It then calls addNotification, which builds and posts the
 * notification from those fields, so they must be set before posting. A refreshed token is logged
 * and handed to sendRegistrationToServer.
 */
package com.jalrilix.dev.Common

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.jalrilix.dev.Activity.Login
import com.jalrilix.dev.R
import java.util.Date

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Every builder posts to this channel id; on Android 8 and later a channel with this id must
     * already exist or the notification is not shown.
     */
    var NOTIFICATION_CHANNEL_ID = "channel_id"
    /**
     * These fields carry the message from onMessageReceived to the builder. When a push has no
     * notification part, they keep the values of the previous push handled by this instance.
     */
    var message: String? = ""
    var title = ""
    var image = ""
    var intent: Intent? = null

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
        sendRegistrationToServer(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)
        // The data payload is only logged and never feeds the notification.
        if (remoteMessage.data.size > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
        }
        // This check only guards the copying. A notification is posted even when it fails, using
        // whatever the fields already hold.
        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.notification!!.body)
            message = remoteMessage.notification!!.body
            // A null title becomes an empty string.
            title = remoteMessage.notification?.title ?: ""
            // A missing image URL becomes the text "null", not an empty string.
            image = remoteMessage.notification?.imageUrl.toString()
        }
        // The intent must be assigned before addNotification, because the PendingIntent is built
        // from this field.
        intent = Intent(this, Login::class.java)
        addNotification()
    }

    private fun sendRegistrationToServer(token: String) {}
    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }

    /**
     * Always posts the text-only layout.
     */
    private fun addNotification() {
        addNotificationWithoutImage()
    }

    private fun addNotificationWithImage(bitmap: Bitmap) {
        val style = NotificationCompat.BigTextStyle().bigText(message)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).
            setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setLargeIcon(bitmap)
            .setStyle(
                NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap)
                .bigLargeIcon(null)
            )
            .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
            .setSound(defaultSoundUri)
            .setStyle(style)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
            .setContentText(message)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(Date().time.toInt(), builder.build())
    }

    private fun addNotificationWithoutImage() {
        // BigTextStyle lets a long body expand past the single collapsed line.
        val style = NotificationCompat.BigTextStyle().bigText(message)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).
        setPriority(NotificationCompat.PRIORITY_HIGH)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(title)
        .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        .setSound(defaultSoundUri)
        .setStyle(style)
        .setAutoCancel(true)
        .setContentText(message)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated in place rather than duplicated.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(pendingIntent)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The id is the current epoch millis cut to Int, so notifications posted at different
        // times stack instead of replacing each other. Only the low 32 bits survive, so the id can
        // be negative; for example, 4294967301 ms becomes 5.
        notificationManager.notify(Date().time.toInt(), builder.build())
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }
}
