/*
 * Declares the contract for an image processor: an ImagePickerOption is saved or used to start
 * processing, selected ImageProcessItem entries are processed, and outcomes reach a
 * ProcessCallback as a SelectMode, SuccessResult list and directory name, or as a Throwable.
 * Failures are modelled as ImageProcessException subtypes plus standalone Exception classes, and
 * runFileAction exposes file operations by AiFileTarget and AiFileAction as an RxJava Single of
 * strings.
 */
package com.linecorp.sodacam.android.jsbridge.common

import android.net.Uri

import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.ImagePickerOption

import io.reactivex.Single
import unnamed.SuccessResult

interface AiImageProcessor {

    /**
     * Built with no message, so the base getter returns null unless a subclass overrides it, as
     * each one here does with fixed text.
     */
    sealed class ImageProcessException : Throwable() {
        override val message: String?
            get() = super.message

        data class NotEnoughImage(
            val minCount: Int,
            val maxCount: Int,
            val successCnt: Int
        ) : ImageProcessException() {
            /**
             * The fixed text omits the counts, so callers must read minCount, maxCount and
             * successCnt directly.
             */
            override val message: String
                get() = "Not enough selected images"
        }

        class CannotFindOption : ImageProcessException() {
            override val message: String
                get() = "cannot find saved option"
        }

        class EmptySelectImage : ImageProcessException() {
            override val message: String
                get() = "No selected images"
        }

        class Canceled : ImageProcessException() {
            override val message: String
                get() = "The operation has been canceled"
        }

        class NeedStoragePermission : ImageProcessException() {
            override val message: String
                get() = "No storage permission"
        }
    }

    data class ImageProcessItem(
        val filePath: String,
        val uri: Uri = Uri.EMPTY,
        val index: Int = -1, // 이미지 리스트의 index
        val id: Long = -1, // 이미지 리스트에 있는 사진의 id
        val resultScriptRendered: Boolean = false,
        val netEaseChecked: Boolean = false,
        val needRemoveInputFile: Boolean = false, // the input file is deleted once processed
        val isRealPath: Boolean = false // filePath is a file path, not a content address
    )

    enum class SelectMode() {
        SINGLE, MULTI, CAMERA,
    }

    /**
     * These extend Exception, not ImageProcessException, so a when over the sealed subtypes does
     * not cover them.
     */
    class ProcessorNotInitializedException : Exception("AiImageProcessor is not initialized")

    class NetEaseCheckFailException : Exception("NetEastValidation fail")

    class ResultPathNotFoundException : Exception("resultPath not found in the map")

    class ResultFileNotFoundException : Exception("Result file not found in the map")

    class ResultJsonIsNullPointerException : Exception("Script resultJson is null")
    class ScriptStickerDownloadFail : Exception("ScriptStickerDownload fail")

    interface ProcessCallback {
        fun onSuccess(mode: SelectMode, results: List<SuccessResult>, dirName: String)
        fun onFailure(throwable: Throwable)
    }

    fun saveOption(option: ImagePickerOption)

    fun startProcessing(option: ImagePickerOption)

    fun retry(): Boolean

    /**
     * Select 된 images 를 처리한다.
     */
    fun processImages(images: List<ImageProcessItem>)

    /**
     * Both arguments are nullable; the result arrives asynchronously as one list of strings or an
     * error.
     */
    fun runFileAction(target: AiFileTarget?, action: AiFileAction?): Single<List<String>>
}
