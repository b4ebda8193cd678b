/*
 * Shows a captured video frame in a full-screen transparent dialog, scaled to three quarters of
 * the available space, with a tooltip giving the frame's pixel size. Callers create it through
 * newInstance, which stores the image path and a bottom margin in the arguments bundle, and
 * onViewCreated reads both back. The view binding exists only between onCreateView and
 * onDestroyView, so every getBinding access must fall inside that window. Sizing is posted to the
 * image view so that the parent layout has measured dimensions before fitImageToParent reads them.
 */
package com.linecorp.sodacam.android.edit.view.video.capture

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextAnim
import com.linecorp.sodacam.android.infra.BaseDialogFragment
import com.linecorp.sodacam.android.sodacam.databinding.DialogCapturedImageBinding
import com.fendezo.soda.android.R
import com.fendezo.workbag.util.ImageUtils
import com.fendezo.viewcomponent.common.model.resource.fromString
import java.io.File
import kotlin.math.min
import unnamed.ResourceStrings

@StabilityInferred(parameters = 0)
class CapturedImageDialogFragment : BaseDialogFragment() {

    companion object {
        private const val KEY_FILE_PATH = "file_path"
        private const val KEY_BOTTOM_MARGIN = "bottom_margin"
        /**
         * The path and the pixel margin are kept in the arguments bundle, which the framework
         * restores when it recreates the fragment.
         */
        fun newInstance(filePath: String, bottomMarginPx: Int): CapturedImageDialogFragment {
            return CapturedImageDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_FILE_PATH, filePath)
                    putInt(KEY_BOTTOM_MARGIN, bottomMarginPx)
                }
            }
        }
    }

    private var binding: DialogCapturedImageBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has set the binding back to null.
     */
    private val getBinding: DialogCapturedImageBinding
        get() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CaptureImageDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogCapturedImageBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * A full-size transparent window lets the inflated layout, not the dialog frame, decide where
     * the image and tooltip sit.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val filePath = requireArguments().getString(KEY_FILE_PATH)
        if (!filePath.isNullOrEmpty()) {
            // Width is index 0 and height is index 1, read from the file before loading, so the
            // tooltip reports the frame's own size, not the scaled display size.
            val size = ImageUtils.readFileSize(filePath)
            val width = size[0]
            val height = size[1]

            // Sizing needs the parent's measured size, so wait until after layout
            getBinding.capturedImageView.post {
                val rootView = getBinding.capturedImageLayout
                fitImageToParent(rootView, getBinding.capturedImageView, width, height)

                Glide.with(this)
                    .load(File(filePath))
                    .fitCenter()
                    .into(getBinding.capturedImageView)

                showFrameSize(width, height)
            }
        }

        // Falls back to 0 when the argument is absent, and the margin is applied only when the
        // layout's params support margins.
        val bottomMargin = requireArguments().getInt(KEY_BOTTOM_MARGIN, 0)
        val rootLayoutParams = getBinding.capturedImageLayout.layoutParams
        if (rootLayoutParams is ViewGroup.MarginLayoutParams) {
            rootLayoutParams.bottomMargin = bottomMargin
            getBinding.capturedImageLayout.layoutParams = rootLayoutParams
        }
    }

    private fun showFrameSize(width: Int, height: Int) {
        val sizeText = "(${width}x${height})"
        val message = "${ResourceStrings.getString(R.string.edit_video_frame_save)}\n$sizeText"
        getBinding.tooltipText.showText(fromString(message), EditTextAnim.NONE)
    }

    private fun fitImageToParent(
        parent: ViewGroup,
        imageView: ImageView,
        imageW: Int,
        imageH: Int,
        scaleFactor: Float = 0.75f
    ) {
        val parentW = parent.width
        val parentH = parent.height
        // Any zero dimension returns early and leaves the view at its inflated size, which also
        // avoids dividing by a zero image size.
        if (parentW == 0 || parentH == 0 || imageW == 0 || imageH == 0) return

        // Example: parent 1080x1920 and image 1920x1080 give min(0.5625, 1.78) * 0.75 = 0.421875,
        // so the view becomes 810x455 after truncation.
        val scale = min(parentW / imageW.toFloat(), parentH / imageH.toFloat()) * scaleFactor
        val fitW = (imageW * scale).toInt()
        val fitH = (imageH * scale).toInt()

        // The cast requires the image view to sit in a ConstraintLayout, and the four parent
        // constraints centre the resized view.
        imageView.layoutParams = (imageView.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = fitW
            height = fitH

            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }
}
