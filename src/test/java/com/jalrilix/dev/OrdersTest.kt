/*
 * Follows orders through MainActivity's dialogs and row buttons. New orders appear in the dialog
 * after polling; one is declined, one accepted, and the accepted order is stepped through every
 * status to Delivered. Other tests cover a refused step, the call and navigation intents, the
 * expand toggle, and a reply entry with no details. The extension helpers keep each tap to one
 * line, and row forces a layout first because view holders exist only after one.
 */
package com.jalrilix.dev

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jalrilix.dev.Activity.MainActivity
import com.jalrilix.dev.Activity.applyNewOrderResponse
import com.jalrilix.dev.Common.Cs
import com.jalrilix.dev.Model.NewOrder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Response

class OrdersTest : ServerTest() {
    fun RecyclerView.row(position: Int): View {
        // The 1000 by 10000 box is tall enough to bind every row of these short lists; a row never
        // laid out has no view holder, and the !! then fails the test.
        measure(0, 0)
        layout(0, 0, 1000, 10000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun View.click(id: Int) = findViewById<View>(id).performClick()

    fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun MainActivity.orders() = findViewById<RecyclerView>(R.id.rv_orders)

    /** Taps the first row's button, checks the confirmation's label, accepts it and polls once the list is emptied. */
    fun MainActivity.step(label: String) {
        orders().row(0).click(R.id.tv_accept_btn)
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals(label, confirm.text(R.id.bodyyTv))
        confirm.findViewById<View>(R.id.tv_accept).performClick()
        // Each confirmed step empties orderData, so this wait shows the request finished; the poll
        // then brings the order back at its new status.
        waitFor { orderData.isEmpty() }
        poll()
    }

    @Test
    fun newOrdersAreDeclinedOrAcceptedAndTakenToDelivered() {
        val main = openMain("rider2")
        main.pollOnDuty()
        main.poll()
        val list = main.newOrderDialog.findViewById<RecyclerView>(R.id.rv_new_order)
        // The dialog is matched by reference, so this checks that newOrderDialog itself was shown
        // exactly once across both polls.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it === main.newOrderDialog })
        assertEquals(2, list.adapter!!.itemCount)
        list.row(0).click(R.id.ll_new_order_item)
        // This second tap comes while row 0's details are open and is ignored, so the details
        // still show order 73.
        list.row(1).click(R.id.ll_new_order_item)
        assertEquals("Order Id: 73", main.orderDetailDialog.text(R.id.tv_order_id))
        assertEquals("Rs 418.00", main.orderDetailDialog.text(R.id.tv_total_price))
        assertEquals(1, main.orderDetailDialog.findViewById<RecyclerView>(R.id.rv_order_detail).adapter!!.itemCount)
        main.orderDetailDialog.findViewById<View>(R.id.tv_decline).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Order 73 declined", ShadowToast.getTextOfLatestToast())
        // After the decline the next poll must leave only order 74 in the dialog.
        main.poll()
        assertEquals(1, list.adapter!!.itemCount)
        list.row(0).click(R.id.ll_new_order_item)
        assertEquals("Order Id: 74", main.orderDetailDialog.text(R.id.tv_order_id))
        main.orderDetailDialog.findViewById<View>(R.id.tv_accept).performClick()
        // First the status request must finish, then both active orders, 74 and 75, must be listed
        // with both dialogs closed.
        waitFor { !Cs.isChangeOrderStatusApiRunning }
        waitFor { main.orderData.size == 2 }
        assertFalse(main.newOrderDialog.isShowing || main.orderDetailDialog.isShowing)
        assertEquals("Pending - 2", main.text(R.id.tv_pending))
        // Each label is the confirmation text for the next status, from accepted through
        // delivered. After the last step order 74 leaves the list and the delivered counter reads
        // 1.
        for (label in listOf("Mark Arrived", "Order Picked Up", "Start Delivery", "Reached at Location", "Delivered")) {
            assertEquals(listOf(74, 75), main.orderData.map { it.orderId })
            main.step(label)
        }
        assertEquals(listOf(75), main.orderData.map { it.orderId })
        assertEquals("Delivered - 1", main.text(R.id.tv_delivered))
    }

    @Test
    fun aRefusedStepToastsAndLeavesTheOrder() {
        val main = openMain("rider1")
        main.pollOnDuty()
        // Order 71's status is changed on the server behind the app, so the step the app sends no
        // longer fits. The refusal must toast, hide the spinner and leave the displayed code at
        // 2013.
        runBlocking { main.service.updateOrderStatus(App.prefs!!.managerToken!!, mapOf("orderId" to "71", "orderStatus" to "2006")) }
        main.orders().row(1).click(R.id.tv_accept_btn)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_accept).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Order 71 can't go from 2006 to 2006", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, main.findViewById<View>(R.id.progress_n).visibility)
        assertEquals(2013, main.orderData[1].orderStatus[0].orderStatusCode)
    }

    @Test
    fun rowsCallNavigateAndExpand() {
        val main = openMain("rider1")
        main.pollOnDuty()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val accepted = main.orders().row(0)
        accepted.click(R.id.callIv)
        // Without CALL_PHONE the first tap only requests the permission; after granting it, the
        // same tap must start ACTION_CALL with dialling code and number joined.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).lastRequestedPermission.requestedPermissions[0])
        app.grantPermissions(Manifest.permission.CALL_PHONE)
        accepted.click(R.id.callIv)
        assertEquals(Intent.ACTION_CALL, app.peekNextStartedActivity().action)
        assertEquals("tel:915550100001", app.nextStartedActivity.dataString)
        // Navigation opens an intent whose destination is the order's coordinates; the two rows
        // must point at different places.
        accepted.click(R.id.navIv)
        assertEquals("http://maps.google.com/maps?daddr=28.6919687,77.1630012", app.nextStartedActivity.dataString)
        val reached = main.orders().row(1)
        reached.click(R.id.callIv)
        assertEquals("tel:915550100011", app.nextStartedActivity.dataString)
        reached.click(R.id.navIv)
        assertEquals("http://maps.google.com/maps?daddr=28.64,77.37", app.nextStartedActivity.dataString)
        // The detail section starts hidden, and each tap on the row toggles it.
        assertEquals(View.GONE, accepted.findViewById<View>(R.id.ll_order_detail).visibility)
        accepted.click(R.id.ll_order_item)
        assertEquals(View.VISIBLE, accepted.findViewById<View>(R.id.ll_order_detail).visibility)
        accepted.click(R.id.ll_order_item)
        assertEquals(View.GONE, accepted.findViewById<View>(R.id.ll_order_detail).visibility)
    }

    @Test
    fun anEntryWithoutDetailsEmptiesTheList() {
        val main = openMain("rider1")
        main.pollOnDuty()
        // Gson builds an entry with empty details and orderStatus lists; applying it must leave
        // zero rows and show the no-order text.
        val noDetails = Gson().fromJson("""{"status":1,"data":[{"details":[],"orderStatus":[]}]}""", NewOrder::class.java)
        runBlocking { main.applyNewOrderResponse("", Response.success(noDetails)) }
        assertEquals(0, main.orders().adapter!!.itemCount)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_no_order).visibility)
    }
}
