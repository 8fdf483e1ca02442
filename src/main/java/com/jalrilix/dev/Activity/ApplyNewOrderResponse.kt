/*
 * Handles a new-order API response on MainActivity by turning the Retrofit body back into JSON
 * with Gson and reading it by field name. When status is 1 and data is non-empty, it does nothing
 * further if a change-order-status call is running. Otherwise it updates the pending and delivered
 * counters from the outlet's orderStatus list and parses the first data entry's details into
 * orderData. It then either shows the detail dialog or dismisses both dialogs and rebuilds the
 * status adapter, going by the code of the first orderStatus entry. An empty data list, or a
 * status other than 1, resets Cs.lastTripIdDeclined and closes the dialogs. Every path that
 * returns normally ends by hiding progress_n, unless Cs.showProgressBar is set, and by clearing
 * Cs.isUpdateLocApiRunning.
 */
package com.jalrilix.dev.Activity

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.google.gson.Gson
import com.jalrilix.dev.Common.Cm
import com.jalrilix.dev.Common.Cs
import com.jalrilix.dev.Model.NewOrder
import com.jalrilix.dev.R
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

suspend fun MainActivity.applyNewOrderResponse(oStatus: String, call: Response<NewOrder>) {
    if (call.isSuccessful) {
        System.out.println("kkkkk")
        // A successful response with no body throws here, so the progress bar and flag at the end
        // are skipped.
        var newOrder: NewOrder = call.body()!!
        val gson = Gson()
        val json = gson.toJson(newOrder)
        val objs = JSONObject(json)

        // getInt throws if "status" is missing, unlike the opt getters used elsewhere.
        if (objs.getInt("status") == 1) {
            val dataObject: JSONArray = objs.optJSONArray("data")
            if (dataObject.length() > 0) {
                // While a change-order-status call runs, the whole refresh is skipped but the
                // closing progress and flag steps still run.
                if (!Cs.isChangeOrderStatusApiRunning) {
                    val tvNoOrder: TextView = findViewById(R.id.tv_no_order)
                    tvNoOrder.visibility = View.GONE
                    val orderDataObj: JSONObject = dataObject.optJSONObject(0)
                    val order: JSONArray = orderDataObj.optJSONArray("details")

                    //POPULATING TVS
                    val orderStatusCnt: JSONArray = orderDataObj.optJSONArray("orderStatus")
                    // Sums orderCount over the five in-progress status types, e.g. ON_THE_WAY "2"
                    // plus ORDER_PICKED_UP "3" shows 5 pending.
                    var pendingInt = 0
                    for (i in 0..(orderStatusCnt.length() - 1)) {
                        val target = orderStatusCnt.optJSONObject(i)

                        if (target.optInt("statusTypeId") == Cs.ON_THE_WAY
                            || target.optInt("statusTypeId") == Cs.ORDER_PICKED_UP
                            || target.optInt("statusTypeId") == Cs.ORDER_REQUEST_ACCEPTED_RIDER
                            || target.optInt("statusTypeId") == Cs.ARRIVED_AT_RESTAURANT
                            || target.optInt("statusTypeId") == Cs.REACHED_AT_LOCATION
                        ) {
                            pendingInt += Cm.getIntFromStr(
                                target.optString("orderCount")
                            )
                        }
                        // Only the delivered TextView is passed here, so an outlet list without a
                        // DELIVERED entry leaves tv_delivered unchanged.
                        if (target.optInt("statusTypeId") == Cs.DELIVERED) {
                            val tvDelivered: TextView =
                                findViewById(R.id.tv_delivered)
                            Cm.setPendingAndDeliveredTv(
                                ctx, null, "0", tvDelivered,
                                target.optString("orderCount")
                            )
                        }
                    }
                    val tvPending: TextView = findViewById(R.id.tv_pending)
                    // The pending total is written once, after the loop, with the delivered view
                    // left null.
                    Cm.setPendingAndDeliveredTv(ctx, tvPending, "$pendingInt", null, "0")

                    orderData = gson.fromJson(order.toString(), Array<NewOrder.Data.Detail>::class.java)

                    // firstOrNull means an empty details array passes null into enterEmptyIfNull
                    // instead of throwing.
                    Cm.setCurrencyFormatUserLocale(
                        Cm.enterEmptyIfNull(
                            orderData.firstOrNull()?.orderCustomerDialingCode
                        )
                    )
                    System.out.println(oStatus + "      oooooooooooooss")
                    val orderStatusArray =
                        order.optJSONObject(0)?.optJSONArray("orderStatus")
                    // The first element of the first detail's orderStatus array is treated as the
                    // current status.
                    val lastStatus = orderStatusArray?.optJSONObject(0)

                    // Negated: this is true unless the current code is ACCEPTED_BY_OUTLET,
                    // BEING_PREPARED, READY or DISPATCHED, so a missing status array also
                    // dismisses the dialogs.
                    if (((orderStatusArray != null
                                && lastStatus != null
                                && (lastStatus.optInt("orderStatusCode") == Cs.ACCEPTED_BY_OUTLET
                                || lastStatus.optInt("orderStatusCode") == Cs.BEING_PREPARED)
                                || (orderStatusArray != null
                                && lastStatus != null
                                && lastStatus.optInt("orderStatusCode") == Cs.READY)
                                || (orderStatusArray != null
                                && lastStatus != null
                                && lastStatus.optInt("orderStatusCode") == Cs.DISPATCHED))).not()
                    ) {
                        orderDetailDialog.dismiss()
                        newOrderDialog.dismiss()
                        setOrderStatusAdapter()
                    } else if (orderData.isNotEmpty()) {
                        showDetailDialog()
                    } else {
                        orderDetailDialog.dismiss()
                        newOrderDialog.dismiss()
                        setOrderStatusAdapter()
                    }
                }
            } else {
                // No orders: the declined trip id and the view are reset to 0 before both dialogs
                // close.
                Cs.lastTripIdDeclined = 0
                refreshView(0)
                orderDetailDialog.dismiss()
                newOrderDialog.dismiss()
            }
        } else {
            // Both counters show "0" and orderData is emptied, so the adapter is rebuilt with no
            // rows.
            Cm.setPendingAndDeliveredTv(
                ctx,
                findViewById(R.id.tv_pending),
                "0",
                findViewById(R.id.tv_delivered),
                "0"
            )
            Cs.lastTripIdDeclined = 0
            orderData = arrayOf()
            setOrderStatusAdapter()
            orderDetailDialog.dismiss()
            newOrderDialog.dismiss()
        }
    } else {
        // An error response is only printed; counters, dialogs and orderData keep their previous
        // state.
        val strRes = call.errorBody()!!.string()
        System.out.println("opopopoppo")
        System.out.println(strRes)
    }

    runOnUiThread {
        if (!Cs.showProgressBar) {
            findViewById<ProgressBar>(R.id.progress_n).visibility =
                View.GONE
        }
    }

    // Also cleared after error responses.
    Cs.isUpdateLocApiRunning = false
}
