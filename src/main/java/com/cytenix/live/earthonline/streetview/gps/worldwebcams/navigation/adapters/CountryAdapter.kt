/*
 * Shows a list of Country items in a RecyclerView, one row per item, with the flag image loaded
 * through Glide and the country name as text. Each bind attaches a click listener to the row's
 * root view, and that listener reports the bound adapter position to the RootClickListener given
 * in the constructor. setData replaces the backing list and redraws all rows.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.models.Country

import java.util.ArrayList

/**
 * Replace items through setData, because assigning the property directly does not notify the
 * RecyclerView and the rows would not redraw.
 */
class CountryAdapter(var items: ArrayList<Country>, var context: Context, var rootClickListener: RootClickListener) : RecyclerView.Adapter<CountryAdapter.MyViewHolder>() {

    class MyViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        var flag_iv = mView.findViewById<ImageView>(R.id.flag_iv)
        val name_tv = mView.findViewById<TextView>(R.id.name_tv)

        /**
         * Each bind sets a new listener that replaces the one left from the view's earlier use, so
         * a recycled row reports the position it was bound to last; for example, a row rebound
         * from 2 to 9 reports 9.
         */
        fun onClickRoot(position: Int, rootClickListener: RootClickListener) {
            mView.setOnClickListener {
                rootClickListener.rootClick(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryAdapter.MyViewHolder {
        // The row is inflated with no parent and is not attached here, because RecyclerView adds
        // the view itself.
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.row_country, null, false))
    }

    fun setData(mItems: ArrayList<Country>) {
        items = mItems
        // Every visible row is rebound, since no item-level change is computed.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: CountryAdapter.MyViewHolder, position: Int) {
        var item = items[position]

        // Glide loads the flag into the ImageView asynchronously and cancels any earlier request
        // on the same view.
        Glide.with(context)
                .load(item.flag)
                .into(holder.flag_iv)

        holder.name_tv.text = item.name

        holder.onClickRoot(position, rootClickListener)
    }


    interface RootClickListener {
        fun rootClick(position: Int)
    }


}
