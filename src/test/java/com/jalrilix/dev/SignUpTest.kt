/*
 * Drives the manager sign-up path end to end against the rider server. A number typed on SignUp
 * makes the server issue a manager token and a one-time code, which the test reads from
 * server.codes. OtpActivity then sends that code back and gets the linked rider's session. Each
 * test waits for a pref or the toast count to change, because results arrive on background
 * threads. The cases cover the good path, empty and wrong input, and a gateway that answers 502 or
 * is no longer there.
 */
package com.jalrilix.dev

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.jalrilix.dev.Activity.Login
import com.jalrilix.dev.Activity.MainActivity
import com.jalrilix.dev.Activity.OtpActivity
import com.jalrilix.dev.Activity.SignUp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class SignUpTest : ServerTest() {
    private fun signUp(number: String): SignUp {
        val signUp = Robolectric.buildActivity(SignUp::class.java).setup().get()
        signUp.findViewById<EditText>(R.id.restroNumber).setText(number)
        signUp.findViewById<TextView>(R.id.tv_doneSignUp).performClick()
        return signUp
    }

    private fun verify(code: String): OtpActivity {
        val otp = Robolectric.buildActivity(OtpActivity::class.java).setup().get()
        otp.findViewById<EditText>(R.id.otp).setText(code)
        otp.findViewById<TextView>(R.id.tv_verify).performClick()
        return otp
    }

    @Test
    fun loginLinkOpensSignUpAndAKnownNumberOpensOtp() {
        Robolectric.buildActivity(Login::class.java).setup().get().findViewById<TextView>(R.id.signUp).performClick()
        assertEquals(SignUp::class.java.name, nextStarted()!!.component!!.className)
        signUp("5550200")
        waitFor { App.prefs!!.managerToken != "" }
        // The stored token must be one the server issued a code for, that is, the token field of
        // checkManager's reply.
        assertTrue(server.codes.containsKey(App.prefs!!.managerToken))
        assertEquals(OtpActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun unknownOrEmptyNumberToasts() {
        // No wait here: the empty-number toast appears on the click itself, before any request
        // goes out.
        signUp("")
        assertEquals("Please Enter Restaurant Number", ShadowToast.getTextOfLatestToast())
        signUp("123")
        // A count of 2 means the server's 404 answer for 123 has come back, and its msg is shown
        // as the toast.
        waitFor { ShadowToast.shownToastCount() == 2 }
        assertEquals("No outlet manager has the number 123", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rightCodeStoresTheRidersSessionAndOpensMain() {
        signUp("5550200")
        waitFor { App.prefs!!.managerToken != "" }
        val managerToken = App.prefs!!.managerToken!!
        // Discards the OtpActivity start queued by signUp, so the read below sees the start that
        // follows verification.
        nextStarted()
        verify(server.codes[managerToken]!!)
        waitFor { App.prefs!!.checkLogin }
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        // verify answers with the linked rider's session, so outletId and the stored token come
        // from that rider and not from the manager.
        assertEquals(6, App.prefs!!.outletId)
        // The server drops the manager token on a right code and issues a new rider session token,
        // so the stored value must change.
        assertTrue(App.prefs!!.managerToken != managerToken)
        // The raw login reply is kept whole, so the new token appears inside it.
        assertTrue(App.prefs!!.loginResponse!!.contains(App.prefs!!.managerToken!!))
    }

    @Test
    fun wrongOrEmptyCodeToasts() {
        signUp("5550200")
        waitFor { App.prefs!!.managerToken != "" }
        verify("")
        assertEquals("Please Enter the Verification Code", ShadowToast.getTextOfLatestToast())
        verify("x")
        waitFor { ShadowToast.shownToastCount() == 2 }
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun gatewayPageOrDroppedConnectionHidesTheSpinnersAndToasts() {
        val gateway = gateway()
        signUp("5550200")
        // The 502 page still ends in a toast, so the wait counts toasts without reading their
        // text.
        waitFor { ShadowToast.shownToastCount() == 1 }
        verify("1234")
        waitFor { ShadowToast.shownToastCount() == 2 }
        // The expected text is empty, since the HTML page carries no msg field.
        assertEquals("", ShadowToast.getTextOfLatestToast())
        // Stopped with no delay, the gateway leaves nothing listening at the URL, so the next
        // calls fail to connect at all.
        gateway.stop(0)
        val signUp = signUp("5550200")
        waitFor { ShadowToast.shownToastCount() == 3 }
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        val otp = verify("1234")
        waitFor { ShadowToast.shownToastCount() == 4 }
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        // Both failures must hide the spinners on their own screens, not only show a toast.
        assertEquals(View.GONE, signUp.findViewById<ProgressBar>(R.id.progress).visibility)
        assertEquals(View.GONE, otp.findViewById<ProgressBar>(R.id.progress).visibility)
    }
}
