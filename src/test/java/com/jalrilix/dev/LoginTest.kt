package com.jalrilix.dev

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.ProgressBar
import com.jalrilix.dev.Activity.Login
import com.jalrilix.dev.Activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginTest : ServerTest() {
    @Test
    fun rightPasswordStoresTheSessionAndOpensMain() {
        logIn("rider1", "secret1")
        waitFor { App.prefs!!.checkLogin }
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals(5, App.prefs!!.outleId)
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
        assertEquals("Please Enter your Username", ShadowToast.getTextOfLatestToast())
        logIn("rider1", "")
        assertEquals("Please Enter your Password", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noNetworkToastsNoInternet() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, null)
        val login = logIn("rider1", "secret1")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, login.findViewById<ProgressBar>(R.id.progress).visibility)
    }

    @Test
    fun storedLoginGoesStraightToMain() {
        App.prefs!!.checkLogin = true
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(login.isFinishing)
    }
}
