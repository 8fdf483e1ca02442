/*
 * Runs the rider's main screen from one main-thread Handler. onCreate builds the service, both
 * dialogs and the order list, starts location updates and posts pollRunnable, which re-posts
 * itself every Cs.updateLocationGetNewOrderApiTimeFreq milliseconds. Requests run in IO
 * coroutines, and poll results come back to the main thread through applyNewOrderResponse.
 * orderData is the one array behind both the active-order list and the new-order dialog.
 * refreshView lets a finished status change either clear it or start a poll at once. onDestroy
 * removes every posted callback and the location callback, so neither outlives the screen.
 */
package com.jalrilix.dev.Activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.jalrilix.dev.Adapter.NewOrderAdapter
import com.jalrilix.dev.Adapter.NewOrderItemAdapter
import com.jalrilix.dev.Adapter.OrderStatusAdapter
import com.jalrilix.dev.App.Companion.prefs
import com.jalrilix.dev.Common.Cm
import com.jalrilix.dev.Common.Cs
import com.jalrilix.dev.Model.LoginResponse
import com.jalrilix.dev.Model.NewOrder
import com.jalrilix.dev.R
import com.jalrilix.dev.RetrofitService.RetrofitFactory
import com.jalrilix.dev.RetrofitService.Services

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Main screen: duty switch, counters, active orders, new-order dialogs and the orders poll.
 */
class MainActivity : AppCompatActivity(), OrderStatusAdapter.Onclick, NewOrderAdapter.Onclick {
    val ctx: Context = this
    val jsonObject = HashMap<String, String>()
    val jsonObj = HashMap<String, String>()
    /**
     * Parsed once in onCreate from the stored login JSON. Decline reads riderId from
     * data[0].details[0], so an empty list there throws IndexOutOfBoundsException on that tap.
     */
    lateinit var loginResponse: LoginResponse
    lateinit var service: Services
    /**
     * Starts empty so setOrderStatusAdapter can run before the first poll. Each adapter is handed
     * the array as it stands when built, so a new array needs a new adapter, as
     * setOrderStatusAdapter and showDetailDialog create.
     */
    var orderData: Array<NewOrder.Data.Detail> = arrayOf()
    lateinit var orderStatusAdapter: OrderStatusAdapter
    lateinit var newOrderDialog: Dialog
    lateinit var orderDetailDialog: Dialog
    var statusType = 0
    /**
     * Carries pollRunnable. Posting to the main looper means every tick reads and writes the Cs
     * flags on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val locationCallback = MainActivityLocationCallback()

    // Hides the progress bar and reports a missing connection
    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(inputMessage: Message) {
            // Every message is handled the same way whatever its what, so a background sender only
            // needs obtainMessage(0).sendToTarget().
            findViewById<ProgressBar>(R.id.progress_n).visibility = View.GONE
            Toast.makeText(baseContext, R.string.noInternet, Toast.LENGTH_SHORT).show()
        }
    }

    // Polls while on duty, with a fix and no poll running; a poll no tap started lets the bar hide.
    private val pollRunnable = object : Runnable {
        override fun run() {
            // The flag is tested and set on the main thread, so two ticks can never both pass it.
            // Whatever ends the poll must clear it, or every later tick skips and polling stops
            // for good.
            if (prefs!!.driverOnline && Cs.currentLoc != null && !Cs.isUpdateLocApiRunning) {
                Cs.isUpdateLocApiRunning = true
                Cs.showProgressBar = false
                CoroutineScope(Dispatchers.IO).launch {
                    MainActivityGetNewOrderListCoroutine(this@MainActivity, service, "$statusType").run()
                }
            }
            // Re-posted whether or not a poll started, so off duty or without a fix the check
            // simply repeats. With a period of 10000 the next check comes 10 seconds later.
            mainHandler.postDelayed(this, Cs.updateLocationGetNewOrderApiTimeFreq)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Assumes a stored login response exists; Gson fills the model by reflection, so keys
        // missing from the JSON leave nulls in non-null properties.
        loginResponse = Gson().fromJson(prefs!!.loginResponse, LoginResponse::class.java)
        service = RetrofitFactory(applicationContext).makeRetrofitService()
        // Both dialogs are built once and reused; onEvent and showDetailDialog only swap their
        // texts, adapters and listeners.
        newOrderDialog = Dialog(this)
        newOrderDialog.setContentView(R.layout.dialog_new_order)
        orderDetailDialog = Dialog(this)
        orderDetailDialog.setContentView(R.layout.dialog_order_detail)
        setOrderStatusAdapter()

        findViewById<SwitchCompat>(R.id.statusImage).setOnClickListener {
            // The stored flag, not the switch's checked state, decides the request: "1" when off
            // duty, "0" when on.
            val dutyStatus = if (prefs!!.driverOnline) "0" else "1"
            CoroutineScope(Dispatchers.IO).launch { changeRiderStatusRequest(dutyStatus, service) }
        }
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            CoroutineScope(Dispatchers.IO).launch { MainActivityLogoutCoroutine(this@MainActivity, service).run() }
        }
        // Location starts before the first poll because pollRunnable does nothing until
        // Cs.currentLoc holds a fix.
        startLocationUpdates()
        // post rather than postDelayed, so the first check runs as soon as the main thread is free
        // after onCreate.
        mainHandler.post(pollRunnable)
    }

    public override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the switch and label follow the stored flag, not whatever
        // the last tap left on screen.
        val online = prefs!!.driverOnline
        findViewById<SwitchCompat>(R.id.statusImage).isChecked = online
        findViewById<TextView>(R.id.statusText).text =
            resources.getString(if (online) R.string.active else R.string.offline)
    }

    override fun onDestroy() {
        // Runs before super.onDestroy; the null token removes every callback and message, so no
        // queued tick reaches a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null)
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback)
        super.onDestroy()
    }

    private fun startLocationUpdates() {
        // Without fine-location permission it requests it with code 1 and returns;
        // onRequestPermissionsResult calls back here once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
            return
        }
        // The fix interval equals the poll period, so each tick tends to see a fix no older than
        // one period.
        val request = LocationRequest.create()
            .setInterval(Cs.updateLocationGetNewOrderApiTimeFreq)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        // Delivering on the main looper runs the callback on the same thread that pollRunnable
        // reads Cs.currentLoc on.
        LocationServices.getFusedLocationProviderClient(this)
            .requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull covers the empty result of a cancelled request. A denial leaves updates off
        // for the life of this activity.
        if (requestCode == 1 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates()
        }
    }

    fun setOrderStatusAdapter() {
        // The empty-state text is visible exactly when orderData has no entries, e.g. after
        // refreshView(0).
        orderStatusAdapter = OrderStatusAdapter(this, orderData, this)
        findViewById<RecyclerView>(R.id.rv_orders).adapter = orderStatusAdapter
        findViewById<TextView>(R.id.tv_no_order).visibility =
            if (orderData.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Type 0 empties the list; type 1, after a new order was accepted, starts a poll at once.
     */
    fun refreshView(type: Int) {
        if (type == 0) {
            orderData = arrayOf()
            setOrderStatusAdapter()
        } else {
            // The pending tick is removed before posting, so this immediate run replaces it
            // instead of starting a second self-posting chain that would poll twice per period.
            mainHandler.removeCallbacks(pollRunnable)
            mainHandler.post(pollRunnable)
        }
    }

