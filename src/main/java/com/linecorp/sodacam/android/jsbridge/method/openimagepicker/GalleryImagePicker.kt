/*
 * Runs a single-image pick from the gallery or the camera and reports the outcome to a
 * SelectResultListener. openGallery and openCamera clear the current processor, post a
 * storage-permission request and, once it is granted, build a fresh AiImageProcessorImpl with this
 * object as its callback and the shared launcher. The gallery path only saves the option and
 * continues when the launcher returns a file path to onActivityResult, while the camera path
 * starts processing at once. Processor results come back through onSuccess or onFailure and are
 * turned into listener calls. The processor field is the shared state that links a launcher result
 * to the request in progress.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.jsbridge.common.AiFileAction
import com.linecorp.sodacam.android.jsbridge.common.AiFileTarget
import com.linecorp.sodacam.android.jsbridge.common.AiImageProcessor
import com.linecorp.sodacam.android.jsbridge.common.AiImageProcessorImpl
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.ImagePickerOption
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.SingleSelectResult
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.Type
import com.linecorp.sodacam.android.utils.permission.PermissionPeekResult
import com.fendezo.common.san.data.remote.NullToEmptyStringAdapter
import com.fendezo.soda.android.R
import com.squareup.moshi.Moshi
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseDialog
import unnamed.DispatcherProvider
import unnamed.HandlerUtils
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory
import unnamed.PermissionManager
import unnamed.SuccessResult
import io.reactivex.disposables.CompositeDisposable as c82

/**
 * Must be constructed while the caller can still register for activity results, because the
 * launcher is registered in a property initializer.
 */
