/*
 * Logs the user out by posting activity.jsonObj with the manager token. The object carries the
 * typeId of the first login detail. The response is then handed to
 * MainActivityLogoutResponseCoroutine on the main thread.
 */
package com.jalrilix.dev.Activity

import android.os.Message
import com.jalrilix.dev.App
import com.jalrilix.dev.Common.networkResponse
import com.jalrilix.dev.RetrofitService.Services
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class MainActivityLogoutCoroutine(var activity: MainActivity, private val service: Services) {
    suspend fun run() {
        // Reads data[0].details[0], so both lists must be non-empty; this runs before the try
        // block.
        activity.jsonObj.put("typeId", activity.loginResponse.data[0].details[0].typeId.toString())
        try {
            val response = service.userLogout(App.prefs!!.managerToken!!, activity.jsonObj)

            withContext(Dispatchers.Main) {
                MainActivityLogoutResponseCoroutine(this@MainActivityLogoutCoroutine, response).run()
            }
        } catch (e: HttpException) {
            // An HTTP error status goes to networkResponse.
            networkResponse(e.code(), activity.baseContext)
        } catch (e: Exception) {
            // Other failures post message code 0 to activity.handler.
            var message: Message = activity.handler.obtainMessage(0)
            message.sendToTarget()
        }
    }
}
