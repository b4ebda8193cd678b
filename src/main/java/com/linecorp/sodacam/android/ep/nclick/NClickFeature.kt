/*
 * Turns what the user did in each photo or video editor feature into NClick log strings and VIP
 * subscription info. The sealed interface holds the shared rules. Every `active*` method is gated
 * on `isActive()`, and the default `nclickTag()` is derived from `subscriptionInfo()`. Each nested
 * data class keeps the usage state of one feature (used flags, slider maps, chosen items) and
 * turns it into three outputs: full `params()`, a `subscriptionInfo()` for purchase screens and a
 * `logItem()` for VIP usage. The instances are immutable values, so each call rebuilds its strings
 * from the fields. Most classes offer an `empty` companion value with default arguments.
 */
package com.linecorp.sodacam.android.ep.nclick

import com.linecorp.sodacam.android.edit.view.video.retouch.brush.CommonBrushSize
import com.linecorp.sodacam.android.ep.model.EPContent
import com.linecorp.sodacam.android.ep.nclick.info.SubscriptionFeatureNClickInfo
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.EPAiFlashViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.EPBodyItem
import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle.model.EPFaceAngle
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportions
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeVipFeature
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.model.SkinOneTouchStatus
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitFeature
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EnhanceItem
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsFeature
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.common.beauty.domain.model.Beauty
import kotlin.math.roundToInt
import unnamed.AiFaceItem
import unnamed.AiHairItem
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeup
import unnamed.EPFaceRatio
import unnamed.GenerativeFillStackItem
import unnamed.SkinRetouchItem
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.VipBannerNClickInfo
import unnamed.VipUserFeatureClickInfo
import unnamed.joinEntries
import unnamed.joinEntryNames
import unnamed.joinItems
import unnamed.joinNClickParams
import unnamed.joinNonEmpty
import unnamed.joinNonEmptyList
import unnamed.nclickParamsOf
import unnamed.toFlagString
import unnamed.toIdString
import unnamed.toLongIdString
import unnamed.toPercentValue
import unnamed.toUsedFlag
import unnamed.valueIfTrue

/**
 * NClick feature node of the editor. Each branch exposes both the item logged for every used
 * feature and the "active" variants that are only filled when a VIP feature was used.
 */

sealed interface NClickFeature {
    /**
     * Feature key; `nclickName()` returns it unless a variant overrides it with a feature's
     * `nClick` value.
     */
    val keyName: String

    /** Whether a VIP feature tied to this NClick was used. */
    fun isActive(): Boolean = false

    /** Whether the feature was used at all. */
    fun isUsed(): Boolean

    /** Whether this is [None]. */
    fun isNone(): Boolean = this == None

    fun nclickName(): String = keyName
    fun params(): String
    /**
     * By default the same as `params()`. Reshape, Reshape3D, FaceRatio and FaceAngle override it
     * with a shorter string or an empty one.
     */
    fun paramsSummary(): String = params()

    /** Subscription NClick info for purchase screens (may be empty). */
    fun subscriptionInfo(): SubscriptionFeatureNClickInfo = SubscriptionFeatureNClickInfo.getDefault()

    /** Banner NClick built from [subscriptionInfo]; empty when there is no subscription info. */
    fun nclickTag(): VipBannerNClickInfo {
        val info = subscriptionInfo()
        // Compared by equality, so a variant whose `subscriptionInfo()` equals the default (for
        // example Reshape with no `lastUsedVipFeature`) yields the default banner and not one with
        // empty fields.
        if (info == SubscriptionFeatureNClickInfo.getDefault()) {
            return VipBannerNClickInfo.getDefault()
        }
        // The position is nullable; a missing position gives an empty NClick name but still
        // carries the params.
        return VipBannerNClickInfo(info.position?.nclick ?: "", info.params)
    }

    /**
     * Empty unless overridden; `activeLogItem()` forwards to it only when `isActive()` holds.
     */
    fun logItem(): VipUserFeatureClickInfo = VipUserFeatureClickInfo.empty

    /**
     * Returns a banner only for active VIP usage. A feature that is used but not VIP gets the
     * default.
     */
    fun activeNClickTag(): VipBannerNClickInfo =
        if (isActive()) nclickTag() else VipBannerNClickInfo.getDefault()

    fun activeSubscriptionInfo(): SubscriptionFeatureNClickInfo =
        if (isActive()) subscriptionInfo() else SubscriptionFeatureNClickInfo.getDefault()

    /**
     * Wraps the feature itself, so the event keeps the full state and not a string built from it.
     */
    fun toEPNClickEvent(): EPNClickEvent = EPNClickEvent.FromFeature(this)

    fun activeLogItem(): VipUserFeatureClickInfo =
        if (isActive()) logItem() else VipUserFeatureClickInfo.empty

    /** Summary of the used values, one "key=value" per entry. */
    interface ValueSummarized {
        fun valueSummary(): String
    }

    /**
     * Placeholder for "no feature": never used, no key and empty params. It inherits `isActive()
     * == false`, so all of its active variants are defaults.
     */
    data object None : NClickFeature {
        override val keyName: String get() = ""
        override fun isUsed() = false
        override fun params() = ""
    }

