/*
 * A reply body holding only the server's msg and its numeric status.
 */
package com.jalrilix.dev.Model

import com.google.gson.annotations.SerializedName

data class RiderStatus(
    @SerializedName("msg")
    val msg: String,
    @SerializedName("status")
    val status: Int
)
