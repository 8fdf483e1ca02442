/*
 * Wraps a poll's Response and status string so they reach applyNewOrderResponse through the poll's
 * activity; run adds no checks and suspends only as long as that call does.
 */
package com.jalrilix.dev.Activity

import com.jalrilix.dev.Model.NewOrder
import retrofit2.Response

/**
 * Hands a fetched order list to the poll's activity; run it on the main thread.
 */
class MainActivityGetNewOrderResponseCoroutine(
    private var getNewOrder: MainActivityGetNewOrderListCoroutine,
    private val response: Response<NewOrder>,
    private val oStatus: String
) {
    suspend fun run() {
        getNewOrder.activity.applyNewOrderResponse(oStatus, response)
    }
}
