/*
 * Acts as an OkHttp interceptor that asks Cm.isNetworkAvailable before every request and only then
 * calls chain.proceed. A refusal reaches the caller as NoInternetException, an IOException, so it
 * is caught with other transport errors.
 */
package com.dexit.mvvmexample.data.network

import android.content.Context
import com.dexit.mvvmexample.utils.NoInternetException
import com.jalrilix.dev.Common.Cm
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Stops every request with NoInternetException while the device has no Wi-Fi or cellular network.
 */
class NetworkConnectionInterceptor(context: Context) : Interceptor {

    /**
     * The application context is kept rather than the one passed in, so holding this interceptor
     * never keeps an activity alive.
     */
    private val applicationContext = context.applicationContext

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!Cm.isNetworkAvailable(applicationContext)) {
            throw NoInternetException("Make sure you have an active data connection")
        }
        return chain.proceed(chain.request())
    }
}
