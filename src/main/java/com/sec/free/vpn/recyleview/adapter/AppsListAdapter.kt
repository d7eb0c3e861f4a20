/*
 * Shows one checkbox per installed app. The ticked package names are a set loaded from
 * AdPreferences once, and after every toggle the whole set is written back as a JSON array.
 */
package com.sec.free.vpn.recyleview.adapter

import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.myad.core.AdPreferences
import com.sec.free.vpn.R

/**
 * Installed apps with a tick each; the ticked package names are kept in AdPreferences as a JSON
 * array of strings, the apps that bypass the VPN.
 */
class AppsListAdapter(private val context: Context, private val apps: List<ApplicationInfo>) :
    RecyclerView.Adapter<AppsListAdapter.Holder>() {

    /**
     * Loaded once when the adapter is built; LinkedHashSet drops duplicates and keeps the stored
     * order, so new ticks go to the end.
     */
    val checked: MutableSet<String> = LinkedHashSet(readChecked())

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById(R.id.app_check)
    }

    private fun readChecked(): List<String> {
        // No stored value, a JSON null or malformed JSON all yield an empty list.
        val json = AdPreferences.getInstance(context).getBtAppsJson() ?: return emptyList()
        return try {
            Gson().fromJson(json, Array<String>::class.java)?.toList() ?: emptyList()
        } catch (e: JsonSyntaxException) {
            emptyList()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false))
    }

    override fun getItemCount(): Int = apps.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val app = apps[position]
        // Detaching the listener before setting isChecked stops the recycled view's old listener
        // from firing and writing the previous row's app.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.text = context.packageManager.getApplicationLabel(app)
        holder.check.isChecked = checked.contains(app.packageName)
        holder.check.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) checked.add(app.packageName) else checked.remove(app.packageName)
            AdPreferences.getInstance(context).setBtAppsJson(Gson().toJson(checked))
        }
    }
}
