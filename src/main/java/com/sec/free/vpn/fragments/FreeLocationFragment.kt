/*
 * Lists the free regions from the shared config in a vertical RecyclerView. onViewCreated sets up
 * the list and then calls observeConfig, which gets the ConfigViewModel scoped to the host
 * activity, asks it to load the config and observes its LiveData. Each non-null config that is
 * emitted rebuilds the item list and installs a new RegionAdapter. Because the view model is
 * scoped to the activity, any other fragment of that activity that asks for it sees the same
 * config.
 */
package com.sec.free.vpn.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.sec.free.vpn.R
import com.sec.free.vpn.model.ConfigModel
import com.sec.free.vpn.recycler.adapter.RegionAdapter
import com.sec.free.vpn.recycler.item.RegionItem
import com.sec.free.vpn.viewmodel.ConfigViewModel

/**
 * A simple [Fragment] subclass.
 * Use the [FreeLocationFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class FreeLocationFragment : Fragment() {

    fun observeConfig() {
        // Returns early when detached, because the activity is needed as the ViewModel scope.
        if (activity == null) {
            return
        }
        val configModel: ConfigViewModel =
            ViewModelProviders.of(activity!!).get(ConfigViewModel::class.java)
        // Loading is requested before observing; a value the LiveData already holds is still
        // delivered once the observer becomes active.
        configModel.loadConfig(false)
        // The fragment is the lifecycle owner, so updates arrive only while it is started and stop
        // when it is destroyed.
        configModel.getConfigLiveData().observe(this) { configModel ->
            configModel?.let { populateRegions(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_free_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fixed size lets the list skip re-measuring itself when its contents change, and change
        // animations are turned off below so that item updates redraw in place.
        requireView().findViewById<RecyclerView>(R.id.free_recyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.free_recyclerView).layoutManager =
            LinearLayoutManager(activity)
        ((requireView().findViewById<RecyclerView>(R.id.free_recyclerView).itemAnimator) as SimpleItemAnimator)
            .supportsChangeAnimations = false
        observeConfig()
    }

    fun populateRegions(configModel: ConfigModel) {
        if (activity == null) {
            return
        }
        // A null freeRegion leaves the current adapter untouched, while an empty one installs an
        // adapter with no rows; three free regions give three RegionItems in the same order.
        configModel.freeRegion?.let { it ->
            val regions: MutableList<RegionItem?> = ArrayList()
            for (region in it) {
                RegionItem().apply {
                    setRegion(region)
                    regions.add(this)
                }
            }
            // A fresh adapter replaces the old one on each emission instead of updating it.
            requireView().findViewById<RecyclerView>(R.id.free_recyclerView).adapter =
                RegionAdapter(activity!!, regions)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance() = FreeLocationFragment()
    }
}
