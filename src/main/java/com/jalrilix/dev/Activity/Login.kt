/*
 * Shows the login screen, skips straight to MainActivity when a saved login flag is set, and
 * otherwise sends the entered credentials to the server. A tap on the login text runs
 * validationCheck, which copies both fields into companion variables and, if neither is empty,
 * reads the loginResponse property, whose getter starts the request on the IO dispatcher. On
 * success the response, token and outlet id go into prefs and MainActivity replaces this screen.
 * On an error body its "msg" is toasted, and I/O failures are posted to the main-looper handler
 * built in onCreate.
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
import com.jalrilix.dev.Common.Cm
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

class Login : AppCompatActivity() {
    /**
     * Request body reused by every attempt; each request overwrites the same three keys rather
     * than adding new ones.
     */
    val jsonObject = HashMap<String, String>()
    /**
     * Placeholder that onCreate replaces with a handler that overrides handleMessage.
     */
    var handler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        Cm.setLocaleToDevice(this)
        // Hides the progress bar and reports a missing connection
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(inputMessage: Message) {
                val progressBar = findViewById<ProgressBar>(R.id.progress)
                progressBar.visibility = View.GONE
                Toast.makeText(baseContext, R.string.noInternet, Toast.LENGTH_SHORT).show()
            }
        }
        // prefs is set in App.onCreate, which Android runs before any activity is created. The
        // flag is set to true only after a successful login below.
        if (prefs!!.checkLogin) {
            intent = Intent(applicationContext, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        findViewById<TextView>(R.id.tv_login).setOnClickListener { validationCheck() }
        findViewById<TextView>(R.id.signUp).setOnClickListener {
            intent = Intent(baseContext, SignUp::class.java)
            startActivity(intent)
        }
    }

    /**
     * Username is checked first, so at most one toast appears, and no request starts unless both
     * fields are non-empty.
     */
    private fun validationCheck() {
        username = findViewById<EditText>(R.id.phoneNumber).text.toString()
        password = findViewById<EditText>(R.id.verifyCode).text.toString()
        if (username.isEmpty()) Toast.makeText(
            this@Login,
            "Please Enter your Username",
            Toast.LENGTH_SHORT
        ).show() else if (password.isEmpty()) Toast.makeText(
            this@Login,
            "Please Enter your Password",
            Toast.LENGTH_SHORT
        ).show() else {
            // Reading the property runs its getter, which starts the request; the value itself is
            // Unit and is discarded.
            loginResponse
        }
    }

    /**
     * Each read builds a new service, shows the progress bar and launches a new coroutine, so
     * repeated taps start parallel requests.
     */
    private val loginResponse: Unit
        get() {
            val retrofitService = RetrofitFactory(applicationContext).makeRetrofitService()
            val progressBar = findViewById<ProgressBar>(R.id.progress)
            progressBar.visibility = View.VISIBLE
            CoroutineScope(Dispatchers.IO).launch {
                jsonObject["username"] = username
                jsonObject["password"] = password
                jsonObject["language"] = language
                try {
                    val responseData = retrofitService.getLoginResponse(jsonObject)
                    // Views, toasts and startActivity are touched only after switching to the main
                    // dispatcher.
                    withContext(Dispatchers.Main) {
                        val progressBar = findViewById<ProgressBar>(R.id.progress)
                        progressBar.visibility = View.GONE
                        if (responseData.isSuccessful) {
                            val gson = Gson()
                            // Gson serializes the whole body back to JSON for storage. The token
                            // and outlet id come from the first detail of the first data entry.
                            val loginResponse = responseData.body()!!
                            val response = gson.toJson(loginResponse)
                            prefs!!.checkLogin = true
                            prefs!!.loginResponse = response

                            prefs!!.managerToken =
                                loginResponse.data[0].details[0].token

                            prefs!!.outletId =
                                loginResponse.data[0].details[0].outletId
                            intent = Intent(baseContext, MainActivity::class.java)
                            startActivity(intent)
                            finish()
                        } else {
                            val errorResponse = responseData.errorBody()!!.string()
                            // The error body is parsed as a JSON object, and optString returns an
                            // empty string when "msg" is absent or the body is not JSON.
                            val errorObject = try { JSONObject(errorResponse) } catch (e: JSONException) { JSONObject() }
                            val msg = errorObject.optString("msg")

                            val progressBar = findViewById<ProgressBar>(R.id.progress)
                            progressBar.visibility = View.GONE
                            Toast.makeText(
                                baseContext,
                                msg,
                                Toast.LENGTH_LONG
                            ).show()
                            // Writes the raw error body to standard output.
                            println("Failure is" + errorResponse)
                        }
                    }
                } catch (exception: HttpException) {
                    val progressBar = findViewById<ProgressBar>(R.id.progress)
                    progressBar.visibility = View.GONE
                    // Maps the HTTP status code to a user-facing reaction.
                    networkResponse(exception.code(), baseContext)
                } catch (exception: IOException) {
                    // No connection (NoInternetException), a timeout or a dropped connection goes to
                    // the main-looper handler, which hides the progress bar and shows a toast.
                    handler.obtainMessage(0).sendToTarget()
                }
            }
        }

    override fun onBackPressed() {
        super.onBackPressed()
        // Finishes every activity beneath this one in the task as well.
        finishAffinity()
    }

    /**
     * Shared by all instances. validationCheck fills username and password, and language is sent
     * as "EN" unless changed elsewhere.
     */
    companion object {
        var username = ""
        var password = ""
        var language = "EN"
    }
}
