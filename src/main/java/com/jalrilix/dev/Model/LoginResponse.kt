/*
 * Mirrors the login and verification reply: status and msg at the top, then data, whose
 * data[0].details[0] holds the token, outletId and riderId that OtpActivity stores and
 * MainActivity reads. The screens index only the first element of each list, so further entries
 * are ignored and an empty list throws at those reads.
 */
package com.jalrilix.dev.Model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these by reflection, so a missing key leaves a non-null property null.
 */
data class LoginResponse(
    @SerializedName("data")
    val data: List<Data>,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("status")
    val status: Int
) {
    data class Data(
        @SerializedName("details")
        val details: List<Detail>
    ) {
        data class Detail(
            @SerializedName("token")
            val token: String,
            @SerializedName("outletId")
            val outletId: Int,
            @SerializedName("riderId")
            val riderId: Int,
            @SerializedName("typeId")
            val typeId: Int,
            @SerializedName("firstName")
            val firstName: String,
            @SerializedName("middleName")
            val middleName: String,
            @SerializedName("lastName")
            val lastName: String
        )
    }
}
