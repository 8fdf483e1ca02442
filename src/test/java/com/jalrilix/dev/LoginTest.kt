/*
 * Drives Login through ServerTest's logIn and waitFor and checks what each outcome leaves behind.
 * Success leaves stored prefs and MainActivity as the next started activity. Failures leave the
 * latest toast and a hidden progress bar. Requests run in IO coroutines, so each check after a tap
 * waits for its effect. The blank-field checks read the toast at once, because those messages
 * appear before any request.
 */
package com.jalrilix.dev

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.jalrilix.dev.Activity.Login
import com.jalrilix.dev.Activity.MainActivity
import com.jalrilix.dev.Common.Cm
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

class LoginTest : ServerTest() {
    @Test
    fun rightPasswordStoresTheSessionAndOpensMain() {
        logIn("rider1", "secret1")
        waitFor { App.prefs!!.checkLogin }
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        // outletId 5 and the token appearing inside the stored JSON show that both were copied
        // from the same reply.
        assertEquals(5, App.prefs!!.outletId)
        assertTrue(App.prefs!!.loginResponse!!.contains(App.prefs!!.managerToken!!))
    }

    @Test
    fun wrongPasswordToastsTheServersMessage() {
        val login = logIn("rider1", "wrong")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, login.findViewById<ProgressBar>(R.id.progress).visibility)
    }

    @Test
    fun emptyFieldsToastInTurn() {
        logIn("", "secret1")
        // No wait is needed: each blank-field toast is already the latest one when logIn returns.
        assertEquals("Please Enter your Username", ShadowToast.getTextOfLatestToast())
        logIn("rider1", "")
        assertEquals("Please Enter your Password", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noNetworkToastsNoInternet() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing the active network's capabilities takes the device offline; the no-internet
        // toast and the hidden spinner are the expected result.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, null)
        val login = logIn("rider1", "secret1")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, login.findViewById<ProgressBar>(R.id.progress).visibility)
    }

    @Test
    fun storedLoginGoesStraightToMain() {
        // Only checkLogin is set, yet Login must still forward to MainActivity and finish itself.
        App.prefs!!.checkLogin = true
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun loginLeavesNoPasswordOrTokenInTheLog() {
        val lines = mutableListOf<String>()
        val okHttpLog = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            // Records can arrive from an IO thread, so the list is locked on every add.
            override fun publish(record: LogRecord) { synchronized(lines) { lines += record.message } }
            override fun flush() {}
            override fun close() {}
        }
        okHttpLog.addHandler(handler)
        logIn("rider1", "secret1")
        waitFor { App.prefs!!.checkLogin }
        okHttpLog.removeHandler(handler)
        // The first check proves that request lines reach this logger at all, so the second cannot
        // pass on an empty log.
        assertTrue(lines.any { "outletRiderLoginWithPassword" in it })
        assertFalse(lines.any { "secret1" in it || App.prefs!!.managerToken!! in it })
    }

    @Test
    fun gatewayPageOrDroppedConnectionHidesTheSpinnerAndToasts() {
        val gateway = gateway()
        val login = logIn("rider1", "secret1")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The reply from gateway() is not JSON, so the expected toast text is empty.
        assertEquals("", ShadowToast.getTextOfLatestToast())
        // With the gateway stopped, the next tap fails at the connection and must toast no
        // internet.
        gateway.stop(0)
        login.findViewById<TextView>(R.id.tv_login).performClick()
        // Waiting for a second toast, not for any toast, because the first attempt's toast is
        // still the latest until then.
        waitFor { ShadowToast.shownToastCount() == 2 }
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, login.findViewById<ProgressBar>(R.id.progress).visibility)
    }

    @Test
    @Config(qualifiers = "ar")
    fun arabicDeviceStillSendsTheUtcTimeInAsciiDigits() {
        Robolectric.buildActivity(Login::class.java).setup()
        assertTrue(Cm.getCurrentTimeInUTCToSend().matches(Regex("[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}")))
    }
}
