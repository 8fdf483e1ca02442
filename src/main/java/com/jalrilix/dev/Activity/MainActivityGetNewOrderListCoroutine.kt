/*
 * Sends the device's current coordinates to the new-order endpoint and passes the response to
 * MainActivityGetNewOrderResponseCoroutine on the main thread. The shared flag
 * Cs.isUpdateLocApiRunning is set before the request. Both failure branches clear the flag and
 * hide the progress bar. The success path shown here leaves the flag set.
 */
package com.jalrilix.dev.Activity

import android.os.Message
import com.jalrilix.dev.App
import com.jalrilix.dev.Common.Cs
import com.jalrilix.dev.Common.networkResponse
import com.jalrilix.dev.RetrofitService.Services
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class MainActivityGetNewOrderListCoroutine(var activity: MainActivity, private val service: Services, private val oStatus: String) {
    suspend fun run() {
        Cs.isUpdateLocApiRunning = true
        // Requires Cs.currentLoc to be non-null, for example filled by
        // MainActivityLocationCallback; these lines sit outside the try block.
        activity.jsonObject.put("latitude", "" + Cs.currentLoc!!.latitude)
        activity.jsonObject.put("longitude", "" + Cs.currentLoc!!.longitude)

        try {
            val response = service.getNewOrder(App.prefs!!.managerToken!!, activity.jsonObject)

            // Passes this object along so the response handler can reach activity.
            withContext(Dispatchers.Main) {
                MainActivityGetNewOrderResponseCoroutine(
                    this@MainActivityGetNewOrderListCoroutine, response, oStatus

                ).run()
            }
        } catch (e: HttpException) {
            // An HTTP error status goes to networkResponse with its code.
            networkResponse(e.code(), activity.baseContext)
            activity.runOnUiThread(HideProgressBarRunnable(activity))
            Cs.isUpdateLocApiRunning = false
        } catch (e: Exception) {
            // Any other failure, including a null token hitting the !! above, posts message code 0
            // to activity.handler.
            var message: Message = activity.handler.obtainMessage(0)
            message.sendToTarget()
            activity.runOnUiThread(HideProgressBarRunnable(activity))
            Cs.isUpdateLocApiRunning = false
        }
    }
}
