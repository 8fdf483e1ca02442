/*
 * Binds an array of order item details to RecyclerView rows. Each row shows the item name, a
 * quantity label, a total price and, when the item allows customization, a comma-joined list of
 * its customization names. Each holder looks up its five views once. onBindViewHolder then fills
 * them for each position and shows or hides the add-ons row.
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

class NewOrderItemAdapter(
    internal var context: Context,
    internal var rvdata: Array<NewOrder.Data.Detail.ItemDetail>
) : RecyclerView.Adapter<NewOrderItemAdapter.RvViewHolder>() {

    internal var index: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RvViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_data, parent, false)
        return RvViewHolder(view)
    }

    override fun onBindViewHolder(holder: RvViewHolder, position: Int) {
        val data = rvdata[position]
        holder.tvItemName.text = data.itemProductName
        holder.tvItemQty.text = Cm.getStrFromRes(
            context,
            R.string.qtyTxt
        ) + " " + data.itemProductQty
        holder.tvItemPrice.text =
            "RM " + (data.itemBasePrice.toDouble() * data.itemProductQty.toInt()).toString()

        var txt_nota = ""
        if ((data.itemIsCustomizationAllowed.equals("1"))) {

            val cus_size = data.itemCustomization.size

            // Each name is followed by a comma, and dropLast(1) strips the last one: "A" and "B"
            // give "A,B," and then "A,B".
            for (i in 0 until cus_size) {
                txt_nota = txt_nota + data.itemCustomization[i].customizationName + ","
            }
            if (txt_nota != "") {
                try {
                    holder.tvAddons.text = txt_nota.dropLast(1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        // The text is still empty when customization is not allowed or the list has no entries, so
        // the add-ons row is hidden.
        if (txt_nota == "") {
            holder.llAddons.visibility = View.GONE
        } else {
            // recycled holders may have been hidden for an earlier item
            holder.llAddons.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return rvdata.size
    }


    inner class RvViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tvItemName: TextView
        internal var tvItemQty: TextView
        internal var tvItemPrice: TextView
        internal var tvAddons: TextView
        internal var llAddons: LinearLayout

        init {

            tvItemName = itemView.findViewById(R.id.tv_name)
            tvItemQty = itemView.findViewById(R.id.tv_qty)
            tvItemPrice = itemView.findViewById(R.id.tv_price)
            tvAddons = itemView.findViewById(R.id.tv_addons)
            llAddons = itemView.findViewById(R.id.ll_addons)
        }
    }
}
