/*
 * Shows a just-captured photo for confirmation and reports the user's choice to the parent through
 * a fragment result. When the view is created, or when setPhotoSaveResult supplies a new photo,
 * the layout is adapted, the image is loaded with Glide, and a validation pass runs that flips
 * enabledState to true. observeLoadingState mirrors that flag onto the OK button. Confirming
 * writes EXIF data, saves the image, then runs the result script in the PickerValidationViewModel
 * before sending CONFIRM with the saved item and script path. Close and retry send CANCEL or RETRY
 * without saving, and each sent result disables OK again.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.confirm

import android.graphics.drawable.Drawable
import android.location.Location
import android.media.ExifInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.linecorp.kale.android.camera.shooting.sticker.ColorUtils
import com.linecorp.sodacam.android.camera.controller.PhotoSaveResult
import com.linecorp.sodacam.android.camera.model.UIType
import com.linecorp.sodacam.android.camera.model.UITypeDetector
import com.linecorp.sodacam.android.camera.utils.ExifInfo
import com.linecorp.sodacam.android.camera.utils.ExifLocation
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.linecorp.sodacam.android.jsbridge.common.AiImageProcessor
import com.linecorp.sodacam.android.jsbridge.common.RenderScriptResult
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.PickerValidationViewModel
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.BannerOption
import com.linecorp.sodacam.android.sodacam.databinding.FragmentGalleryCameraResultBinding
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AnalyticsLogger
import unnamed.CameraLayoutHelper
import io.reactivex.disposables.Disposable
import unnamed.ExifHelper
import unnamed.MediaSaveHelper
import unnamed.ResourceUtils
import unnamed.ServiceType
import com.linecorp.sodacam.android.camera.widget.ViewUtils as ViewSizeHelper
import unnamed.ViewUtils2
import unnamed.composeSingleObserveOnMain

class GalleryCameraResultFragment : Fragment() {
    companion object {
        private const val PARAM_PHOTO_SAVE_RESULT = "keyPhotoSaveResult"
        private const val PARAM_BANNER_OPTION = "keyConfirmBannerOption"

        /**
         * Both values travel as Parcelables in the arguments Bundle, so they are read back after
         * recreation. A null option is stored as well, and showBanner then hides the banner.
         */
        fun create(photoSaveResult: PhotoSaveResult, option: BannerOption?): GalleryCameraResultFragment {
            return GalleryCameraResultFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(PARAM_PHOTO_SAVE_RESULT, photoSaveResult)
                    putParcelable(PARAM_BANNER_OPTION, option)
                }
            }
        }
    }


    private lateinit var binding: FragmentGalleryCameraResultBinding
    /**
     * Set only by setPhotoSaveResult. When set, it takes precedence over the PhotoSaveResult in
     * the arguments.
     */
    private var photoSaveResult: PhotoSaveResult? = null

    private val bannerOptionLazy: BannerOption? by lazy {
        readBannerOption()
    }
    /**
     * Gates the OK button. It starts false and becomes true only after checkValidation succeeds.
     * Every sendResult resets it to false, so a second confirm cannot run until validation passes
     * again.
     */
    private val enabledState = MutableStateFlow(false)

    private val validationViewModelLazy: PickerValidationViewModel by lazy {
        createValidationViewModel()
    }

    private val uiTypeDetectorLazy: UITypeDetector by lazy {
        createUITypeDetector()
    }

    val uiTypeDetector: UITypeDetector
        get() = uiTypeDetectorLazy

    private val dynamicUIManagerLazy: CameraLayoutHelper by lazy {
        createDynamicUIManager()
    }

    val dynamicUIManager: CameraLayoutHelper
        get() = dynamicUIManagerLazy

    /**
     * Runs in the view-lifecycle scope, so the work is tied to the current view. Any exception
     * thrown by showLoading or the validation call lands in onFailure, which leaves enabledState
     * false and the OK button dimmed.
     */
    private fun checkValidation() {
        viewLifecycleOwner.launch {
            runCatching {
                showLoading()
                validationViewModelLazy.checkValidation(requireContext(), getPhotoSaveResult().filePath)
            }.onSuccess {
                hideLoading()
                enabledState.value = true
            }.onFailure { error ->
                hideLoading()
                // Only a RenderScriptFailException carries a message that is shown to the user.
                // Every other error falls back to the generic unknown-error string.
                val errorMessage = if (error is RenderScriptResult.RenderScriptFailException) {
                    error.message
                } else {
                    ResourceUtils.getString(R.string.common_alert_unknowerror)
                }
                showErrorDialog(errorMessage!!)
            }
        }
    }

    /**
     * The result code is sent as the enum ordinal, so the listener must map it back with the same
     * GalleryCameraResult order. The item and script path are only passed for CONFIRM and default
     * to null otherwise.
     */
    private fun sendResult(result: GalleryCameraResult, resultPhotoSaveResult: GalleryItem? = null, resultScriptResultPath: String? = null) {

        setFragmentResult(
            "requestGalleryCameraResult", bundleOf(
                "resultConfirm" to result.ordinal,
                "resultPhotoSaveResult" to resultPhotoSaveResult,
                "resultScriptResultPath" to resultScriptResultPath

            )
        )

        enabledState.value = false
    }

    private fun readBannerOption(): BannerOption? {
        // From API 33 the typed getParcelable overload is used. Older versions use the deprecated
        // untyped one. Both return null when no arguments exist.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(PARAM_BANNER_OPTION, BannerOption::class.java)
        } else {
            arguments?.getParcelable<BannerOption>(PARAM_BANNER_OPTION)
        }
    }

    private fun createDynamicUIManager(): CameraLayoutHelper {
        return CameraLayoutHelper(requireActivity())
    }

    /**
     * Resolves in this order: the field set by setPhotoSaveResult, then the arguments, then
     * PhotoSaveResult.EMPTY, so callers never receive null.
     */
    private fun getPhotoSaveResult(): PhotoSaveResult {
        return photoSaveResult ?: (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(PARAM_PHOTO_SAVE_RESULT, PhotoSaveResult::class.java)
        } else {
            arguments?.getParcelable<PhotoSaveResult>(PARAM_PHOTO_SAVE_RESULT)
        }) ?: PhotoSaveResult.EMPTY
    }

    private fun createValidationViewModel(): PickerValidationViewModel {
        // The ViewModel is scoped to the parent fragment when there is one, so its state is shared
        // with the parent. Without a parent it falls back to this fragment's own scope.
        return (parentFragment ?: this).run {
            ViewModelProvider(this).get(PickerValidationViewModel::class.java)
        }
    }

    private fun hideLoading() {
        binding.loading.clearAnimation()
        ViewUtils2.hide(binding.loading)
    }

    /**
     * The banner text and both colors come from the BannerOption read out of the arguments. With
     * no option, the banner view is hidden.
     */
    private fun showBanner() {
        val option = bannerOptionLazy
        if (option != null) {
            binding.confirmBanner.setText(option.bannerText)
            binding.confirmBanner.setTextColor(ColorUtils.getColor(option.bannerColor))
            binding.confirmBanner.setBackgroundColor(ColorUtils.getColor(option.bannerBgColor))
            ViewUtils2.show(binding.confirmBanner)
        } else {
            ViewUtils2.hide(binding.confirmBanner)
        }
    }

    /**
     * Can run more than once, from onViewCreated and again from setPhotoSaveResult. Listeners are
     * simply reassigned, and the image is reloaded from the current filePath.
     */
    private fun setUpViews() {
        val type = uiTypeDetector.detectUIType()

        // On the short UI type, the image container takes the camera preview height and is pinned
        // to the parent's top with zero margin. The close icon switches to its white variant for
        // this case.
        if (type == UIType.TYPE_SHORT) {
            ViewSizeHelper.setHeight(binding.imageContainer, dynamicUIManager.getPreviewSize().height)
            binding.closeButton.setImageResource(R.drawable.take_close_white)

            ConstraintSet().run {
                // The ConstraintSet is cloned from the live layout first, so only the top
                // constraint and its margin change when it is applied back.
                clone(binding.rootLayout)
                connect(binding.imageContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                setMargin(binding.imageContainer.id, ConstraintSet.TOP, 0)
                applyTo(binding.rootLayout)
            }
        }

        val requestBuilder: RequestBuilder<Drawable> = Glide.with(this).load(getPhotoSaveResult().filePath)
        requestBuilder.into(binding.resultImage)

        binding.closeButton.setOnClickListener(::onCloseClick)
        binding.cancelButton.setOnClickListener(::onRetryClick)
        binding.okButton.setOnClickListener(::onConfirmClick)

        showBanner()
    }

    private fun onConfirmClick(view: View) {
        // Clicks are ignored until validation has enabled the button. This also blocks repeat
        // confirms after a result has been sent.
        if (enabledState.value) {
            AnalyticsLogger.sendEvent(
                "confirm",
                "bottom",
                "ok",
                "GCT:event"
            )

            // EXIF is written into the file before saving, so the saved copy carries the location
            // (if allowed by settings), the maker fields and the photo's width and height.
            val info = createExifInfo(getPhotoSaveResult().location)
            info.orientation = ExifInterface.ORIENTATION_UNDEFINED
            info.imageWidth = getPhotoSaveResult().width
            info.imageHeight = getPhotoSaveResult().height
            ExifHelper.writeExifInfo(getPhotoSaveResult().filePath, info)

            getPhotoSaveResult().saveDocId?.let {
                AnalyticsLogger.sendEvent("camera", "save", "done", it)
            }

            getPhotoSaveResult().vipUseDocId?.let {
                AnalyticsLogger.sendEvent("subscriber", "vipfeature", "use", it)
            }

            // The Single reports start, failure and success through the doOn hooks. The empty
            // error consumer in subscribe keeps RxJava from rethrowing the error as not
            // implemented, since onSaveFailed already handled it.
            MediaSaveHelper.saveImage(getPhotoSaveResult().filePath, getPhotoSaveResult().location)
                .composeSingleObserveOnMain()
                .doOnSubscribe(::onProcessingStarted)
                .doOnError(::onSaveFailed)
                .doOnSuccess(::onSaveSucceeded)
                .subscribe({ }, { })
        }
    }

    private fun onProcessingStarted(disposable: Disposable) {
        showLoading()
    }

    private fun onSaveFailed(error: Throwable) {
        hideLoading()
        showErrorDialog(ResourceUtils.getString(R.string.common_alert_savefailed))
    }

    /**
     * The saved GalleryItem's path, not the original filePath, is what the result script receives.
     */
    private fun onSaveSucceeded(galleryItem: GalleryItem) {
        hideLoading()
        processResultScript(galleryItem)
    }

    /**
     * The analytics label appends the last GNB menu's start path name to the fixed prefix.
     */
    private fun onCloseClick(v: View) {
        AnalyticsLogger.sendEvent(
            "camera",
            "eventCam",
            "close",
            "GSP:"
                    + GNBViewModel.lastMenuType.startPathName
        )
        sendResult(GalleryCameraResult.CANCEL)
    }

    private fun onRetryClick(v: View) {
        AnalyticsLogger.sendEvent(
            "confirm",
            "bottom",
            "back",
            "GCT:event"
        )

        sendResult(GalleryCameraResult.RETRY)
    }

    /**
     * Uses the fragment's lifecycleScope rather than the view's. UI updates are wrapped in
     * withContext(Dispatchers.Main) before touching views.
     */
    private fun processResultScript(galleryItem: GalleryItem) {
        lifecycleScope.launch {
            runCatching {
                showLoading()
                // also returns the processResultScript value, so fullPath in onSuccess is the
                // script's result. The NetEase check only runs when ServiceType requires an image
                // check, and its failure surfaces as NetEaseCheckFailException.
                validationViewModelLazy.processResultScript(galleryItem.path).also {
                    if (ServiceType.needsImageCheck) {
                        validationViewModelLazy.checkNetEase(it)
                    }
                }
            }.onSuccess { fullPath ->
                withContext(Dispatchers.Main) {
                    hideLoading()
                    sendResult(GalleryCameraResult.CONFIRM, galleryItem, fullPath)
                }
            }.onFailure { error ->
                withContext(Dispatchers.Main) {
                    hideLoading()

                    // A script failure shows its own message, a failed image check shows the
                    // invalid-photo text, and anything else shows the unknown-error text. In every
                    // failure case no result is sent.
                    val errorMessage = when (error) {
                        is RenderScriptResult.RenderScriptFailException -> {
                            error.message
                        }
                        is AiImageProcessor.NetEaseCheckFailException -> {
                            ResourceUtils.getString(R.string.common_alert_unvalid_photo)
                        }
                        else -> {
                            ResourceUtils.getString(R.string.common_alert_unknowerror)
                        }
                    }

                    CustomAlertDialog.Builder(activity)
                        .setContentText(errorMessage)
                        .setPositiveButton(R.string.common_ok) { _, _ -> }
                        .setCancelable2(false).show()
                }
            }
        }
    }

    /**
     * Collects for the view's lifetime. When enabled, the OK button is fully opaque; when
     * disabled, it is half transparent at alpha 0.5.
     */
    private fun observeLoadingState() {
        viewLifecycleOwner.launch {
            enabledState.collect { enabled ->
                binding.okButton.setEnabled(enabled)
                binding.okButton.setAlpha(if (enabled) 1f else 0.5f)
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back press or an outside touch; it only closes with its OK
     * button.
     */
    private fun showErrorDialog(msg: String) {
        CustomAlertDialog.Builder(activity).setContentText(msg).setPositiveButton(R.string.common_ok) { _, _ -> }.setCancelable2(false).show()
    }

    /**
     * The progress animation is loaded fresh on each call. hideLoading clears it again before
     * hiding the view.
     */
    private fun showLoading() {
        val context = binding.loading.context
        val anim = AnimationUtils.loadAnimation(context, R.anim.take_progress_anim)
        ViewUtils2.show(binding.loading)
        binding.loading.startAnimation(anim)
    }

    private fun createUITypeDetector(): UITypeDetector {
        return UITypeDetector(requireActivity())
    }

    /**
     * Must be called after onCreateView, because setUpViews touches the lateinit binding. It
     * replaces the photo, rebuilds the view and starts a new validation pass.
     */
    fun setPhotoSaveResult(savedPhotoSaveResult: PhotoSaveResult) {
        photoSaveResult = savedPhotoSaveResult
        setUpViews()
        checkValidation()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentGalleryCameraResultBinding.inflate(inflater, container, false).also {
            // Binding the view lifecycle owner lets the layout observe lifecycle-aware data only
            // while the view exists.
            it.lifecycleOwner = viewLifecycleOwner
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up before observing enabledState and validating, so the button and loading
        // view exist when those start.
        setUpViews()
        observeLoadingState()
        checkValidation()
    }


    /**
     * The location is attached only when the user enabled saving location info in settings;
     * otherwise it is cleared to null.
     */
    fun createExifInfo(location: Location?): ExifInfo {

        return ExifInfo().apply {
            if (SettingPreference.getInstance().isSaveLocationInfo) {
                this.location = ExifLocation(location)
            } else {
                this.location = null
            }

            orientation = ExifInterface.ORIENTATION_UNDEFINED

            // The maker fields depend on the build flavor. Any flavor other than GLOBAL or CHINA
            // throws.
            when (ServiceType.flavor) {
                Flavors.GLOBAL -> {
                    createDate = "ExampleVendor"
                    model = "Soda"
                }
                Flavors.CHINA -> {
                    createDate = "SampleVendor"
                    model = "Tianyanxiangji"
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

}
