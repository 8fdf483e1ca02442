/*
 * Shows each delivery order as a card in a RecyclerView. The card holds the order id, summed
 * taxes, charges, names and addresses, the status with a next-step button, a nested item list,
 * totals, the payment mode and the local time. The status code of the first `orderStatus` entry
 * sets the button text and the status label. A button tap is passed to `Onclick.onEvent`, and a
 * tap on the row header shows or hides the detail panel. The call and navigation icons look up
 * their target through `Cm` helpers at tap time, using the holder's current adapter position.
 */
package com.jalrilix.dev.Adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrilix.dev.Common.Cm
import com.jalrilix.dev.Common.Cs
import com.jalrilix.dev.Model.NewOrder
import com.jalrilix.dev.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class OrderStatusAdapter(
    ctx: Context,
    rvdata: Array<NewOrder.Data.Detail>,
    onclick: Onclick
) : RecyclerView.Adapter<OrderStatusAdapter.RvViewHolder>() {
    internal var ctx: Context
    internal var rvdata: Array<NewOrder.Data.Detail>
    internal var index = 0
    internal var onclick: Onclick
    /**
     * Replaced on every bind, so it only refers to the nested adapter of the row bound most
     * recently.
     */
    internal lateinit var newOrderItemAdapter: NewOrderItemAdapter
    private lateinit var orderItemData: Array<NewOrder.Data.Detail.ItemDetail>
    /**
     * One value shared by all rows; it is reset at the start of each bind's payment step.
     */
    private var paymentName: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RvViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order, parent, false)
        return RvViewHolder(view)
    }

    override fun onBindViewHolder(holder: RvViewHolder, position: Int) {
        // `position` comes from the RecyclerView and stays below `getItemCount`, so it indexes
        // `rvdata` directly.
        val rvdatas = rvdata[position]
        holder.tvOrderId.text = rvdatas.orderId.toString()
        // The last row opens with its detail panel expanded; other rows open collapsed, as a
        // recycled holder may still be expanded, and the tap toggles them.
        if (position == rvdata.size - 1) {
            holder.llOrderDetail.visibility = View.VISIBLE
        } else {
            holder.llOrderDetail.visibility = View.GONE
        }

        // Tax is CGST + SGST + IGST + service charges, each parsed by
        // `Cm.stringToDoubleConverter`. For example "5.0", "5.0", "0" and "2.5" give 12.5, shown
        // unrounded as "12.5".
        holder.tvTax.text =
            (Cm.stringToDoubleConverter(rvdatas.orderCgstAmount) + Cm.stringToDoubleConverter(rvdatas.orderSgstAmount) + Cm.stringToDoubleConverter(
                rvdatas.orderIgstAmount
            ) + Cm.stringToDoubleConverter(rvdatas.orderServiceChargesAmount)).toString()
        holder.tvRestroCharge.text = rvdatas.restaurantCharge
        holder.tvDeliveryCharge.text = rvdatas.orderDeliveryCharges

        // A null customer name becomes "" before `setTextOrHideView` decides whether to show or
        // hide the view.
        Cm.setTextOrHideView(holder.customerNameTv, Cm.enterEmptyIfNull(rvdatas.orderCustomerName), null)

        holder.callIv.setOnClickListener {
            // Reads the row at tap time through `holder.adapterPosition`, not the bind-time
            // `position`, so the number follows the row if items have moved since binding.
            val number = Cm.getNumberBasedOnStatus(rvdata[holder.adapterPosition])
            if (Cm.enterEmptyIfNull(number) == "")
                Cm.showLongToast(ctx, ctx.getString(R.string.phoneNumberNotAvailable))
            else
                Cm.callButtonFunc(ctx as Activity, number)
        }

        holder.navIv.setOnClickListener {
            // When no location comes back, a toast is shown instead of opening navigation.
            val loc = Cm.getLocForNaveBasedOnStatus(rvdata[holder.adapterPosition])
            if (loc != null) Cm.openMapForNavigation(
                ctx,
                null,
                loc
            ) else Cm.showLongToast(ctx, ctx.getString(R.string.unableToGetLoc))
        }
        // By default the restaurant fields show the customer name and the first delivery address;
        // the rider-accepted branch below replaces both with the outlet's name and address.
        // `orderDeliveryAddress` needs at least one entry here.
        Cm.setTextOrHideView(holder.restroNameTv, Cm.enterEmptyIfNull(rvdatas.orderCustomerName), null)
        Cm.setTextOrHideView(
            holder.restroAddressTv,
            Cm.getCustomerAddress(rvdatas.orderDeliveryAddress[0]),
            null
        )

        // Only the first status entry is read. In each branch the button names the next step and
        // the label names the current one. For example, ARRIVED_AT_RESTAURANT shows the button
        // "order pick up" and the label "arrive at restaurant".
        when (rvdatas.orderStatus[0].orderStatusCode) {
            // The rider has accepted but not yet reached the outlet, so the card points at the
            // outlet instead of the customer.
            Cs.ORDER_REQUEST_ACCEPTED_RIDER -> {
                holder.tvAcceptBtn.visibility = View.VISIBLE
                holder.tvAcceptBtn.text = ctx.resources.getString(R.string.markArrived)
                holder.tvOrderStatus.text = ctx.resources.getString(R.string.preparing)
                holder.callIv.visibility = View.VISIBLE
                Cm.setTextOrHideView(
                    holder.restroNameTv,
                    Cm.enterEmptyIfNull(rvdatas.orderOutletName),
                    null
                )
                Cm.setTextOrHideView(
                    holder.restroAddressTv,
                    Cm.enterEmptyIfNull(rvdatas.orderOutletAddress),
                    null
                )

            }

            Cs.ARRIVED_AT_RESTAURANT -> {
                holder.tvAcceptBtn.visibility = View.VISIBLE
                holder.tvAcceptBtn.text = ctx.resources.getString(R.string.orderPickUp)
                holder.tvOrderStatus.text = ctx.resources.getString(R.string.arriveAtRestaurant)
                holder.callIv.visibility = View.VISIBLE
            }

            Cs.ORDER_PICKED_UP -> {
                holder.tvAcceptBtn.visibility = View.VISIBLE
                holder.tvAcceptBtn.text = ctx.resources.getString(R.string.startDelivery)
                holder.tvOrderStatus.text = ctx.resources.getString(R.string.orderPickUp)
                holder.callIv.visibility = View.VISIBLE
            }

            Cs.ON_THE_WAY -> {
                holder.tvAcceptBtn.visibility = View.VISIBLE
                holder.tvAcceptBtn.text = ctx.resources.getString(R.string.reachedAtLocation)
                holder.tvOrderStatus.text = ctx.resources.getString(R.string.ontheWay)
                holder.callIv.visibility = View.VISIBLE
            }

            Cs.REACHED_AT_LOCATION -> {
                holder.tvAcceptBtn.visibility = View.VISIBLE
                holder.tvAcceptBtn.text = ctx.resources.getString(R.string.delivered)
                holder.tvOrderStatus.text = ctx.resources.getString(R.string.reachedAtLocation)
                holder.callIv.visibility = View.VISIBLE
            }

            else -> {
                // An unlisted status code changes no view here; it only prints to standard output.
                println("Number too high")
            }
        }

        holder.tvAcceptBtn.setOnClickListener {
            // Sends the row data captured at bind time and the bind-time position, always with
            // `isForced` set to false.
            onclick.onEvent(rvdatas, position, false)
        }
        holder.llOrderItem.setOnClickListener {

            // Toggles the detail panel for this holder only; the state is not stored in the data,
            // so rebinding applies the last-row rule again.
            if (holder.llOrderDetail.visibility == View.VISIBLE) {
                holder.llOrderDetail.visibility = View.GONE
            } else {
                holder.llOrderDetail.visibility = View.VISIBLE
            }
        }


        // A new layout manager and a new item adapter are built on each bind, so the nested list
        // always reflects the current row's `itemDetails`.
        val manager: RecyclerView.LayoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        holder.rvDetail.setLayoutManager(manager)
        orderItemData = rvdatas.itemDetails.toTypedArray()
        newOrderItemAdapter = NewOrderItemAdapter(ctx, orderItemData)

        holder.rvDetail.setAdapter(newOrderItemAdapter)

        println("ppppp")
        holder.tvTotal.text = rvdatas.orderCurrency + " " + Cm.roundDouble(rvdatas.orderPayableAmount.toDouble())
        holder.amountToCollectTv.text =
            rvdatas.orderCurrency + " " + Cm.roundDouble(rvdatas.orderPayableAmount.toDouble())

        try {
            // Cleared first so that a row without payment details passes "" to `setTextOrHideView`
            // rather than the previous row's name.
            paymentName = ""
            if (rvdatas.paymentDetails.isNotEmpty())
                paymentName = rvdatas.paymentDetails[0].paymentTypeName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Cm.setTextOrHideView(holder.paymentModeLabelTv, paymentName, null)
        // Parses the order time as UTC with the pattern yyyy-MM-dd HH:mm:ss; `parse` throws
        // `ParseException` when the text does not match.
        fun String.toDate(
            dateFormat: String = "yyyy-MM-dd HH:mm:ss",
            timeZone: TimeZone = TimeZone.getTimeZone("UTC")
        ): Date {
            val parser = SimpleDateFormat(dateFormat, Locale.getDefault())
            parser.timeZone = timeZone
            return parser.parse(this)
        }

        // Formats in the device's default time zone.
        fun Date.formatTo(
            dateFormat: String,
            timeZone: TimeZone = TimeZone.getDefault()
        ): String {
            val formatter = SimpleDateFormat(dateFormat, Locale.getDefault())
            formatter.timeZone = timeZone
            return formatter.format(this)
        }
        // Converts UTC to local hours and minutes. On a device at UTC+5:30, a stored 10:00:00
        // shows as 15:30.
        holder.tvTime.text = rvdatas.orderTime.toDate().formatTo("HH:mm")
    }

    override fun getItemCount(): Int {
        // One card per entry in `rvdata`.
        return rvdata.size
    }

    /**
     * Looks up every child view once per inflated card; later binds reuse these references.
     */
    inner class RvViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal var tvOrderId: TextView = itemView.findViewById(R.id.tv_order_id)
        internal var tvAcceptBtn: TextView = itemView.findViewById(R.id.tv_accept_btn)
        internal var tvTime: TextView = itemView.findViewById(R.id.tv_time)
        internal var tvOrderStatus: TextView = itemView.findViewById(R.id.tv_order_status)
        internal var llOrderItem: LinearLayout = itemView.findViewById(R.id.ll_order_item)
        internal var llOrderDetail: LinearLayout = itemView.findViewById(R.id.ll_order_detail)
        internal var rvDetail: RecyclerView = itemView.findViewById(R.id.rv_order_detail)
        internal var tvTotal: TextView = itemView.findViewById(R.id.tv_total_price)
        internal var callIv: ImageView = itemView.findViewById(R.id.callIv)
        internal var tvTax: TextView = itemView.findViewById(R.id.tv_taxes)
        internal var tvRestroCharge: TextView = itemView.findViewById(R.id.tv_restro_charges)
        internal var tvDeliveryCharge: TextView = itemView.findViewById(R.id.tv_delivery_charges)
        internal var customerNameTv: TextView = itemView.findViewById(R.id.customerNameTv)
        internal var restroNameTv: TextView = itemView.findViewById(R.id.restroNameTv)
        internal var restroAddressTv: TextView = itemView.findViewById(R.id.restroAddressTv)
        internal var navIv: ImageView = itemView.findViewById(R.id.navIv)
        internal var payableAmtLl: LinearLayout = itemView.findViewById(R.id.payableAmtLl)
        internal var miscDetailsLl: LinearLayout = itemView.findViewById(R.id.miscDetailsLl)
        internal var arrowIv: ImageView = itemView.findViewById(R.id.arrowIv)
        internal var amountToCollectTv: TextView = itemView.findViewById(R.id.amountToCollectTv)
        internal var paymentModeLabelTv: TextView = itemView.findViewById(R.id.paymentModeLabelTv)

    }

    companion object {
        var onclick: Onclick? = null
    }

    /**
     * Stores the constructor arguments in the instance fields that the binding code reads.
     */
    init {
        this.ctx = ctx
        this.rvdata = rvdata
        this.onclick = onclick
    }


    /**
     * Receives the tapped row's data, its position and a flag; this adapter always passes false
     * for the flag.
     */
    interface Onclick {
        fun onEvent(rvData: NewOrder.Data.Detail, pos: Int, isForced: Boolean)
    }
}
