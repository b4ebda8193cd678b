/*
 * Each action records one change to a face track's makeup and replays it on MakeupContentManager
 * through the suspend apply. Variants that change content set the content first and then the
 * strength value for that makeup. Callers build an action and run apply from a coroutine. Because
 * each variant is a data class, two actions with equal fields compare equal.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.model

import com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.model.MakeupItemContainer.MakeupItem
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.LipContent
import com.fendezo.common.beauty.domain.model.Makeup
import unnamed.MakeupContentManager

sealed interface MakeupAction {
    suspend fun apply(makeupContentManager: MakeupContentManager)

    /**
     * Applies the chosen color or image sub-content to the item's makeup, then sets that makeup's
     * value.
     */
    data class SetSubMakeup(
        private val trackId: Int,
        private val item: MakeupItem,
        private val subItem: SubMakeupItem,
        private val value: Float
    ) : MakeupAction {
        override suspend fun apply(makeupContentManager: MakeupContentManager) {
            makeupContentManager.setSubContent(
                trackId,
                item.makeup,
                subItem.subContent
            )
            makeupContentManager.setMakeupValue(
                trackId,
                item.makeup,
                value
            )
        }
    }

    /**
     * Sets the item's main content with the flip flag, then its value.
     */
    data class SetMakeup(
        private val trackId: Int,
        private val item: MakeupItem,
        private val flip: Boolean,
        private val value: Float
    ) : MakeupAction {
        override suspend fun apply(makeupContentManager: MakeupContentManager) {
            makeupContentManager.setMakeupContent(trackId, item.makeup, item.content, flip)
            makeupContentManager.setMakeupValue(
                trackId,
                item.makeup,
                value
            )
        }
    }

    /**
     * Changes only the strength and leaves the applied content as it is.
     */
    data class SetMakeupValue(
        private val value: Float,
        private val trackId: Int,
        private val item: MakeupItem,
    ) : MakeupAction {
        override suspend fun apply(makeupContentManager: MakeupContentManager) {
            makeupContentManager.setMakeupValue(
                trackId,
                item.makeup,
                value
            )
        }
    }

    /**
     * Progress is passed with only the content and no Makeup, unlike the other variants.
     */
    data class SetEyeLightProgress(
        private val trackId: Int,
        private val item: Content,
        private val value: Float,
    ) : MakeupAction {
        override suspend fun apply(makeupContentManager: MakeupContentManager) {
            makeupContentManager.setEyeLightProgress(
                trackId,
                item,
                value
            )
        }
    }

    /**
     * Passes the given path to the manager for this content and makeup.
     */
    data class SetEyeLightPath(
        private val trackId: Int,
        private val makeup: Makeup,
        private val item: Content,
        private val path: String,
    ) : MakeupAction {
        override suspend fun apply(makeupContentManager: MakeupContentManager) {
            makeupContentManager.setEyeLightPath(
                trackId,
                makeup,
                item,
                path
            )
        }
    }

    /**
     * The lip content is applied without a Makeup argument, so makeup is used only to set the
     * value afterwards.
     */
    data class SetLipMakeup(
        private val trackId: Int,
        private val makeup: Makeup,
        private val lipContent: LipContent,
        private val value: Float
    ) : MakeupAction {
        override suspend fun apply(makeupContentManager: MakeupContentManager) {
            makeupContentManager.applyLipContent(trackId, lipContent)
            makeupContentManager.setMakeupValue(
                trackId,
                makeup,
                value
            )
        }
    }
}
