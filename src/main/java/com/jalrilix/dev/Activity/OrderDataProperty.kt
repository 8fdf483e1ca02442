/*
 * Property reference bound to one MainActivity whose get and set read and write that activity's
 * orderData array.
 */
package com.jalrilix.dev.Activity

import com.jalrilix.dev.Model.NewOrder
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * The name and JVM getter signature identify orderData as an array of NewOrder.Data.Detail.
 */
internal class OrderDataProperty(receiver: MainActivity) : MutablePropertyReference0Impl(
    receiver,
    MainActivity::class.java,
    "orderData",
    "getOrderData()[Lcom/jalrilix/dev/Model/NewOrder\$Data\$Detail;",
    0
) {
    public override fun get(): Any? {
        return (this.receiver as MainActivity).orderData
    }

    public override fun set(value: Any?) {
        (this.receiver as MainActivity).orderData = value as Array<NewOrder.Data.Detail>
    }
}
