/*
 * Sends the rider's duty status to the server and, on the main dispatcher, applies the result to
 * the online switch and label. The request body is the activity's shared jsonObj, holding the
 * first login record's riderId and the given dutyStatus. A status of 1 flips the stored
 * driverOnline flag, and the UI follows it. Any other status calls onResume, as does an error
 * response, which also toasts its "msg" and hides progress_n. An HttpException passes its code to
 * networkResponse. Any other exception calls onResume on the UI thread and sends message 0 to
 * handler.
 */
package com.jalrilix.dev.Activity

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import com.google.gson.Gson
import com.jalrilix.dev.App
import com.jalrilix.dev.Common.networkResponse
import com.jalrilix.dev.Model.RiderStatus
import com.jalrilix.dev.R
import com.jalrilix.dev.RetrofitService.Services
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun MainActivity.changeRiderStatusRequest(dutyStatus: String, service: Services) {
    // jsonObj is shared with the activity, so these keys overwrite whatever a previous request
    // left there.
    jsonObj.put("riderId", "${loginResponse.data[0].details[0].riderId}")
    jsonObj.put("riderStatus", dutyStatus)

    try {
        // Either token being null throws here, and the generic catch below handles it.
        val call = service.updateRiderStatus(App.prefs!!.managerToken!!, jsonObj)
        withContext(Dispatchers.Main) {
            println("oosoosskksksksk")
            if (call.isSuccessful) {
                var riderStatus: RiderStatus = call.body()!!
                val gson = Gson()
                val json = gson.toJson(riderStatus)
                println("jjjjjjjjjjjj")

                val objs1 = JSONObject(json)

                // Status 1: toggle the driver's online state
                if (objs1.optInt("status") == 1) {
                    // The new state is the opposite of the stored flag, not derived from
                    // dutyStatus. For example, if driverOnline is true, a status-1 reply sets it
                    // false and shows offline.
                    if (App.prefs?.driverOnline!!) {
                        App.prefs?.driverOnline = false
                        val btn = findViewById<SwitchCompat>(R.id.statusImage)
                        btn.isChecked = false

                        val txt = findViewById<TextView>(R.id.statusText)
                        txt.text = resources.getString(R.string.offline)
                    } else {
                        App.prefs?.driverOnline = true
                        val btn = findViewById<SwitchCompat>(R.id.statusImage)
                        btn.isChecked = true
                        val txt = findViewById<TextView>(R.id.statusText)
                        txt.text = resources.getString(R.string.active)
                    }

                } else {
                    // No toggle on a non-1 status; onResume runs instead.
                    onResume()
                }
            } else {
                val errorString = call.errorBody()!!.string()
                // A non-JSON error body throws here, and the exception escapes withContext into
                // the generic catch.
                val objs = JSONObject(errorString)
                val message = objs.optString("msg")
                onResume()
                Toast.makeText(baseContext, message, Toast.LENGTH_LONG).show()
                System.out.println("Failure is" + errorString)

                runOnUiThread {
                    val proBar: ProgressBar = findViewById(R.id.progress_n)
                    proBar.visibility = View.GONE
                }
            }
        }
    } catch (ex: retrofit2.HttpException) {
        onResume()

        val code = ex.code() //getting status code
        networkResponse(code, baseContext)

    } catch (ex: Exception) {
        // Posted through runOnUiThread because the failure may come from the request made before
        // the switch to Main.
        runOnUiThread { onResume() }

        val msg = handler.obtainMessage(0)
        msg.sendToTarget()
    }


}
