/*
 * Builds the Retrofit implementation of Services on one shared OkHttpClient and parses JSON
 * replies with Gson. The base URL comes from the rider.api.url system property, or else a built-in
 * default.
 */
package com.jalrilix.dev.RetrofitService

import android.content.Context
import com.dexit.mvvmexample.data.network.NetworkConnectionInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitFactory(context: Context) {

    val networkConnectionInterceptor = NetworkConnectionInterceptor(context)
    // Auth tokens are masked and bodies, which carry passwords and tokens, are not logged
    val loggingInterceptor =
        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS)
            .apply { redactHeader("Authorization") }

    /**
     * Interceptors run in the order they are added, so logging wraps the connection check. Reads
     * and connects each allow up to 60 seconds.
     */
    val okHttpClient = OkHttpClient.Builder()
        .readTimeout(60, TimeUnit.SECONDS)
        .connectTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(loggingInterceptor)
        .addInterceptor(networkConnectionInterceptor)
        
        .build()


    /**
     * Retrofit rejects a base URL whose path does not end in a slash. Reassigning this affects
     * only later makeRetrofitService calls.
     */
    var BaseUrl=System.getProperty("rider.api.url", "https://rider-api.example/api/v1/public/index.php/")

    fun makeRetrofitService(): Services = Retrofit.Builder()
        .baseUrl(BaseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpClient)
        .build()
        .create(Services::class.java)


}
