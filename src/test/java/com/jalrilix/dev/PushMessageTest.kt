/*
 * Checks, under Robolectric, that the messaging service turns each incoming notification message
 * into a posted system notification whose tap opens Login. One service instance gets two messages
 * built by message(); the notifications are then read back from the shadow NotificationManager and
 * compared by title, text and target screen.
 */
package com.jalrilix.dev

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.jalrilix.dev.Activity.Login
import com.jalrilix.dev.Common.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    /**
     * Title and body go under the gcm.n. keys that RemoteMessage reads its notification part from,
     * with gcm.n.e marking the bundle as a notification message.
     */
    private fun message(title: String, body: String) = RemoteMessage(Bundle().apply {
        putString("gcm.n.e", "1")
        putString("gcm.n.title", title)
        putString("gcm.n.body", body)
    })

    @Test
    fun eachMessagePostsANotificationThatOpensLogin() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(message("New order", "Order 74 is waiting"))
        Thread.sleep(5)
        service.onMessageReceived(message("Delivered", "Order 71 was delivered"))
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications.map {
            it.extras.getString(Notification.EXTRA_TITLE) + ": " + it.extras.getCharSequence(Notification.EXTRA_TEXT)
        }
        // Compared as sets, so the order the shadow lists them in does not matter, while a
        // missing, merged or extra notification still fails.
        assertEquals(setOf("New order: Order 74 is waiting", "Delivered: Order 71 was delivered"), posted.toSet())
        for (notification in shadowOf(manager).allNotifications) {
            // The target is read from the Intent the shadow PendingIntent saved, for every
            // notification posted.
            assertEquals(Login::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        }
    }
}
