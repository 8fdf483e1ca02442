package com.dexit.mvvmexample.utils

import java.io.IOException

/**
 * Thrown by NetworkConnectionInterceptor before a request leaves the device without a network.
 */
class NoInternetException(message: String) : IOException(message)
