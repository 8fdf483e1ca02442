/*
 * Holds top-level rider and outlet values along with two helpers: a ViewGroup inflate shortcut and
 * a response-code check that shows a toast on 401.
 */
package com.jalrilix.dev.Common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

var companyRider = 18001
var currencyToShow = ""
var outletIDToSend = 0
var outletRider = 18000


fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

/**
 * Only 401 triggers a reaction; every other code passes through with no effect.
 */
fun networkResponse(code: Int, context: Context) {
    when (code) {
        401 -> {
            sessionExpired(context)
        }
    }
}

fun sessionExpired(context: Context) {
    Toast.makeText(context, "Authorization Time out Login Again", Toast.LENGTH_LONG).show()
}
