/*
 * Shows the skew page of the crop tool, where the user picks horizontal or vertical skew. Taps
 * send an EPSkewType to EPCropViewModel. The view model's skewType flow is collected back to mark
 * the selected button, so the highlight follows the view model's state rather than the tap.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop.page.skew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.linecorp.sodacam.android.ep.ext.editFeatureViewModels
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.EPCropViewModel
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPSkewType
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoCropSkewBinding
import com.fendezo.workbag.extension.repeatOnStarted
import unnamed.setClickListener

class EPSkewPageFragment : Fragment() {
    private var binding: FragmentEditPhotoCropSkewBinding? = null
    private val requireBinding: FragmentEditPhotoCropSkewBinding
        get() = requireNotNull(binding)

    private val viewModel: EPCropViewModel by editFeatureViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentEditPhotoCropSkewBinding
            .inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        setupCollectState()
        setupClickListeners()
    }

    private fun setupCollectState() {
        // Scoped to viewLifecycleOwner rather than the fragment, so the collector lives with the
        // view whose binding it touches.
        viewLifecycleOwner.repeatOnStarted {
            viewModel.skewType.collect { type ->
                requireBinding.btnSkewVertical.setSelected(type.isVertical)

                requireBinding.btnSkewHorizontal.setSelected(type.isHorizontal)
            }
        }
    }

    private fun setupClickListeners() {
        // The listeners only request the change. The selected state is set by the collector once
        // skewType emits.
        requireBinding.btnSkewHorizontal.setClickListener { viewModel.setSkewType(EPSkewType.HORIZONTAL) }
        requireBinding.btnSkewVertical.setClickListener { viewModel.setSkewType(EPSkewType.VERTICAL) }
    }
}
