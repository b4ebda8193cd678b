/*
 * Shows the rotate page of the crop tool and sends its four buttons to EPCropViewModel: turn left,
 * turn right, and toggle the vertical or horizontal flip. The binding exists only between
 * onCreateView and onDestroyView, so the listeners are attached in onViewCreated.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop.page.rotate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.linecorp.sodacam.android.ep.ext.editFeatureViewModels
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.EPCropViewModel
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoCropRotateBinding
import unnamed.setClickListener

class EPRotatePageFragment : Fragment() {
    private var binding: FragmentEditPhotoCropRotateBinding? = null
    /**
     * Throws IllegalArgumentException if read before onCreateView or after onDestroyView.
     */
    private val requireBinding: FragmentEditPhotoCropRotateBinding
        get() = requireNotNull(binding)

    private val viewModel: EPCropViewModel by editFeatureViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentEditPhotoCropRotateBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the binding releases the destroyed view hierarchy while the fragment instance
        // may still live.
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        setupClickListeners()
    }

    private fun setupClickListeners() {
        requireBinding.btnRotateLeft.setClickListener { viewModel.rotateLeft() }
        requireBinding.btnRotateRight.setClickListener { viewModel.rotateRight() }
        // Each flip toggles: the current value is read and negated, so false becomes true and the
        // next tap sets it back to false.
        requireBinding.btnRotateVertical.setClickListener { viewModel.setFlipVertical(viewModel.flipVertical.value.not()) }
        requireBinding.btnRotateHorizontal.setClickListener { viewModel.setFlipHorizontal(viewModel.flipHorizontal.value.not()) }
    }
}
