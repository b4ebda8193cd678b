/*
 * Tracks the sticker currently loaded, with the content models and resource names it declares, and
 * reports engine requests for anything that sticker did not declare. Both public markSticker
 * overloads reduce their input to one private path that swaps in a new StickerInfo snapshot under
 * the object lock, only when the sticker id changes, and then clears the already-reported sets.
 * check and checkResource compare each request against that snapshot and return false on a miss.
 * They log each missing item once per loaded sticker through logMissingResource.
 */
package com.linecorp.sodacam.android.kuru

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kuru.EngineSticker
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.fendezo.sticker.model.BaobabMixedSticker
import com.fendezo.sticker.model.sticker.Sticker
import java.lang.ref.WeakReference
import java.util.Collections
import unnamed.AppLogger
import unnamed.MainThreadPoster

object ContentModelChecker {

    /**
     * Resource names already reported for the loaded sticker. It is a synchronized set so
     * concurrent checkResource calls can add to it, and it is emptied whenever the loaded sticker
     * changes.
     */
    private val checkedResources = Collections.synchronizedSet(mutableSetOf<String>())
    /**
     * Content models already reported for the loaded sticker. It follows the same once-per-sticker
     * rule as checkedResources.
     */
    private val checkedContentModels = Collections.synchronizedSet(mutableSetOf<ContentModel>())

    // 현재 로드된 스티커 정보
    @Volatile
    private var loaded = StickerInfo.None
    /**
     * Read by showErrorDialog to find a host for the dialog. Held weakly so the checker never
     * keeps an activity alive by itself.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var currentDialog: AlertDialog? = null

    /**
     * Set through markBgDistortion. While true, check does not report a missing SENSE_EAR.
     */
    @Volatile
    private var isBgDistortionOn = false

    @Volatile
    private var isDebugMenuOn = false

    /**
     * Snapshot of the loaded sticker. The default None has stickerId 0, and both checks treat any
     * id that is not above zero as no sticker, so every request passes.
     */
    data class StickerInfo(
        val type: Type = Type.None,
        val stickerId: Long = 0,
        val modifiedDate: Long = 0,
        val contentModels: List<ContentModel> = listOf(),
        val resourceNames: List<String> = listOf(),
    ) {
        companion object {
            val None = StickerInfo()
        }
    }


    enum class Type {
        None, Sticker, Filter, Scp
    }

    @JvmStatic
    @JvmOverloads
    fun markSticker(
        sticker: SodaSticker,
        type: Type = Type.None
    ) {
        // UGC_POST content forces Type.Scp whatever type was passed. The type only changes the
        // label in log titles.
        val stickerType = if (sticker.contentType == SodaStickerContentType.UGC_POST) {
            Type.Scp
        } else {
            type
        }
        markSticker(
            stickerType,
            sticker,
            sticker.sodaDownloaded.contentModels,
            sticker.sodaDownloaded.resourceNames,
        )
    }


    @JvmStatic
    fun markSticker(
        sticker: BaobabMixedSticker,
        type: Type
    ) {
        markSticker(
            if (sticker.isUgcSticker) Type.Scp else type,
            sticker.sticker,
            sticker.contentModels,
            sticker.resourceNames,
        )
    }

    /**
     * The id comparison, the snapshot swap and the clearing all happen under one lock, so two
     * threads marking stickers cannot interleave a swap with another thread's clear.
     */
    private fun markSticker(
        type: Type = Type.None,
        sticker: EngineSticker,
        contentModels: List<ContentModel> = emptyList(),
        resourceNames: List<String> = emptyList(),
    ) {

        synchronized(this) {

            val stickerId = sticker.stickerId

            // Marking the same id again changes nothing and keeps the reported sets, so a sticker
            // marked twice does not log its misses twice.
            if (stickerId != loaded.stickerId) {
                // Sticker.NULL resets to None, which turns both checks off.
                loaded = if (stickerId == Sticker.NULL.stickerId) {
                    StickerInfo.None
                } else {
                    // The lists are copied with toList, so later changes to the caller's lists do
                    // not alter the snapshot.
                    StickerInfo(
                        type,
                        stickerId,
                        sticker.modifiedDate,
                        contentModels.toList(),
                        resourceNames.toList()
                    )
                }
                clearCheckedItems()
            }
        }
    }

    @JvmStatic
    fun check(
        requested: ContentModel,
        onGameError: ((String) -> Unit)? = null
    ): Boolean {
        with(requested) {
            // Models that are not downloadable always pass.
            if (isDownloadable) {
                // A miss needs a loaded sticker (id above 0) whose declared models lack the
                // requested one.
                if (isLoadedStickerMissesModel(requested)) {

                    if (requested == ContentModel.SENSE_EAR) {
                        // 배경 왜곡 사용 중에는 SENSE_EAR 누락을 무시한다
                        if (isBgDistortionOn) {
                            return false
                        }
                    }

                    // Only the first miss of a model is logged, tagged "M". Repeats return false
                    // without logging.
                    if (!checkedContentModels.contains(requested)) {
                        checkedContentModels.add(requested)
                        logMissingResource("M", requested.resourceName, onGameError)
                    }
                    return false
                }
            }
        }
        // Reached for non-downloadable models, when no sticker is loaded, or when the model is
        // declared.
        return true
    }

