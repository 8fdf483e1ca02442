/*
 * Models the orders poll reply. Each data entry pairs a list of order details with per-status
 * counters. A Detail carries one order's outlet and customer contact, coordinates, amounts,
 * delivery address, status list, items and payments, nearly all as strings. MainActivity reads
 * orderStatus[0].orderStatusCode to choose an order's next step. It reads itemDetails and
 * orderPayableAmount with orderCurrency to fill the detail dialog. Amounts stay text until a
 * screen formats them.
 */
package com.jalrilix.dev.Model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these by reflection, so a missing key leaves a non-null property null.
 */
data class NewOrder(
    @SerializedName("data")
    val data: List<Data>,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("status")
    val status: Int
) {
    /**
     * An entry whose details and orderStatus are both empty parses normally; the tests expect it
     * to leave no rows and show the no-order text.
     */
    data class Data(
        @SerializedName("details")
        val details: List<Detail>,
        @SerializedName("orderStatus")
        val orderStatus: List<OrderCount>
    ) {
        /**
         * orderCount is sent as text, so it can be shown as received with no number formatting.
         */
        data class OrderCount(
            @SerializedName("statusTypeId")
            val statusTypeId: Int,
            @SerializedName("orderCount")
            val orderCount: String
        )

        /**
         * orderId is the only numeric identifier; MainActivity turns it into a string for every
         * request. The detail dialog shows orderCurrency, a space and the formatted
         * orderPayableAmount, as in Rs 418.00.
         */
        data class Detail(
            @SerializedName("orderId")
            val orderId: Int,
            @SerializedName("orderOutletName")
            val orderOutletName: String,
            @SerializedName("orderOutletAddress")
            val orderOutletAddress: String,
            @SerializedName("orderOutletDialingCode")
            val orderOutletDialingCode: String,
            @SerializedName("orderOutletNumber")
            val orderOutletNumber: String,
            @SerializedName("orderLat")
            val orderLat: String,
            @SerializedName("orderLong")
            val orderLong: String,
            @SerializedName("orderDeliveryAddress")
            val orderDeliveryAddress: List<OrderDeliveryAddres>,
            @SerializedName("orderCustomerName")
            val orderCustomerName: String,
            @SerializedName("orderCustomerMobile")
            val orderCustomerMobile: String,
            @SerializedName("orderCustomerDialingCode")
            val orderCustomerDialingCode: String,
            @SerializedName("orderStatus")
            val orderStatus: List<OrderStatus>,
            @SerializedName("orderTime")
            val orderTime: String,
            @SerializedName("orderPayableAmount")
            val orderPayableAmount: String,
            @SerializedName("orderServiceChargesAmount")
            val orderServiceChargesAmount: String,
            @SerializedName("orderIgstAmount")
            val orderIgstAmount: String,
            @SerializedName("orderCgstAmount")
            val orderCgstAmount: String,
            @SerializedName("orderSgstAmount")
            val orderSgstAmount: String,
            @SerializedName("orderDeliveryCharges")
            val orderDeliveryCharges: String,
            @SerializedName("orderCurrency")
            val orderCurrency: String,
            @SerializedName("restaurantCharge")
            val restaurantCharge: String,
            @SerializedName("itemDetails")
            val itemDetails: List<ItemDetail>,
            @SerializedName("paymentDetails")
            val paymentDetails: List<PaymentDetail>
        ) {
            // Latitude and longitude arrive as strings, so any arithmetic on them needs parsing
            // first.
            data class OrderDeliveryAddres(
                @SerializedName("address")
                val address: String,
                @SerializedName("locality")
                val locality: String,
                @SerializedName("city")
                val city: String,
                @SerializedName("state")
                val state: String,
                @SerializedName("countryName")
                val countryName: String,
                @SerializedName("latitude")
                val latitude: String,
                @SerializedName("longitude")
                val longitude: String,
                @SerializedName("zipcode")
                val zipcode: String
            )

            // Detail.orderStatus is a list, but MainActivity reads only element 0, so an empty
            // list throws when an active order's button is tapped.
            data class OrderStatus(
                @SerializedName("orderStatusCode")
                val orderStatusCode: Int
            )

            // The detail dialog's list is built from these after toTypedArray; quantity and base
            // price stay text.
            data class ItemDetail(
                @SerializedName("itemProductName")
                val itemProductName: String,
                @SerializedName("itemIsCustomizationAllowed")
                val itemIsCustomizationAllowed: String,
                @SerializedName("itemProductQty")
                val itemProductQty: String,
                @SerializedName("itemCustomization")
                val itemCustomization: List<ItemCustomization>,
                @SerializedName("itemBasePrice")
                val itemBasePrice: String
            ) {
                data class ItemCustomization(
                    @SerializedName("customizationName")
                    val customizationName: String
                )
            }

            data class PaymentDetail(
                @SerializedName("paymentTypeName")
                val paymentTypeName: String
            )
        }
    }
}
