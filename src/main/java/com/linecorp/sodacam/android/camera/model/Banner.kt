/*
 * Holds one server-configured banner or tooltip, read from JSON through the Moshi annotations,
 * plus local display state such as displayedCount, lastDisplayTime and the image path lists.
 * Nearly every predicate compares one of the string fields against a companion constant, so a null
 * field never matches anything except where isAllVipType treats it as ALL. ADSDK_CAMERA_ICON and
 * NULL are sentinel instances recognized only by reference, through isAdSdk and isNull. compareTo
 * orders banners by id alone and ignores priority.
 */
package com.linecorp.sodacam.android.camera.model

import androidx.room.ColumnInfo
import androidx.room.Ignore
import java.util.Locale
import unnamed.SmartToStringBase
import unnamed.StringChecks
import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class Banner : SmartToStringBase(), Comparable<Banner> {

    companion object {
        /**
         * Both sentinels here and NULL are told apart only by identity, so a separately built
         * Banner with the same default fields is neither isAdSdk nor isNull.
         */
        @JvmField
        val ADSDK_CAMERA_ICON = Banner() // adsdk banner

        const val TYPE_GNB_TOOLTIP = "GNB_TOOLTIP" ////GNB
        const val TYPE_CAMERA_TOOLTIP = "CAMERA_TOOLTIP"
        const val TYPE_BEAUTY_MENU = "BEAUTY_MENU" ////Beauty Menu

        const val TYPE_STYLE_MENU = "STYLE_MENU" ////Style Menu
        const val TYPE_BADGE_BANNER = "BADGE_BANNER" ////Badge Menu
        const val TYPE_STUDIO_TAG = "STUDIO_TAG"
        const val TYPE_CAMERA_POPUP_ADSDK = "CAMERA_POPUP_ADSDK"
        const val TYPE_CAMERA_POPUP = "CAMERA_POPUP"
        const val TYPE_CAMERA = "CAMERA"
        const val TYPE_GALLERY = "GALLERY"

        const val TYPE_CAMERA_POPUP_LFP = "CAMERA_POPUP_LFP" //LFP
        const val TYPE_CAMERA_POPUP_GFP = "CAMERA_POPUP_GFP"

        const val POSITION_GNB_CAMERA = "GNB_CAMERA" ////CAMERA

        const val POSITION_GNB_FEED = "GNB_FEED" ////FEED

        const val POSITION_GNB_HOME = "GNB_HOME" ////HOME

        const val POSITION_FILTER = "FILTER"

        const val POSITION_STYLE = "STYLE"

        private const val POSITION_GALLERY = "GALLERY"

        private const val POSITION_BEAUTY = "BEAUTY"

        const val POSITION_VIP = "VIP_BENEFIT"

        const val VIP_TYPE_ALL = "ALL"

        const val VIP_TYPE_NON_VIP = "NON_VIP"

        const val VIP_TYPE_VIP = "VIP"

        protected const val IN_APP = "IN_APP"
        protected const val EXTERNAL = "EXTERNAL"

        const val TIMES_5 = "TIMES_5"
        const val TIMES_4 = "TIMES_4"
        const val TIMES_3 = "TIMES_3"
        const val TIMES_2 = "TIMES_2"
        const val TIMES_1 = "TIMES_1"
        const val NONE = "NONE"
        const val SHUTTER = "SHUTTER" // shutter banner
        const val TAP = "TAP"

        const val USER_ALL = "ALL"
        const val USER_NEW = "NEW_USER"
        const val USER_REVISIT = "REVISIT_USER" //  REVISIT normal user
        const val USER_UPDATE = "UPDATE_USER" //  UPDATE user

        const val DISPLAY_GAP_ONCE = 0L
        const val DISPLAY_GAP_EVERY_TIME = 1L
        const val DISPLAY_GAP_EVERY_TIME_TAP = 2L

        /**
         * - 전달받은 banner 객체가 NULL 임을 확인한다.
         */
        val NULL = Banner()
    }

    @ro6(name = "id")
    var id: Long = 0

    @ro6(name = "scheme")
    var scheme: String = ""

    @ro6(name = "priority")
    var priority = 0

    @ro6(name = "image")
    var image: String? = null

    @ro6(name = "imageFull")
    var imageFull: String? = null

    @ro6(name = "link")
    var link: String = ""

    @ro6(name = "text")
    var text: String? = null

    @ro6(name = "startDate")
    var startDate: Long = 0

    @ro6(name = "endDate")
    var endDate: Long = 0

    @ro6(name = "type")
    var type: String? = null

    @ro6(name = "targetUser")
    var targetUser: String? = null

    @ro6(name = "position")
    var position: String? = null

    @ro6(name = "showVipType")
    var showVipType: String? = null

    @ro6(name = "linkType")
    var linkType: String? = null

    @ro6(name = "categoryIds")
    var categoryIds: List<Long> = ArrayList()

    @ro6(name = "tooltipPosition")
    var tooltipPosition: String? = null

    @ro6(name = "bgColor")
    var bgColor: String? = null

    @ro6(name = "stickerId")
    var stickerId: Long = 0

    @ro6(name = "minAndroidOSVersion")
    var minAndroidOSVersion = 0

    @ro6(name = "displayTimes")
    var displayTimes: String? = null

    /**
     * Maps displayTimes to a count: "TIMES_3" gives 3. TAP, NONE, null or any unlisted string
     * gives 0.
     */
    val displayTime: Int
        get() = when {
            StringChecks.isEqual(displayTimes, TIMES_5) -> 5
            StringChecks.isEqual(displayTimes, TIMES_4) -> 4
            StringChecks.isEqual(displayTimes, TIMES_3) -> 3
            StringChecks.isEqual(displayTimes, TIMES_2) -> 2
            StringChecks.isEqual(displayTimes, TIMES_1) -> 1
            else -> 0
        }

    @ro6(name = "displayGapSec")
    var displayGapSec = 0L

    @ro6(name = "displayTiming")
    var displayTiming: String? = null

    // 최초 배너가 로딩되어, 화면에 표출되는 시점의 timestamp
    var lastDisplayTime: Long = 0

    var displayedCount: Int = 0 //이미 표출된 띄운 횟수

    // To check if it is selected.
    var isTabed = false

    var imageUriPath: String? = null

    var fullImageUriPath: String? = null

    var sequenceImagePathList: List<String> = ArrayList()

    var sequenceFullImagePathList: List<String> = ArrayList()

    @ro6(name = "displayDuration")
    var displayDuration: String = "" // in millisecs

    /**
     * Room stores this field under the column "shutterTimes".
     */
    @ColumnInfo(name = "shutterTimes")
    var shutterTimes = 0

    /**
     * Room leaves this flag out of persistence, so it starts as false on every instance Room
     * loads.
     */
    @Ignore
    var isCleared = false

    fun isTooltipVideo(): Boolean {
        return false
    }

    /**
     * Falls back to tooltipPosition only when position is null; an empty position string is
     * returned as it is.
     */
    val validPosition: String?
        get() = position ?: tooltipPosition

    val imageUrl: String?
        get() = if (StringChecks.isEmpty(image)) null else image

    val fullImageUrl: String?
        get() = if (StringChecks.isEmpty(imageFull)) null else imageFull

    /**
     * Keeps the text after the last '/', so "img/x/banner.png" gives "banner.png"; with no slash,
     * lastIndexOf returns -1 and the whole string is kept.
     */
    val imageFileName: String
        get() = if (StringChecks.isEmpty(image)) "" else image!!.substring(image!!.lastIndexOf('/') + 1)

    val fullImageFileName: String
        get() = if (StringChecks.isEmpty(imageFull)) "" else imageFull!!.substring(imageFull!!.lastIndexOf('/') + 1)

    @JvmName("isZipFile")
    fun isZipFile(): Boolean {
        // Lower-cases the string with Locale.ROOT before the check, so ".ZIP" matches as well and
        // the result does not depend on the device language.
        return if (StringChecks.isEmpty(image)) false else image!!.lowercase(Locale.ROOT).endsWith(
            ".zip")
    }

    @JvmName("isNull")
    fun isNull(): Boolean {
        // Reference check against the NULL sentinel, so a default-constructed Banner is not
        // "null".
        return this === NULL
    }

    fun isTapDisplayTime(): Boolean {
        return StringChecks.isEqual(displayTimes, TAP)
    }

    /**
     * A plain string comparison with the same text as SHUTTER, so a null displayTiming gives
     * false.
     */
    fun isShutterDisplayTiming(): Boolean {
        return "SHUTTER" == displayTiming
    }

    //targetUser
    fun isNewUserType(): Boolean {
        return StringChecks.isEqual(targetUser, USER_NEW)
    }

    fun isUpdateUserType(): Boolean {
        return StringChecks.isEqual(targetUser, USER_UPDATE)
    }

    fun isAllUserType(): Boolean {
        return StringChecks.isEqual(targetUser, USER_ALL)
    }

    //position
    fun isFilterPosition(): Boolean {
        // Filter, style and VIP positions match on either tooltipPosition or position, while
        // gallery and beauty below check tooltipPosition only.
        return StringChecks.isEqual(tooltipPosition, POSITION_FILTER) || StringChecks.isEqual(position, POSITION_FILTER)
    }

    fun isStylePosition(): Boolean {
        return StringChecks.isEqual(tooltipPosition, POSITION_STYLE) || StringChecks.isEqual(position, POSITION_STYLE)
    }

    fun isVipPosition(): Boolean {
        return StringChecks.isEqual(tooltipPosition, POSITION_VIP) || StringChecks.isEqual(position, POSITION_VIP)
    }

    fun isGalleryPosition(): Boolean {
        return StringChecks.isEqual(tooltipPosition, POSITION_GALLERY)
    }

    fun isBeautyPosition(): Boolean {
        return StringChecks.isEqual(tooltipPosition, POSITION_BEAUTY)
    }

    /**
     * Matches on the scheme prefix only. The empty default scheme matches none of the four
     * prefixes, so it gives false.
     */
    fun isInternalScheme(): Boolean {
        return scheme.startsWith("tianyan://")
            ||  scheme.startsWith("tianyanb://")
            || scheme.startsWith("soda://")
            || scheme.startsWith("sodab://")
    }

    // type
    fun isGNBTooltip(): Boolean {
        return StringChecks.isEqual(type, TYPE_GNB_TOOLTIP)
    }

    fun isCameraTooltip(): Boolean {
        return StringChecks.isEqual(type, TYPE_CAMERA_TOOLTIP)
    }

    fun isVipType(): Boolean {
        return StringChecks.isEqual(showVipType, VIP_TYPE_VIP)
    }

    fun isNonVipType(): Boolean {
        return StringChecks.isEqual(showVipType, VIP_TYPE_NON_VIP)
    }

    fun isAllVipType(): Boolean {
        // Null, empty and "ALL" are all treated as the ALL audience; any other unknown value is
        // not.
        return showVipType == null || StringChecks.isEqual(showVipType, VIP_TYPE_ALL) || showVipType!!.isEmpty()
    }

    fun isExternal(): Boolean {
        return StringChecks.isEqual(linkType, EXTERNAL)
    }
    fun isGallery(): Boolean {
        return StringChecks.isEqual(type, TYPE_GALLERY)
    }
    fun isAdSdk():Boolean {
        return this === ADSDK_CAMERA_ICON
    }

    fun isSameType(bannerType: String?): Boolean {
        // An empty or null bannerType never matches, even when type is empty too.
        if (bannerType.isNullOrEmpty()) {
            return false
        }

        return StringChecks.isEqual(type, bannerType)
    }



    /**
     * Increments with no upper bound; nothing in this class compares the count against
     * displayTime.
     */
    fun plusDisplayedCount() {
        displayedCount += 1
    }

    fun hasDisplayDuration(): Boolean {
        // Gives false for an empty string and for exactly "5000". Any other text, such as "3000"
        // or " 5000", counts as having a duration.
        return displayDuration.isNotEmpty() && displayDuration != "5000"
    }

    /**
     * Orders banners by descending id, so with ids 7 and 3 the banner with id 7 sorts first. Equal
     * ids give 0 even when the other fields differ.
     */
    override fun compareTo(other: Banner): Int {
        return if (this.id > other.id) {
            -1
        } else if (this.id < other.id) {
            1
        } else {
            0
        }
    }
}