    fun showDetailDialog() {
        // The adapter is rebuilt every call, so an already open dialog still shows the current
        // orderData. show() runs only when neither dialog is up, so a poll never stacks the list
        // over an open order's details.
        newOrderDialog.findViewById<RecyclerView>(R.id.rv_new_order).adapter = NewOrderAdapter(this, orderData, this)
        if (!Cm.isThisDialogShown(newOrderDialog) && !Cm.isThisDialogShown(orderDetailDialog)) {
            newOrderDialog.show()
        }
    }

    // A new order's row: its details with Accept and Decline.
    override fun onEvent(rvData: NewOrder.Data.Detail, pos: Int) {
        // A row tap while details are open is ignored, so Accept and Decline are not rebound to
        // another order mid-decision.
        if (Cm.isThisDialogShown(orderDetailDialog)) return
        val orderId = "${rvData.orderId}"
        // The order id is kept as a string because every request below takes it in that form.
        orderDetailDialog.findViewById<TextView>(R.id.tv_order_id).text = Cm.getStrFromRes(this, R.string.orderIdTxt) + orderId
        orderDetailDialog.findViewById<RecyclerView>(R.id.rv_order_detail).adapter =
            NewOrderItemAdapter(this, rvData.itemDetails.toTypedArray())
        orderDetailDialog.findViewById<TextView>(R.id.tv_total_price).text =
            "${rvData.orderCurrency} ${Cm.getTwoDigitDecimal(rvData.orderPayableAmount)}"
        // The listeners are replaced on every call, so Accept and Decline act on the order whose
        // details were bound last.
        orderDetailDialog.findViewById<TextView>(R.id.tv_accept).setOnClickListener {
            findViewById<ProgressBar>(R.id.progress_n).visibility = View.VISIBLE
            CoroutineScope(Dispatchers.IO).launch {
                changeOrderStatusRequest(orderId, "${Cs.ORDER_REQUEST_ACCEPTED_RIDER}", service, 0)
            }
        }
        orderDetailDialog.findViewById<TextView>(R.id.tv_decline).setOnClickListener {
            // Dismissed before the request, so the dialog closes at once whatever the server
            // answers.
            orderDetailDialog.dismiss()
            val riderId = "${loginResponse.data[0].details[0].riderId}"
            CoroutineScope(Dispatchers.IO).launch { cancelOrderApiRequest(orderId, riderId, service) }
        }
        orderDetailDialog.show()
    }

    // An active order's button: confirm first, then move it one step on.
    override fun onEvent(rvData: NewOrder.Data.Detail, pos: Int, isForced: Boolean) {
        val statusCode = rvData.orderStatus[0].orderStatusCode
        // Without isForced nothing is sent; the tap stops after handing the order, its position
        // and the label for its next status to Cm.singleButtonDialog.
        if (!isForced) {
            Cm.singleButtonDialog(this, this, Cm.getNextStatusFromStatusCode(this, statusCode), rvData, pos, false)
            return
        }
        // Each code maps to the one after it: accepted, arrived at the restaurant, picked up, on
        // the way, reached, delivered. For example ORDER_PICKED_UP sends ON_THE_WAY. DELIVERED or
        // any other code returns before the spinner or a request, so a finished order has no next
        // step.
        val nextStatus = when (statusCode) {
            Cs.ORDER_REQUEST_ACCEPTED_RIDER -> Cs.ARRIVED_AT_RESTAURANT
            Cs.ARRIVED_AT_RESTAURANT -> Cs.ORDER_PICKED_UP
            Cs.ORDER_PICKED_UP -> Cs.ON_THE_WAY
            Cs.ON_THE_WAY -> Cs.REACHED_AT_LOCATION
            Cs.REACHED_AT_LOCATION -> Cs.DELIVERED
            else -> return
        }
        findViewById<ProgressBar>(R.id.progress_n).visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            changeOrderStatusRequest("${rvData.orderId}", "$nextStatus", service, 1)
        }
    }
}
