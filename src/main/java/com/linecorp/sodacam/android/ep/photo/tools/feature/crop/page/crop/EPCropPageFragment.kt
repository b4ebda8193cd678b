/*
 * Shows a horizontal list of crop types and keeps it in step with EPCropViewModel. Tapping an item
 * sets that crop type on the view model and scrolls the list to it. Each item reads its own
 * selected state from the view model's isSelectedFlow. A SelectType page event from the view model
 * resubmits the list after the next layout pass, then scrolls to the chosen type. The binding only
 * exists between onCreateView and onDestroyView.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop.page.crop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.ep.ext.editFeatureViewModels
import com.linecorp.sodacam.android.ep.list.EditDefaultDecoration
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.EPCropViewModel
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropType
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.page.crop.list.EPCropTypeAdapter
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoCropBinding
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.CropTypeListener
import unnamed.PageEvent as PageState

class EPCropPageFragment : Fragment() {
    /**
     * Nullable backing field so the view hierarchy can be released in onDestroyView while the
     * fragment instance lives on.
     */
    private var _binding: FragmentEditPhotoCropBinding? = null

    /**
     * Built when the fragment is constructed, but the listener only touches viewModel and binding
     * when an item calls it, which happens after the view exists.
     */
    private val adapter = EPCropTypeAdapter(
        listener = object : CropTypeListener {
            override fun isSelected(item: EPCropType): Flow<Boolean> {
                return viewModel.isSelectedFlow(item)
            }

            override fun onClick(item: EPCropType, position: Int) {
                viewModel.setCropType(item)

                // The position comes from the clicked holder, so no search through the list is
                // needed here.
                binding.recyclerView.smoothScrollToPosition(position)
            }
        },
    )

    // Resubmits the list once the view is laid out, then scrolls to the given type.
    private fun selectTypeWhenLaidOut(item: EPCropType) {
        // Deferring with post runs the resubmit after the current layout pass rather than
        // mid-layout.
        binding.recyclerView.post {
            submitTypeList(item)
        }
    }
    private fun submitTypeList(item: EPCropType) {
        // Scrolling runs in the commit callback, so findPosition searches the list that has just
        // been applied.
        adapter.submitList(EPCropType.list) {
            scrollToType(item)
        }
    }

    private fun scrollToType(item: EPCropType) {
        val position = adapter.findPosition(item)

        // findPosition returns -1 when the type is not in the current list, and then no scroll is
        // attempted.
        if (position != -1) {
            binding.recyclerView.smoothScrollToPosition(position)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentEditPhotoCropBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference stops the fragment from holding views after they are destroyed;
        // binding throws from here on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The list is set up before collecting, so any SelectType event that arrives already has
        // an adapter with items to scroll through.
        setUpRecyclerView()
        setUpCollectEvent()
    }
    private fun setUpCollectEvent() {
        viewLifecycleOwner.repeatOnStarted {
            viewModel.pageEvent.collect(CollectState())
        }
    }
    private fun setUpRecyclerView() {
        adapter.submitList(EPCropType.list)

        val recyclerView = binding.recyclerView

        recyclerView.adapter = adapter

        recyclerView.layoutManager = CenterLayoutManager(
            requireContext(),
            RecyclerView.HORIZONTAL,
            false,
        )
        recyclerView.addItemDecoration(EditDefaultDecoration())
    }
    private val viewModel: EPCropViewModel by editFeatureViewModels()

    /**
     * requireNotNull throws IllegalArgumentException if this is read before onCreateView or after
     * onDestroyView.
     */
    val binding: FragmentEditPhotoCropBinding
        get() = requireNotNull(_binding)

    private inner class CollectState : FlowCollector<PageState> {
        override suspend fun emit(value: PageState) {
            // SelectType is the only event handled.
            when (value) {
                is PageState.SelectType -> {
                    selectTypeWhenLaidOut(value.cropType)
                }
            }
        }
    }
}
