/*
 * Lists plain strings in a RecyclerView, and each row's TextView shows one string. Binding wires
 * the row's root view so that a tap passes the bound position to the RootClickListener supplied at
 * construction. setData swaps in a new list and refreshes every row; an empty list shows no rows.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R

import java.util.ArrayList

class NearbyAdapter(var items: ArrayList<String>, var context: Context, var rootClickListener: RootClickListener) : RecyclerView.Adapter<NearbyAdapter.MyViewHolder>() {

    class MyViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        /**
         * Looked up once per holder, so binding does not search the view tree again.
         */
        var name_tv = mView.findViewById<TextView>(R.id.name_tv)

        fun onClickRoot(position: Int, rootClickListener: RootClickListener) {
            // The lambda captures the position from bind time, and the next bind replaces it.
            mView.setOnClickListener {
                rootClickListener.rootClick(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NearbyAdapter.MyViewHolder {
        // Inflated without a parent; RecyclerView attaches the returned view.
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.row_nearby, null, false))
    }

    fun setData(mItems: ArrayList<String>) {
        items = mItems
        // Needed after the swap, because the RecyclerView otherwise keeps the old item count.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: NearbyAdapter.MyViewHolder, position: Int) {
        var item = items[position]
        holder.name_tv.text = item
        holder.onClickRoot(position, rootClickListener)
    }


    interface RootClickListener {
        fun rootClick(position: Int)
    }


}
