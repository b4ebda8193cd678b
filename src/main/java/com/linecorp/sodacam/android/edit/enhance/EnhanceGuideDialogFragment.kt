/*
 * Shows a guide dialog for one of two popup types, chosen by an ordinal that newInstance stores in
 * the fragment arguments. onViewCreated writes the type's thumbnail, texts and button label into
 * the activity-scoped view model and subscribes to its enhance and close event streams. It then
 * binds the view model's LiveData to the views and points the looping video at the type's URL.
 * Playback starts on resume after a short delay and pauses on stop. The player and the Rx
 * subscriptions are released with the view.
 */
package com.linecorp.sodacam.android.edit.enhance

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.linecorp.sodacam.android.sodacam.databinding.EnhanceGuideDialogFragmentBinding
import com.fendezo.soda.android.R
import io.reactivex.disposables.CompositeDisposable
import unnamed.ServiceType
import unnamed.addToDisposables
import unnamed.applySize
import unnamed.asDrawable
import unnamed.toResString as asString
import unnamed.dpToPxInt as dpToPixelsInt

class EnhanceGuideDialogFragment : DialogFragment() {
    private lateinit var binding: EnhanceGuideDialogFragmentBinding
    /**
     * Scoped to the host activity, so its LiveData and event streams belong to the activity, not
     * to this dialog.
     */
    private val viewModel: EnhanceGuideViewModel by activityViewModels()
    /**
     * Holds the event subscriptions made in onViewCreated and is disposed in onDestroyView.
     */
    private val disposables = CompositeDisposable()

    private fun getGuidePopupType(): GuidePopupType {
        // Missing arguments fall back to 0, which is the ENHANCE ordinal. An ordinal outside the
        // enum makes the values() indexing throw ArrayIndexOutOfBoundsException.
        val guidePopupTypeInt = arguments?.getInt("guidePopupType") ?: 0
        return GuidePopupType.values()[guidePopupTypeInt]
    }

    private fun setupVideoPlayer() {
        binding.videoView.apply {
            // The source comes from the companion's per-type URL, and looping repeats the clip
            // until it is paused or released.
            setDataSource(Uri.parse(getVideoUrl(getGuidePopupType())))
            setLoop(true)
        }
    }

    private fun observeViewModel() {
        // Observers are tied to viewLifecycleOwner, so they are removed with the view. Values set
        // earlier in onViewCreated are delivered once that owner is started.
        viewModel.thumbnail.observe(viewLifecycleOwner, ::setThumbnail)
        viewModel.title.observe(viewLifecycleOwner, ::setTitleText)
        viewModel.description.observe(viewLifecycleOwner, ::setSubtitleText)
        viewModel.buttonText.observe(viewLifecycleOwner, ::setButtonText)

        binding.closeButton.setOnClickListener(::onSkipClicked)
        binding.subscribeButton.setOnClickListener(::onConfirmClicked)
    }

    private fun setThumbnail(drawable: Drawable?) {
        binding.defaultThumbnail.setImageDrawable(drawable)
    }

    private fun onConfirmClicked(v: View?) {
        viewModel.onCloseClick()
    }

    private fun onSkipClicked(v: View?) {
        viewModel.onEnhanceClick()
    }

    private fun setButtonText(text: String?) {
        binding.subscribeButton.text = text
    }

    private fun setSubtitleText(text: String?) {
        binding.subtitleText.text = text
    }

    private fun setTitleText(text: String?) {
        binding.titleText.text = text
    }

    private fun showSubscriptionAndDismiss() {
        // showNow commits the subscription dialog synchronously on the activity's fragment
        // manager, so it is attached before this dialog dismisses.
        SubscriptionDialogFragment.newInstance(
            PurchaseNclicks(PurchaseNclicks.SubscriptionPosition.ENHANCE)
        ).showNow(requireActivity().supportFragmentManager, SubscriptionDialogFragment.TAG)
        dismiss()
    }

    private fun dismissIfNotSaved() {
        // Once the activity state is saved, dismiss() would throw IllegalStateException, so the
        // dialog stays open instead.
        if (requireActivity().supportFragmentManager.isStateSaved) {
            return
        }
        dismiss()
    }

    private fun dismissIfNotSavedAfterBg() {
        // Uses the same saved-state guard as dismissIfNotSaved and is wired to the BG_EXTENSION
        // enhance event.
        if (requireActivity().supportFragmentManager.isStateSaved) {
            return
        }
        dismiss()
    }

