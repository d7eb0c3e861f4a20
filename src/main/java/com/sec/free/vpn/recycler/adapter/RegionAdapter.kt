/*
 * Binds region rows to name and country text. Tapping a row finishes the host activity with
 * RESULT_OK and an intent carrying the region's id under "_id" and its name under "name".
 */
package com.sec.free.vpn.recycler.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sec.free.vpn.R
import com.sec.free.vpn.recycler.item.RegionItem

/**
 * Lists regions by name and country; a tap returns the region to the caller of the activity.
 */
class RegionAdapter(private val activity: Activity, private val items: MutableList<RegionItem?>) :
    RecyclerView.Adapter<RegionAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.region_name)
        val country: TextView = view.findViewById(R.id.region_country)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(activity).inflate(R.layout.item_region, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null item or region leaves both texts blank and puts null extras in the result.
        val region = items[position]?.region
        holder.name.text = region?.name
        holder.country.text = region?.country
        // The listener is set again on each bind, so a recycled holder returns the region it
        // currently shows.
        holder.itemView.setOnClickListener {
            val data = Intent()
            data.putExtra("_id", region?.id)
            data.putExtra("name", region?.name)
            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()
        }
    }
}
