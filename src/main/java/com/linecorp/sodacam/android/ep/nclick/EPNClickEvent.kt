/*
 * Describes, for each photo or video editing feature, what the user applied, and turns that state
 * into parameter strings for click logging. Each variant of the sealed interface holds immutable
 * flags, maps or items, and its getters rebuild nClickParam, nClickDetail, featureInfo and the
 * subscription info from them on every read, mostly through CollectionUtils helpers. hasValue says
 * whether the feature was touched at all. isUsed says whether a VIP part was touched, and the
 * interface's used* getters return empty values unless isUsed is true. FaceAngle, SkinFirm and
 * Liquify read stored unlock history from AppUnlockPreference each time subscription info is
 * built, so that result depends on preference state at the moment of the call.
 */
package com.linecorp.sodacam.android.ep.nclick

import com.linecorp.sodacam.android.edit.view.video.retouch.brush.CommonBrushSize
import com.linecorp.sodacam.android.ep.model.EPContent
import com.linecorp.sodacam.android.ep.nclick.info.SubscriptionFeatureNClickInfo
import unnamed.VipBannerNClickInfo
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.EPAiFlashViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashType
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.EPBodyItem
import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle.model.EPFaceAngle
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportions
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.model.SkinOneTouchStatus
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.model.SkinToneItem
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitFeature
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EnhanceItem
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsFeature
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.infra.preference.AppUnlockPreference
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.BeautyBase
import kotlin.math.roundToInt
import unnamed.AiFaceItem
import unnamed.AiHairItem
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeup
import unnamed.CollectionUtils
import unnamed.FeatureInfo
import unnamed.GenerativeFillStackItem
import unnamed.SkinRetouchItem
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.VipNClickInfo

/**
 * E/P Feature NClick 관리용 클래스
 */
sealed interface EPNClickEvent {
    /**
     * Feature identifier; every variant except None takes it from a feature enum
     * (EPPortraitFeature, EPToolsFeature or EPContent). The default nClickName also returns it.
     */
    val keyName: String
    /**
     * Logged parameter string. Every variant computes it in a getter, so it always reflects the
     * constructor values and is rebuilt on each access.
     */
    val nClickParam: String

    /** The AI face screen's name for nClickParam. */
    val code: String get() = nClickParam

    /**
     * 메뉴 사용여부 확인
     */
    val hasValue: Boolean

    /**
     * Variants that don't override this report an empty FeatureInfo. Callers that want it only for
     * VIP use read usedFeatureInfo, which adds the isUsed check.
     */
    val featureInfo: FeatureInfo
        get() = FeatureInfo.empty()

    /**
     * Derived from getSubscriptionInfoIfUsedVip() called with no unlock path, so variants that
     * read unlock history hit AppUnlockPreference here as well and fall back to UnlockPath.OTHER.
     * A null vipPosition becomes an empty nclick string.
     */
    val vipNClickInfo: VipNClickInfo
        get() = getSubscriptionInfoIfUsedVip().run {
            // The default getSubscriptionInfoIfUsedVip returns
            // SubscriptionFeatureNClickInfo.getDefault(), and that result is mapped to
            // VipNClickInfo.empty() instead of an object with empty fields.
            if (this == SubscriptionFeatureNClickInfo.getDefault()) VipNClickInfo.empty()
            else VipNClickInfo(
                vipPosition?.nclick.orEmpty(),
                paramForOneNClick,
            )
        }

    /**
     * VIP 기능 사용 여부
     */
    val isUsed: Boolean
        get() = false

    /**
     * Reshape3D, Reshape, SkinRetouch, RetouchAuto and Liquify override this with the enum's
     * nClick value. All other variants log under keyName.
     */
    val nClickName: String
        get() = keyName

    /**
     * Gates featureInfo on isUsed. The default isUsed is false, so None, and Crop, which doesn't
     * override isUsed, always yield FeatureInfo.empty() here.
     */
    val usedFeatureInfo: FeatureInfo
        get() = if (isUsed) {
            featureInfo
        } else {
            FeatureInfo.empty()
        }

    /**
     * Same gate as usedFeatureInfo, but it calls getSubscriptionInfoIfUsedVip() with no path.
     * Variants with unlock history therefore report UnlockPath.OTHER through this getter.
     */
    val usedSubscriptionInfo: SubscriptionFeatureNClickInfo
        get() = if (isUsed) {
            getSubscriptionInfoIfUsedVip()
        } else {
            SubscriptionFeatureNClickInfo.getDefault()
        }

    /**
     * For most variants this is the subscription-derived vipNClickInfo. AiHair overrides
     * vipNClickInfo directly, so its value here comes from that override whenever its item is VIP.
     */
    val usedNClickInfo: VipNClickInfo
        get() = if (isUsed) {
            vipNClickInfo
        } else {
            VipNClickInfo.empty()
        }

    /**
     * None 상태 확인
     */
    val isNone: Boolean
        get() = this == None

    /**
     * Only FaceAngle, SkinFirm and Liquify override this. Each returns its single SodaVipPosition
     * while isUsed is true and an empty list otherwise.
     */
    val vipPositions: List<SodaVipPosition>
        get() = listOf()

    /**
     * E/P 기능 상세 nClick
     */
    val nClickDetail: String
        get() = nClickParam