    private fun showBgExtensionSubscriptionAndDismiss() {
        // The subscription dialog opens only in the China service, for a non-subscriber, and when
        // findFirstPricedProduct().first is true. In every case this dialog then dismisses. Unlike
        // the ENHANCE path, it uses show, which commits asynchronously.
        if (ServiceType.isChina()) {
            if (!SubscriptionManager.isSubscribed() && SubscriptionManager.findFirstPricedProduct().first) {
                SubscriptionDialogFragment.newInstance(
                    PurchaseNclicks(PurchaseNclicks.SubscriptionPosition.BG_EXTENSION)
                ).show(requireActivity().supportFragmentManager, SubscriptionDialogFragment.TAG)
            }
        }

        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature has to be requested before the dialog's content is set, so it is
        // requested here on the fresh dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Lets the window extend past the screen limits. The transparent decor leaves only the
        // layout's own background drawn over an activity dimmed by half.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog.window?.attributes?.dimAmount = 0.5f
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EnhanceGuideDialogFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player and the subscriptions both depend on the view, so both are freed when it is
        // destroyed.
        binding.videoView.release()
        disposables.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Start playback shortly after the dialog is shown
        binding.videoView.postDelayed(::resumeVideo, 100)
    }

    override fun onStop() {
        super.onStop()
        // Pauses the clip that onResume starts, so it does not play while the dialog is not
        // visible.
        binding.videoView.pause()
    }

    private fun resumeVideo() {
        binding.videoView.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The type decides the view sizes in dp, the texts and which handlers the view model's
        // events trigger. It runs before the observers attach, so they receive these values on
        // their first delivery.
        when (getGuidePopupType()) {
            GuidePopupType.ENHANCE -> {
                binding.defaultThumbnail.applySize(300.dpToPixelsInt)
                binding.videoView.applySize(300.dpToPixelsInt)
                viewModel.thumbnail.value = R.drawable.enhance_popup_thumbnail.asDrawable()
                viewModel.title.value = R.string.edit_enhance_popup_title.asString()
                viewModel.description.value = R.string.edit_enhance_popup_subtitle.asString()
                // For example, when findFirstPricedProduct().first is true the label is
                // edit_enhance_popup_btn, and when false it is edit_enhance_popup_btn2.
                viewModel.buttonText.value = if (SubscriptionManager.findFirstPricedProduct().first) {
                    R.string.edit_enhance_popup_btn.asString()
                } else {
                    R.string.edit_enhance_popup_btn2.asString()
                }
                viewModel.enhanceEvents.subscribe {
                    dismissIfNotSaved()
                }.addToDisposables(disposables)
                viewModel.closeEvents.subscribe {
                    showSubscriptionAndDismiss()
                }.addToDisposables(disposables)
            }
            GuidePopupType.BG_EXTENSION -> {
                binding.defaultThumbnail.applySize(400.dpToPixelsInt)
                binding.videoView.applySize(400.dpToPixelsInt)
                viewModel.thumbnail.value = R.drawable.bg_extension_popup_thumbnail.asDrawable()
                viewModel.title.value = R.string.edit_bgextension_popup_title.asString()
                viewModel.description.value = R.string.edit_bgextension_popup_subtitle.asString()
                // The special label needs all three conditions: China service, no subscription,
                // and findFirstPricedProduct().first true. This is the same test
                // showBgExtensionSubscriptionAndDismiss applies.
                viewModel.buttonText.value =
                    if (ServiceType.isChina() && !SubscriptionManager.isSubscribed() && SubscriptionManager.findFirstPricedProduct().first) {
                        R.string.edit_bgextension_tianyan_popup_btn.asString()
                    } else {
                        R.string.edit_bgextension_popup_btn.asString()
                    }
                // Only BG_EXTENSION stops touches outside the dialog from cancelling it. ENHANCE
                // keeps the default.
                dialog?.setCanceledOnTouchOutside(false)
                viewModel.enhanceEvents.subscribe {
                    dismissIfNotSavedAfterBg()
                }.addToDisposables(disposables)
                viewModel.closeEvents.subscribe {
                    showBgExtensionSubscriptionAndDismiss()
                }.addToDisposables(disposables)
            }
        }
        observeViewModel()
        setupVideoPlayer()
    }

    companion object {

        /**
         * Stores the enum ordinal, so reordering GuidePopupType changes which type an existing
         * argument bundle maps to.
         */
        fun newInstance(type: GuidePopupType) = EnhanceGuideDialogFragment().apply {
            arguments = Bundle().apply {
                putInt("guidePopupType", type.ordinal)
            }
        }

        /**
         * Maps each popup type to the video played by setupVideoPlayer. The when is exhaustive
         * over both enum values.
         */
        private fun getVideoUrl(type: GuidePopupType) = when (type) {
            GuidePopupType.ENHANCE -> {
                "https://cdn.example/content/app_resources/images/enhance.mp4"
            }
            GuidePopupType.BG_EXTENSION -> {
                "https://cdn.example/content/app_resources/images/SODA_bgextension_guidepopup.mp4"
            }
        }
    }

    /**
     * Ordinals are the argument values: ENHANCE is 0 and BG_EXTENSION is 1.
     */
    enum class GuidePopupType {
        ENHANCE,
        BG_EXTENSION,
    }
}
