/*
 * Asks the server to move an order to a new status, then refreshes the activity from the reply on
 * the main thread. The orderId and the new status go into the shared jsonObj, and
 * Cs.isChangeOrderStatusApiRunning is set just before the request. On status 1, type 0 refreshes
 * view 1, while any other type refreshes view 0 only when statusType is 0 or Cs.DELIVERED. Error
 * bodies are read for a "msg" value that is shown as a toast. HTTP exceptions go to
 * networkResponse, and other exceptions post message 0 to the handler.
 */
package com.jalrilix.dev.Activity

import android.os.Message
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.google.gson.Gson
import com.jalrilix.dev.App
import com.jalrilix.dev.Common.Cm
import com.jalrilix.dev.Common.Cs
import com.jalrilix.dev.Common.networkResponse
import com.jalrilix.dev.Model.UpdateStatus
import com.jalrilix.dev.R
import com.jalrilix.dev.RetrofitService.Services
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

suspend fun MainActivity.changeOrderStatusRequest(orderId: String, oStatus: String, service: Services, type: Int) {
    jsonObj["orderId"] = orderId
    jsonObj["orderStatus"] = oStatus
    try {
        Cs.isChangeOrderStatusApiRunning  = true
        val response =
            service.updateOrderStatus(App.prefs!!.managerToken!!, jsonObj)
        withContext(Dispatchers.Main) {
            println("oosoosskksksksk")
            if (response.isSuccessful) {
                val status : UpdateStatus = response.body()!!
                val gson = Gson()
                val json = gson.toJson(status)
                val result = JSONObject(json)
                // optInt gives 0 when "status" is absent, so a missing field takes the same path
                // as a failed update.
                val statusCode = result.optInt("status")
                println("jjjjjjjjjjjj")

                if (statusCode == 1) {

                    // type 0 refreshes view 1 whatever statusType holds.
                    if (type == 0){
                        refreshView(1)
                    } else {
                        when (statusType) {
                            0 -> {
                                refreshView(0)
                            }
                            Cs.DELIVERED -> {
                                refreshView(0)
                            }
                            else -> {
                                println("Number too high")
                            }
                        }

                    }
                }
                // This check sits outside the statusCode test, so the adapter is notified whenever
                // the requested status was Cs.DELIVERED, even if the server did not return 1.
                val nextStatus = Cm.getIntFromStr(oStatus)
                if (nextStatus == Cs.DELIVERED){
                    // delivered orders leave the active list
                    orderStatusAdapter.notifyDataSetChanged()

                }
                Cs.showProgressBar = true
            } else {
                val errorBody = response.errorBody()!!.string()
                // If the error body is not valid JSON this constructor throws, and the outer catch
                // then treats it as a non-HTTP exception and posts message 0.
                val jObjError = JSONObject(errorBody)
                val msg_err = jObjError.optString("msg")
                Toast.makeText(baseContext, msg_err, Toast.LENGTH_LONG).show()
                println("Failure is" + errorBody)
                runOnUiThread {
                    val progress = findViewById<ProgressBar>(R.id.progress_n)
                    progress.visibility = View.GONE
                }

            }
            // Both dialogs are dismissed inside one try, and the flag clears only after both
            // dismiss calls have returned.
            try {
                orderDetailDialog.dismiss()
                newOrderDialog.dismiss()
                Cs.isChangeOrderStatusApiRunning  = false
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }
    } catch (ex: Exception) {
        if (ex is HttpException){
            val code = ex.code()
            networkResponse(code,baseContext)
            Cs.isChangeOrderStatusApiRunning  = false
        } else
        {


            val msg: Message = handler.obtainMessage(0)
            Cs.isChangeOrderStatusApiRunning  = false
            msg.sendToTarget();
        }
    }
}
