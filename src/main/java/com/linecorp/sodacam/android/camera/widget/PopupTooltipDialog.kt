/*
 * Shows a timed popup whose content is an image, a video file or a camera tooltip image, all
 * loaded from one path. create keeps the listener on the instance and writes every other setting
 * into the arguments bundle. Private getters read those settings back, with a fallback when a key
 * is missing. onViewCreated first picks the bubble background from whether there is text, then
 * dispatches on the popup type. Each setup path reports onContentReady and arranges the
 * auto-dismiss, and onDestroyView cancels the timer and posts the video player release.
 */
package com.linecorp.sodacam.android.camera.widget

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.camera.widget.DurationCounterListener as PlaybackListener
import com.linecorp.sodacam.android.sodacam.databinding.PopupTooltipDialogFragmentBinding
import com.fendezo.soda.android.R
import java.io.File
import java.util.Timer
import java.util.TimerTask
import unnamed.DensityUtils
import unnamed.StringChecks as TextMatcher

class PopupTooltipDialog : DialogFragment() {

    companion object {
        fun create(
            type: PopupType,
            path: String,
            duration: Long,
            text: String,
            position: String,
            listener: PopupListener?
        ): PopupTooltipDialog {
            val dialog = PopupTooltipDialog()
            // The listener is held only in this field, not in the bundle.
            dialog.listener = listener
            val args = Bundle()
            args.putLong("key_duration", duration)
            args.putString("key_path", path)
            args.putSerializable("key_type", type)
            args.putString("key_text", text)
            args.putString("key_position", position)
            dialog.arguments = args
            return dialog
        }

        enum class PopupType {
            NONE, IMAGE, VIDEO, CAMERA
        }
    }

    interface PopupListener {
        fun onConfirm()
        fun onContentReady()
        fun onTimeout()
        fun onDestroy()
    }

    private var timer = Timer()
    lateinit var binding: PopupTooltipDialogFragmentBinding
    private var listener: PopupListener? = null

    private val duration: Long
        get() {
            val args = arguments
            // A missing duration falls back to -1, which the setup paths treat as "dismiss at
            // once".
            return args?.getLong("key_duration", -1L) ?: -1
        }

    private val position: String
        get() {
            val arguments = arguments
            return arguments?.getString("key_position", "") ?: ""
        }
    private val text: String
        get() {
            val arguments = arguments
            return arguments?.getString("key_text", "") ?: ""
        }
    private val path: String
        get() {
            val args = arguments
            return args?.getString("key_path", "") ?: ""
        }

    private val popupType: PopupType
        get() {
            val args = arguments
            // A missing type becomes NONE, which onViewCreated rejects by throwing.
            return args?.getSerializable("key_type") as PopupType? ?: PopupType.NONE
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PopupTooltipDialogFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    private fun setupCameraPopup() {
        // The camera variant hides the bubble, the content layout and the banner text, so only the
        // tooltip image is visible.
        binding.popupBackground.visibility = View.GONE
        binding.contentLayout.visibility = View.GONE
        binding.tooltipBannerText.visibility = View.GONE
        binding.cameraTooltipView.visibility = View.VISIBLE

        val request =
            Glide.with(this@PopupTooltipDialog)
                .load(path)

        val tooltipRequest =
            if (TextMatcher.isEqual(position, "VIP_BENEFIT")) {
                request
                    .override(DensityUtils.dpToPx(276.0f), DensityUtils.dpToPx(66.0f)) // 약 66dp
            } else {
                request
                    .override(DensityUtils.dpToPx(276.0f), DensityUtils.dpToPx(95.0f))
            }

        tooltipRequest
            .into(binding.cameraTooltipView)

        listener?.onContentReady()

        // Set Timer
        timer.cancel()
        // A cancelled java.util.Timer cannot schedule new tasks, so a fresh one is created after
        // each cancel.
        timer = Timer()
        // -1 dismisses immediately, Long.MAX_VALUE keeps the popup until it is closed elsewhere,
        // and any other value is in seconds. For example, 5 schedules the dismiss after 5000 ms.
        when (duration) {
            -1L -> dismissAllowingStateLoss()
            Long.MAX_VALUE -> return
            else -> timer.schedule(
                dismissTask,
                duration * 1000
            )
        }
    }

    private fun setupImagePopup() {
        // The image variant hides the video view and leaves the bubble and content layout as set
        // in onViewCreated.
        binding.videoView.visibility = View.GONE
        Glide.with(this@PopupTooltipDialog)
            .load(path)
            .into(binding.imageView)
        listener?.onContentReady()

        // Set Timer
        timer.cancel()
        timer = Timer()
        when (duration) {
            -1L -> dismissAllowingStateLoss()
            Long.MAX_VALUE -> return
            else -> timer.schedule(
                dismissTask,
                duration * 1000
            )
        }
    }

    private fun setupVideoPopup() {
        val file = File(path)
        // A missing file dismisses the popup without ever calling onContentReady.
        if (!file.exists()) {
            dismissAllowingStateLoss()
            return
        } else {
            listener?.onContentReady()
        }
        binding.videoView.apply {
            setDataSource(Uri.fromFile(file))
            visibility = View.VISIBLE
            // Video timing is handed to PlaybackListener together with this dialog, so no Timer is
            // scheduled on this path.
            val listener =
                PlaybackListener(
                    this@PopupTooltipDialog.duration,
                    this@PopupTooltipDialog
                )
            setListener(listener)
            // 비디오 재생
            start()
            // Muting happens right after playback starts.
            setMute(true)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bubble image differs depending on whether a banner text is shown.
        if (text.isNullOrEmpty()) {
            binding.tooltipBannerText.visibility = View.GONE
            binding.popupBackground.setImageResource(R.drawable.common_popup_bubble_img)
        } else {
            binding.tooltipBannerText.visibility = View.VISIBLE
            binding.tooltipBannerText.text = text
            binding.popupBackground.setImageResource(R.drawable.common_popup_bubble_text)
        }

        if (popupType == PopupType.IMAGE) {
            setupImagePopup()
        } else if (popupType == PopupType.VIDEO) {
            setupVideoPopup()
        } else if (popupType == PopupType.CAMERA) {
            setupCameraPopup()
        } else {
            throw RuntimeException("not support type")
        }

        // Both clickable areas only report onConfirm. The dialog does not dismiss itself on click.
        binding.cameraTooltipView.setOnClickListener(this::onPrimaryClick)
        binding.contentLayout.setOnClickListener(this::onSecondaryClick)
    }

    private fun onSecondaryClick(view: View) {
        listener?.onConfirm()
    }

    private fun onPrimaryClick(view: View) {
        listener?.onConfirm()
    }

    /**
     * Runs on the Timer's own thread. It reports the timeout before dismissing.
     */
    private val dismissTask: TimerTask = object : TimerTask() {
        override fun run() {
            listener?.onTimeout()
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        // The player is released on a later pass of the main looper.
        timer.cancel()
        Handler(Looper.getMainLooper()).post { releaseVideoPlayer() }
        // onDestroy is reported before the fragment's own view teardown.
        listener?.onDestroy()
        super.onDestroyView()
    }

    private fun releaseVideoPlayer() {
        // binding is lateinit and is never cleared, so this posted call still reaches the video
        // view after onDestroyView has finished.
        val videoView = binding.videoView
        videoView.apply {
            pause()
            release()
        }
    }
}
