/*
 * Drives MainActivity for a logged-in rider via openMain. It covers the duty switch round trip,
 * the location permission request and a delivered fix, and what one poll puts on screen. It also
 * covers how applyNewOrderResponse handles an empty or refused reply, and logout. Failure paths
 * are set up before a tap, either by calling the server directly through main.service or by
 * stopping the server.
 */
package com.jalrilix.dev

import android.Manifest
import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationResult
import com.jalrilix.dev.Activity.Login
import com.jalrilix.dev.Activity.MainActivity
import com.jalrilix.dev.Activity.applyNewOrderResponse
import com.jalrilix.dev.Common.Cs
import com.jalrilix.dev.Model.NewOrder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Response

class MainScreenTest : ServerTest() {
    @Test
    fun dutySwitchFlipsThroughTheServer() {
        val main = openMain("rider1")
        main.switchDuty()
        // The wait watches the stored flag; the label and switch are then expected to follow it.
        waitFor { App.prefs!!.driverOnline }
        assertEquals("Active", main.text(R.id.statusText))
        main.switchDuty()
        waitFor { !App.prefs!!.driverOnline }
        assertEquals("Offline", main.text(R.id.statusText))
        assertFalse(main.findViewById<SwitchCompat>(R.id.statusImage).isChecked)
    }

    @Test
    fun refusedOrFailedDutyChangeRestoresTheSwitch() {
        val main = openMain("rider1")
        // Logging out with the stored token first makes the next duty request come back refused.
        // The timeout toast and the unchecked switch show that the refusal undoes the tap.
        runBlocking { main.service.userLogout(App.prefs!!.managerToken!!, mapOf("typeId" to "18000")) }
        main.switchDuty()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Authorization Time out Login Again", ShadowToast.getTextOfLatestToast())
        assertFalse(main.findViewById<SwitchCompat>(R.id.statusImage).isChecked)
        // With the server stopped the request fails in transport; the switch and label must still
        // read Offline.
        server.stop()
        main.switchDuty()
        waitFor { ShadowToast.shownToastCount() == 2 }
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertFalse(main.findViewById<SwitchCompat>(R.id.statusImage).isChecked)
        assertEquals("Offline", main.text(R.id.statusText))
    }

    @Test
    fun locationIsAskedForAndEachFixIsKept() {
        logIn("rider1", "secret1")
        waitFor { App.prefs!!.checkLogin }
        // Built directly after login with no permission granted, so startLocationUpdates requests
        // ACCESS_FINE_LOCATION instead of starting updates.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).lastRequestedPermission.requestedPermissions[0])
        val fix = Location("gps")
        // The callback is called directly with a one-fix result, and that same Location object
        // must end up in Cs.currentLoc.
        main.locationCallback.onLocationResult(LocationResult.create(listOf(fix)))
        assertEquals(fix, Cs.currentLoc)
    }

    @Test
    fun pollShowsCountersAndActiveOrders() {
        val main = openMain("rider1")
        main.pollOnDuty()
        assertEquals("Pending - 2", main.text(R.id.tv_pending))
        assertEquals("Delivered - 1", main.text(R.id.tv_delivered))
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_no_order).visibility)
        val rv = main.findViewById<RecyclerView>(R.id.rv_orders)
        // Measure and layout make the RecyclerView bind its rows; without them
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 10000)
        val labels = (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_accept_btn).text.toString()
        }
        // The labels follow the next-step mapping: the first order is at accepted, the second at
        // reached, one step before delivered.
        assertEquals(listOf("Mark Arrived", "Delivered"), labels)
        // The flag must be cleared once the poll ends, or no later tick would poll.
        assertFalse(Cs.isUpdateLocApiRunning)
    }

    @Test
    fun emptyListAndRefusedStatusClearTheScreen() {
        val main = openMain("rider1")
        main.pollOnDuty()
        // A status 1 reply with an empty data list must empty orderData and show the no-order
        // text.
        runBlocking { main.applyNewOrderResponse("0", Response.success(NewOrder(listOf(), "", 1))) }
        assertEquals(0, main.orderData.size)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_no_order).visibility)
        // A fresh poll refills the screen first, so the zero counters can only come from the
        // status 0 reply.
        main.poll()
        runBlocking { main.applyNewOrderResponse("0", Response.success(NewOrder(listOf(), "", 0))) }
        assertEquals("Pending - 0", main.text(R.id.tv_pending))
        assertEquals("Delivered - 0", main.text(R.id.tv_delivered))
    }

    @Test
    fun logoutClearsThePrefsAndOpensLogin() {
        val main = openMain("rider1")
        // Logout must clear checkLogin and the stored response, finish this screen and open Login.
        main.findViewById<TextView>(R.id.tv_logout).performClick()
        waitFor { main.isFinishing }
        assertFalse(App.prefs!!.checkLogin)
        assertEquals("", App.prefs!!.loginResponse)
        assertEquals(Login::class.java.name, nextStarted()!!.component!!.className)
    }
}