    /**
     * The default means the feature has no VIP information. Overrides cannot restate the default
     * value, so they inherit null for path, and those that use it substitute UnlockPath.OTHER.
     */
    fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath? = null): SubscriptionFeatureNClickInfo =
        SubscriptionFeatureNClickInfo.getDefault()

    /**
     * The VIP banner's nClick for this feature while it is used: built from usedSubscriptionInfo,
     * empty when the feature has no subscription info.
     */
    fun activeNClickTag(): VipBannerNClickInfo {
        val info = usedSubscriptionInfo
        if (info == SubscriptionFeatureNClickInfo.getDefault()) {
            return VipBannerNClickInfo.getDefault()
        }
        return VipBannerNClickInfo(info.position?.nclick ?: "", info.params)
    }

    /** An editor feature's [NClickFeature] seen as an event: its params are logged, its active (VIP) use counts as used. */
    data class FromFeature(val feature: NClickFeature) : EPNClickEvent {
        override val keyName: String get() = feature.keyName
        override val nClickParam: String get() = feature.params()
        override val nClickName: String get() = feature.nclickName()
        override val hasValue: Boolean get() = feature.isUsed()
        override val isUsed: Boolean get() = feature.isActive()
        override val featureInfo: FeatureInfo
            get() = feature.logItem().let { if (it.keyName.isEmpty()) FeatureInfo.empty() else FeatureInfo(it.keyName, it.params) }
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?): SubscriptionFeatureNClickInfo =
            feature.subscriptionInfo()
    }

    /**
     * Placeholder for "no feature". It has empty key and param, hasValue false, and the default
     * isUsed false. isNone is true only for this object.
     */
    data object None : EPNClickEvent {
        override val nClickParam: String
            get() = ""
        override val keyName: String
            get() = ""
        override val hasValue: Boolean
            get() = false
        override fun toString(): String {
            return "None"
        }
    }

    /**
     * Face-angle distortion, keyed by angle with a numeric slider value per angle. Any entry at
     * all makes both hasValue and isUsed true, and it is also a DistortionItem.
     */
    data class FaceAngle(
        private val usedValueMap: Map<EPFaceAngle, Number> = mapOf(),
    ) : EPNClickEvent, DistortionItem {
        /**
         * Wraps the full distortion string, including values, under the "Distortion" parameter.
         * Subscription info and featureInfo list only the angle names.
         */
        override val nClickParam: String
            get() = CollectionUtils.buildParam(
                "Distortion" to getDistortionValue(),
            )

        override val keyName: String
            get() = EPPortraitFeature.FACE_ANGLE.keyName

        override val hasValue: Boolean
            get() = usedValueMap.isNotEmpty()

        override val isUsed: Boolean
            get() = hasValue

        /**
         * Builds FACE_ANGLE info from the used angle names plus unlock history. When no history is
         * stored, Unlock_history is "n" and the Unlock_id and Unlock_path arguments are null. When
         * history exists, the path comes from the argument, or OTHER if it is null.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?): SubscriptionFeatureNClickInfo {
            // Read fresh on every call, so two reads of this info can differ if the unlock
            // preference changes between them.
            val unlockHistory = AppUnlockPreference.getUnlockHistory(SodaVipPosition.FACE_ANGLE)
            return SubscriptionFeatureNClickInfo(
                PurchaseNclicks.SubscriptionPosition.FACE_ANGLE,
                CollectionUtils.joinParams(
                    "Distortion_menu" to CollectionUtils.joinEntries(usedValueMap, "&", this::getFaceAngleKey),
                    "Unlock_history" to (if (unlockHistory != null) "y" else "n"),
                    if (unlockHistory != null) "Unlock_id" to unlockHistory.getUnlockId() else null,
                    if (unlockHistory != null) {
                        "Unlock_path" to (path ?: PurchaseNclicks.UnlockPath.OTHER).nclick
                    } else {
                        null
                    },
                ),
            )
        }

        /**
         * Lists FACE_ANGLE only while the map is non-empty, which is the same condition as isUsed.
         */
        override val vipPositions: List<SodaVipPosition>
            get() = if (isUsed) listOf(SodaVipPosition.FACE_ANGLE) else listOf()

        /**
         * Each entry becomes "key=value×100", joined by the "&" separator passed in. For example,
         * one angle at 0.456 gives "<angle>=46", where the angle text comes from the key's
         * toString() rather than its keyName.
         */
        override fun getDistortionValue(): String = CollectionUtils.joinEntries(
            usedValueMap,
            "&",
            this::formatDistortion,
        )

        /**
         * Uses keyName as the feature id and lists only angle keyNames, without values, under
         * "Distortion_menu".
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(
                keyName,
                CollectionUtils.buildParam(
                    "Distortion_menu" to CollectionUtils.joinEntries(usedValueMap, "&", this::getFaceAngleKeyOf),
                ),
            )

        /**
         * Blank on purpose in shape: detail logging for this feature carries nothing, while
         * nClickParam still carries the distortion values.
         */
        override val nClickDetail: String
            get() = ""

        /**
         * Converting to Float first lets any Number subtype work. An Int 1 becomes 100, and 0.125f
         * becomes 12.5, which roundToInt turns into 13.
         */
        private fun formatDistortion(entry: Map.Entry<EPFaceAngle, Number>): String {
            val value = entry.value.toFloat()
            return "${entry.key}=${(value * 100).roundToInt()}"
        }

        /**
         * Supplies the angle's keyName for the subscription info's Distortion_menu list.
         */
        private fun getFaceAngleKey(entry: Map.Entry<EPFaceAngle, Number>): String = entry.key.keyName

        /**
         * Supplies the angle's keyName for featureInfo's Distortion_menu list. Its output is the
         * same as getFaceAngleKey.
         */
        private fun getFaceAngleKeyOf(entry: Map.Entry<EPFaceAngle, Number>): String = entry.key.keyName

        /**
         * Shared instance with an empty map, so hasValue and isUsed are false.
         */
        companion object {
            val EMPTY = FaceAngle()
        }
    }

    /**
     * 3D reshape sliders keyed by Beauty. Any entry makes isUsed true, even though subscription
     * info lists only the keys marked isVipOnly.
     */
    data class Reshape3D(
        private val usedValueMap: Map<Beauty, Number> = mapOf(),
    ) : EPNClickEvent, DistortionItem {
        /**
         * Carries every slider with its scaled value under "Distortion", whether or not the key is
         * VIP-only.
         */
        override val nClickParam: String
            get() = CollectionUtils.buildParam(
                "Distortion" to getDistortionValue(),
            )

        override val keyName: String
            get() = EPPortraitFeature.RESHAPE3D.keyName

        override val hasValue: Boolean
            get() = usedValueMap.isNotEmpty()

        override val isUsed: Boolean
            get() = hasValue

        /**
         * Reports under VIP_BEAUTY with the GALLERY tooltip position. Only isVipOnly keys are
         * listed, so a map holding only non-VIP keys gives an empty Distortion_menu list while
         * isUsed is still true.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.VIP_BEAUTY,
            CollectionUtils.buildParam(
                "Distortion_menu" to CollectionUtils.joinEntries(
                    usedValueMap.filterKeys { it.isVipOnly },
                    "&",
                    this::getVipBeautyKey,
                ),
            ),
            VipTooltipLayer.Position.GALLERY,
        )

        /**
         * Same scaling as the other distortion items. For example, keys A at 0.2 and B at 0.05
         * become "A=20&B=5" in map iteration order, using keyName.
         */
        override fun getDistortionValue(): String = CollectionUtils.joinEntries(
            usedValueMap,
            "&",
            this::getBeautyValueText,
        )

        /**
         * Uses the fixed id "3dbeauty" instead of keyName, and lists every used key, not only VIP
         * ones.
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(
                "3dbeauty",
                CollectionUtils.buildParam(
                    "Distortion_menu" to CollectionUtils.joinEntries(usedValueMap, "&", this::getBeautyKey),
                ),
            )

        override val nClickDetail: String
            get() = ""

        /**
         * Logged under the RESHAPE3D enum's nClick rather than its keyName.
         */
        override val nClickName: String
            get() = EPPortraitFeature.RESHAPE3D.nClick

        /**
         * Multiplies by 100 and rounds, so 0.333 becomes 33.
         */
        private fun getBeautyValueText(entry: Map.Entry<Beauty, Number>): String {
            return "${entry.key.keyName}=${(entry.value.toFloat() * 100).roundToInt()}"
        }

        private fun getBeautyKey(entry: Map.Entry<Beauty, Number>): String {
            return entry.key.keyName
        }

        private fun getVipBeautyKey(entry: Map.Entry<Beauty, Number>): String {
            return entry.key.keyName
        }

        companion object {
            val EMPTY = Reshape3D()
        }
    }

    /**
     * 2D reshape state: slider values plus feature toggles. usedBgDistortion, usedSymmetry and
     * usedPresetRecommend are nullable and only count when strictly true. usedMyPreset and
     * usedPresetRecommend are logged but never affect hasValue or isUsed.
     */
    data class Reshape(
        private val usedValueMap: Map<out BeautyBase, Number> = mapOf(),
        private val usedFaceRatio: Boolean = false,
        private val usedDistortionSide: Boolean = false,
        private val usedBgDistortion: Boolean? = null,
        private val usedSymmetry: Boolean? = false,
        private val usedMyPreset: Boolean = false,
        private val usedPresetRecommend: Boolean? = false,
    ) : EPNClickEvent, DistortionItem {
        /**
         * The nullable flags go straight to toNClickValue, so how null is rendered is decided
         * there, not here.
         */
        override val nClickParam: String
            get() = CollectionUtils.buildParam(
                "Distortion" to getDistortionValue(),
                "Distortion_side" to CollectionUtils.toNClickValue(usedDistortionSide),
                "Distortion_bg" to CollectionUtils.toNClickValue(usedBgDistortion),
                "Distortion_my" to CollectionUtils.toNClickValue(usedMyPreset),
                "Distortion_my_reco" to CollectionUtils.toNClickValue(usedPresetRecommend),
            )

        /**
         * Logged under the RESHAPE enum's nClick.
         */
        override val nClickName: String
            get() = EPPortraitFeature.RESHAPE.nClick

        override val keyName: String
            get() = EPPortraitFeature.RESHAPE.keyName

        /**
         * Sliders, face side, background distortion or symmetry count as a value. usedFaceRatio
         * alone does not.
         */
        override val hasValue: Boolean
            get() = usedValueMap.isNotEmpty() ||
                usedDistortionSide ||
                usedBgDistortion == true ||
                usedSymmetry == true

        /**
         * The slider map is not part of this check. Only side, background, face ratio or symmetry
         * make the feature VIP-used, so plain slider edits give hasValue true but isUsed false.
         */
        override val isUsed: Boolean
            get() = usedDistortionSide ||
                usedBgDistortion == true ||
                usedFaceRatio ||
                usedSymmetry == true

        /**
         * Combines Reshape_menu (which toggles were used) with Distortion_menu (VIP-only slider
         * keys and symmetry) under the RESHAPE position.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.RESHAPE,
            CollectionUtils.joinParams(
                getReshapeMenuParam(),
                getDistortionMenuParam(),
            ),
        )

        /**
         * Appends a fixed symmetry marker to the slider entries. For example, one slider K at 0.5
         * with symmetry true gives the pieces "K=50" and "symmetry=1", joined with "&".
         */
        override fun getDistortionValue(): String {
            val value = CollectionUtils.joinEntries(usedValueMap, "&", this::getBeautyValueText)
            val symmetryValue = CollectionUtils.valueIfTrue(usedSymmetry, "symmetry=1")
            return CollectionUtils.joinStrings(listOf(value, symmetryValue), "&")
        }

        /**
         * The feature id is built from the flags instead of a fixed name. For example, side and
         * symmetry set gives "reshape_faceside&reshape_symmetry".
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(
                getDistortionFlags(),
                getDistortionMenuParam(),
            )

        /**
         * Holds nClickParam's toggle parameters without the "Distortion" values.
         */
        override val nClickDetail: String
            get() = CollectionUtils.buildParam(
                "Distortion_side" to CollectionUtils.toNClickValue(usedDistortionSide),
                "Distortion_bg" to CollectionUtils.toNClickValue(usedBgDistortion),
                "Distortion_my" to CollectionUtils.toNClickValue(usedMyPreset),
                "Distortion_my_reco" to CollectionUtils.toNClickValue(usedPresetRecommend),
            )

        /**
         * Lists only isVipOnly slider keys, without values, followed by a bare "symmetry" label
         * when symmetry is true.
         */
        private fun getDistortionMenuParam(): String = run {
            val reshapeValuesByIcon = usedValueMap.filterKeys { it.isVipOnly }

            CollectionUtils.buildParam(
                "Distortion_menu" to CollectionUtils.joinStrings(
                    listOf(
                        CollectionUtils.joinEntries(
                            reshapeValuesByIcon,
                            "&",
                            this::getBeautyKeyName,
                        ),
                        CollectionUtils.valueIfTrue(usedSymmetry, "symmetry"),
                    ),
                    "&",
                ),
            )
        }

        /**
         * Toggle names in a fixed order: faceratio, faceside, bgdistortion, symmetry. The labels
         * differ from those used in getDistortionFlags.
         */
        private fun getReshapeMenuParam(): String = run {
            CollectionUtils.buildParam(
                "Reshape_menu" to CollectionUtils.joinStrings(
                    listOf(
                        CollectionUtils.valueIfTrue(usedFaceRatio, "faceratio"),
                        CollectionUtils.valueIfTrue(usedDistortionSide, "faceside"),
                        CollectionUtils.valueIfTrue(usedBgDistortion, "bgdistortion"),
                        CollectionUtils.valueIfTrue(usedSymmetry, "symmetry"),
                    ),
                    "&",
                ),
            )
        }

        /**
         * Same flags as getReshapeMenuParam, but with "reshape_"-prefixed labels for side,
         * background and symmetry. It is used as a FeatureInfo id.
         */
        private fun getDistortionFlags(): String {
            return CollectionUtils.joinNotEmpty(
                arrayOf(
                    CollectionUtils.valueIfTrue(usedDistortionSide, "reshape_faceside"),
                    CollectionUtils.valueIfTrue(usedBgDistortion, "reshape_bgdistortion"),
                    CollectionUtils.valueIfTrue(usedFaceRatio, "faceratio"),
                    CollectionUtils.valueIfTrue(usedSymmetry, "reshape_symmetry"),
                ),
                "&",
            )
        }

        /**
         * Scales the slider value by 100 and rounds, so -0.2 becomes -20.
         */
        private fun getBeautyValueText(it: Map.Entry<BeautyBase, Number>): String {
            return "${it.key.keyName}=${(it.value.toFloat() * 100).roundToInt()}"
        }

        /**
         * Supplies the bare keyName for the Distortion_menu list.
         */
        private fun getBeautyKeyName(it: Map.Entry<BeautyBase, Number>): String {
            return it.key.keyName
        }

        companion object {
            /**
             * Default instance: no sliders, all flags false, usedBgDistortion null.
             */
            val EMPTY = Reshape()
        }
    }

    /**
     * Manual skin retouch. hasValue needs any used item, while isUsed needs at least one item
     * whose isVip() is true.
     */
    data class SkinRetouch(
        private val totalRetouchList: List<SkinRetouchItem> = listOf(),
        private val usedRetouchList: List<SkinRetouchItem> = listOf(),
        private val usedEraser: Boolean = false,
    ) : EPNClickEvent {
        /**
         * The skin retouch screen's form: the applied menus, and the undo history (what stands on
         * the photo: its menus are the used ones, and an eraser stroke among them is eraser use).
         * The redo history is undone work, so it is not logged.
         */
        constructor(
            appliedMenus: List<SkinRetouchItem>,
            undoHistory: List<com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo.SkinRetouchAction>,
            @Suppress("UNUSED_PARAMETER") redoHistory: List<com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo.SkinRetouchAction>,
        ) : this(
            totalRetouchList = appliedMenus,
            usedRetouchList = undoHistory.map {
                when (it) {
                    is com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo.SkinRetouchAction.DrawAction -> it.item
                    is com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo.SkinRetouchAction.SetValueAction -> it.item
                    is com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo.SkinRetouchAction.OneTouchAction -> it.item
                }
            }.distinct(),
            usedEraser = undoHistory.any {
                (it as? com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo.SkinRetouchAction.DrawAction)?.brushType?.isEraser() == true
            },
        )

        /**
         * Logs every used item together with the eraser flag.
         */
        override val nClickParam: String
            get() = getManualParam(usedRetouchList)

        override val nClickName: String
            get() = EPPortraitFeature.SKIN_RETOUCH.nClick

        override val keyName: String
            get() = EPPortraitFeature.SKIN_RETOUCH.keyName

        override val hasValue: Boolean
            get() = usedRetouchList.isNotEmpty()

        override val isUsed: Boolean
            get() = usedRetouchList.any { it.isVip }

        /**
         * Restricts the list to VIP items but keeps the eraser flag, because getManualParam reads
         * usedEraser itself.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.BEAUTY_MANUAL,
            getManualParam(usedRetouchList.filter { it.isVip }),
        )

        /**
         * Uses id "skin_manual" and the parameter name "Skin_menu", not "Skin_manual", listing
         * only VIP items.
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(
                "skin_manual",
                CollectionUtils.buildParam(
                    "Skin_menu" to CollectionUtils.joinItems(
                        usedRetouchList.filter { it.isVip },
                        "&",
                        this::getManualKeyOf,
                    ),
                ),
            )

        /**
         * Takes the list as an argument so the same builder serves both the full list and the
         * VIP-filtered list.
         */
        private fun getManualParam(list: List<SkinRetouchItem>): String = CollectionUtils.buildParam(
            "Skin_manual" to CollectionUtils.joinItems(
                list,
                "&",
                this::getManualKey,
            ),
            "Skin_manual_erase" to CollectionUtils.toNClickValue(usedEraser),
        )

        /**
         * Supplies the item's keyName for the Skin_manual list.
         */
        private fun getManualKey(item: SkinRetouchItem): String = item.keyName

        /**
         * Supplies the item's keyName for featureInfo's Skin_menu list.
         */
        private fun getManualKeyOf(it: SkinRetouchItem): String = it.keyName

        companion object {
            val EMPTY = SkinRetouch()
        }
    }

    /**
     * Automatic skin retouch: a one-touch status, a blemish toggle, and slider values keyed by
     * Beauty.
     */
    data class RetouchAuto(
        private val oneTouchStatus: SkinOneTouchStatus = SkinOneTouchStatus.OFF,
        private val usedBlemish: Boolean = false,
        private val usedSlideValueMap: Map<Beauty, Number> = mapOf(),
    ) : EPNClickEvent {
        /**
         * Wraps the combined slider string under "Skin". See getSlideParam for when it is empty.
         */
        override val nClickParam: String
            get() = CollectionUtils.buildParam(
                "Skin" to getSlideParam(),
            )

        override val nClickName: String
            get() = EPPortraitFeature.RETOUCH_AUTO.nClick

        override val keyName: String
            get() = EPPortraitFeature.RETOUCH_AUTO.keyName

        /**
         * OFF with no blemish and no sliders is the only unused state. ON or MODIFIED on its own
         * is enough to count as a value.
         */
        override val hasValue: Boolean
            get() = (
                oneTouchStatus == SkinOneTouchStatus.ON ||
                    oneTouchStatus == SkinOneTouchStatus.MODIFIED ||
                    usedBlemish ||
                    usedSlideValueMap.isNotEmpty()
                )

        /**
         * Only sliders whose key isVipOnly make this VIP-used. The one-touch status and blemish
         * never do.
         */
        override val isUsed: Boolean
            get() = usedSlideValueMap.keys.any { it.isVipOnly }

        /**
         * Uses the fixed id "skin" and lists VIP-only slider keys without values.
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(
                "skin",
                CollectionUtils.buildParam(
                    "Skin_menu" to CollectionUtils.joinEntries(
                        usedSlideValueMap.filterKeys { it.isVipOnly },
                        "&",
                        this::getBeautyKey,
                    ),
                ),
            )

        /**
         * Reports under BEAUTY_SKIN with the same VIP-only key list as featureInfo.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.BEAUTY_SKIN,
            CollectionUtils.buildParam(
                "Skin_menu" to CollectionUtils.joinEntries(
                    usedSlideValueMap.filterKeys { it.isVipOnly },
                    "&",
                    this::getVipBeautyKey,
                ),
            ),
        )

        /**
         * Supplies the keyName for the subscription Skin_menu list.
         */
        private fun getVipBeautyKey(it: Map.Entry<Beauty, Number>): String = it.key.keyName

        /**
         * Supplies the keyName for featureInfo's Skin_menu list.
         */
        private fun getBeautyKey(it: Map.Entry<Beauty, Number>): String = it.key.keyName

        /**
         * The one-touch status and blemish are reported only alongside slider values. With ON
         * status and no sliders the result is "", so "Skin" carries nothing even though hasValue
         * is true.
         */
        private fun getSlideParam(): String {
            return if (usedSlideValueMap.isNotEmpty()) {
                // Order is status text, then "blemish=1", then the scaled sliders, joined by "&".
                // joinNotEmpty receives all three pieces, including any empty ones.
                CollectionUtils.joinNotEmpty(
                    arrayOf(
                        oneTouchStatus.featureNClick,
                        CollectionUtils.valueIfTrue(usedBlemish, "blemish=1"),
                        CollectionUtils.joinEntries(usedSlideValueMap, "&", this::getSlideEntryText),
                    ),
                    "&",
                )
            } else {
                ""
            }
        }

        /**
         * Multiplies by 100 and rounds, so 0.64 becomes 64.
         */
        private fun getSlideEntryText(it: Map.Entry<Beauty, Number>): String {
            return "${it.key.keyName}=${(it.value.toFloat() * 100).roundToInt()}"
        }

        companion object {
            val EMPTY = RetouchAuto()
        }
    }

    /**
     * Skin tone preset. hasValue and isUsed are always true, so even the default COLOR_NONE
     * instance counts as used.
     */
    data class SkinTone(
        private val preset: SkinToneItem = SkinToneItem.COLOR_NONE,
        private val usedEraser: Boolean = false,
    ) : EPNClickEvent {
        /**
         * Logs the preset id together with the eraser flag. featureInfo and subscription info
         * leave the eraser out.
         */
        override val nClickParam: String
            get() = CollectionUtils.buildParam(
                "Skintone_preset" to preset.id,
                "Skintone_erase" to CollectionUtils.toNClickValue(usedEraser),
            )

        override val hasValue: Boolean
            get() = true

        override val keyName: String
            get() = EPPortraitFeature.SKINTONE.keyName

        override val isUsed: Boolean
            get() = true

        override val featureInfo: FeatureInfo
            get() = FeatureInfo("skin_tone", getSkinToneParam())

        /**
         * Shared by featureInfo and subscription info. It uses the "Skintone" name rather than
         * "Skintone_preset".
         */
        private fun getSkinToneParam(): String = CollectionUtils.buildParam(
            "Skintone" to preset.id,
        )

        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.SKIN_TONE,
            getSkinToneParam(),
        )

        companion object {
            val EMPTY = SkinTone()
        }
    }

    /**
     * Skin firming, which can be auto, manual or both, with a strength and an eraser flag.
     */
    data class SkinFirm(
        private val usedAuto: Boolean = false,
        private val usedManual: Boolean = false,
        private val strength: Float = 0f,
        private val usedEraser: Boolean = false,
    ) : EPNClickEvent {
        /**
         * Mode labels are joined with "&". Strength is scaled, so 0.8 becomes 80, and it is
         * reported even when neither mode was used.
         */
        override val nClickParam: String
            get() = CollectionUtils.joinParams(
                "Skinfirm" to CollectionUtils.joinNotEmpty(
                    arrayOf(
                        CollectionUtils.valueIfTrue(usedAuto, "auto"),
                        CollectionUtils.valueIfTrue(usedManual, "manual"),
                    ),
                    "&",
                ),
                "Skinfirm_strength" to (strength * 100).roundToInt(),
                "Skinfirm_erase" to CollectionUtils.toNClickValue(usedEraser),
            )

        override val keyName: String
            get() = EPPortraitFeature.SKIN_FIRM.keyName

        /**
         * Either mode counts. Strength and eraser alone do not.
         */
        override val hasValue: Boolean
            get() = usedAuto || usedManual

        override val isUsed: Boolean
            get() = usedAuto || usedManual

        /**
         * Returns SKIN_FIRM only while a mode was used, matching isUsed.
         */
        override val vipPositions: List<SodaVipPosition>
            get() = if (isUsed) listOf(SodaVipPosition.SKIN_FIRM) else listOf()

        /**
         * Same unlock-history pattern as FaceAngle, keyed on SKIN_FIRM: Unlock_history is "y" or
         * "n", and the id and path are added only when history exists.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?): SubscriptionFeatureNClickInfo {
            val unlockHistory = AppUnlockPreference.getUnlockHistory(SodaVipPosition.SKIN_FIRM)
            return SubscriptionFeatureNClickInfo(
                PurchaseNclicks.SubscriptionPosition.SKIN_FIRM,
                CollectionUtils.joinParams(
                    getSkinFirmParam(),
                    "Unlock_history" to (if (unlockHistory != null) "y" else "n"),
                    if (unlockHistory != null) "Unlock_id" to unlockHistory.getUnlockId() else null,
                    if (unlockHistory != null) {
                        "Unlock_path" to (path ?: PurchaseNclicks.UnlockPath.OTHER).nclick
                    } else {
                        null
                    },
                ),
            )
        }

        /**
         * Uses keyName and lists only the mode labels, without strength or eraser.
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(
                keyName,
                getSkinFirmParam(),
            )

        /**
         * Same mode list as nClickParam's "Skinfirm", packed through buildParam on its own.
         */
        private fun getSkinFirmParam(): String = CollectionUtils.buildParam(
            "Skinfirm" to CollectionUtils.joinNotEmpty(
                arrayOf(
                    CollectionUtils.valueIfTrue(usedAuto, "auto"),
                    CollectionUtils.valueIfTrue(usedManual, "manual"),
                ),
                "&",
            ),
        )

        /**
         * Default with no mode used and zero strength.
         */
        companion object {
            val EMPTY = SkinFirm()
        }
    }

    /**
     * Enhancement settings for portrait and background. hasValue is always true, while isUsed
     * needs at least one side that isn't the none item.
     */
    data class Enhance(
        private val portrait: EnhanceItem = EnhanceItem.NONE,
        private val bg: EnhanceItem = EnhanceItem.NONE,
    ) : EPNClickEvent {
        /**
         * Logs each side's nClick, including for none items.
         */
        override val nClickParam: String
            get() = CollectionUtils.buildParam(
                "Enhance_p" to portrait.nClick,
                "Enhance_b" to bg.nClick,
            )

        override val keyName: String
            get() = EPToolsFeature.ENHANCE.keyName

        override val hasValue: Boolean
            get() = true

        override val isUsed: Boolean
            get() = !portrait.isNone() || !bg.isNone()

        /**
         * Reuses the whole nClickParam under ENHANCE, so both sides are always present.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.ENHANCE,
            nClickParam,
        )

        /**
         * The same string serves as both featureInfo param and log param.
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(keyName, nClickParam)

        companion object {
            val EMPTY = Enhance()
        }
    }

    /**
     * AI hairstyle item plus an eraser brush flag.
     */
    data class AiHair(
        private val item: AiHairItem = AiHairItem.none(),
        private val usedBrush: Boolean = false,
    ) : EPNClickEvent {
        /**
         * Computed once at construction rather than in a getter. A none item gives "", otherwise
         * the item id converted to text.
         */
        private val hairId: String = if (item.isNone()) "" else item.getId().toString()

        /**
         * Logs the hairstyle id and whether the brush was used.
         */
        override val nClickParam: String
            get() = CollectionUtils.buildParam(
                "HSID" to hairId,
                "Aihair_erase" to CollectionUtils.toNClickValue(usedBrush),
            )

        override val keyName: String
            get() = EPPortraitFeature.AI_HAIR.keyName

        /**
         * Any real item counts as a value, but only VIP items count as used.
         */
        override val hasValue: Boolean
            get() = !item.isNone()

        override val isUsed: Boolean
            get() = item.isVip()

        /**
         * Built directly rather than from subscription info. It always names AI_HAIR and the hair
         * id, even for a non-VIP item, while usedNClickInfo stays empty unless isUsed is true.
         */
        override val vipNClickInfo: VipNClickInfo
            get() = VipNClickInfo(
                PurchaseNclicks.SubscriptionPosition.AI_HAIR.nclick,
                CollectionUtils.buildParam("HSID" to hairId),
            )

        /**
         * Reports the full nClickParam, eraser flag included, under AI_HAIR.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.AI_HAIR,
            nClickParam,
        )

        /**
         * Carries only the feature id, with no parameters.
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(keyName)

        companion object {
            val EMPTY = AiHair()
        }
    }

    /**
     * AI face feature item, with no default value for the item.
     */
    data class AiFace(private val item: AiFaceItem) : EPNClickEvent {
        /**
         * Computed once at construction: "" for a none item, otherwise the id as text.
         */
        private val featureId: String = if (item.isNone()) "" else item.getId().toString()

        /**
         * Logs only the feature id under "FEID".
         */
        override val nClickParam: String
            get() = CollectionUtils.buildParam(
                "FEID" to featureId,
            )

        override val keyName: String
            get() = EPPortraitFeature.AI_FACE.keyName

        override val hasValue: Boolean
            get() = !item.isNone()

        override val isUsed: Boolean
            get() = item.isVip()

        /**
         * Reuses nClickParam under the AI_FACE position.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.AI_FACE,
            nClickParam,
        )

        /**
         * Feature id only, with no parameters.
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(keyName)

        companion object {
            val EMPTY = AiHair()
        }
    }

    /**
     * AI flash settings. hasValue and isUsed are always true, whatever usedAiFlash holds.
     */
    data class AiFlash(
        private val usedAiFlash: Boolean,
        private val selectedType: EPAiFlashType,
        private val value: Float,
        private val afsp: String,
    ) : EPNClickEvent {
        /**
         * Converted once at construction through CollectionUtils.toPercentValue. It is null when
         * the flash was not used, so "Aiflash" is passed a null value.
         */
        private val aiFlashValue: Int? =
            if (usedAiFlash) {
                CollectionUtils.toPercentValue(value, false)
            } else {
                null
            }

        /**
         * "Aiflash_free" is read from EPAiFlashViewModel on every access, so the same instance can
         * log different values at different times.
         */
        override val nClickParam: String
            get() = CollectionUtils.joinParams(
                "Aiflash" to aiFlashValue,
                "Aiflash_free" to EPAiFlashViewModel.getAiFlashFree(),
                "Aiflash_type" to selectedType.keyName,
            )

        override val keyName: String
            get() = EPPortraitFeature.AI_FLASH.keyName

        override val hasValue: Boolean
            get() = true

        override val isUsed: Boolean
            get() = true

        /**
         * Lists only the selected type, without strength or free state.
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(
                keyName,
                CollectionUtils.buildParam(
                    "Aiflash_type" to selectedType.keyName,
                ),
            )

        /**
         * Adds the "AFSP" parameter to nClickParam. It appears only in subscription info, never in
         * the regular log string.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.AI_FLASH,
            CollectionUtils.joinParams(nClickParam, "AFSP" to afsp),
        )

        companion object {
            val EMPTY = Dslr()
        }
    }

    /**
     * Implemented by FaceAngle, Reshape3D and Reshape, so callers can fetch the scaled slider
     * string without knowing the concrete variant.
     */
    sealed interface DistortionItem {
        fun getDistortionValue(): String
    }

    /**
     * Applied style with per-part slider strengths and the tap-trigger index.
     */
    data class Style(
        private val style: StyleItem = StyleItem.empty(),
        private val sliderValueMap: Map<String, Int> = mapOf(),
        private val tapTriggerIdx: Int = 0,
    ) : EPNClickEvent {
        /**
         * Slider strengths are looked up by fixed part names. A part missing from sliderValueMap
         * is passed as null. The style id is formatted through formatLongId.
         */
        override val nClickParam: String
            get() = CollectionUtils.joinParams(
                "SID" to CollectionUtils.formatLongId(style.styleId),
                "SFS" to getSliderValue("FILTER"),
                "SMS" to getSliderValue("MAKEUP"),
                "SKS" to getSliderValue("KIRAKIRA"),
                "SES" to getSliderValue("EFFECT"),
                "SFRS" to getSliderValue("CUSTOM"),
                "STT" to tapTriggerIdx,
            )

        override val keyName: String
            get() = EPContent.STYLE.keyName

        /**
         * Any non-none style counts as a value, but only a VIP style counts as used.
         */
        override val hasValue: Boolean
            get() = (!style.isNone())

        override val isUsed: Boolean
            get() = style.isVipContent()

        /**
         * Fixed id "vipstyle" with no parameters.
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(
                "vipstyle",
            )

        /**
         * Reports only the style id under VIP_STYLE with the GALLERY tooltip position.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.VIP_STYLE,
            CollectionUtils.buildParam(
                "SID" to CollectionUtils.formatLongId(style.styleId),
            ),
            VipTooltipLayer.Position.GALLERY,
        )

        /**
         * Returns null for an absent key instead of a default, so callers see "not set" rather
         * than 0.
         */
        private fun getSliderValue(key: String): Int? = sliderValueMap[key]

        companion object {
            private val EMPTY = Style()
        }
    }

    /**
     * Applied filter with strength and an eraser brush flag. The default is
     * SodaFilterListModel.NULL.
     */
    data class Filter(
        private val filter: SodaFilterListModel = SodaFilterListModel.NULL,
        private val strength: Float = 0f,
        private val usedBrush: Boolean = false,
    ) : EPNClickEvent {
        /**
         * The whole FID/FS/Filter_erase set is passed through valueIfTrue on isNotOriginal, so it
         * is tied to a non-original filter. Strength is scaled, so 0.75 becomes 75.
         */
        override val nClickParam: String
            get() = CollectionUtils.valueIfTrue(
                filter.isNotOriginal,
                CollectionUtils.joinParams(
                    "FID" to CollectionUtils.formatId(filter.id),
                    "FS" to (strength * 100).roundToInt(),
                    "Filter_erase" to CollectionUtils.toNClickValue(usedBrush),
                ),
            )

        override val keyName: String
            get() = EPContent.FILTER.keyName

        override val hasValue: Boolean
            get() = filter.isNotOriginal

        /**
         * Depends only on isVipContent and does not check hasValue.
         */
        override val isUsed: Boolean
            get() = filter.isVipContent

        override val featureInfo: FeatureInfo
            get() = FeatureInfo(
                "vipfilter",
            )

        /**
         * Here Filter_erase sits outside the valueIfTrue, so the eraser flag is passed even when
         * the filter is original.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.VIP_FILTER,
            CollectionUtils.joinParams(
                CollectionUtils.valueIfTrue(
                    filter.isNotOriginal,
                    CollectionUtils.buildParam("FID" to CollectionUtils.formatId(filter.id)),
                ),
                "Filter_erase" to CollectionUtils.toNClickValue(usedBrush),
            ),
            VipTooltipLayer.Position.GALLERY,
        )
    }

    /**
     * Body reshaping sliders plus a background-lock toggle.
     */
    data class Body(
        private val usedValueMap: Map<EPBodyItem, Number> = mapOf(),
        private val usedBgLock: Boolean = false,
    ) : EPNClickEvent {
        /**
         * Logs every slider as "key=value×100" joined by "&". The background lock is not part of
         * this string.
         */
        override val nClickParam: String
            get() = CollectionUtils.buildParam(
                "Body" to CollectionUtils.joinEntries(
                    usedValueMap,
                    "&",
                    this::formatBodyEntry,
                ),
            )

        override val hasValue: Boolean
            get() = usedValueMap.isNotEmpty()

        override val keyName: String
            get() = EPPortraitFeature.BODY.keyName

        /**
         * A VIP slider key is enough. Background lock counts only together with some slider, so
         * lock with an empty map is not used, while lock with one non-VIP slider is.
         */
        override val isUsed: Boolean
            get() = usedValueMap.any { it.key.isVip } || (usedBgLock && usedValueMap.isNotEmpty())

        /**
         * Lists the VIP keys and background lock under "Body_menu", the same parameter name
         * Proportions uses.
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(
                keyName,
                CollectionUtils.buildParam(
                    "Body_menu" to getVipMenuParam(),
                ),
            )

        /**
         * Reports under BODY_BEAUTY with the same Body_menu list as featureInfo.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.BODY_BEAUTY,
            CollectionUtils.buildParam(
                "Body_menu" to getVipMenuParam(),
            ),
        )

        /**
         * VIP keyNames in map order, then "bglock" last. The lock label is added whenever
         * usedBgLock is true, even with an empty map.
         */
        private fun getVipMenuParam(): String = CollectionUtils.joinStrings(
            buildList {
                addAll(usedValueMap.filterKeys { it.isVip }.map { it.key.keyName })
                if (usedBgLock) add("bglock")
            },
            "&",
        )

        /**
         * Scales and rounds the slider value. For example, an entry at 0.42 becomes
         * "<keyName>=42".
         */
        private fun formatBodyEntry(entry: Map.Entry<EPBodyItem, Number>): String {
            val key = entry.key.keyName
            val value = entry.value.toFloat()
            val formatted = (value * 100).roundToInt()
            return "$key=$formatted"
        }

        companion object {
            private val EMPTY = Body()

            /**
             * Public access to the shared default instance.
             */
            fun getEmpty() = EMPTY
        }
    }

    /**
     * Crop usage flags. isUsed is never overridden, so it stays false and every used* getter
     * returns empty values.
     */
    data class Crop(
        private val usedRatio: Boolean = false,
        private val usedRotate: Boolean = false,
        private val usedPerspective: Boolean = false,
    ) : EPNClickEvent {
        /**
         * Built once at construction. For example, ratio and perspective set give the labels
         * "ratio" and "perspective" joined by "&", with rotate skipped.
         */
        private val cropParam = CollectionUtils.joinNotEmpty(
            arrayOf(
                CollectionUtils.valueIfTrue(usedRatio, "ratio"),
                CollectionUtils.valueIfTrue(usedRotate, "rotate"),
                CollectionUtils.valueIfTrue(usedPerspective, "perspective"),
            ),
            "&",
        )

        override val nClickParam: String
            get() = CollectionUtils.buildParam(
                "Crop" to cropParam,
            )

        /**
         * Any of the three flags counts as a value.
         */
        override val hasValue: Boolean
            get() = usedRatio || usedRotate || usedPerspective

        override val keyName: String
            get() = EPToolsFeature.CROP.keyName

        companion object {
            private val EMPTY = Crop()
            /**
             * Public access to the shared default instance.
             */
            fun getEmpty() = EMPTY
        }
    }

    /**
     * Proportion sliders, each keyed by an item that carries its own default value and a VIP flag.
     */
    data class Proportions(
        private val usedMap: Map<EPProportions, Number> = emptyMap(),
    ) : EPNClickEvent {
        override val keyName: String
            get() = EPPortraitFeature.PROPORTIONS.keyName

        /**
         * Any entry counts as a value, even one equal to its default. isUsed needs a VIP key.
         */
        override val hasValue: Boolean
            get() = usedMap.isNotEmpty()

        override val isUsed: Boolean
            get() = usedMap.any { it.key.isVip }

        /**
         * Lists only key names whose value differs from the key's default.
         */
        override val nClickParam: String
            get() = CollectionUtils.buildParam(
                "Proportions" to getNonDefaultParam(),
            )

        /**
         * Uses keyName as id and the VIP key list under "Body_menu".
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(
                featureId = keyName,
                nClick = CollectionUtils.buildParam("Body_menu" to getVipKeysParam()),
            )

        /**
         * Reports under PROPORTIONS with the same Body_menu list.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            subp = PurchaseNclicks.SubscriptionPosition.PROPORTIONS,
            extraPath = CollectionUtils.buildParam(
                "Body_menu" to getVipKeysParam(),
            ),
        )

        /**
         * Non-VIP entries map to "", and the combining is left to concatEntries, which is given no
         * explicit separator.
         */
        private fun getVipKeysParam(): String = CollectionUtils.concatEntries(
            usedMap,
            transform = this::getVipKeyIfVip,
        )

        /**
         * Returns the keyName for a VIP key and "" otherwise, so the map does not need to be
         * filtered first.
         */
        private fun getVipKeyIfVip(entry: Map.Entry<EPProportions, Number>): String {
            val key = entry.key
            return if (key.isVip) {
                key.keyName
            } else {
                ""
            }
        }

        /**
         * Compares value and default as Float with exact equality. An Int 1 matches a default of
         * 1.0f and is dropped, while 1.0001 stays.
         */
        private fun getNonDefaultParam(): String = CollectionUtils.concatEntries(
            usedMap.filterNot { it.value.toFloat() == it.key.default },
            transform = this::getProportionKeyName,
        )

        private fun getProportionKeyName(entry: Map.Entry<EPProportions, Number>): String = entry.key.keyName

        companion object {
            private val EMPTY = Proportions()

            /**
             * Public access to the shared default instance.
             */
            fun getEmpty() = EMPTY
        }
    }

    /**
     * HD skin toggle with strength.
     */
    data class HDSkin(
        private val usedHDSkin: Boolean = false,
        private val strength: Float = 0f,
    ) : EPNClickEvent {
        /**
         * Logs the scaled strength (0.3 becomes 30) whether or not usedHDSkin is true.
         */
        override val nClickParam: String
            get() = CollectionUtils.joinParams(
                "HdSkin" to (strength * 100).roundToInt(),
            )

        /**
         * Only the toggle counts. A strength with the toggle off still gives false.
         */
        override val hasValue: Boolean
            get() = usedHDSkin

        override val keyName: String
            get() = EPPortraitFeature.HDSKIN.keyName

        override val isUsed: Boolean
            get() = hasValue

        /**
         * Feature id only, with no parameters.
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(
                keyName,
            )

        /**
         * Reports a fixed "hdskin" entry under VIP_BEAUTY, the same position Reshape3D uses, with
         * the GALLERY tooltip.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.VIP_BEAUTY,
            CollectionUtils.buildParam(
                "Skin_menu" to "hdskin",
            ),
            VipTooltipLayer.Position.GALLERY,
        )

        companion object {
            private val EMPTY = HDSkin()
            // Public access to the shared default instance.
            fun getEmpty() = EMPTY
        }
    }

    /**
     * Manual liquify with restore and background-lock toggles plus brush size and strength.
     */
    data class Liquify(
        private val usedRetouch: Boolean = false,
        private val usedRestore: Boolean = false,
        private val usedBgLock: Boolean = false,
        private val brushSize: Float = 0f,
        private val brushStrength: Float = 0f,
    ) : EPNClickEvent {
        /**
         * The liquify screen's form: the controller's push type (NONE until a stroke is pushed),
         * whether restore mode is on, the lock, and the strengths of the two modes (the restore
         * strength is logged in the size slot, the liquify strength as the strength; a guess).
         */
        constructor(
            pushType: com.linecorp.kuru.layer.CommandPushDetailType,
            mode: Boolean,
            bgLockOn: Boolean,
            restoreIntensity: Float,
            liquifyIntensity: Float,
        ) : this(
            usedRetouch = pushType != com.linecorp.kuru.layer.CommandPushDetailType.NONE,
            usedRestore = mode,
            usedBgLock = bgLockOn,
            brushSize = restoreIntensity,
            brushStrength = liquifyIntensity,
        )

        /**
         * Lists only restore and bglock. Manual slimming is left out, matching isUsed.
         */
        private fun getRetouchParam(): String {
            return CollectionUtils.buildParam(
                "Retouch_menu" to CollectionUtils.joinNotEmpty(
                    arrayOf(
                        CollectionUtils.valueIfTrue(usedRestore, "restore"),
                        CollectionUtils.valueIfTrue(usedBgLock, "bglock"),
                    ),
                    "&",
                ),
            )
        }

        override val keyName: String
            get() = EPPortraitFeature.LIQUIFY.keyName

        /**
         * Logged under the LIQUIFY enum's nClick.
         */
        override val nClickName: String
            get() = EPPortraitFeature.LIQUIFY.nClick

        /**
         * Any of the three toggles counts as a value.
         */
        override val hasValue: Boolean
            get() = usedRetouch || usedRestore || usedBgLock

        /**
         * Manual slimming alone is not VIP use. Only restore or background lock is.
         */
        override val isUsed: Boolean
            get() = usedRestore || usedBgLock

        override val featureInfo: FeatureInfo
            get() = FeatureInfo(
                keyName,
                getRetouchParam(),
            )

        /**
         * LIQUIFY_PHOTO is listed only while restore or bglock is set.
         */
        override val vipPositions: List<SodaVipPosition>
            get() = if (isUsed) listOf(SodaVipPosition.LIQUIFY_PHOTO)
            else emptyList()

        /**
         * Lists all three toggles, then brush size and strength scaled by 100. For example, size
         * 0.25 and strength 0.6 become 25 and 60.
         */
        override val nClickParam: String
            get() = CollectionUtils.joinParams(
                "Retouch" to CollectionUtils.joinNotEmpty(
                    arrayOf(
                        CollectionUtils.valueIfTrue(usedRetouch, "manualslim"),
                        CollectionUtils.valueIfTrue(usedRestore, "restore"),
                        CollectionUtils.valueIfTrue(usedBgLock, "bglock"),
                    ),
                    "&",
                ),
                "Manualslim_size" to (brushSize * 100).roundToInt(),
                "Manualslim_strength" to (brushStrength * 100).roundToInt(),
            )

        /**
         * The retouch menu followed by the same unlock-history block used by FaceAngle and
         * SkinFirm, keyed on LIQUIFY_PHOTO. Here the history block is joined as its own inner
         * string before being appended.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?): SubscriptionFeatureNClickInfo {
            val unlockHistory = AppUnlockPreference.getUnlockHistory(SodaVipPosition.LIQUIFY_PHOTO)
            return SubscriptionFeatureNClickInfo(
                PurchaseNclicks.SubscriptionPosition.LIQUIFY_RESTORE,
                CollectionUtils.joinParams(
                    getRetouchParam(),
                    CollectionUtils.joinParams(
                        "Unlock_history" to (if (unlockHistory != null) "y" else "n"),
                        if (unlockHistory != null) "Unlock_id" to unlockHistory.getUnlockId() else null,
                        if (unlockHistory != null) {
                            "Unlock_path" to (path ?: PurchaseNclicks.UnlockPath.OTHER).nclick
                        } else {
                            null
                        },
                    ),
                ),
            )
        }

        companion object {
            private val EMPTY = Liquify()
            /**
             * Public access to the shared default instance.
             */
            fun getEmpty() = EMPTY
        }
    }

    /**
     * Video manual slimming with a brush size whose log value comes from CommonBrushSize. It
     * shares keyName with the photo Liquify.
     */
    data class VideoReshape(
        private val usedRetouch: Boolean,
        private val brushSize: CommonBrushSize,
    ) : EPNClickEvent {
        /**
         * The flag goes through toFlagValue rather than toNClickValue, and the size is logged
         * exactly as brushSize.getNClickValue() provides it.
         */
        override val nClickParam: String
            get() = CollectionUtils.buildParam(
                "Manualslim" to CollectionUtils.toFlagValue(usedRetouch),
                "Manualslim_size" to brushSize.getNClickValue(),
            )

        override val keyName: String
            get() = EPPortraitFeature.LIQUIFY.keyName

        override val hasValue: Boolean
            get() = usedRetouch

        /**
         * Same condition as hasValue: any video retouch counts as VIP use.
         */
        override val isUsed: Boolean
            get() = usedRetouch

        /**
         * Passes only the RETOUCH position and no parameter string.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.LIQUIFY_RESTORE,
        )

        /**
         * The feature id is the RETOUCH position's nclick string, not keyName.
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(
                PurchaseNclicks.SubscriptionPosition.LIQUIFY_RESTORE.nclick,
            )

        companion object {
            private val EMPTY = Liquify()
        }
    }

    /**
     * List of applied makeup entries, each carrying a style and a filter.
     */
    data class Makeup(
        private val appliedList: List<AppliedMakeup> = listOf(),
    ) : EPNClickEvent {
        /**
         * Logs every applied key name, VIP or not.
         */
        override val nClickParam: String
            get() = getMakeupParam(isVip = false)

        override val keyName: String
            get() = EPPortraitFeature.MAKEUP.keyName

        override val hasValue: Boolean
            get() = appliedList.isNotEmpty()

        /**
         * Used when any entry's style or filter is VIP-only.
         */
        override val isUsed: Boolean
            get() = appliedList.any { it.style.isVipOnly || it.content.isVipOnly }

        /**
         * Fixed id "vipmakeup" with no parameters.
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(
                "vipmakeup",
            )

        /**
         * Logs only VIP key names under VIP_MAKEUP with the GALLERY tooltip.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.VIP_MAKEUP,
            getMakeupParam(isVip = true),
            VipTooltipLayer.Position.GALLERY,
        )

        /**
         * isVip chooses between getVipKeyNames() and getKeyNames() for each entry. The results are
         * flattened in list order and joined with "&", so duplicates across entries are kept.
         */
        private fun getMakeupParam(isVip: Boolean) = CollectionUtils.buildParam(
            "Makeup" to CollectionUtils.joinStrings(
                if (isVip) {
                    buildList {
                        appliedList.forEach {
                            addAll(it.getVipKeyNames())
                        }
                    }
                } else {
                    buildList {
                        appliedList.forEach {
                            addAll(it.getKeyNames())
                        }
                    }
                },
                "&",
            ),
        )

        companion object {
            val EMPTY = Makeup()
        }
    }

    /**
     * DSLR effect toggle. isDefault says whether default or custom settings were used and is true
     * by default.
     */
    data class Dslr(
        private val usedDslr: Boolean = false,
        private val isDefault: Boolean = true,
    ) : EPNClickEvent {
        /**
         * Maps isDefault to the label "default" or "custom" and logs it even when the effect was
         * not used.
         */
        override val nClickParam: String
            get() = CollectionUtils.buildParam(
                "Dslr" to CollectionUtils.toNClickValue(isDefault, "default", "custom"),
            )

        override val hasValue: Boolean
            get() = usedDslr

        override val keyName: String
            get() = EPToolsFeature.DSLR.keyName

        override val isUsed: Boolean
            get() = usedDslr

        /**
         * The same string serves as featureInfo param and log param.
         */
        override val featureInfo: FeatureInfo
            get() = FeatureInfo(keyName, nClickParam)

        /**
         * Reuses nClickParam under the DSLR position.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.DSLR,
            nClickParam,
        )

        companion object {
            private val EMPTY = Dslr()
            // Public access to the shared default instance.
            fun getEmpty() = EMPTY
        }
    }

    /**
     * Object removal, in standard mode, AI mode or both.
     */
    data class Remove(
        private val usedStandard: Boolean = false,
        private val usedAi: Boolean = false,
    ) : EPNClickEvent {
        /**
         * Joins the mode labels in a fixed order. For example, both modes give "standard" and "ai"
         * joined by "&".
         */
        override val nClickParam: String
            get() = CollectionUtils.buildParam(
                "Remove" to CollectionUtils.joinNotEmpty(
                    arrayOf(
                        CollectionUtils.valueIfTrue(usedStandard, "standard"),
                        CollectionUtils.valueIfTrue(usedAi, "ai"),
                    ),
                    "&",
                ),
            )

        /**
         * Either mode counts as a value and as VIP use.
         */
        override val hasValue: Boolean
            get() = usedStandard || usedAi

        override val keyName: String
            get() = EPToolsFeature.REMOVE.keyName

        override val isUsed: Boolean
            get() = usedStandard || usedAi

        override val featureInfo: FeatureInfo
            get() = FeatureInfo(
                keyName,
                nClickParam,
            )

        /**
         * Reported under the INPAINT position with the same mode list.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.INPAINT,
            nClickParam,
        )

        companion object {
            private val EMPTY = Remove()
            // Public access to the shared default instance.
            fun getEmpty() = EMPTY
        }
    }

    /**
     * Generative fill history, one stack item per fill carrying its aspect ratio.
     */
    data class GenerativeFill(
        private val stackItems: List<GenerativeFillStackItem> = listOf(),
    ) : EPNClickEvent {
        override val nClickParam: String
            get() = getStackRatioParam()

        override val keyName: String
            get() = EPToolsFeature.GENERATIVE_FILL.keyName

        /**
         * Any stack item counts, and hasValue and isUsed share the condition.
         */
        override val hasValue: Boolean
            get() = stackItems.isNotEmpty()

        override val isUsed: Boolean
            get() = stackItems.isNotEmpty()

        /**
         * Reported under BG_EXTENSION with the ratio list.
         */
        override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?) = SubscriptionFeatureNClickInfo(
            PurchaseNclicks.SubscriptionPosition.BG_EXTENSION,
            getStackRatioParam(),
        )

        override val featureInfo: FeatureInfo
            get() = FeatureInfo(keyName, getStackRatioParam())

        /**
         * toSet removes repeated ratios while keeping first-seen order, so ratios a, b, a give
         * "a&b". An empty stack gives "".
         */
        private fun getStackRatioParam() = CollectionUtils.buildParam(
            "BgRatio" to stackItems.map { it.item.keyName }
                .toSet()
                .joinToString(separator = "&"),
        )

        companion object {
            private val EMPTY = GenerativeFill()

            // Public access to the shared default instance.
            fun getEmpty() = EMPTY
        }
    }
}
