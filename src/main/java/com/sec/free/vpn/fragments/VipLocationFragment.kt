/*
 * Lists every region from the shared config in a vertical RecyclerView, following the same path as
 * the free-region list but reading ConfigModel.region. onViewCreated configures the list and then
 * calls observeConfig, which fetches the activity-scoped ConfigViewModel, requests a load and
 * observes the config LiveData. Each non-null config rebuilds the list and sets a new
 * RegionAdapter. onResume also tells any existing adapter to rebind every row from its items.
 */
package com.sec.free.vpn.fragments

import android.content.Context
import android.net.Uri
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
 * Use the [VipLocationFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class VipLocationFragment : Fragment() {
    private var callback: UriCallback? = null


    fun observeConfig() {
        // Returns early when detached, because the host activity is the ViewModel scope.
        if (activity == null) {
            return
        }
        val configModel: ConfigViewModel =
            ViewModelProviders.of(activity!!).get(ConfigViewModel::class.java)
        configModel.loadConfig(false)
        // The fragment is the lifecycle owner, so configs are delivered only while it is started.
        configModel.getConfigLiveData().observe(this) { configModel ->
            configModel?.let { populateRegions(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_vip_location, container, false)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }


    override fun onResume() {
        // The view is null before onCreateView and after onDestroyView, so this first check keeps
        // requireView from throwing; before any config has arrived there is no adapter to notify.
        if (view?.findViewById<RecyclerView>(R.id.vip_recyclerView) != null && requireView().findViewById<RecyclerView>(
                R.id.vip_recyclerView
            ).getAdapter() != null
        ) {
            requireView().findViewById<RecyclerView>(R.id.vip_recyclerView).getAdapter()
                ?.notifyDataSetChanged()
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is set up before observeConfig, because populateRegions assigns its adapter to
        // this same RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.vip_recyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.vip_recyclerView).layoutManager =
            LinearLayoutManager(activity)
        ((requireView().findViewById<RecyclerView>(R.id.vip_recyclerView).itemAnimator) as SimpleItemAnimator)
            .supportsChangeAnimations = false
        observeConfig()
    }

    fun populateRegions(configModel: ConfigModel) {
        if (activity == null) {
            return
        }
        // The list is rebuilt in source order, one RegionItem per region, and an empty region list
        // installs an adapter with no rows.
        val regions: MutableList<RegionItem?> = ArrayList()
        for (region in configModel.region) {
            RegionItem().apply {
                setRegion(region)
                regions.add(this)
            }
        }
        (requireView().findViewById<RecyclerView>(R.id.vip_recyclerView)).adapter =
            RegionAdapter(activity!!, regions)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Callback that receives a [Uri].
     */
    interface UriCallback {
        fun onUriSelected(uri: Uri)
    }


    companion object {

        @JvmStatic
        fun newInstance() = VipLocationFragment()
    }
}
