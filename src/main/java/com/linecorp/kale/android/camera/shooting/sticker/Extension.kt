/*
 * Holds per-sticker settings, most of them plain fields, and derives values from them. These
 * include the effective face distortion type and its JSON, the badge image URL, title colors
 * parsed from strings, and checks of the OS and GL versions. The effective distortion depends on
 * isVideoEffectSticker, forceAppDistortion, adjustableDistortion and the stored type. The stored
 * type is read only through getDistortionType. Reading missionUrlShare, the GL version and the CDN
 * server calls shared config singletons.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import android.graphics.Color
import android.os.Build
import com.linecorp.kale.android.config.KaleConfig
import com.fendezo.renderkit.RenderKitConfig
import unnamed.MimeUtils
import unnamed.ServerFlag

class Extension() {
    /** availableMinAndroidOSVersion */
    @JvmField
    var minAndroidOSVersion = 0

    @JvmField
    var isBlockCameraIcon = false

    /** 비디오모드 */
    @JvmField
    var useVideoMode = false

    @JvmField
    var adjustableDistortion = false
    /**
     * Stored raw; callers go through getDistortionType, which can override it.
     */
    private var distortionType: FaceDistortionType = FaceDistortionType.NULL

    @JvmField
    var isAiSticker = false

    /** 설정된 왜곡 정보를 무시하고 App Distortion 을 적용합니다.  */
    @ServerFlag
    @JvmField
    var forceAppDistortion = false
    @JvmField
    var isScreenCaptureMode = false
    @JvmField
    var text = false
    var soundType = SoundType.NORMAL

    @JvmField
    var packageFileExtProcessed = false
    @JvmField
    var relatedSoundRandom = false  /** 연관음을 random으로 플레이 할 것인지 여부  */
    @JvmField
    var relatedSoundAutoplay = false
    @ServerFlag
    @JvmField
    var isVideoEffectSticker = false

    /** for sticker purchase */
    @JvmField
    var purchaseItemOid: String? = null
    @JvmField
    var purchaseItemFreeTrial = false

    @JvmField
    var badgeType = ""

    @JvmField
    var missionId: String? = null
    @JvmField
    var missionMsg: String? = null
    @JvmField
    var missionShareMsg: String? = null
    @JvmField
    var missionBtn: String? = null
    @JvmField
    var missionUrl: String? = null
    @JvmField
    var missionUrlExternal = false
    @JvmField
    var missionUrlShare: String? = null
    @JvmField
    var missionRewardMsg: String? = null
    @JvmField
    var missionRewardBtn: String? = null
    @JvmField
    var missionRewardTitle: String? = null
    @JvmField
    var missionHasReward = false
    @JvmField
    var missionCount = 0
    @JvmField
    var missionTitle: String? = null

    @JvmField
    var missionIconUrl: String? = null
    @JvmField
    var missionCompleteUrl: String? = null

    @JvmField
    var missionGuideFile: String? = null

    @JvmField
    var missionGap = MissionGap.NONE

    @JvmField
    var arType = ArType.NONE

    /**
     * Only ArType.AR counts as visible and only ArType.HIDDEN as hidden, so NONE is neither.
     */
    val isVisibleArItem: Boolean
        get() = arType == ArType.AR

    val isHiddenArItem: Boolean
        get() = arType == ArType.HIDDEN
    @JvmField
    var enableActionInHomeFeed = true

    fun hasBuiltInDistortion(): Boolean {
        // && binds tighter than ||, so forceAppDistortion alone makes this true. Otherwise it
        // needs an adjustable distortion whose effective type is not a sticker type.
        return adjustableDistortion && !getDistortionType().isSticker || forceAppDistortion
    }

    @JvmField
    var openCLRequired = false
    @JvmField
    var stickerContentType: StickerContentType = StickerContentType.NONE

    /**
     * Identity comparison works here because enum constants are singletons.
     */
    fun showOnlyInNormalState(): Boolean {
        return stickerContentType === StickerContentType.PREMIUM
    }

    @JvmField
    var vipContent = false

    @JvmField
    var minESVersion = 2

    @JvmField
    var zepetoDownloadUrl: String? = null

    @JvmField
    var hashtag: String? = null

    @JvmField
    var titleText: String? = null

    /**
     * Changed only through setTitleBackgroundColor; titleBackgroundColor parses it on every read.
     */
    var titleBGColorString: String? = null
        private set

    var titleTextColorString: String? = null
        private set

    @JvmField
    var hiddenPositionTypes: List<String> = ArrayList()

    @JvmField
    var distortionStrength: Int = 0

    /**
     * With the default of 0, every SDK level passes.
     */
    fun enabled(): Boolean = Build.VERSION.SDK_INT >= minAndroidOSVersion

    val badgeUrl: String
        get() = StringBuilder(KaleConfig.INSTANCE.server.getCdnServer()).append("badge/sticker_").append(badgeType).append("@3x.png").toString()

    val distortionJson: String
        get() {
            // Forced app distortion also makes hasBuiltInDistortion true, but it yields "" here
            // because the app applies that distortion without JSON.
            return if (hasBuiltInDistortion() && !forceAppDistortion) {
                FaceDistortionCollection.getJson(getDistortionType())
            } else {
                ""
            }
        }


    fun getDistortionType(): FaceDistortionType {
        // The order sets precedence. A video effect sticker gets NULL even when forceAppDistortion
        // is set, and forced app distortion overrides the stored type.
        return if (isVideoEffectSticker) {
            FaceDistortionType.NULL
        } else if (forceAppDistortion) {
            FaceDistortionType.BEAUTY_DISTORTION
        } else {
            distortionType
        }
    }

    fun setDistortionType(type: FaceDistortionType) {
        this.distortionType = type
    }

    val titleBackgroundColor: Int
        get() {
            // An empty or unparsable string gives 0. Callers cannot tell that apart from a fully
            // transparent color.
            if (MimeUtils.isEmpty(titleBGColorString)) {
                return 0
            }
            return try {
                Color.parseColor(titleBGColorString)
            } catch (e: Throwable) {
                0
            }
        }

    val titleTextColor: Int
        get() {
            if (MimeUtils.isEmpty(titleTextColorString)) {
                return 0
            }
            return try {
                Color.parseColor(titleTextColorString)
            } catch (e: Throwable) {
                0
            }
        }

    fun setTitleBackgroundColor(titleBackgroundColor: String?) {
        titleBGColorString = titleBackgroundColor
    }

    fun setTitleTextColor(titleTextColor: String?) {
        titleTextColorString = titleTextColor
    }

    fun supportEsVersion(): Boolean {
        // Compares the renderer's GL version with the sticker's minimum, which defaults to 2.
        return RenderKitConfig.getInstance().glVersion >= minESVersion
    }

    fun setStickerContentType(stickerContentType: String) {
        this.stickerContentType = StickerContentType.of(stickerContentType)
    }

    init {
        // Runs after the field initializers, so missionUrlShare starts as the config's mission URL
        // instead of null.
        missionUrlShare = RenderKitConfig.getInstance().missionUrl
    }
}
