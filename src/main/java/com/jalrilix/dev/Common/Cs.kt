/*
 * Holds process-wide mutable flags and settings, fixed order status codes, comma-joined groups of
 * those codes, a polling interval and a hardcoded order response string. As a Kotlin object it has
 * one shared instance, so every caller reads and writes the same values. Nothing here changes them
 * after their initial values.
 */
package com.jalrilix.dev.Common

import android.location.Location

import java.util.Locale

object Cs {
    /**
     * Each flag starts false and keeps whatever value was last written; nothing in this object
     * sets or clears them.
     */
    var isUpdateLocApiRunning = false
    var isChangeOrderStatusApiRunning = false
    var isCancelOrderApiRunning = false
    /**
     * Zero until a caller stores a trip id here.
     */
    var lastTripIdDeclined = 0
    /**
     * Null until a location is assigned, so readers must handle the null case.
     */
    var currentLoc: Location? = null
    /////////////// order status /////////////////
    val NEW_ORDER = 2000
    /**
     * Status codes run consecutively from 2000 to 2013, one plain Int per order state; for
     * example, 2004 is the orderStatusCode that appears in the response string below.
     */
    val ACCEPTED_BY_OUTLET = 2001
    val BEING_PREPARED = 2002
    val READY = 2003
    val DISPATCHED = 2004
    val ON_THE_WAY = 2005
    val DELIVERED = 2006
    val COMPLETED = 2007
    val CANCELLED = 2008
    val RETURNED = 2009
    val ORDER_PICKED_UP = 2010
    val ORDER_REQUEST_ACCEPTED_RIDER = 2011
    val ARRIVED_AT_RESTAURANT = 2012
    val REACHED_AT_LOCATION = 2013
    /**
     * JSON text whose top level has status, msg and a data array. Each data entry holds details,
     * and each order in details has a delivery address, status history, totals, itemDetails, tax
     * and payment entries and rider fields. Prices and quantities are JSON strings, so readers
     * must parse them. The first item's "150.0" times "5" gives 750.0, and adding the second
     * item's 100.0 gives the orderTotalAmount of 850.0. The 42.5 tax is 5.0 percent of 850.0, and
     * 850.0 plus 42.5 plus the 100.0 delivery charge equals the orderPayableAmount of 992.5.
     */
    var tempResponseString =
        "{\n  \"status\": 1,\n  \"msg\": \"Successfull\",\n  \"data\": [\n    {\n      \"details\": [\n        {\n          \"orderId\": 70,\n          \"orderType\": \"9000\",\n          \"orderTypeText\": \"\",\n          \"orderSlipString\": \"\",\n          \"orderOutletId\": \"5\",\n          \"isCashPaymentEnable\": 1,\n          \"isPaytmPaymentEnable\": 0,\n          \"isCardPaymentEnable\": 0,\n          \"orderOutletName\": \"Sample Outlet\",\n          \"orderOutletAddress\": \"1 Sample Road, Block A\",\n          \"orderLat\": \"28.6919687\",\n          \"orderLong\": \"77.1630012\",\n          \"orderDeliveryAddress\": [\n            {\n              \"addressId\": \"8\",\n              \"firstName\": \"\",\n              \"MiddleName\": \"\",\n              \"lastName\": \"\",\n              \"address\": \"12 Example Street, Block B, Sample City, Sample State 100001, India,Testing complete address\",\n              \"locality\": \"landmark\",\n              \"city\": \"Sample City\",\n              \"state\": \"Sample State\",\n              \"countryName\": \"India\",\n              \"latitude\": \"28.63\",\n              \"longitude\": \"77.38\",\n              \"zipcode\": \"100001\",\n              \"addressType\": \"17002\",\n              \"addressTypeText\": \"Testing Other Title\"\n            }\n          ],\n          \"orderCustomerName\": \"\",\n          \"orderCustomerMobile\": \"5550100000\",\n          \"orderCustomerDialingCode\": \"91\",\n          \"orderStatus\": [\n            {\n              \"orderStatusCode\": 2004,\n              \"orderStatusName\": \"Dispatched\",\n              \"orderStatusTime\": \"2020-05-27 15:36:17\"\n            }\n          ],\n          \"orderTime\": \"2020-05-27 15:29:26\",\n          \"orderTotalAmount\": \"850.0\",\n          \"orderPayableAmount\": \"992.5\",\n          \"orderServiceCharges\": \"0.0\",\n          \"orderServiceChargesAmount\": \"0.0\",\n          \"orderPercentDisc\": \"\",\n          \"orderPercentDiscAmount\": \"\",\n          \"orderAmountDisc\": \"\",\n          \"orderIgst\": \"0.0\",\n          \"orderIgstAmount\": \"\",\n          \"orderCgst\": \"\",\n          \"orderCgstAmount\": \"\",\n          \"orderSgst\": \"0.0\",\n          \"orderSgstAmount\": \"\",\n          \"orderCustomerId\": \"2\",\n          \"orderUserId\": \"\",\n          \"orderEmployeeId\": \"\",\n          \"orderCreatedTime\": \"2020-05-27 15:29:26\",\n          \"orderModifiedTime\": \"2020-05-27 15:29:26\",\n          \"orderDeliveryChargesApply\": \"0\",\n          \"orderDeliveryCharges\": \"100.0\",\n          \"minimumAmountFreeDelivery\": \"300.0\",\n          \"orderCurrency\": \"Rs\",\n          \"restaurantCharge\": \"0.0\",\n          \"itemDetails\": [\n            {\n              \"itemProductId\": \"23\",\n              \"itemIsCustomizationAllowed\": \"0\",\n              \"itemIsPortionAllowed\": \"0\",\n              \"itemProductName\": \"Veg Momo\",\n              \"itemTaxType\": \"0\",\n              \"itemTaxTypeText\": \"\",\n              \"itemProductQty\": \"5\",\n              \"itemPortion\": [],\n              \"itemCustomization\": [],\n              \"itemTotalPrice\": \"750.0\",\n              \"itemFinalPrice\": \"750.0\",\n              \"itemBasePrice\": \"150.0\",\n              \"itemOrigenalPrice\": \"150.0\",\n              \"itemSellingPrice\": \"150.0\",\n              \"extraCharge\": \"0\",\n              \"itemChangeBasePrice\": \"150.0\",\n              \"itemIsTaxExceptions\": \"0\",\n              \"itemIsDiscountEditable\": \"0\",\n              \"itemDisc\": \"0.0\",\n              \"itemDiscAmount\": \"0\"\n            },\n            {\n              \"itemProductId\": \"24\",\n              \"itemIsCustomizationAllowed\": \"0\",\n              \"itemIsPortionAllowed\": \"0\",\n              \"itemProductName\": \"Paneer Momos\",\n              \"itemTaxType\": \"0\",\n              \"itemTaxTypeText\": \"\",\n              \"itemProductQty\": \"1\",\n              \"itemPortion\": [],\n              \"itemCustomization\": [],\n              \"itemTotalPrice\": \"100.0\",\n              \"itemFinalPrice\": \"100.0\",\n              \"itemBasePrice\": \"100.0\",\n              \"itemOrigenalPrice\": \"100.0\",\n              \"itemSellingPrice\": \"100.0\",\n              \"extraCharge\": \"0\",\n              \"itemChangeBasePrice\": \"100.0\",\n              \"itemIsTaxExceptions\": \"0\",\n              \"itemIsDiscountEditable\": \"0\",\n              \"itemDisc\": \"0.0\",\n              \"itemDiscAmount\": \"0\"\n            }\n          ],\n          \"orderTaxDetails\": [\n            {\n              \"id\": \"5\",\n              \"taxName\": \"GST\",\n              \"taxId\": \"8\",\n              \"taxValue\": \"5.0\",\n              \"taxAmount\": \"42.5\",\n              \"taxStatus\": \"20000\"\n            }\n          ],\n          \"paymentDetails\": [\n            {\n              \"transactionId\": \"\",\n              \"paymentType\": \"4000\",\n              \"paymentTypeName\": \"Cash\",\n              \"paidAmount\": \"992.5\",\n              \"cardNumber\": \"\"\n            }\n          ],\n          \"userId\": 9,\n          \"isRiderMandatory\": 0,\n          \"riderType\": 0,\n          \"riderId\": 0,\n          \"riderPhone\": 0,\n          \"riderEmail\": \"\",\n          \"riderImg\": \"\",\n          \"riderFirstName\": \"\",\n          \"riderMiddleName\": \"\",\n          \"riderLastName\": \"\",\n          \"riderAddress\": \"\",\n          \"riderCity\": \"\",\n          \"riderState\": \"\",\n          \"riderZipcode\": 0,\n          \"riderLatitude\": 0,\n          \"riderLongitude\": 0,\n          \"riderStatus\": \"\",\n          \"riderStatusText\": \"\"\n        }\n      ]\n    }\n  ]\n}"
    /**
     * Null until a caller assigns a Locale.
     */
    var numberFormatLocale: Locale? = null
    /**
     * Defaults to true and holds the last value written, shared by every reader.
     */
    var showProgressBar = true

    /**
     * 3000 milliseconds, which is 3 seconds between runs.
     */
    val updateLocationGetNewOrderApiTimeFreq = 3000L // in millisecond
    /**
     * Built from the codes above, this evaluates to the string "2001,2002,2003", a comma-separated
     * list with no spaces.
     */
    val accepted_prep_ready =
        "${Cs.ACCEPTED_BY_OUTLET},${Cs.BEING_PREPARED},${Cs.READY}"
    /**
     * Evaluates to "2005,2010,2012,2013". ORDER_REQUEST_ACCEPTED_RIDER (2011) is left out even
     * though it falls between 2010 and 2012.
     */
    val onTheWay_picked_arrivedRestro_reachedLoc =
        "${ON_THE_WAY},${ORDER_PICKED_UP},${ARRIVED_AT_RESTAURANT},${REACHED_AT_LOCATION}"
}
