/*
 * Handles the logout response on the main thread. When the body reports status 1, it clears
 * preferences and drops pending mainHandler work. It then opens Login and finishes the activity.
 * Otherwise it shows the error body's msg text as a toast and hides progress_n.
 */
package com.jalrilix.dev.Activity

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.google.gson.Gson
import com.jalrilix.dev.App
import com.jalrilix.dev.Model.RiderStatus
import com.jalrilix.dev.R
import org.json.JSONObject
import retrofit2.Response

class MainActivityLogoutResponseCoroutine(
    private var logout: MainActivityLogoutCoroutine, var response: Response<RiderStatus>
) {

    fun run() {

        System.out.println("oosoosskksksksk")
        if (response.isSuccessful) {
            val r = response.body()!!
            val gson = Gson()
            // The body is turned back into JSON so "status" can be read with optInt, which gives 0
            // when the key is absent, leaving the user logged in.
            val json = gson.toJson(r)
            val data = JSONObject(json)
            val stat = data.optInt("status")
            System.out.println("jjjjjjjjjjjj")
            if (stat == 1) {
                logout.activity.intent = Intent(logout.activity.baseContext, Login::class.java)
                App.prefs?.clearPreference()
                // Passing null removes every pending callback and message on mainHandler.
                logout.activity.mainHandler.removeCallbacksAndMessages(null)
                logout.activity.startActivity(logout.activity.intent)
                logout.activity.finish()
            }
        } else {
            val error: String = response.errorBody()!!.string()
            // The error body must be a JSON object, or JSONObject throws here.
            val errorObj = JSONObject(error)
            val errorMessage = errorObj.optString("msg")

            Toast.makeText(logout.activity.baseContext, errorMessage, Toast.LENGTH_LONG).show()

            // The error body can only be read once, so the text read above is reused
            System.out.println("Failure is" + error)
            logout.activity.runOnUiThread {
                val b: ProgressBar = logout.activity.findViewById(R.id.progress_n)
                b.visibility = View.GONE
            }
        }

    }
}
