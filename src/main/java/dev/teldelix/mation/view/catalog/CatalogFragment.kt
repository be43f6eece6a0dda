/*
 * Shows a vertical catalog list, filled by a Volley request for a JSON array. A tap opens either
 * subFragment or the details screen. The adapter is created with the fragment, not with its view,
 * so after a view is recreated, its loaded entries are shown again without a new fetch. Replies go
 * to two CatalogCallbacks given this fragment. The request queue is kept only while the view
 * exists, and back closes the whole task.
 */
package dev.teldelix.mation.view.catalog

import android.content.res.Resources
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bwd.tnt.mod.R
import bwd.tnt.mod.databinding.FragmentCatalogBinding

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley

import catalog.CatalogAdapter
import catalog.CatalogCallbacks
import helper.CatalogHelper
import selection.FileSelection

class CatalogFragment : Fragment() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * This lives as long as the fragment, so its entries outlast onDestroyView.
     */
    val adapter = CatalogAdapter()
    lateinit var binding : FragmentCatalogBinding
    private var requestQueue: RequestQueue? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentCatalogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Stopping the queue halts its dispatchers, so no further queued request is processed after
     * the view is gone.
     */
    override fun onDestroyView() {
        requestQueue?.stop()
        requestQueue = null
        super.onDestroyView()
    }

    /**
     * INVISIBLE keeps the progress bar's layout space while hiding it.
     */
    fun showContent() {
        binding.recyclerViewCatalog.visibility = View.VISIBLE
        binding.progressBarCatalog.visibility = View.INVISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = binding.recyclerViewCatalog
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        adapter.itemClickListener = object : CatalogAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Positions come from the adapter's list, so entries is assumed to be loaded when
                // a click arrives.
                val entry = adapter.entries!![position]
                // Highlighted entries go to subFragment without touching the selection. Any other
                // entry is stored in FileSelection before navigating, so the details screen can
                // read it.
                if(entry.highlighted) {
                    val navigationController = Navigation.findNavController(recyclerView)
                    navigationController.navigate(R.id.subFragment)
                } else {
                    CatalogHelper.prepare(requireActivity())
                    FileSelection.selectedEntry = entry
                    val navigationController = Navigation.findNavController(recyclerView)
                    navigationController.navigate(R.id.action_catalogFragment_to_detailsFragment)
                }
            }
        }
        // A fetch runs only when nothing is loaded yet, including after an earlier request
        // returned an empty list.
        if(adapter.entries.isNullOrEmpty()) {
            // The ids from the mods_ids resource are appended without URL encoding.
            val modsIds = requireContext().resources.getString(R.string.mods_ids)
            // The base is chosen by the system locale from Resources.getSystem(), not by the app's
            // own configuration.
            val urlBuilder = StringBuilder()
            // The decoded value starts with three extra characters that are skipped
            // The catalog.base system property, when set, replaces the address (runs and tests).
            urlBuilder.append(
                 System.getProperty("catalog.base") ?: if(ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0].language == "ru")
                     String(Base64.decode("ZGV2aHR0cHM6Ly9sdWNreW1vZHMucnUvcnUvd3AtanNvbi93cC92Mi8=", Base64.URL_SAFE), Charsets.UTF_8).substring(3)
                 else
                     String(Base64.decode("ZGV2aHR0cHM6Ly9sdWNreW1vZHMucnUvd3AtanNvbi93cC92Mi8=", Base64.URL_SAFE), Charsets.UTF_8).substring(3)
            )
            // For ids "12,34" the tail becomes "posts?include=12,34&per_page=100&orderby=include".
            // It asks for those posts, at most 100, in the listed order.
            urlBuilder.append("posts?include=")
            urlBuilder.append(modsIds)
            urlBuilder.append("&per_page=100")
            urlBuilder.append("&orderby=include")
            val requestUrl = urlBuilder.toString()
            // Mode 0 handles the response, mode 1 handles the error
            val request = JsonArrayRequest(Request.Method.GET, requestUrl, null,
                CatalogCallbacks(this, 0),
                CatalogCallbacks(this, 1)
            )

            // Each fetch builds a new request queue, stopped with the view.
            val requestQueue = Volley.newRequestQueue(requireContext())
            this.requestQueue = requestQueue
            requestQueue.add(request)
        } else {
            showContent()
        }
        // Tied to viewLifecycleOwner, so the callback is removed with the view. Back finishes the
        // task instead of popping the navigation stack.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().finishAndRemoveTask()
            }
        })
    }
}