abstract class GalleryImagePicker(
    protected val activity: FragmentActivity,
    protected val scope: CoroutineScope,
    activityResultCaller: ActivityResultCaller,
    private var listener: SelectResultListener? = null
) : AiImageProcessor.ProcessCallback {
    /**
     * Replaced by each start call and set to null by each open call; while it is null, a launcher
     * result is dropped by the safe call in onActivityResult.
     */
    private var processor: AiImageProcessor? = null
    /**
     * Lazy, so the Moshi instance and its adapters are built on first access only.
     */
    val moshi by lazy { buildMoshi() }

    private val helper = c82()
    private val tag = "GalleryImagePicker"

    private fun buildMoshi(): Moshi {
        return Moshi.Builder()
            .add(NullToEmptyStringAdapter())
            .add(JsonAdapterFactory())
            .add(Command.CommandJsonAdapter())
            .add(Type.TypeJsonAdapter())
            .build()
    }

    /**
     * Registered once at construction and handed to every processor created here, so every picker
     * result from this launcher comes back to onActivityResult.
     */
    private val launcher: ActivityResultLauncher<Intent> = activityResultCaller.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onActivityResult(it) }

    private val permissions = RxPermissions(activity)

    /**
     * If the peek is already granted, onResult gets true at once; IGNORED gives false; for any
     * other peek result the answer comes only from the callback passed to
     * requestMissingPermissions.
     */
    private fun requestStoragePermission(onResult: (Boolean) -> Unit) {
        val peekResult: PermissionPeekResult = PermissionManager.requestMissingPermissions(
            activity,
            permissions,
            helper,
            true
        ) {
            onResult(it)
        }
        if (peekResult.isGranted) {
            onResult(true)
        } else if (peekResult == PermissionPeekResult.IGNORED) {
            onResult(false)
        }
    }

    private fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing path extra is treated as a failure with an error, not as a cancellation.
            val filePath = result.data?.getStringExtra("bundle_picker_result_path")
            if (filePath == null) {
                handleException(Throwable("GalleryItem 을 읽어오는데 실패했습니다."))
            } else {
                // The single path is wrapped in a one-item list so it fits the processor's batch
                // API, with the path marked as real and the input flagged for removal.
                processor?.processImages(listOf(filePath).map {
                    AiImageProcessor.ImageProcessItem(
                        filePath = it,
                        needRemoveInputFile = true,
                        isRealPath = true
                    )
                })
            }
        } else {
            // Any code other than RESULT_OK, including a cancel, reports failure with no error
            // attached.
            listener?.onSelectResult(false)
        }
    }

    override fun onFailure(throwable: Throwable) {
        handleException(throwable)
    }

    /**
     * NotEnoughImage opens a dialog that cannot be dismissed without pressing its button, shown on
     * the main dispatcher; every other throwable goes straight to the listener.
     */
    private fun handleException(e: Throwable) {
        if (e is AiImageProcessor.ImageProcessException.NotEnoughImage) {
            val msg = activity.resources.getString(R.string.test)
            val positive = activity.resources.getString(R.string.test)
            scope.launch {
                withContext(DispatcherProvider.main()) {
                    // Retries processing on confirm; falls back to reporting the error when no retry happens
                    BaseDialog.Builder(activity)
                        .setMessage(msg).setPositiveButton(positive) { _, _ ->
                            if (processor?.retry() != true) {
                                // e is still NotEnoughImage here, so it goes straight to the
                                // listener instead of showing the same dialog again.
                                listener?.onSelectResult(
                                    isSuccess = false,
                                    error = e
                                )
                            }
                        }
                        .setCancelable(false)
                        .show()
                }
            }
        } else {
            listener?.onSelectResult(
                isSuccess = false,
                error = e
            )
        }
    }

    /**
     * Only SINGLE and CAMERA modes lead to a listener call; any other mode returns without
     * notifying the listener.
     */
    override fun onSuccess(
        selectMode: AiImageProcessor.SelectMode,
        imageProcessResult: List<SuccessResult>,
        dirName: String
    ) {
        when (selectMode) {
            AiImageProcessor.SelectMode.SINGLE, AiImageProcessor.SelectMode.CAMERA -> {
                handleResult(imageProcessResult, selectMode)
            }
            else -> {}
        }
    }

    /**
     * base64Image and landmarks come from the first item only, while paths and names cover every
     * item. For example, results at /a/x.jpg and /b/y.jpg give fullPaths [/a/x.jpg, /b/y.jpg] and
     * fileNames [x.jpg, y.jpg]. An empty list throws inside runCatching and ends as a failure
     * through handleException.
     */
    private fun handleResult(imageProcessResult: List<SuccessResult>, selectMode: AiImageProcessor.SelectMode) {
        kotlin.runCatching {
            val item = imageProcessResult.firstOrNull()
                ?: throw Throwable("result is empty")
            val resultPathList = imageProcessResult.map { it.resultFilePath }
            val fileList = resultPathList.map { File(it) }
            val fileNameList = fileList.map { it.name }

            val type = if (selectMode == AiImageProcessor.SelectMode.CAMERA) {
                Type.CAMERA
            } else {
                Type.SINGLE_SELECT
            }

            SingleSelectResult(
                type = type,
                base64Image = item.base64Image,
                landmarks = item.landmarks,
                fullPaths = resultPathList,
                fileNames = fileNameList
            )
        }.apply {
            // runCatching holds either a failure or a success, so exactly one of these two
            // branches runs.
            exceptionOrNull()?.let { handleException(it) }
            getOrNull()?.let {
                listener?.onSelectResult(
                    isSuccess = true,
                    result = it
                )
            }
        }
    }

    private fun requestCamera(option: ImagePickerOption) {
        requestStoragePermission { startCamera(option, it) }
    }

    private fun startCamera(option: ImagePickerOption, granted: Boolean) {
        if (granted) {
            processor = AiImageProcessorImpl(
                activity = activity,
                scope = scope,
                dirName = "single",
                selectMode = AiImageProcessor.SelectMode.CAMERA,
                launcher = launcher,
                callback = this
            )
            processor?.runFileAction(AiFileTarget.LOCAL, AiFileAction.DELETE)
            processor?.startProcessing(option)
        } else {
            // A denied permission reaches the listener as a NeedStoragePermission failure, since
            // it is not NotEnoughImage.
            handleException(AiImageProcessor.ImageProcessException.NeedStoragePermission())
        }
    }

    private fun requestGallery(option: ImagePickerOption) {
        requestStoragePermission { startGallery(option, it) }
    }

    private fun startGallery(option: ImagePickerOption, granted: Boolean) {
        if (granted) {
            processor = AiImageProcessorImpl(
                activity = activity,
                scope = scope,
                dirName = "single",
                selectMode = AiImageProcessor.SelectMode.SINGLE,
                launcher = launcher,
                callback = this
            )
            // Only the option is saved here; processImages is called later from onActivityResult
            // once the launcher returns a path.
            processor?.runFileAction(AiFileTarget.LOCAL, AiFileAction.DELETE)
            processor?.saveOption(option)
        } else {
            // Same denial handling as the camera path.
            handleException(AiImageProcessor.ImageProcessException.NeedStoragePermission())
        }
    }

    fun setListener(listener: SelectResultListener?) {
        this.listener = listener
    }

    fun openCamera(imagePickerOption: ImagePickerOption) {
        // Clearing first means a launcher result that arrives before the posted request runs finds
        // no processor and is ignored.
        processor = null
        // The permission request runs later through the posted Runnable, not inside this call.
        HandlerUtils.post(Runnable { requestCamera(imagePickerOption) })
    }

    fun openGallery(imagePickerOption: ImagePickerOption) {
        processor = null
        HandlerUtils.post(Runnable { requestGallery(imagePickerOption) })
    }

    /**
     * Every call made from this class leaves dirName at its default of null; failures pass error,
     * and successes pass result.
     */
    interface SelectResultListener {
        fun onSelectResult(
            isSuccess: Boolean,
            dirName: String? = null,
            result: SingleSelectResult? = null,
            error: Throwable? = null
        )
    }
}
