/*
 * Displays saved LocationModel entries in a RecyclerView, with each row showing the name, latitude
 * and longitude as text. Each bind sets the row's click listener so that a tap reports the bound
 * position to the RootClickListener passed to the constructor. The list is held by reference, and
 * setData replaces it and triggers a full refresh.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.models.LocationModel

import java.util.ArrayList

class SavedLocationAdapter(var items: ArrayList<LocationModel>, var context: Context, var rootClickListener: RootClickListener) : RecyclerView.Adapter<SavedLocationAdapter.MyViewHolder>() {

    class MyViewHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
        /**
         * The three TextViews are found once when the holder is created and are reused on every
         * rebind.
         */
        var name_tv = mView.findViewById<TextView>(R.id.name_tv)
        val lat = mView.findViewById<TextView>(R.id.lat)
        val lng = mView.findViewById<TextView>(R.id.lng)

        fun onClickRoot(position: Int, rootClickListener: RootClickListener) {
            // This overwrites the previous listener, so a reused row never reports its old
            // position.
            mView.setOnClickListener {
                rootClickListener.rootClick(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SavedLocationAdapter.MyViewHolder {
        // The row_saved_location layout is inflated detached, and RecyclerView attaches it when
        // the row is laid out.
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.row_saved_location, null, false))
    }

    fun setData(mItems: ArrayList<LocationModel>) {
        items = mItems
        // Every row is redrawn, because the change is not described item by item.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: SavedLocationAdapter.MyViewHolder, position: Int) {
        var item = items[position]
        holder.name_tv.text = item.name
        // Coordinates are shown through toString, and no rounding or formatting is applied here.
        holder.lat.text = item.lat.toString()
        holder.lng.text = item.lng.toString()
        holder.onClickRoot(position, rootClickListener)
    }


    interface RootClickListener {
        fun rootClick(position: Int)
    }


}
