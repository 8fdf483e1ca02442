/*
 * Declares the form-encoded POST calls that RetrofitFactory turns into a client. Each is a suspend
 * function that sends its map as form fields and returns the raw Response, so callers must check
 * the status code and a body that may be null. getCheckMobileResponse and getLoginResponse send no
 * token. Every other call puts the given string unchanged in the Authorization header, so any
 * scheme prefix must already be part of it.
 */
package com.jalrilix.dev.RetrofitService

import com.jalrilix.dev.Model.CheckMobile
import com.jalrilix.dev.Model.LoginResponse
import com.jalrilix.dev.Model.NewOrder
import com.jalrilix.dev.Model.RiderStatus
import com.jalrilix.dev.Model.UpdateStatus
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface Services {

    @FormUrlEncoded
    @POST("checkOutletOrderManagerDetails")
    suspend fun getCheckMobileResponse(@FieldMap map: Map<String, String>): Response<CheckMobile>

    @FormUrlEncoded
    @POST("verifiedMobileNumberOutletManager")
    suspend fun getResponseAfterVerification(
        @Header("Authorization") token: String,
        @FieldMap map: Map<String, String>
    ): Response<LoginResponse>

    @FormUrlEncoded
    @POST("outletRiderLoginWithPassword")
    suspend fun getLoginResponse(
        @FieldMap map: Map<String, String>
    ): Response<LoginResponse>

    /**
     * Posts the fields to updateRiderLocation and reads the reply as NewOrder.
     */
    @FormUrlEncoded
    @POST("updateRiderLocation")
    suspend fun getNewOrder(
        @Header("Authorization") token: String,
        @FieldMap map: Map<String, String>): Response<NewOrder>

    @FormUrlEncoded
    @POST("updateRiderStatus")
    suspend fun updateRiderStatus(
        @Header("Authorization") token: String,
        @FieldMap map: Map<String, String>): Response<RiderStatus>


    /**
     * Posts to rejectOrderRequestByRider, and the reply uses the same RiderStatus model as
     * updateRiderStatus and userLogout.
     */
    @FormUrlEncoded
    @POST("rejectOrderRequestByRider")
    suspend fun cancelCurrentOrder(
        @Header("Authorization") token: String,
        @FieldMap map: Map<String, String>): Response<RiderStatus>
    @FormUrlEncoded
    @POST("updateOrderOnlineStatus")
    suspend fun updateOrderStatus(
        @Header("Authorization") token: String,
        @FieldMap map: Map<String, String>): Response<UpdateStatus>

    @FormUrlEncoded
    @POST("userLogout")
    suspend fun userLogout(
        @Header("Authorization") token: String,
        @FieldMap map: Map<String, String>): Response<RiderStatus>
}
