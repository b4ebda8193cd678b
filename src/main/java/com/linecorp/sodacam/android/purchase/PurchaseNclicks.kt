package com.linecorp.sodacam.android.purchase

import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer.EditMediaType
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer.Position
import unnamed.AnalyticsLogger
import com.linecorp.sodacam.android.utils.StringUtils2 as StringUtils

class PurchaseNclicks(private val subscriptionPosition: SubscriptionPosition? = null, positionNclick: String? = null) {
    /**
     * The enum code wins over the raw string; with neither given, SUBP is logged empty.
     */
    private val positionCode = subscriptionPosition?.nclick ?: positionNclick ?: ""
    var popupType: SubscriptionPopupType? = null
    private var position: Position? = null
    var subscribeArea: String? = null

    private var freeFlag : String = ""
    var subMode : String = ""
    var extra : String = ""
    /** The list's item key (the beauty skin list's menu), logged unprefixed after extra. */
    var folderName = ""
    private var dpInfo = ""
    var ipspInfo = ""
    var editMediaType = EditMediaType.NONE
    /** Where the unlock that led to this purchase path came from; logged with the subscribe success. */
    private var unlockPath: UnlockPath? = null

    fun setUnlockPath(path: UnlockPath) {
        unlockPath = path
    }

    // Only the VIP positions keep a tooltip position.
    /** The sub position logged with the open event (its value is logged as set, like subscribeArea). */
    fun setSubPosition(subPosition: String) {
        subscribeArea = subPosition
    }

    /** Where the iPhone-mode subscription was entered from (logged as IPSP). */
    fun setEntryPoint(entryPoint: String) {
        ipspInfo = entryPoint
    }

    /** Where the subscription was opened from (the camera): the same field as setCategory. */
    fun setSource(source: String) = setCategory(source)

    /** The screen category the subscription was opened from (kept as subMode). */
    fun setCategory(category: String) {
        subMode = category
    }

    /** The VIP content in use, logged with the open event like extra. */
    fun setContent(content: String) {
        extra = content
    }

    fun setPosition(pos: Position) {
        // Other positions reset it to null, which drops SUBA from later logs.
        position = when(subscriptionPosition) {
            SubscriptionPosition.VIP_STYLE, SubscriptionPosition.VIP_FILTER, SubscriptionPosition.VIP_MAKEUP, SubscriptionPosition.VIP_BEAUTY -> {
                pos
            }
            else -> null
        }
    }

    fun setFreeFlag(isFreeUser: Boolean?) {
        // Null counts as not free. FREE stays out of the log until this has been called once.
        freeFlag = when(isFreeUser) {
            true -> "y"
            else -> "n"
        }
    }

    /**
     * Builds comma-joined key:value pairs, e.g. POPUP from SETTINGS gives
     * "SUBT:popup,SUBP:settings,MT:…,GCT:a,GSP:b". With no popupType the text starts with a comma.
     */
    fun logOpen(nClickGct: String, nClickGsp: String) {
        val builder = StringBuilder()
        popupType?.let { builder.append("SUBT:${it.nclick}")  }
        builder.append(",SUBP:${positionCode}")
        position?.let {
            builder.append(",SUBA:${it.nclick}")
        }
        if (!subscribeArea.isNullOrEmpty()) {
            // subscribeArea and extra get no key prefix here, so they are logged exactly as set.
            builder.append(",${subscribeArea}")
        }
        if (!ipspInfo.isNullOrEmpty()) {
            builder.append(",IPSP:${ipspInfo}")
        }
        if (!extra.isNullOrEmpty()) {
            builder.append(",${extra}")
        }
        if (folderName.isNotEmpty()) {
            builder.append(",${folderName}")
        }
        builder.append(",MT:${editMediaType.nclick}")
        builder.append(",GCT:${nClickGct}")
        builder.append(",GSP:${nClickGsp}")
        AnalyticsLogger.logEvent("subscribe", "subscription", "open", builder.toString())
    }

    fun logSubscribeSuccess() {
        val builder = StringBuilder()
        popupType?.let { builder.append("SUBT:${it.nclick}") }
        if (StringUtils.isNotEmpty(freeFlag)) {
            builder.append(",FREE:${freeFlag}")
        }
        builder.append(",SUBP:${positionCode}")
        position?.let {
            builder.append(",SUBA:${it.nclick}")
        }
        if (!subscribeArea.isNullOrEmpty()) {
            builder.append(",${subscribeArea}")
        }
        if (!ipspInfo.isNullOrEmpty()) {
            builder.append(",IPSP:${ipspInfo}")
        }
        if (!extra.isNullOrEmpty()) {
            builder.append(",${extra}")
        }
        if (folderName.isNotEmpty()) {
            builder.append(",${folderName}")
        }

        if (dpInfo.isNotEmpty()) {
            builder.append(",SUBDP:${dpInfo}")
        }
        unlockPath?.let { builder.append(",Unlock_path:${it.nclick}") }
        builder.append(",MT:${editMediaType.nclick}")
        if (StringUtils.isNotEmpty(subMode)) {
            builder.append(",SUBMD:${subMode}")
        }
        builder.append(",INSTT:${SodaApplication.getFirstInstallTime()}")
        // Unlike logOpen, GCT and GSP come from GNBViewModel state: "preview" while it is
        // disposed, otherwise "main".
        AnalyticsLogger.logEvent(
            "subscribe",
            "subscription",
            "subSuccess",
            "${builder.removeSuffix(",")},GCT:${if (GNBViewModel.disposed) "preview" else "main" },GSP:${GNBViewModel.lastMenuType.startPathName}")
    }