    @JvmStatic
    fun checkResource(
        resource: String,
        onGameError: ((String) -> Unit)? = null
    ): Boolean {
        // Resources are checked only while a real sticker is loaded. The first miss of each name
        // is logged with tag "R".
        if(loaded.stickerId > 0){
            if(!isLoadedStickerContainResources(resource)){
                if(!checkedResources.contains(resource)){
                    checkedResources.add(resource)
                    logMissingResource("R", resource, onGameError)
                }
                return false
            }
        }

        return true
    }

    private fun clearCheckedItems() {
        checkedResources.clear()
        checkedContentModels.clear()
    }

    @JvmStatic
    fun setForegroundActivity(activity: Activity) {
        // 현재는 아무 것도 하지 않는다
    }

    @JvmStatic
    fun markBgDistortion(on: Boolean) {
        isBgDistortionOn = on
    }

    /**
     * Exact, case-sensitive name match against the snapshot's list.
     */
    private fun isLoadedStickerContainResources(resourceName: String): Boolean {
        return loaded.resourceNames.any { it.equals(resourceName) }
    }


    private fun isLoadedStickerMissesModel(contentModel: ContentModel): Boolean {
        return loaded.stickerId > 0 && !loaded.contentModels.contains(contentModel)
    }

    @JvmStatic
    var debugModeOn: Boolean
        get() = isDebugMenuOn
        set(isOn) {
            isDebugMenuOn = isOn
        }

    /**
     * Always false, so showErrorDialog returns false before building any message.
     */
    private fun isErrorDialogEnabled() = false

    private fun logMissingResource(
        typeString: String,
        msg: String,
        onGameError: ((String) -> Unit)? = null
    ) {
        val type = loaded.type
        val stickerId = loaded.stickerId
        val ver = loaded.modifiedDate
        // For example, tag "R", type Sticker, id 42 and modifiedDate 1000 give
        // "[MissingResource][R] StickerId: 42 ver: 1000". The callback gets the title and message
        // joined, while the logger gets them as two arguments.
        val title = "[MissingResource][${typeString}] ${type}Id: $stickerId ver: $ver"
        onGameError?.invoke("$title $msg")
        AppLogger.shared.log(title, msg)
    }

    private fun showErrorDialog(resourceName: String? = null, contentModel: ContentModel? = null): Boolean {

        if (!isErrorDialogEnabled()) return false

        val errorItemString = getMissingItemsString(resourceName, contentModel)

        val msg = "${loaded.type} requires $errorItemString\n\n$loaded"
        try {

            // Dialog work runs on the main thread. A dialog that is still showing has its message
            // replaced, otherwise a new one is built, and "ok" drops the reference so the next
            // error builds a fresh dialog.
            MainThreadPoster.runOnMainThread {
                activityRef?.get()?.let { activity ->
                    if (null != currentDialog && currentDialog?.isShowing == true) {
                        currentDialog?.setMessage(msg)
                    } else {
                        currentDialog = AlertDialog.Builder(activity)
                            .setTitle("Error")
                            .setMessage(msg)
                            .setPositiveButton("ok") { _, _ ->
                                currentDialog = null
                            }.create()
                        currentDialog?.show()
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }


        return true
    }

    @Synchronized
    private fun getMissingItemsString(
        resourceName: String? = null,
        contentModel: ContentModel? = null
    ): String {
        val errorItemsList = synchronized(checkedResources) {
            // The given name is used only when nothing has been reported yet. Otherwise all
            // reported names are joined with ", ".
            if (resourceName == null || checkedResources.isNotEmpty()) {
                checkedResources.joinToString(", ")
            } else {
                resourceName
            }
        }

        val errorContentModels = synchronized(checkedContentModels) {
            // The given model is used only when no models have been reported. With neither, the
            // result is empty.
            if (contentModel != null && checkedContentModels.isEmpty()) {
                contentModel.toString()
            } else if (checkedContentModels.isNotEmpty()) {
                checkedContentModels.joinToString(", ")
            } else {
                ""
            }
        }

        return StringBuilder().apply {
            if (errorItemsList.isNotEmpty()) {
                append("Resources: $errorItemsList")
            }

            if (errorContentModels.isNotEmpty()) {
                // The separator is added only when a resources part came first, for example
                // "Resources: a, b, Models: SENSE_EAR".
                if (isNotEmpty()) {
                    append(", ")
                }
                append("Models: $errorContentModels")
            }
        }.toString()
    }
}
