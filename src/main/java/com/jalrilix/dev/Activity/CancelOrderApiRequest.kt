/*
 * Sends a cancel request for an order on behalf of a rider, then handles the outcome on the main
 * thread. It writes the ids into the activity's shared jsonObject and sets
 * Cs.isCancelOrderApiRunning before the request is made. A successful body is turned into JSON
 * with Gson so that its "status" field can be read. Status 1 records the order as the last
 * declined trip and shows the server's message in a toast. HTTP exceptions go to networkResponse,
 * and any other exception posts message 0 to the activity's handler.
 */
package com.jalrilix.dev.Activity

import android.os.Message
import android.view.View
import android.widget.ProgressBar
import com.google.gson.Gson
import com.jalrilix.dev.App
import com.jalrilix.dev.Common.Cm
import com.jalrilix.dev.Common.Cs
import com.jalrilix.dev.Common.networkResponse
import com.jalrilix.dev.Model.RiderStatus
import com.jalrilix.dev.R
import com.jalrilix.dev.RetrofitService.Services
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Every path, whether success, error response, HttpException or other exception, hides progress_n
 * and clears Cs.isCancelOrderApiRunning.
 */
suspend fun MainActivity.cancelOrderApiRequest(orderId: String, riderId: String, service: Services) {
    Cs.isCancelOrderApiRunning = true
    // jsonObject is a field of the activity, so these keys replace whatever the previous request
    // left there.
    jsonObject["orderId"] = orderId
    jsonObject["riderId"] = riderId
    try {
        val response = service.cancelCurrentOrder(App.prefs!!.managerToken!!, jsonObject)
        withContext(Dispatchers.Main) {
            if (response.isSuccessful) {
                println("kkkkk")
                val data: RiderStatus = response.body()!!
                val gson = Gson()
                val json = gson.toJson(data)
                val obj = JSONObject(json)
                // Only status 1 counts as a completed cancel; any other value leaves
                // lastTripIdDeclined unchanged and shows no toast.
                if (obj.getInt("status")==1){
                    // Stores orderId as parsed by Cm.getIntFromStr, so "42" becomes 42.
                    Cs.lastTripIdDeclined = Cm.getIntFromStr(orderId)
                    val msg =obj.optString("msg")
                    Cm.showSmallToast(ctx,msg)
                }
            } else {
                val errorBody = response.errorBody()!!.string()
                println("opopopoppo")
                println(errorBody)
            }
            runOnUiThread {
                val progress = findViewById<ProgressBar>(R.id.progress_n)
                progress.visibility = View.GONE
            }
            Cs.isCancelOrderApiRunning = false
        }
    } catch (ex: Exception) {
    if (ex is HttpException){
        val code = ex.code()
        networkResponse(code,baseContext)
        runOnUiThread {
            val progress = findViewById<ProgressBar>(R.id.progress_n)
            progress.visibility = View.GONE
        }
        Cs.isCancelOrderApiRunning = false
    } else {
        // Message 0 is how non-HTTP exceptions from the call are passed to the activity's handler.
        val msg: Message = handler.obtainMessage(0)
        msg.sendToTarget();
        runOnUiThread {
            val progress = findViewById<ProgressBar>(R.id.progress_n)
            progress.visibility = View.GONE
        }
        Cs.isCancelOrderApiRunning = false
    }
    }
}
