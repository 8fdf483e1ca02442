/*
 * Shows a list of new orders, binding each NewOrder.Data.Detail in the array to an inflated
 * item_new_order row. Each row shows the order id after a prefix read through Cm.getStrFromRes,
 * the count of its item details, the currency with the payable amount, and the order time as a
 * local clock time. A tap on a row hands the bound item and its position to the Onclick given in
 * the constructor, so the host screen decides what happens next.
 */
package com.jalrilix.dev.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrilix.dev.Common.Cm
import com.jalrilix.dev.Model.NewOrder
import com.jalrilix.dev.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class NewOrderAdapter(internal var context: Context, internal var rvdata: Array<NewOrder.Data.Detail>, internal var onclick: Onclick) :
    RecyclerView.Adapter<NewOrderAdapter.RvViewHolder>() {
    companion object{
        var onclick:Onclick? = null
    }
    internal var index=0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RvViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_new_order, parent, false)
        return RvViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RvViewHolder, position: Int) {
        val data = rvdata[position]
        println(data.orderId.toString())
        holder.tvOrderId.text = Cm.getStrFromRes(context, R.string.orderIdTxt) + data.orderId.toString()
        holder.tvNumberOfItem.text = "Number Of Item: ${data.itemDetails.size}"
        holder.tvAmount.text = "${data.orderCurrency} ${data.orderPayableAmount}"
        holder.llNewOrderItem.setOnClickListener {
            // The position is captured when the row is bound, so it is the adapter position at
            // that moment.
            onclick.onEvent(data, position)
        }

        // Parses the order time as UTC in the "yyyy-MM-dd HH:mm:ss" pattern;
        // SimpleDateFormat.parse throws ParseException when the text does not start with that
        // pattern.
        fun String.toDate(dateFormat: String = "yyyy-MM-dd HH:mm:ss", timeZone: TimeZone = TimeZone.getTimeZone("UTC")): Date {
            val parser = SimpleDateFormat(dateFormat, Locale.getDefault())
            parser.timeZone = timeZone
            return parser.parse(this)
        }

        // Formats in the device's default time zone, so a stored 10:30 UTC shows as 12:30 on a
        // device two hours ahead of UTC.
        fun Date.formatTo(dateFormat: String, timeZone: TimeZone = TimeZone.getDefault()): String {
            val formatter = SimpleDateFormat(dateFormat, Locale.getDefault())
            formatter.timeZone = timeZone
            return formatter.format(this)
        }

        holder.tvTime.text =
            data.orderTime.toDate().formatTo("HH:mm")

    }

    override fun getItemCount(): Int {

        // The row count is the array length, so an empty array shows no rows.
        return rvdata.size

    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets text and
     * listeners.
     */
    inner class RvViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tvOrderId: TextView
        internal var tvAmount: TextView
        internal var tvTime: TextView
        internal var llNewOrderItem: LinearLayout
        internal var tvNumberOfItem: TextView

        init {
            tvOrderId = itemView.findViewById(R.id.tv_order_id)
            tvAmount = itemView.findViewById(R.id.tv_amount)
            tvTime = itemView.findViewById(R.id.tv_time)
            llNewOrderItem = itemView.findViewById(R.id.ll_new_order_item)
            tvNumberOfItem = itemView.findViewById(R.id.tv_num_item)
        }
    }

    /**
     * Callback the host implements to receive the tapped order detail and its row position.
     */
    interface Onclick {
        fun onEvent(
            rvData: NewOrder.Data.Detail, pos: Int)

    }


}
