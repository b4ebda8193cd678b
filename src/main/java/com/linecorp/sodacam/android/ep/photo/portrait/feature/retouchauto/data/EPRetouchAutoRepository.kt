package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.data

import com.linecorp.sodacam.android.SodaApplication
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import unnamed.BeautyItem2
import unnamed.CoroutineLauncher
import unnamed.DispatcherProvider
import unnamed.FaceBeautyController
import unnamed.ResourceUtils

class EPRetouchAutoRepository(
    private val imageBeautyController: FaceBeautyController
) {

    /**
     * Built lazily on first use, which happens inside the background-dispatcher block of
     * getRetouchAutoList, so resource lookup stays off the calling thread.
     */
    private val beautyLazy = lazy { createBeautyHelper() }
    private val beautyHelper: BeautyResources by beautyLazy

    private fun resolveIconRes(beauty: Beauty): Int = beautyHelper.getBeautyDrawableId(beauty)

    // Prefers the "edit_skin_" label and falls back to the "beauty_menu_" one.
    private fun resolveLabelRes(beauty: Beauty): Int {
        val keyTemp = "edit_skin_${beauty.keyName}"
        var labelResId = beautyHelper.getStringId(keyTemp)
        // A result of 0 means no such string; the fallback can also return 0, and that is passed
        // on unchanged.
        if (labelResId == 0) {
            labelResId = beautyHelper.getStringId("beauty_menu_${beauty.keyName}")
        }
        return labelResId
    }

    suspend fun getCategoryList(): List<CategoryType> = CoroutineLauncher.withContext(DispatcherProvider.background()) {
        // distinct keeps first occurrences, so categories follow the order their first item
        // appears in beautyList.
        imageBeautyController.getBeautyList().map { it.category }.distinct()
    }

    suspend fun getRetouchAutoList(): List<BeautyItem2> = CoroutineLauncher.withContext(DispatcherProvider.background()) {
        imageBeautyController.getBeautyList().map {
            // A beauty without a label string is named by its key (as the face ratio menu does), not a crash.
            val text = resolveLabelRes(it).let { res -> if (res == 0) it.keyName else ResourceUtils.getString(res) }
            val imageRes = resolveIconRes(it)
            // Branch order matters: an item matching both checks becomes OneTouch, and only items
            // matching neither get slider values.
            when {
                BeautyItem2.isOneTouchBeauty(it) ->
                    BeautyItem2.OneTouch(it, imageRes, text)

                BeautyItem2.isBlemish(it) ->
                    BeautyItem2.Blemish(it, imageRes, text)

                else -> {
                    val defaultValue = imageBeautyController.resolveBeautyValue(
                        it,
                        Float.NEGATIVE_INFINITY
                    )
                    val dualScale = imageBeautyController.getDuplexScale(it)
                    val isDualMode = imageBeautyController.isFullDuplex(it)
                    BeautyItem2.Slide(
                        it, imageRes, text, defaultValue, dualScale, isDualMode
                    )
                }
            }
        }
    }

    /** The menu item last chosen on the page (setContent stores it). */
    var content: BeautyItem2? = null
        private set

    /** Keeps item as the page's chosen menu item. */
    fun setContent(item: BeautyItem2) {
        content = item
    }

    /**
     * Sends a menu value to the beauty controller for the face trackId: blemish removal on or off
     * (value above 0), or a slide's beauty strength. One-touch items carry no value of their own.
     */
    fun setProperty(trackId: Int, item: BeautyItem2, value: Float) {
        when (item) {
            is BeautyItem2.Blemish -> imageBeautyController.setRemoveBlemish(trackId, value > 0f)
            is BeautyItem2.Slide -> imageBeautyController.setBeautyValue(trackId, item.beauty, value)
            else -> Unit
        }
    }

    companion object {
        private fun createBeautyHelper() =
            BeautyResources(SodaApplication.getContext())
    }
}
