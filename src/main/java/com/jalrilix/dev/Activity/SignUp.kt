/*
 * Lets a user enter a restaurant number and sends it to a server check. On success it stores the
 * returned manager token and opens OtpActivity. A tap on the done button checks that the field is
 * not empty and then calls checkNumber. That method shows the progress bar, puts the number under
 * "userName" in the shared request map and makes the network call on the IO dispatcher. UI work
 * switches back to the main dispatcher: the success, server-error and IOException paths each hide
 * the progress bar, while an HttpException goes to networkResponse with its status code.
 */
package com.jalrilix.dev.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.jalrilix.dev.App
import com.jalrilix.dev.Common.networkResponse
import com.jalrilix.dev.Model.CheckMobile
import com.jalrilix.dev.R
import com.jalrilix.dev.RetrofitService.RetrofitFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

class SignUp : AppCompatActivity() {

    /**
     * Request body shared by every check; the shown code only writes the "userName" key, so each
     * tap overwrites the previous value rather than adding entries.
     */
    val jsonObject = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)

        findViewById<TextView>(R.id.tv_doneSignUp).setOnClickListener {
            val etRestroId = findViewById<EditText>(R.id.restroNumber).text
            // Any non-empty text, spaces included, passes this check; an empty field only shows a
            // toast and sends nothing.
            if (etRestroId.length > 0) {
                checkNumber()
            } else {
                Toast.makeText(this,"Please Enter Restaurant Number",Toast.LENGTH_SHORT).show()
            }
        }
    }


    private fun checkNumber() {
        // A new service is built for every check, from the application context rather than the
        // activity.
        val retrofitService = RetrofitFactory(applicationContext).makeRetrofitService()
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            jsonObject["userName"] = findViewById<EditText>(R.id.restroNumber).text.toString()
            try {
                val response = retrofitService.getCheckMobileResponse(jsonObject)
                withContext(Dispatchers.Main) {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    if (response.isSuccessful) {
                        val responseItem: CheckMobile = response.body()!!
                        // The token comes from the first detail of the first data entry and is
                        // saved to preferences before the OTP screen starts.
                        App.prefs!!.managerToken = responseItem.data[0].details[0].token
                        println("Response is" + responseItem)
                        intent = Intent(baseContext, OtpActivity::class.java)
                        startActivity(intent)
                    } else {
                        // The error body can only be read once
                        val string = response.errorBody()!!.string()
                        // The server's error text is read from the "msg" field; optString means a
                        // missing field, and the fallback a body that is not JSON, raises no exception.
                        val message = try { JSONObject(string) } catch (e: JSONException) { JSONObject() }.optString("msg")
                        println("Failure is" + string)
                        Toast.makeText(baseContext, message, Toast.LENGTH_LONG).show()
                    }
                }
            } catch (e: HttpException) {
                val code = e.code()
                // Only the HTTP status code is passed on to networkResponse, together with
                // baseContext.
                networkResponse(code, baseContext)
            } catch (e: IOException) {
                // No network, a timeout or a dropped connection.
                withContext(Dispatchers.Main) {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    Toast.makeText(baseContext, R.string.noInternet, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