    fun logRestoreSuccess() {
        val builder = StringBuilder()
        popupType?.let { builder.append("SUBT:${it.nclick}") }
        AnalyticsLogger.logEvent(
            "subscribe",
            "subscription",
            "restorepurchaseSuccess",
            builder.toString())
    }

    fun logRestoreFailure(error: String) {
        val builder = StringBuilder()
        popupType?.let { builder.append("SUBT:${it.nclick}") }
        // An empty error leaves out SUBF, so the label may be only SUBT or empty.
        if (StringUtils.isNotEmpty(error)) {
            builder.append(",SUBF:${error}")
        }
        AnalyticsLogger.logEvent(
            "subscribe",
            "subscription",
            "restorepurchaseFail",
            builder.toString())
    }

    // The Play billing manager's names for the logs above.
    fun sendPurchaseSuccess() = logSubscribeSuccess()

    fun sendPurchaseError(error: String) = logSubscribeFail(error)

    fun sendRestoreSuccess() = logRestoreSuccess()

    fun sendRestoreError(error: String) = logRestoreFailure(error)

    /**
     * Whether the store offered a paid product first (no free trial): the FREE flag of the
     * success log is its opposite.
     */
    fun setFirstPriced(firstPriced: Boolean) = setFreeFlag(!firstPriced)

    /** The product bought, logged as SUBDP. */
    fun setProductId(productId: String) {
        dpInfo = productId
    }

    fun logSubscribeFail(error: String) {
        val builder = StringBuilder()
        popupType?.let { builder.append("SUBT:${it.nclick}") }
        if (StringUtils.isNotEmpty(error)) {
            builder.append(",SUBF:${error}")
        }
        if (dpInfo.isNotEmpty()) {
            builder.append(",SUBDP:${dpInfo}")
        }
        // Without a popupType the label starts with ",SUBF" or ",SUBDP".
        AnalyticsLogger.logEvent("subscribe", "subscription", "subFail", builder.removeSuffix(",").toString())
    }

    enum class SubscriptionPopupType(val nclick: String) {
        PAGE("page"),
        POPUP("popup"),
        HIGHRES("hires"),
    }

    enum class SubscriptionPosition(val nclick: String) {
        H5_EVENT("h5event"),
        VIP_MODE("vipmode"),
        VIP_BENEFIT_PAGE("vipbenefitpage"),
        VIP_BENEFIT_PAGE_FILTER("vipbenefitpage_filter"),
        VIP_STYLE("vipstyle"),
        VIP_FILTER("vipfilter"),
        VIP_MAKEUP("vipmakeup"),
        VIP_BEAUTY("vipbeauty"),
        SETTINGS("settings"),
        SCHEME("scheme"),
        NEW_USER_SPLASH("newuser_splash"),
        PURCHASE_SCHEME("purchase_scheme"),
        PHOTO_HIGH_RES("photohires"),
        VIDEO_HIGH_RES("videohires"),
        HD_SKIN("hdskinmode"),
        IPHONE_MODE("iphonemode"),
        COLOR_LIGHT("colorlight"),
        ENHANCE("enhance"),
        INPAINT("remove"),
        LIQUIFY_RESTORE("liquifyrestore"),
        VIDEO_RETOUCH("video_reshape"),
        RESHAPE("reshape_faceside"),
        BG_CORRECTION("reshape_bgdistortion"),
        AI_HAIR("aihair"),
        AI_FACE("aiface"),
        AI_FLASH("aiflash"),
        SKIN_TONE("skintone"),
        BEAUTY_SKIN("skin"),
        BEAUTY_MANUAL("skin_manual"),
        MIDDLE_FACE_BEAUTY("faceratio"),
        BODY_BEAUTY("body"),
        BG_EXTENSION("bgextension"),
        EXPIRED_POPUP("expired_popup"),
        DSLR("dslr"),
        SKIN_FIRM("skinfirm"),
        FACE_ANGLE("faceangle"),
        PROPORTIONS("proportions"),
        ;

        companion object {
            /**
             * Case-insensitive linear scan. An unknown code falls back to SCHEME instead of
             * failing.
             */
            /** The position whose nclick is value (fromNclick). */
            fun fromValue(value: String): SubscriptionPosition = fromNclick(value)

            fun fromNclick(nclick: String): SubscriptionPosition {
                values().forEach {
                    if (it.nclick.equals(nclick, ignoreCase = true)) {
                        return it
                    }
                }
                return SCHEME
            }
        }
    }

    /**
     * Logs a click on the subscription screen: the action name, with this position as SUBP.
     */
    fun sendClick(action: String) {
        AnalyticsLogger.logEvent("subscribe", "subscription", action, "SUBP:${positionCode}")
    }

    /**
     * Where a video edit asked for the subscription: applying a VIP effect, or saving a frame.
     */
    enum class EVSubscriptionPath(val nclick: String) {
        APPLY("apply"),
        FRAME_SAVE("framesave"),
    }

    /** The video edit's path, logged as the subscription mode (SUBMD: guess). */
    fun setEvSubscriptionPath(path: EVSubscriptionPath) {
        subMode = path.nclick
    }

    /**
     * Where an unlock came from, as logged under Unlock_path.
     */
    enum class UnlockPath(val nclick: String) {
        BANNER("banner"),
        POPUP("popup"),
        OTHER("other"),
    }
}