    // ===================== BODY =====================
    data class Body(
        val usedValueMap: Map<EPBodyItem, Float> = emptyMap(),
        val usedBgLock: Boolean = false,
    ) : NClickFeature {
        override val keyName: String get() = EPPortraitFeature.BODY.keyName
        /**
         * Active when any used body item is VIP, or when the background lock was used together
         * with at least one body value. The lock alone with an empty map is not active.
         */
        override fun isActive() = usedValueMap.keys.any { it.isVip() } || (usedBgLock && usedValueMap.isNotEmpty())
        override fun isUsed() = usedValueMap.isNotEmpty()
        /**
         * Each slider value is scaled by 100 and rounded, so a map {item→0.4f, other→-0.25f} gives
         * entries "key=40" and "key=-25" joined with "&".
         */
        override fun params() = nclickParamsOf(
            "Body" to usedValueMap.joinEntries("&") { "${it.key.getKeyName()}=${(it.value * 100).roundToInt()}" },
        )
        /**
         * Lists only the VIP menus, plus "bglock" when the lock was used. Non-VIP body items are
         * left out of the purchase params.
         */
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.BODY_BEAUTY,
            nclickParamsOf("Body_menu" to vipKeyNames()),
        )
        override fun logItem() = VipUserFeatureClickInfo(keyName, nclickParamsOf("Body_menu" to vipKeyNames()))

        /**
         * Shared by `subscriptionInfo()` and `logItem()`, so both report the same VIP menu list.
         */
        private fun vipKeyNames(): String {
            val keys = usedValueMap.filterKeys { it.isVip() }.map { it.key.getKeyName() }.toMutableList()
            // The background lock is listed as a VIP menu of its own.
            if (usedBgLock) keys.add("bglock")
            // A mutable list is needed so that "bglock" can be appended after the VIP keys; the
            // order is VIP keys first, then the lock.
            return keys.joinNonEmptyList("&")
        }

