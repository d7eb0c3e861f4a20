/*
 * Shows a fragment whose whole view is a TextView built in code from a fixed string resource. The
 * factory packs two strings into the arguments bundle and onCreate reads them back under the same
 * keys, so an instance the system recreates from its saved arguments gets the same values.
 */
package com.sec.free.vpn.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sec.free.vpn.R

/**
 * Keys shared by newInstance and onCreate; both must use the same constant, or getString returns
 * null.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [BlankFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class BlankFragment : Fragment() {

    private var firstParam: String? = null
    private var secondParam: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // No layout is inflated and the container is not used; the view is created with the host
        // activity as its context.
        return TextView(activity).apply { setText(R.string.hello_blank_fragment) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, for example after a plain constructor call, both fields stay null.
        arguments?.let {
            firstParam = it.getString(ARG_PARAM1)
            secondParam = it.getString(ARG_PARAM2)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            BlankFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
