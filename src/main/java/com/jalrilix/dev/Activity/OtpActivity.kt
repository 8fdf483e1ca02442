/*
 * Turns the typed code into a single request. validationCheck rejects an empty field, and verify
 * posts the code from an IO coroutine. The result reaches the main thread either through
 * withContext, for any HTTP answer, or through handler, for transport failures. Success rewrites
 * the stored session fields, including managerToken, before MainActivity opens, because that
 * screen parses the stored login response in onCreate. A refused answer shows the server's msg
 * field instead.
 */
package com.jalrilix.dev.Activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.jalrilix.dev.App.Companion.prefs
import com.jalrilix.dev.Common.networkResponse
import com.jalrilix.dev.R
import com.jalrilix.dev.RetrofitService.RetrofitFactory

import java.io.IOException
import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

/**
 * Verification screen: sends the code the server sent to the manager, with the manager token that
 * SignUp stored, and on success stores the login response as Login does and opens MainActivity.
 */
class OtpActivity : AppCompatActivity() {
    /**
     * Reused across taps, so each verify overwrites the same otp key rather than building a new
     * map.
     */
    val jsonObject = HashMap<String, String>()
    /**
     * Replaced in onCreate before any tap can reach verify, because messages are handled only by
     * the subclass built there.
     */
    var handler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        // Hides the progress bar and reports a missing connection
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(inputMessage: Message) {
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                Toast.makeText(baseContext, R.string.noInternet, Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<TextView>(R.id.tv_verify).setOnClickListener { validationCheck() }
    }

    private fun validationCheck() {
        // The text is not trimmed, so a field holding only spaces passes the empty check and is
        // sent.
        val otp = findViewById<EditText>(R.id.otp).text.toString()
        if (otp.isEmpty()) Toast.makeText(
            this@OtpActivity,
            "Please Enter the Verification Code",
            Toast.LENGTH_SHORT
        ).show() else verify(otp)
    }

    private fun verify(otp: String) {
        val retrofitService = RetrofitFactory(applicationContext).makeRetrofitService()
        val progressBar = findViewById<ProgressBar>(R.id.progress)
        progressBar.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            jsonObject["otp"] = otp
            try {
                // Both !! assert that prefs and a stored managerToken exist. A
                // NullPointerException from them is neither HttpException nor IOException, so it
                // is not caught below.
                val responseData =
                    retrofitService.getResponseAfterVerification(prefs!!.managerToken!!, jsonObject)
                // Views and activity starts need the main thread, so the whole outcome is handled
                // inside withContext(Dispatchers.Main).
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                    if (responseData.isSuccessful) {
                        // body()!! relies on every successful answer carrying a body.
                        val loginResponse = responseData.body()!!
                        prefs!!.checkLogin = true
                        prefs!!.loginResponse = Gson().toJson(loginResponse)
                        // The token from the first detail replaces the one used for this request,
                        // so later requests carry the session token.
                        prefs!!.managerToken = loginResponse.data[0].details[0].token
                        prefs!!.outletId = loginResponse.data[0].details[0].outletId
                        intent = Intent(baseContext, MainActivity::class.java)
                        startActivity(intent)
                        // finish() after startActivity takes this screen off the back stack, so
                        // Back from MainActivity does not return here.
                        finish()
                    } else {
                        // An error body that is not JSON becomes an empty object, so optString
                        // returns "" and the toast is blank, as with an HTML gateway page.
                        val msg = try { JSONObject(responseData.errorBody()!!.string()) } catch (e: JSONException) { JSONObject() }.optString("msg")
                        Toast.makeText(baseContext, msg, Toast.LENGTH_LONG).show()
                    }
                }
            } catch (exception: HttpException) {
                // This branch runs on the IO thread and passes only the status code to
                // networkResponse.
                networkResponse(exception.code(), baseContext)
            } catch (exception: IOException) {
                // Any IOException lands here, NoInternetException included; the handler then hides
                // the bar and shows its toast from the UI thread.
                handler.obtainMessage(0).sendToTarget()
            }
        }
    }
}