        companion object {
            val empty = Body()
        }
    }

    // ===================== RESHAPE (distortion per-key map + vip flags) =====================
    data class Reshape(
        val usedValueMap: Map<out Any, Float> = emptyMap(),
        val usedDistortionSide: Boolean = false,
        val usedBgDistortion: Boolean? = null,
        val usedMyPreset: Boolean = false,
        val lastUsedVipFeature: ReshapeVipFeature? = null,
    ) : NClickFeature, NClickFeature.ValueSummarized {
        /**
         * Reshape logs under the feature's `nClick` name and not under `keyName`.
         */
        override val keyName: String get() = EPPortraitFeature.RESHAPE.keyName
        /**
         * Only the face-side and background distortion options count as VIP. Slider values and
         * `usedMyPreset` never make this active.
         */
        override fun isActive() = usedDistortionSide || (usedBgDistortion == true)
        /**
         * `usedBgDistortion` is nullable; `== true` treats null the same as false. `usedMyPreset`
         * alone does not count as used.
         */
        override fun isUsed() = usedValueMap.isNotEmpty() || usedDistortionSide || (usedBgDistortion == true)
        override fun nclickName() = EPPortraitFeature.RESHAPE.nClick
        /**
         * Full params: per-key slider values plus the three option flags. The null-able background
         * flag goes through `toFlagString()` as it stands.
         */
        override fun params() = nclickParamsOf(
            "Distortion" to valueSummary(),
            "Distortion_side" to usedDistortionSide.toFlagString(),
            "Distortion_bg" to usedBgDistortion.toFlagString(),
            "Distortion_my" to usedMyPreset.toFlagString(),
        )
        /**
         * Same flags as `params()` but without the per-key slider values.
         */
        override fun paramsSummary() = nclickParamsOf(
            "Distortion_side" to usedDistortionSide.toFlagString(),
            "Distortion_bg" to usedBgDistortion.toFlagString(),
            "Distortion_my" to usedMyPreset.toFlagString(),
        )
        /**
         * Uses the key's own string form (`"${it.key}"`), because the map's key type is `Any`. A
         * value of 0.4f is logged as 40.
         */
        override fun valueSummary() =
            usedValueMap.joinEntries("&") { "${it.key}=${(it.value * 100).roundToInt()}" }
        override fun subscriptionInfo(): SubscriptionFeatureNClickInfo {
            // With no VIP option recorded, this returns the default info. `nclickTag()` then sees
            // the default and returns the default banner.
            val feature = lastUsedVipFeature ?: return SubscriptionFeatureNClickInfo.getDefault()
            // The last VIP option used picks the purchase position. The `when` covers both
            // `ReshapeVipFeature` values, so adding one requires a new branch here.
            val position = when (feature) {
                ReshapeVipFeature.FACE_SIDE -> PurchaseNclicks.SubscriptionPosition.RESHAPE
                ReshapeVipFeature.BG_CORRECTION -> PurchaseNclicks.SubscriptionPosition.BG_CORRECTION
            }
            return SubscriptionFeatureNClickInfo(position, nclickParamsOf(
                "Distortion_side" to usedDistortionSide.toFlagString(),
                "Distortion_bg" to usedBgDistortion.toFlagString(),
            ))
        }
        /**
         * First argument: "&"-joined names of the VIP options used. Second: a short code for the
         * last VIP option, empty when there is none.
         */
        override fun logItem() = VipUserFeatureClickInfo(
            vipFlagSummary(),
            when (lastUsedVipFeature) {
                ReshapeVipFeature.FACE_SIDE -> "BFS"
                ReshapeVipFeature.BG_CORRECTION -> "BGD"
                null -> ""
            },
        )

        /**
         * Each flag contributes its name only when set; `joinNonEmpty` combines the results with
         * "&".
         */
        private fun vipFlagSummary(): String = arrayOf(
            usedDistortionSide.valueIfTrue("reshape_faceside"), usedBgDistortion.valueIfTrue("reshape_bgdistortion"),
        ).joinNonEmpty("&")

        companion object {
            val empty = Reshape()
        }
    }

    // ===================== RESHAPE3D =====================
    data class Reshape3D(
        val usedValueMap: Map<Beauty, Float> = emptyMap(),
    ) : NClickFeature, NClickFeature.ValueSummarized {
        override val keyName: String get() = EPPortraitFeature.RESHAPE3D.keyName
        /**
         * Every 3D beauty use counts as active, even for keys whose `isVipOnly` is false.
         */
        override fun isActive() = usedValueMap.isNotEmpty()
        override fun isUsed() = usedValueMap.isNotEmpty()
        override fun nclickName() = EPPortraitFeature.RESHAPE3D.nClick
        override fun params() = nclickParamsOf("Distortion" to valueSummary())
        /**
         * Empty here, so summary contexts log nothing for this feature, while `params()` still
         * carries the full distortion values.
         */
        override fun paramsSummary() = ""
        override fun valueSummary() =
            usedValueMap.joinEntries("&") { "${it.key.keyName}=${(it.value * 100).roundToInt()}" }
        /**
         * The purchase params list only the keys marked `isVipOnly`; `logItem()` below lists every
         * used key.
         */
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.VIP_BEAUTY,
            nclickParamsOf("Distortion_menu" to usedValueMap.filterKeys { it.isVipOnly }.joinEntries("&") { it.key.keyName }),
            VipTooltipLayer.Position.GALLERY,
        )
        /**
         * Logged under a fixed "3dbeauty" key and not under `keyName`.
         */
        override fun logItem() = VipUserFeatureClickInfo(
            "3dbeauty", nclickParamsOf("Distortion_menu" to usedValueMap.joinEntries("&") { it.key.keyName }),
        )

        companion object {
            val empty = Reshape3D()
        }
    }

    // ===================== RETOUCH_AUTO =====================
    data class RetouchAuto(
        val oneTouchStatus: SkinOneTouchStatus = SkinOneTouchStatus.OFF,
        val usedBlemish: Boolean = false,
        val usedSlideValueMap: Map<Beauty, Float> = emptyMap(),
    ) : NClickFeature {
        override val keyName: String get() = EPPortraitFeature.RETOUCH_AUTO.keyName
        /**
         * Only sliders marked `isVipOnly` make this active. The one-touch status and the blemish
         * flag never do.
         */
        override fun isActive() = usedSlideValueMap.keys.any { it.isVipOnly }
        /**
         * Used when one-touch is ON or MODIFIED, when blemish was used, or when any slider moved.
         * OFF alone with no other input is unused.
         */
        override fun isUsed() =
            oneTouchStatus == SkinOneTouchStatus.ON || oneTouchStatus == SkinOneTouchStatus.MODIFIED ||
                usedBlemish || usedSlideValueMap.isNotEmpty()
        override fun nclickName() = EPPortraitFeature.RETOUCH_AUTO.nClick
        /**
         * "Skin" comes from `slideSummary()`, so a use of one-touch or blemish with no slider
         * moves logs an empty value even though `isUsed()` is true.
         */
        override fun params() = nclickParamsOf("Skin" to slideSummary())
        /**
         * Subscription and log both list only the VIP-only slider keys, so they match while
         * `params()` holds the full values.
         */
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.BEAUTY_SKIN,
            nclickParamsOf("Skin_menu" to usedSlideValueMap.filterKeys { it.isVipOnly }.joinEntries("&") { it.key.keyName }),
        )
        override fun logItem() = VipUserFeatureClickInfo(
            "skin", nclickParamsOf("Skin_menu" to usedSlideValueMap.filterKeys { it.isVipOnly }.joinEntries("&") { it.key.keyName }),
        )

        // Empty while no slider was used; otherwise status, blemish flag and slider values joined.
        private fun slideSummary(): String =
            if (usedSlideValueMap.isNotEmpty()) arrayOf(
                oneTouchStatus.featureNClick, usedBlemish.valueIfTrue("blemish=1"),
                usedSlideValueMap.joinEntries("&") { "${it.key.keyName}=${(it.value * 100).roundToInt()}" },
            ).joinNonEmpty("&")
            else ""

        companion object {
            val empty = RetouchAuto()
        }
    }

    // ===================== SKIN_MANUAL (SkinRetouch) =====================
    data class SkinRetouch(
        val totalRetouchList: List<SkinRetouchItem> = emptyList(),
        val usedRetouchList: List<SkinRetouchItem> = emptyList(),
        val usedEraser: Boolean = false,
    ) : NClickFeature {
        override val keyName: String get() = EPPortraitFeature.SKIN_RETOUCH.keyName
        /**
         * Active when any used retouch item is VIP; `isUsed()` only needs the used list to be
         * non-empty.
         */
        override fun isActive() = usedRetouchList.any { it.isVip }
        override fun isUsed() = usedRetouchList.isNotEmpty()
        override fun nclickName() = EPPortraitFeature.SKIN_RETOUCH.nClick
        /**
         * `manual()` is shared. Here it gets all used items; `subscriptionInfo()` passes only the
         * VIP ones. The eraser flag is added in both cases.
         */
        override fun params() = manual(usedRetouchList)
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.BEAUTY_MANUAL,
            manual(usedRetouchList.filter { it.isVip }),
        )
        /**
         * The log lists VIP item keys under "Skin_menu" and has no eraser flag, unlike `manual()`.
         */
        override fun logItem() = VipUserFeatureClickInfo(
            "skin_manual",
            nclickParamsOf("Skin_menu" to usedRetouchList.filter { it.isVip }.joinItems("&") { it.keyName }),
        )

        private fun manual(usedList: List<SkinRetouchItem>) = nclickParamsOf(
            "Skin_manual" to usedList.joinItems("&") { it.keyName },
            "Skin_manual_erase" to usedEraser.toFlagString(),
        )

        companion object {
            val empty = SkinRetouch()
        }
    }

    // ===================== SKINTONE =====================
    data class SkinTone(
        val usedManual: Boolean = false,
        val usedAuto: Boolean = false,
        val coolWarmValue: Float = 0f,
        val toneUpDownValue: Float = 0f,
        val usedEraser: Boolean = false,
    ) : NClickFeature {
        override val keyName: String get() = EPPortraitFeature.SKINTONE.keyName
        /**
         * Always true, so the `active*` methods always forward to the real values; only `isUsed()`
         * tells used and unused apart.
         */
        override fun isActive() = true
        override fun isUsed() = usedManual || usedAuto
        /**
         * The mode is "auto", "manual" or both joined with "&". Color and tone values come from
         * the getters below, which are null unless auto was used.
         */
        override fun params() = joinNClickParams(
            "Skintone" to listOf(usedAuto.valueIfTrue("auto"), usedManual.valueIfTrue("manual")).joinNonEmptyList("&"),
            "Skintone_color" to coolWarmValueForLog,
            "Skintone_tone" to toneUpDownValueForLog,
            "Skintone_erase" to usedEraser.toFlagString(),
        )
        /**
         * Subscription and log share `summary()`, which holds only the mode string and no slider
         * values.
         */
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(PurchaseNclicks.SubscriptionPosition.SKIN_TONE, summary())
        override fun logItem() = VipUserFeatureClickInfo("skin_tone", summary())

        private fun summary() = nclickParamsOf(
            "Skintone" to listOf(usedAuto.valueIfTrue("auto"), usedManual.valueIfTrue("manual")).joinNonEmptyList("&"),
        )

        // Slider values are only logged for the auto mode.
        private val coolWarmValueForLog: Int? get() = if (usedAuto) coolWarmValue.toPercentValue(false) else null
        /**
         * Getters compute on each access from the current fields; `toPercentValue(false)` converts
         * the raw slider float.
         */
        private val toneUpDownValueForLog: Int? get() = if (usedAuto) toneUpDownValue.toPercentValue(false) else null

        companion object {
            val empty = SkinTone()
        }
    }

    // ===================== HDSKIN =====================
    data class HDSkin(
        val usedHDSkin: Boolean = false,
        val strength: Float = 0f,
    ) : NClickFeature {
        override val keyName: String get() = EPPortraitFeature.HDSKIN.keyName
        /**
         * Active and used are the same flag, so any HD Skin use counts as a VIP use.
         */
        override fun isActive() = usedHDSkin
        override fun isUsed() = usedHDSkin
        /**
         * The strength is logged times 100, rounded. For example 0.75f gives 75.
         */
        override fun params() =
            joinNClickParams("HdSkin" to (strength * 100).roundToInt())
        /**
         * Fixed purchase params naming "hdskin" as the skin menu; the strength is not included.
         */
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.VIP_BEAUTY,
            nclickParamsOf("Skin_menu" to "hdskin"), VipTooltipLayer.Position.GALLERY,
        )
        override fun logItem() = VipUserFeatureClickInfo(keyName)

        companion object { val empty = HDSkin() }
    }

    // ===================== AI_HAIR =====================
    data class AiHair(
        val item: AiHairItem = AiHairItem.none(),
        val usedBrush: Boolean = false,
    ) : NClickFeature {
        override val keyName: String get() = EPPortraitFeature.AI_HAIR.keyName
        /**
         * Active only for a VIP hair item; a free item is used but not active.
         */
        override fun isActive() = item.isVip()
        override fun isUsed() = !item.isNone()
        override fun params() = nclickParamsOf("HSID" to itemValue, "Aihair_erase" to usedBrush.toFlagString())
        /**
         * Purchase params reuse `params()`, so they include the brush-erase flag.
         */
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(PurchaseNclicks.SubscriptionPosition.AI_HAIR, params())
        /**
         * Overridden to always build a banner with only the HSID, without the default-info check
         * in the interface. `activeNClickTag()` still gates it on `isActive()`.
         */
        override fun nclickTag() = VipBannerNClickInfo(PurchaseNclicks.SubscriptionPosition.AI_HAIR.nclick, nclickParamsOf("HSID" to itemValue))
        override fun logItem() = VipUserFeatureClickInfo(keyName)

        /**
         * Computed once at construction from the immutable `item`. It is empty for the none item,
         * otherwise the item id as a string.
         */
        private val itemValue = when (item.isNone()) {
            true -> ""
            false -> item.getId().toString()
        }

        companion object { val empty = AiHair() }
    }

    // ===================== AI_FACE =====================
    data class AiFace(
        val item: AiFaceItem,
    ) : NClickFeature {
        override val keyName: String get() = EPPortraitFeature.AI_FACE.keyName
        /**
         * Same pattern as AiHair: a VIP face item makes this active, and any item other than none
         * makes it used.
         */
        override fun isActive() = item.isVip()
        override fun isUsed() = !item.isNone()
        override fun params() = nclickParamsOf("FEID" to itemValue)
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(PurchaseNclicks.SubscriptionPosition.AI_FACE, params())
        override fun logItem() = VipUserFeatureClickInfo(keyName)

        /**
         * Evaluated at construction: empty for the none item, otherwise the id text logged under
         * "FEID".
         */
        private val itemValue = when (item.isNone()) {
            true -> ""
            false -> item.getId().toString()
        }

        companion object { val empty = AiHair() }
    }

    // ===================== AI_FLASH =====================
    data class AiFlash(
        val usedAiFlash: Boolean,
        val value: Float,
        val afsp: String,
    ) : NClickFeature {
        override val keyName: String get() = EPPortraitFeature.AI_FLASH.keyName
        /**
         * Both are constant true, so this feature always counts as used and active whatever the
         * `usedAiFlash` flag holds.
         */
        override fun isActive() = true
        override fun isUsed() = true
        /**
         * The free usage count is read from `EPAiFlashViewModel` on each call, so two calls may
         * differ if that count changes in between.
         */
        override fun params() = joinNClickParams(
            "Aiflash" to ai,
            "Aiflash_free" to EPAiFlashViewModel.freeUsageCount(),
        )
        /**
         * Purchase params are the full `params()` with "AFSP" appended from the constructor
         * string.
         */
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.AI_FLASH, joinNClickParams(params(), "AFSP" to afsp),
        )
        override fun logItem() = VipUserFeatureClickInfo(keyName, "")

        // Flash value only when the AI flash was used.
        private val ai: Int? = if (usedAiFlash) value.toPercentValue(false) else null

        companion object { val empty = AiFlash(false, 0f, "") }
    }

    // ===================== DSLR =====================
    data class Dslr(
        val usedDslr: Boolean = false,
        val isDefault: Boolean = true,
    ) : NClickFeature {
        override val keyName: String get() = EPToolsFeature.DSLR.keyName
        override fun isActive() = usedDslr
        override fun isUsed() = usedDslr
        /**
         * Logs "default" when `isDefault` is true and "custom" otherwise.
         */
        override fun params() = nclickParamsOf("Dslr" to isDefault.toFlagString("default", "custom"))
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(PurchaseNclicks.SubscriptionPosition.DSLR, params())
        /**
         * Log, subscription and params all use the same string, so all three report the default or
         * custom choice.
         */
        override fun logItem() = VipUserFeatureClickInfo(keyName, params())

        companion object { val empty = Dslr() }
    }

    // ===================== GENERATIVE_FILL =====================
    data class GenerativeFill(
        val stackItems: List<GenerativeFillStackItem> = emptyList(),
    ) : NClickFeature {
        override val keyName: String get() = EPToolsFeature.GENERATIVE_FILL.keyName
        /**
         * Any stack entry makes this both used and active.
         */
        override fun isActive() = stackItems.isNotEmpty()
        override fun isUsed() = stackItems.isNotEmpty()
        override fun params() = bgRatioSummary()
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(PurchaseNclicks.SubscriptionPosition.BG_EXTENSION, bgRatioSummary())
        override fun logItem() = VipUserFeatureClickInfo(keyName, bgRatioSummary())

        /**
         * Duplicate ratio keys collapse in order of first appearance. Stack items with keys [a, b,
         * a] give "a&b".
         */
        private fun bgRatioSummary(): String =
            nclickParamsOf("BgRatio" to stackItems.map { it.item.keyName }.distinct().joinToString("&"))

        companion object {
            val empty = GenerativeFill()
        }
    }

    // ===================== REMOVE =====================
    data class Remove(
        val usedStandard: Boolean = false,
        val usedAi: Boolean = false,
    ) : NClickFeature {
        override val keyName: String get() = EPToolsFeature.REMOVE.keyName
        /**
         * Either removal mode makes this active; the params name each mode used, for example
         * "standard&ai" when both were used.
         */
        override fun isActive() = usedStandard || usedAi
        override fun isUsed() = usedStandard || usedAi
        override fun params() = summary()
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(PurchaseNclicks.SubscriptionPosition.INPAINT, params())
        override fun logItem() = VipUserFeatureClickInfo(keyName, summary())

        private fun summary() = nclickParamsOf(
            "Remove" to arrayOf(usedStandard.valueIfTrue("standard"), usedAi.valueIfTrue("ai")).joinNonEmpty("&"),
        )

        companion object { val empty = Remove() }
    }

    // ===================== SKIN_FIRM =====================
    data class SkinFirm(
        val usedAuto: Boolean = false,
        val usedManual: Boolean = false,
        val strength: Float = 0f,
        val usedEraser: Boolean = false,
    ) : NClickFeature {
        override val keyName: String get() = EPPortraitFeature.SKIN_FIRM.keyName
        /**
         * Active whenever either mode was used. The strength and eraser affect only `params()`.
         */
        override fun isActive() = usedAuto || usedManual
        override fun isUsed() = usedAuto || usedManual
        /**
         * The full params add the strength times 100, rounded, and the eraser flag to the mode
         * string; `summary()` keeps only the modes.
         */
        override fun params() = joinNClickParams(
            "Skinfirm" to arrayOf(usedAuto.valueIfTrue("auto"), usedManual.valueIfTrue("manual")).joinNonEmpty("&"),
            "Skinfirm_strength" to (strength * 100).roundToInt(),
            "Skinfirm_erase" to usedEraser.toFlagString(),
        )
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(PurchaseNclicks.SubscriptionPosition.SKIN_FIRM, summary())
        override fun logItem() = VipUserFeatureClickInfo(keyName, summary())

        private fun summary() = nclickParamsOf(
            "Skinfirm" to arrayOf(usedAuto.valueIfTrue("auto"), usedManual.valueIfTrue("manual")).joinNonEmpty("&"),
        )

        companion object { val empty = SkinFirm() }
    }

    // ===================== MAKEUP =====================
    data class Makeup(
        val appliedList: List<AppliedMakeup> = emptyList(),
    ) : NClickFeature {
        override val keyName: String get() = EPPortraitFeature.MAKEUP.keyName
        /**
         * Active when any applied makeup has VIP-only content or a VIP-only style.
         */
        override fun isActive() = appliedList.any { it.content.isVipOnly || it.style.isVipOnly }
        override fun isUsed() = appliedList.isNotEmpty()
        override fun params() = summary(false)
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.VIP_MAKEUP, summary(true), VipTooltipLayer.Position.GALLERY,
        )
        override fun logItem() = VipUserFeatureClickInfo("vipmakeup")

        /**
         * `activeOnly` selects the VIP-aware key names for purchase params and the plain key names
         * for normal params. Each applied makeup may add several keys.
         */
        private fun summary(activeOnly: Boolean): String {
            val keys: List<String> = if (activeOnly) appliedList.flatMap { it.vipAwareKeyNames } else appliedList.flatMap { it.keyNames }
            return nclickParamsOf("Makeup" to keys.joinNonEmptyList("&"))
        }

        companion object {
            val empty = Makeup()
        }
    }

    // ===================== STYLE =====================
    data class Style(
        val style: StyleItem = StyleItem.empty(),
        val sliderValueMap: Map<String, Int> = emptyMap(),
        val tapTriggerIdx: Int = 0,
    ) : NClickFeature {
        override val keyName: String get() = EPContent.STYLE.keyName
        /**
         * Active for VIP style content. A style other than none is used even when it is free.
         */
        override fun isActive() = style.isVipContent()
        override fun isUsed() = !style.isNone()
        /**
         * Slider entries are looked up by fixed keys. A key missing from `sliderValueMap` gives
         * null for that param. `tapTriggerIdx` is logged as it stands.
         */
        override fun params() = joinNClickParams(
            "SID" to style.styleId.toLongIdString(),
            "SFS" to sliderValue("FILTER"),
            "SMS" to sliderValue("MAKEUP"),
            "SKS" to sliderValue("KIRAKIRA"),
            "SES" to sliderValue("EFFECT"),
            "SFRS" to sliderValue("CUSTOM"),
            "STT" to tapTriggerIdx,
        )
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.VIP_STYLE,
            nclickParamsOf("SID" to style.styleId.toLongIdString()), VipTooltipLayer.Position.GALLERY,
        )
        override fun logItem() = VipUserFeatureClickInfo("vipstyle")

        /**
         * A plain map lookup: it returns null when the slider key was never recorded.
         */
        private fun sliderValue(key: String) = sliderValueMap[key]

        companion object {
            val empty = Style()
        }
    }

    // ===================== MIDDLE_FACE_BEAUTY (FaceRatio) =====================
    data class FaceRatio(
        val usedValueMap: Map<EPFaceRatio, Float> = emptyMap(),
    ) : NClickFeature, NClickFeature.ValueSummarized {
        override val keyName: String get() = EPPortraitFeature.FACE_RATIO.keyName
        /**
         * Active when any used key is VIP-only; `vipSummary()` uses the same filter so the
         * purchase params name those keys.
         */
        override fun isActive() = usedValueMap.any { it.key.isVipOnly() }
        override fun isUsed() = usedValueMap.isNotEmpty()
        override fun params() = nclickParamsOf("Distortion" to valueSummary())
        override fun paramsSummary() = ""
        override fun valueSummary(): String =
            usedValueMap.joinEntries("&") { "${it.key.beautyKeyName}=${it.value.toPercentValue(it.key.isFullDuplex)}" }
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(PurchaseNclicks.SubscriptionPosition.MIDDLE_FACE_BEAUTY, vipSummary())
        override fun logItem() = VipUserFeatureClickInfo(keyName, vipSummary())

        private fun vipSummary() = nclickParamsOf(
            "Distortion_menu" to usedValueMap.filterKeys { it.isVipOnly() }.joinEntries("&") { it.key.beautyKeyName },
        )

        companion object {
            val empty = FaceRatio()
        }
    }

    // ===================== FACE_ANGLE (Distortion) =====================
    data class FaceAngle(
        val usedValueMap: Map<EPFaceAngle, Float> = emptyMap(),
    ) : NClickFeature, NClickFeature.ValueSummarized {
        override val keyName: String get() = EPPortraitFeature.FACE_ANGLE.keyName
        /**
         * Any face angle change counts as active.
         */
        override fun isActive() = usedValueMap.isNotEmpty()
        override fun isUsed() = usedValueMap.isNotEmpty()
        override fun params() = nclickParamsOf("Distortion" to valueSummary())
        override fun paramsSummary() = ""
        /**
         * The values use the key's string form, while the menu lists below use `keyName`, so the
         * two kinds of key text may differ.
         */
        override fun valueSummary() =
            usedValueMap.joinEntries("&") { "${it.key}=${(it.value * 100).roundToInt()}" }
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.FACE_ANGLE,
            nclickParamsOf("Distortion_menu" to usedValueMap.joinEntries("&") { it.key.keyName }),
        )
        override fun logItem() = VipUserFeatureClickInfo(
            keyName, nclickParamsOf("Distortion_menu" to usedValueMap.joinEntries("&") { it.key.keyName }),
        )

        companion object {
            val empty = FaceAngle()
        }
    }

    // ===================== LIQUIFY =====================
    data class Liquify(
        val usedRetouch: Boolean = false,
        val usedRestore: Boolean = false,
        val brushSize: Float = 0f,
        val brushStrength: Float = 0f,
    ) : NClickFeature {
        override val keyName: String get() = EPPortraitFeature.LIQUIFY.keyName
        /**
         * Only the restore tool counts as VIP; retouch alone is used but not active.
         */
        override fun isActive() = usedRestore
        override fun isUsed() = usedRetouch || usedRestore
        override fun nclickName() = EPPortraitFeature.LIQUIFY.nClick
        /**
         * Brush size and strength are scaled by 100 and rounded. For example a size of 0.3f gives
         * 30.
         */
        override fun params() = joinNClickParams(
            "Manualslim" to usedRetouch.toUsedFlag(),
            "Restore" to usedRestore.toUsedFlag(),
            "Manualslim_size" to (brushSize * 100).roundToInt(),
            "Manualslim_strength" to (brushStrength * 100).roundToInt(),
        )
        /**
         * Only the position is given, with no params.
         */
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(PurchaseNclicks.SubscriptionPosition.LIQUIFY_RESTORE)
        /**
         * The log key is built from the restore flag through `valueIfTrue`, so only a restore use
         * supplies the "liquifyrestore" name.
         */
        override fun logItem() = VipUserFeatureClickInfo(usedRestore.valueIfTrue("liquifyrestore"))

        companion object { val empty = Liquify() }
    }

    // ===================== VIDEO_RESHAPE =====================
    data class VideoReshape(
        val usedRetouch: Boolean,
        val brushSize: CommonBrushSize,
    ) : NClickFeature {
        /**
         * Shares the Liquify feature key, so video and photo reshape events are logged under the
         * same key name.
         */
        override val keyName: String get() = EPPortraitFeature.LIQUIFY.keyName
        override fun isActive() = usedRetouch
        override fun isUsed() = usedRetouch
        /**
         * The brush size comes from the `CommonBrushSize` NClick value and is not scaled here.
         */
        override fun params() = nclickParamsOf("Manualslim" to usedRetouch.toUsedFlag(), "Manualslim_size" to brushSize.getNClickValue())
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(PurchaseNclicks.SubscriptionPosition.VIDEO_RETOUCH)
        override fun logItem() = VipUserFeatureClickInfo(PurchaseNclicks.SubscriptionPosition.VIDEO_RETOUCH.nclick)

        companion object { val empty = Liquify() }
    }

    // ===================== PROPORTIONS =====================
    data class Proportions(
        val usedMap: Map<EPProportions, Float> = emptyMap(),
    ) : NClickFeature {
        override val keyName: String get() = EPPortraitFeature.PROPORTIONS.keyName
        /**
         * Active only when at least one used proportion key is VIP.
         */
        override fun isActive() = usedMap.isNotEmpty() && usedMap.any { it.key.isVip }
        override fun isUsed() = usedMap.isNotEmpty()
        override fun params() = nclickParamsOf("Proportions" to nonDefaultSummary())
        override fun subscriptionInfo() =
            SubscriptionFeatureNClickInfo(PurchaseNclicks.SubscriptionPosition.PROPORTIONS, nclickParamsOf("Body_menu" to vipSummary()))
        override fun logItem() = VipUserFeatureClickInfo(keyName, nclickParamsOf("Body_menu" to vipSummary()))

        /**
         * Drops entries whose value equals the key's default by exact float comparison, so a
         * slider returned exactly to its default is not logged.
         */
        private fun nonDefaultSummary(): String =
            usedMap.filter { it.value != it.key.default }.joinEntryNames { it.key.keyName }
        /**
         * Non-VIP keys map to an empty name before `joinEntryNames` combines the entries.
         */
        private fun vipSummary(): String = usedMap.joinEntryNames { if (it.key.isVip) it.key.keyName else "" }

        companion object {
            val empty = Proportions()
        }
    }

    // ===================== CROP =====================
    data class Crop(
        val usedRatio: Boolean = false,
        val usedRotate: Boolean = false,
        val usedPerspective: Boolean = false,
    ) : NClickFeature {
        override val keyName: String get() = EPToolsFeature.CROP.keyName
        /**
         * Crop has no `isActive()` override, so it never produces subscription, banner or VIP log
         * data; it appears only through `params()`.
         */
        override fun isUsed() = usedRatio || usedRotate || usedPerspective
        override fun params() = nclickParamsOf("Crop" to cropParams)

        /**
         * Computed at construction from the three flags; with ratio and rotate used it joins
         * "ratio" and "rotate" with "&".
         */
        private val cropParams = arrayOf(
            usedRatio.valueIfTrue("ratio"), usedRotate.valueIfTrue("rotate"), usedPerspective.valueIfTrue("perspective"),
        ).joinNonEmpty("&")

        companion object { val empty = Crop() }
    }

    // ===================== FILTER =====================
    data class Filter(
        val filter: SodaFilterListModel = SodaFilterListModel.NULL,
        val strength: Float = 0f,
        val usedBrush: Boolean = false,
    ) : NClickFeature {
        override val keyName: String get() = EPContent.FILTER.keyName
        /**
         * Active for VIP filter content; used whenever the filter is not the original.
         */
        override fun isActive() = filter.isVipContent
        override fun isUsed() = filter.isNotOriginal
        /**
         * The params depend on `isNotOriginal` through `valueIfTrue`. The strength is logged times
         * 100, rounded, so 0.8f gives 80.
         */
        override fun params() = filter.isNotOriginal.valueIfTrue(
            joinNClickParams(
                "FID" to filter.id.toIdString(),
                "FS" to (strength * 100).roundToInt(),
                "Filter_erase" to usedBrush.toFlagString(),
            ),
        )
        /**
         * The purchase params take the filter id only for a non-original filter and add the
         * brush-erase flag in any case.
         */
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.VIP_FILTER,
            joinNClickParams(
                filter.isNotOriginal.valueIfTrue(nclickParamsOf("FID" to filter.id.toIdString())),
                "Filter_erase" to usedBrush.toFlagString(),
            ),
            VipTooltipLayer.Position.GALLERY,
        )
        override fun logItem() = VipUserFeatureClickInfo("vipfilter")
    }

    // ===================== ENHANCE =====================
    data class Enhance(
        val portrait: EnhanceItem = EnhanceItem.NONE,
        val bg: EnhanceItem = EnhanceItem.NONE,
    ) : NClickFeature {
        override val keyName: String get() = EPToolsFeature.ENHANCE.keyName
        /**
         * Active when either the portrait or the background enhancement is set to something other
         * than NONE.
         */
        override fun isActive() = !portrait.isNone() || !bg.isNone()
        /**
         * Constant true, so this feature counts as used even when both items are NONE; each side's
         * `nClick` value is still logged.
         */
        override fun isUsed() = true
        override fun params() = nclickParamsOf(
            "Enhance_p" to portrait.nClick,
            "Enhance_b" to bg.nClick,
        )
        override fun subscriptionInfo() = SubscriptionFeatureNClickInfo(PurchaseNclicks.SubscriptionPosition.ENHANCE, params())
        override fun logItem() = VipUserFeatureClickInfo(keyName, params())

        companion object { val empty = Enhance() }
    }
}
