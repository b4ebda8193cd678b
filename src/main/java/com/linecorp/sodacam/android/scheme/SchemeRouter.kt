/*
 * Turns a scheme action and its query string into typed scheme objects and pushes them to screens
 * through three RxJava BehaviorSubjects. One subject serves the home flow; the other two carry
 * pairs of a scheme and a GNBMenuType. handleScheme parses the lowercased query into a
 * case-insensitive map and decides which schemes apply: tab, store, camera mode, quality, filter,
 * style, makeup, beauty key, camera position and color light. It hands each one to a helper that
 * either emits at once or posts to HandlerUtils.handler with a 0, 300 or 500 ms delay, so
 * subscribers receive them in a staggered order. routeScheme picks the subject, and the nested
 * sealed classes are the payloads that subscribers read.
 */
package com.linecorp.sodacam.android.scheme

import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.AiSkinViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.viewmodel.BackgroundColorOption
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.home.StoreMainActivity
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.fendezo.common.beauty.domain.LipMakeupType
import com.fendezo.common.beauty.domain.MakeupType
import unnamed.CameraPrefs
import unnamed.HandlerUtils
import unnamed.MakeupListFactory
import unnamed.PairFactory
import com.linecorp.sodacam.android.utils.StringUtils2
import io.reactivex.subjects.BehaviorSubject as we0
import java.util.Locale
import java.util.TreeMap

/**
 * All state lives in the three subjects; the companion exposes one shared instance, so every
 * caller of route or instance feeds the same streams.
 */
class SchemeRouter {
    /**
     * A BehaviorSubject replays its latest value to each new subscriber. A screen that subscribes
     * late still gets the last scheme unless emitHomeDefault has replaced it with EmptyScheme.
     */
    private val homeSubject: we0<Scheme> = we0.create<Scheme>()
    /**
     * Values are the pairs built by PairFactory, typed Any, so subscribers must cast them back to
     * the scheme and GNBMenuType.
     */
    private val gnbSubject: we0<Any> = we0.create<Any>()
    /**
     * Fed only by emitSecondGnbScheme and emitSecondGnbDefault; routeScheme never writes here.
     */
    private val secondGnbSubject: we0<Any> = we0.create<Any>()

    /**
     * True only when the tab key is present and its value resolves to TabName.BURST.
     */
    private fun isBurstScheme(map: Map<String, String>) =
        map.containsKey(GoSchemeType.TAB.id) &&
                TabName.fromId(map[GoSchemeType.TAB.id]) == TabName.BURST

    private fun isColorLightScheme(map: Map<String, String>) =
        map.containsKey(GoSchemeType.TAB.id) &&
                TabName.fromId(map[GoSchemeType.TAB.id]) == TabName.COLOR_LIGHT

    /**
     * Picks the tab to open, or null for none. For example, s = "go" with only a FILTER_ID key and
     * z = false gives FILTER; the same map with z = true gives null.
     */
    private fun resolveTab(s: String, map: Map<String, String>, z: Boolean): TabName? {
        val isGoScheme = s == "go" || s == "previewcamera"
        return when {
            // An explicit tab parameter wins, except burst and color light, which handleScheme
            // posts on its own before calling this.
            map.containsKey(GoSchemeType.TAB.id)
                    && !isBurstScheme(map)
                    && !isColorLightScheme(map) ->
                TabName.fromId(map[GoSchemeType.TAB.id])
            // The go-scheme branches are tried in order, so a map with both FILTER_ID and STYLE_ID
            // keys yields FILTER. When z is true, none of them match.
            isGoScheme
                    && map.containsKey(GoSchemeType.FILTER_ID.id)
                    && !z ->
                TabName.FILTER
            isGoScheme
                    && map.containsKey(GoSchemeType.STYLE_ID.id)
                    && !z ->
                TabName.STYLE
            isGoScheme
                    && map.containsKey(GoSchemeType.STYLE_CATEGORY_ID.id)
                    && !z ->
                TabName.STYLE
            isGoScheme
                    && map.containsKey(GoSchemeType.FILTER_CATEGORY_ID.id)
                    && !z ->
                TabName.FILTER
            else -> null
        }
    }

    /**
     * Uses post with no delay, so the tab scheme is queued ahead of the 300 and 500 ms schemes
     * from the same handleScheme call. Note that z is the preserved flag and z1 is the flagged
     * one.
     */
    private fun postTabWithColor(
        s: String,
        name: TabName,
        z: Boolean,
        z1: Boolean,
        type: GNBMenuType?,
        option: BackgroundColorOption? = null
    ) {
        HandlerUtils.handler.post {
            dispatchTabWithColor(s, z, z1, name, option, type)
        }
    }

    /**
     * Maps z to preserved and z1 to flagged on the TabScheme; any exception while building or
     * emitting drops the scheme silently.
     */
    private fun dispatchTabWithColor(s: String, z: Boolean, z1: Boolean, tab: TabName, option: BackgroundColorOption?, type: GNBMenuType?) {
        try {
            routeScheme(
                ActionScheme.TabScheme(
                    schemeType = s,
                    flagged = z1,
                    preserved = z,
                    tab = tab,
                    colorOption = option
                ),
                type
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Waits 300 ms, so the camera-mode scheme arrives after the tab and store schemes. runCatching
     * discards any failure.
     */
    private fun postCameraModeScheme(s: String, mode: CameraMode, z: Boolean, z1: Boolean, type: GNBMenuType?) {
        HandlerUtils.handler.postDelayed({
            runCatching {
                routeScheme(
                    ActionScheme.CameraModeScheme(s, mode, z, z1),
                    type
                )
            }
        }, 300L)
    }

    /**
     * Same 300 ms delay as the camera-mode scheme; the color option has already been matched by
     * BackgroundColorOption.findByNClick.
     */
    private fun postColorLightScheme(
        s: String,
        option: BackgroundColorOption,
        z: Boolean,
        z1: Boolean,
        type: GNBMenuType?
    ) {
        HandlerUtils.handler.postDelayed({
            runCatching {
                routeScheme(
                    ActionScheme.ColorLightScheme(s, option, z, z1),
                    type
                )
            }
        }, 300L)
    }

    /**
     * Not posted: it emits on the caller's thread during handleScheme, so it reaches subscribers
     * before any scheme queued on the handler by the same call.
     */
    private fun dispatchCameraPositionScheme(
        s: String,
        position: SchemeCameraPosition,
        z: Boolean,
        z1: Boolean,
        type: GNBMenuType?
    ) {
        runCatching {
            routeScheme(
                ActionScheme.CameraPositionScheme(s, position, z, z1),
                type
            )
        }
    }

    /**
     * Also emits synchronously. z2 becomes resolvedFlag, which handleScheme fills from
     * SchemeParamParser.isBeautySchemeTarget, and integer is the optional IP_FILTER_ID value.
     */
    private fun dispatchQualityScheme(
        s: String,
        mode: QualityMode,
        mode1: CameraMode?,
        i: Int,
        i2: Int,
        z: Boolean,
        z1: Boolean,
        type: GNBMenuType?,
        z2: Boolean,
        integer: Int?
    ) {
        runCatching {
            routeScheme(
                ActionScheme.QualityScheme(
                    schemeType = s,
                    qualityMode = mode,
                    cameraMode = mode1,
                    filterId = i,
                    categoryId = i2,
                    flagged = z,
                    preserved = z1,
                    resolvedFlag = z2,
                    integerParam = integer
                ),
                type
            )
        }
    }

    /**
     * A non-null GNBMenuType sends a pair to gnbSubject; otherwise the bare scheme goes to
     * homeSubject.
     */
    private fun routeScheme(schemeData: Scheme, type: GNBMenuType?) {
        if (type != null) {
            emitGnbScheme(schemeData, type)
        } else {
            emitScheme(schemeData)
        }
    }

    /**
     * Argument order matters: z is preserved, s2 the menu uri, z1 fromStore and z2 flagged. Posted
     * with a 0 ms delay, right behind any tab scheme.
     */
    private fun postStoreScheme(
        s: String,
        z: Boolean,
        s2: String?,
        z1: Boolean,
        z2: Boolean,
        type: GNBMenuType?
    ) {
        HandlerUtils.handler.postDelayed({
            try {
                routeScheme(
                    ActionScheme.StoreScheme(
                        schemeType = s,
                        preserved = z,
                        flagged = z2,
                        uri = s2,
                        fromStore = z1
                    ),
                    type
                )
            } catch (e: Exception) {
            }
        }, 0L)
    }

    /**
     * Subscribers read home, purchase, action and default schemes from this stream.
     */
    fun getHomeSubject(): we0<Scheme> = homeSubject

    fun emitScheme(schemeData: Scheme) {
        homeSubject.onNext(schemeData)
    }

    /**
     * Writes to the same subject as emitScheme; the narrower parameter type only limits what
     * callers can pass.
     */
    fun emitHomeScheme(homeScheme: HomeScheme) {
        homeSubject.onNext(homeScheme)
    }

    fun getGnbSubject(): we0<Any> = gnbSubject

    /**
     * Does the same pairing as routeScheme but is public, so callers can target a menu directly.
     */
    fun emitGnbScheme(schemeData: Scheme, gnbMenuType: GNBMenuType) {
        gnbSubject.onNext(PairFactory.create(schemeData, gnbMenuType))
    }

    fun getSecondGnbSubject(): we0<Any> = secondGnbSubject

    fun emitSecondGnbScheme(schemeData: Scheme, gnbMenuType: GNBMenuType) {
        secondGnbSubject.onNext(PairFactory.create(schemeData, gnbMenuType))
    }

    /**
     * Replaces the replayed value with EmptyScheme, so later subscribers see isEmpty instead of
     * the previous scheme.
     */
    fun emitHomeDefault() {
        homeSubject.onNext(Scheme.EmptyScheme)
    }

    /**
     * Default pairs always use GNBMenuType.HOME.
     */
    fun emitGnbDefault() {
        gnbSubject.onNext(PairFactory.create(Scheme.EmptyScheme, GNBMenuType.HOME))
    }

    fun emitSecondGnbDefault() {
        secondGnbSubject.onNext(PairFactory.create(Scheme.EmptyScheme, GNBMenuType.HOME))
    }

    /**
     * Splits on '&' and then on the first '='. Example: "a=1&b=x=y&c&d=" gives {a=1, b=x=y, d=""},
     * and "c" is skipped. Keys compare case-insensitively, and a later duplicate overwrites an
     * earlier one.
     */
    fun parseParams(params: String): Map<String, String> {
        val split = params.split("&".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        val treeMap = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
        for (s in split) {
            try {
                // The limit of 2 keeps any further '=' inside the value.
                val split2 = s.split("=".toRegex(), 2).toTypedArray()
                // A piece with no '=' has no second element, so the index exception is caught and
                // the piece is skipped.
                treeMap.put(split2[0], split2[1])
            } catch (e: Exception) {
            }
        }
        return treeMap
    }

    // Drops every '?' and reads "key=value" pairs into a case-insensitive map; malformed pairs are skipped.
    fun parseQueryMap(params: String): Map<String, String> {
        // Removes every '?', including any inside values. Unlike parseParams, "a=&b=2" yields only
        // {b=2}.
        val str = params.replace("?", "")
        val split = str.split("&".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        val treeMap = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
        for (s in split) {
            try {
                // Dropping trailing empties turns "a=" into a single element, so split2[1] throws
                // and empty values are skipped.
                val split2 =
                    s.split("=".toRegex(), 2).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                treeMap.put(split2[0], split2[1])
            } catch (e: Exception) {
            }
        }
        return treeMap
    }

    /**
     * Entry point for a scheme action. Each recognised parameter group independently queues its
     * own scheme, so one query can produce several emissions: tab, store, camera mode, quality,
     * filter or style, makeup, beauty key, position and color light.
     */
    fun handleScheme(
        schemeType: String,
        params: String,
        flagged: Boolean,
        preserved: Boolean,
        type: GNBMenuType? = null
    ) {
        if (StringUtils2.isEmpty(params)) {
            return
        }
        // Keys and values are lowercased with the default locale before matching, so checks like
        // "true" and id lookups see lowercase text.
        val lowerParams = params.lowercase(Locale.getDefault())
        val paramMap = parseQueryMap(lowerParams)
        // This check and the makeup step parsers read the raw params, keeping their original case.
        val flag = SchemeParamParser.isBeautySchemeTarget(params)
        val mode = paramMap[GoSchemeType.BEAUTY_MODE.id]?.let { QualityMode.findById(it) }
        // The IP filter id is read when no beauty mode is given or when that mode is iPhone mode.
        // A non-iPhone mode leaves it null.
        val integerParam: Int? = if (mode?.isIPhoneMode() != false) {
            paramMap[GoSchemeType.IP_FILTER_ID.id]?.toIntOrNull()
        } else {
            null
        }
        // A color-light value that findByNClick cannot match leaves colorOption null, so no
        // ColorLightScheme is posted at the end.
        val colorOption = paramMap[GoSchemeType.COLOR_LIGHT.id]?.let { BackgroundColorOption.findByNClick(it) }
        // Burst and color-light tabs are posted here because resolveTab skips them; only the
        // color-light tab carries the option.
        if (isBurstScheme(paramMap)) {
            postTabWithColor(schemeType, TabName.BURST, preserved, flagged, type)
        } else if (isColorLightScheme(paramMap)) {
            postTabWithColor(
                schemeType,
                TabName.COLOR_LIGHT,
                preserved,
                flagged,
                type,
                option = colorOption
            )
        }
        val name = resolveTab(schemeType, paramMap, flag)
        if (name != null) {
            // In iPhone mode, FILTER and STYLE tabs are not posted; other tabs, or any tab without
            // that mode, are.
            if (mode == null || !mode.isIPhoneMode() || (name != TabName.FILTER && name != TabName.STYLE)) {
                postTabWithColor(schemeType, name, preserved, flagged, type)
            }
        }
        // Posted on every call with non-empty params. Because the map is lowercased,
        // "fromstore=TRUE" also sets fromStore.
        postStoreScheme(
            schemeType,
            preserved,
            SchemeRouter2.resolveMenuSchemeName(paramMap, GNBMenuType.CAMERA),
            paramMap["fromstore"] == "true",
            flagged,
            type
        )
        if (paramMap.containsKey(GoSchemeType.TAKE_MODE.id)) {
            // A take-mode value that is not an integer falls back to the photo mode's key id.
            val intValue =
                paramMap[GoSchemeType.TAKE_MODE.id]?.toIntOrNull() ?: CameraMode.PHOTO.schemeKeyId
            postCameraModeScheme(
                schemeType,
                CameraMode.Companion.findBySchemeKeyId(intValue),
                flagged,
                preserved,
                type
            )
        }
        // Runs when a beauty mode or an IP filter id is present. Example: only IP_FILTER_ID=12
        // gives quality I_PHONE, filter id -1, category 0 and integer param 12.
        if (mode != null || integerParam != null) {
            val findBySchemeKeyId =
                paramMap[GoSchemeType.TAKE_MODE.id]?.toIntOrNull()
            // Unlike the camera-mode branch above, a missing or non-numeric take mode leaves the
            // camera mode null rather than defaulting to photo.
            val mode1 = CameraMode.Companion.findBySchemeKeyIdNullable(findBySchemeKeyId)
            val intValue =
                paramMap[GoSchemeType.FILTER_ID.id]?.toIntOrNull() ?: -1
            val intValue2 =
                paramMap[GoSchemeType.FILTER_CATEGORY_ID.id]?.toIntOrNull() ?: 0
            val findByPrefix = mode ?: QualityMode.I_PHONE
            dispatchQualityScheme(
                schemeType,
                findByPrefix,
                mode1,
                intValue,
                intValue2,
                flagged,
                preserved,
                type,
                flag,
                integer = integerParam
            )
        }
        // A style id takes precedence; the category is read only as its companion value. A lone
        // category posts a StyleCategoryScheme instead.
        if (paramMap.containsKey(GoSchemeType.STYLE_ID.id)) {
            val styleId = paramMap[GoSchemeType.STYLE_ID.id]
            val categoryId = paramMap[GoSchemeType.STYLE_CATEGORY_ID.id]
            if (styleId != null) {
                postStyleScheme(schemeType, styleId, categoryId, flagged, preserved, type)
            }
        } else if (paramMap.containsKey(GoSchemeType.STYLE_CATEGORY_ID.id)) {
            postStyleCategoryScheme(
                schemeType,
                paramMap[GoSchemeType.STYLE_CATEGORY_ID.id],
                flagged,
                preserved,
                type
            )
        }
        if (paramMap.containsKey(GoSchemeType.FILTER_ID.id) || paramMap.containsKey(
                GoSchemeType.FILTER_CATEGORY_ID.id
            )
        ) {
            val intValue3 =
                paramMap[GoSchemeType.FILTER_ID.id]?.toIntOrNull() ?: -1
            val intValue22 =
                paramMap[GoSchemeType.FILTER_CATEGORY_ID.id]?.toIntOrNull() ?: 0
            // In iPhone mode no filter scheme is posted. The filter id then reaches subscribers
            // only through the QualityScheme sent above.
            if (mode == null || !mode.isIPhoneMode()) {
                // -1 marks a missing or non-numeric filter id, which falls back to a category
                // scheme with category 0 when none is given.
                if (intValue3 != -1) {
                    postFilterScheme(
                        schemeType,
                        intValue3,
                        intValue22,
                        flagged,
                        preserved,
                        type,
                        flag
                    )
                } else {
                    postFilterCategoryScheme(schemeType, intValue22, flagged, preserved, type)
                }
            }
        }
        if (paramMap.containsKey(GoSchemeType.MAKEUP.id)) {
            // The makeup list uses the quality mode stored in CameraPrefs, not the beauty-mode
            // parameter.
            val findByPrefix = CameraPrefs.getInstance().getQualityMode()
            val fromParams = MakeupListFactory(SchemeParamParser.parseSchemeParamsWithSteps(params))
            postMakeupScheme(schemeType, findByPrefix!!, fromParams, flagged, preserved, type)
        }
        if (paramMap.containsKey(GoSchemeType.MAKEUP_OPEN.id)) {
            val fromParams2 = MakeupListFactory(SchemeParamParser.parseSchemeParamsWithSteps(params))
            var makeupName = paramMap[GoSchemeType.MAKEUP_OPEN.id]
            // Any lip makeup key name collapses to LIP_COLOR's key name, so subscribers see one
            // lip entry point.
            if (makeupName != null && LipMakeupType.hasKeyName(makeupName)) {
                makeupName = MakeupType.LIP_COLOR.getKeyName()
            }
            // A null makeup name becomes an empty string rather than skipping the scheme.
            postMakeupKeyScheme(schemeType, makeupName ?: "", fromParams2, flagged, preserved, type)
        }
        if (paramMap.containsKey(GoSchemeType.BEAUTY_KEY_NAME.id)) {
            val tabName = paramMap[GoSchemeType.TAB.id] ?: ""
            val beautyKeyName = paramMap[GoSchemeType.BEAUTY_KEY_NAME.id] ?: ""
            val findByPrefix2 = TabName.fromId(tabName)
            // With a beauty mode set, the key is dropped only when the mode is HD skin and the key
            // is one of AiSkinViewModel.SKIN_KEYS.
            if (mode != null) {
                if (!mode.isHDSkinMode || !AiSkinViewModel.SKIN_KEYS
                        .contains(beautyKeyName)
                ) {
                    postBeautyKeyScheme(
                        schemeType,
                        beautyKeyName,
                        findByPrefix2,
                        flagged,
                        preserved,
                        type
                    )
                }
            } else {
                postBeautyKeyScheme(schemeType, beautyKeyName, findByPrefix2, flagged, preserved, type)
            }
        }
        if (paramMap.containsKey(GoSchemeType.CAMERA_POSITION.id)) {
            // The key's presence guarantees a non-null value. An unrecognised position falls back
            // to FRONT below.
            val position = SchemeCameraPosition.fromId(paramMap[GoSchemeType.CAMERA_POSITION.id]!!)
            dispatchCameraPositionScheme(
                schemeType,
                position ?: SchemeCameraPosition.FRONT,
                flagged,
                preserved,
                type
            )
        }
        // Posted whenever a color option matched, separately from the color-light tab scheme
        // posted earlier.
        colorOption?.let { postColorLightScheme(schemeType, it, flagged, preserved, type) }
    }

    /**
     * Unlike handleScheme, the params are not lowercased, so the promotion code keeps its case;
     * key lookup is still case-insensitive.
     */
    fun handleVipOpenParams(params: String, flagged: Boolean) {
        if (StringUtils2.isEmpty(params)) {
            return
        }
        val paramMap = parseQueryMap(params)
        if (paramMap.containsKey("vipOpen")) {
            val param = paramMap["vipOpen"]
            val promotionCode = paramMap["promotionCode"]
            val position = PurchaseNclicks.SubscriptionPosition.SCHEME
            // A vipOpen value that VipOpenParam.findById does not recognise emits nothing.
            VipOpenParam.findById(param)?.let {
                postVipOpen(it, position, promotionCode)
            }
        }
    }

    /**
     * Emits a PurchaseScheme to homeSubject after 300 ms, always with the SCHEME subscription
     * position; referrer becomes its promotion code.
     */
    private fun postVipOpen(
        vipOpenParam: VipOpenParam,
        position: PurchaseNclicks.SubscriptionPosition,
        referrer: String?
    ) {
        HandlerUtils.handler.postDelayed({
            try {
                emitScheme(
                    PurchaseSchemeBase.PurchaseScheme(
                        position = position,
                        vipOpenParam = vipOpenParam,
                        referralCode = referrer
                    )
                )
            } catch (e: Exception) {
            }
        }, 300L)
    }

    /**
     * Beauty-key schemes wait 500 ms, like the filter, makeup and style ones, so they arrive after
     * the tab, store, camera-mode and color-light schemes.
     */
    private fun postBeautyKeyScheme(
        s: String,
        beautyKeyName: String,
        name: TabName?,
        z: Boolean,
        z1: Boolean,
        type: GNBMenuType?
    ) {
        HandlerUtils.handler.postDelayed({
            try {
                routeScheme(
                    ActionScheme.BeautyKeyScheme(s, beautyKeyName, name, z, z1),
                    type
                )
            } catch (e: Exception) {
            }
        }, 500L)
    }

    /**
     * enabled receives z2, the beauty-target flag from handleScheme, and not the preserved flag.
     */
    private fun postFilterScheme(
        s: String,
        i: Int,
        i2: Int,
        z: Boolean,
        z1: Boolean,
        type: GNBMenuType?,
        z2: Boolean
    ) {
        HandlerUtils.handler.postDelayed({
            try {
                routeScheme(
                    ActionScheme.FilterScheme(
                        schemeType = s,
                        filterId = i,
                        categoryId = i2,
                        enabled = z2,
                        flagged = z,
                        preserved = z1
                    ),
                    type
                )
            } catch (e: Exception) {
            }
        }, 500L)
    }

    /**
     * The category is already an int here, with 0 when the parameter was missing.
     */
    private fun postFilterCategoryScheme(s: String, i: Int, z: Boolean, z1: Boolean, type: GNBMenuType?) {
        HandlerUtils.handler.postDelayed({
            try {
                routeScheme(
                    ActionScheme.FilterCategoryScheme(s, i, z, z1),
                    type
                )
            } catch (e: Exception) {
            }
        }, 500L)
    }

    /**
     * The quality mode passed in comes from CameraPrefs.
     */
    private fun postMakeupScheme(
        s: String,
        mode: QualityMode,
        makeupSchemeList: MakeupListFactory,
        z: Boolean,
        z1: Boolean,
        type: GNBMenuType?
    ) {
        HandlerUtils.handler.postDelayed({
            try {
                routeScheme(
                    ActionScheme.MakeupListScheme(s, mode, makeupSchemeList, z, z1),
                    type
                )
            } catch (e: Exception) {
            }
        }, 500L)
    }

    private fun postMakeupKeyScheme(
        s: String,
        makeupKeyName: String,
        makeupSchemeList: MakeupListFactory,
        z: Boolean,
        z1: Boolean,
        type: GNBMenuType?
    ) {
        HandlerUtils.handler.postDelayed({
            try {
                routeScheme(
                    ActionScheme.MakeupKeyScheme(s, makeupKeyName, makeupSchemeList, z, z1),
                    type
                )
            } catch (e: Exception) {
            }
        }, 500L)
    }

    /**
     * s2 is the style id string and s3 the optional category; parsing happens inside the posted
     * block.
     */
    private fun postStyleScheme(
        s: String,
        s2: String,
        s3: String?,
        z: Boolean,
        z1: Boolean,
        type: GNBMenuType?
    ) {
        HandlerUtils.handler.postDelayed({
            try {
                // A non-numeric style id throws here and the whole style scheme is dropped by the
                // catch, while a bad category just becomes 0.
                val intValue = s2.toInt()
                val intValue2 = s3?.toIntOrNull() ?: 0
                routeScheme(
                    ActionScheme.StyleScheme(
                        schemeType = s,
                        styleId = intValue,
                        categoryId = intValue2,
                        flagged = z,
                        enabled = z1
                    ),
                    type
                )
            } catch (e: Exception) {
            }
        }, 500L)
    }

    /**
     * A missing or non-numeric category becomes 0 instead of dropping the scheme.
     */
    private fun postStyleCategoryScheme(s: String, s2: String?, z: Boolean, z1: Boolean, type: GNBMenuType?) {
        HandlerUtils.handler.postDelayed({
            try {
                val intValue = s2?.toIntOrNull() ?: 0
                routeScheme(
                    ActionScheme.StyleCategoryScheme(s, intValue, z, z1),
                    type
                )
            } catch (e: Exception) {
            }
        }, 500L)
    }

    /**
     * Every payload carries an optional uri, read as a GNB menu value, and a flagged bit that
     * isConsumed reports.
     */
    sealed class Scheme(private val uri: String? = null, private val flagged: Boolean = false) {

        /**
         * Delegates to GNBMenuType.fromValue with the stored uri, which is null for most
         * subclasses.
         */
        fun getGnbMenuType(): GNBMenuType {
            return GNBMenuType.fromValue(uri)
        }

        fun isFlagged(): Boolean {
            return flagged
        }

        /** A scheme already handled by a screen (the flagged ones), which later screens skip. */
        fun isConsumed(): Boolean = isFlagged()

        /**
         * Identity check, so only the EmptyScheme singleton counts as empty.
         */
        val isEmpty: Boolean
            get() = this === EmptyScheme

        object EmptyScheme : Scheme()
    }

    /**
     * Purchase schemes never carry a uri and are never flagged.
     */
    sealed class PurchaseSchemeBase : Scheme(null, false) {

        class PurchaseScheme(
            private val position: PurchaseNclicks.SubscriptionPosition,
            private val vipOpenParam: VipOpenParam,
            private val referralCode: String?
        ) : PurchaseSchemeBase() {

            fun getPosition(): PurchaseNclicks.SubscriptionPosition {
                return position
            }

            fun getVipOpenParam(): VipOpenParam {
                return vipOpenParam
            }

            val promotionCode: String?
                get() = referralCode
        }
    }

    /**
     * isPreserved exposes the constructor flag. Store entrance schemes fix it to false and store
     * home schemes fix it to true.
     */
    sealed class HomeScheme(private val enabled: Boolean, uri: String?) :
        Scheme(uri, false) {

        val isPreserved: Boolean
            get() = enabled

        /**
         * The menu scheme becomes the base uri, so getGnbMenuType works on it; the entrance type
         * defaults to MAIN.
         */
        class StoreEntranceScheme(
            private val entranceType: StoreMainActivity.EntranceType = StoreMainActivity.EntranceType.MAIN,
            private val filterId: Int? = null,
            private val styleId: Int? = null,
            private val category: String? = null,
            private val twoDepthCategory: String? = null,
            menuScheme: String? = null
        ) : HomeScheme(false, menuScheme) {

            fun getEntranceType(): StoreMainActivity.EntranceType {
                return entranceType
            }

            fun getFilterId(): Int? {
                return filterId
            }

            fun getStyleId(): Int? {
                return styleId
            }

            fun getCategory(): String? {
                return category
            }

            fun getTwoDepthCategory(): String? {
                return twoDepthCategory
            }
        }

        class StoreHomeScheme(
            private val openStore: Int? = null,
            private val open: Int? = null,
            menuScheme: String? = null
        ) : HomeScheme(true, menuScheme) {

            fun getOpenStore(): Int? {
                return openStore
            }

            fun getOpen(): Int? {
                return open
            }
        }

    }

    /**
     * Holds the action name and preserved bit. handleScheme creates the subclasses with only
     * StoreScheme given a uri, so the others resolve getGnbMenuType from null.
     */
    sealed class ActionScheme(
        private val schemeType: String,
        private val preserved: Boolean,
        flagged: Boolean,
        uri: String? = null
    ) : Scheme(uri, flagged) {

        fun isPreserved(): Boolean {
            return this.preserved
        }

        fun getSchemeType(): String {
            return schemeType
        }

        class CameraModeScheme(
            schemeType: String,
            cameraMode: CameraMode,
            flagged: Boolean,
            preserved: Boolean
        ) : ActionScheme(schemeType, preserved, flagged, null) {

            private val cameraMode: CameraMode = cameraMode
            fun getCameraMode(): CameraMode {
                return this.cameraMode
            }
        }

        class CameraPositionScheme(
            schemeType: String,
            position: SchemeCameraPosition,
            flagged: Boolean,
            preserved: Boolean
        ) : ActionScheme(schemeType, preserved, flagged, null) {

            private val cameraPosition: SchemeCameraPosition = position
            fun getCameraPosition(): SchemeCameraPosition {
                return this.cameraPosition
            }
        }

        class ColorLightScheme(
            schemeType: String,
            colorOption: BackgroundColorOption,
            flagged: Boolean,
            preserved: Boolean
        ) : ActionScheme(schemeType, preserved, flagged, null) {

            private val colorOption: BackgroundColorOption = colorOption
            fun getColorOption(): BackgroundColorOption {
                return this.colorOption
            }
        }

        /**
         * The filter id is -1 when absent and the category 0. resolvedFlag is the beauty-target
         * check, and integerParam is the optional IP filter id.
         */
        class QualityScheme(
            schemeType: String,
            qualityMode: QualityMode,
            cameraMode: CameraMode?,
            filterId: Int,
            categoryId: Int,
            flagged: Boolean,
            preserved: Boolean,
            resolvedFlag: Boolean,
            integerParam: Int?
        ) : ActionScheme(schemeType, preserved, flagged, null) {

            private val qualityMode: QualityMode = qualityMode
            private val cameraMode: CameraMode? = cameraMode
            private val filterId: Int = filterId
            private val filterCategoryId: Int = categoryId
            private val resolvedFlag: Boolean = resolvedFlag
            private val integerParam: Int? = integerParam

            fun getCameraMode(): CameraMode? {
                return cameraMode
            }

            fun getFilterCategoryId(): Int {
                return filterCategoryId
            }

            fun getFilterId(): Int {
                return filterId
            }

            fun isResolvedFlag(): Boolean {
                return resolvedFlag
            }

            fun getQualityMode(): QualityMode {
                return qualityMode
            }

            fun getIntegerParam(): Int? {
                return integerParam
            }
        }

        /**
         * Its uri is the menu name from SchemeRouter2.resolveMenuSchemeName, which feeds
         * getGnbMenuType.
         */
        class StoreScheme(
            schemeType: String,
            preserved: Boolean,
            flagged: Boolean,
            uri: String?,
            fromStore: Boolean
        ) : ActionScheme(schemeType, preserved, flagged, uri) {

            private val fromStore: Boolean = fromStore
            fun isFromStore(): Boolean {
                return this.fromStore
            }
        }

        class BeautyKeyScheme(
            schemeType: String,
            beautyKeyName: String,
            tab: TabName?,
            flagged: Boolean,
            preserved: Boolean
        ) : ActionScheme(schemeType, preserved, flagged, null) {

            private val beautyKeyName: String = beautyKeyName
            private val tab: TabName? = tab
            fun getBeautyKeyName(): String {
                return beautyKeyName
            }

            fun getTab(): TabName? {
                return tab
            }
        }

        /**
         * enabled holds the beauty-target flag; filterId is never -1 when built by handleScheme.
         */
        class FilterScheme(
            schemeType: String,
            filterId: Int,
            categoryId: Int,
            flagged: Boolean,
            preserved: Boolean,
            enabled: Boolean
        ) : ActionScheme(schemeType, preserved, flagged, null) {

            private val filterId: Int = filterId
            private val filterCategoryId: Int = categoryId
            private val enabled: Boolean = enabled
            fun getFilterCategoryId(): Int {
                return filterCategoryId
            }

            fun getFilterId(): Int {
                return filterId
            }

            fun isEnabled(): Boolean {
                return enabled
            }
        }

        class FilterCategoryScheme(
            schemeType: String,
            categoryId: Int,
            flagged: Boolean,
            preserved: Boolean
        ) : ActionScheme(schemeType, preserved, flagged, null) {

            private val categoryId: Int = categoryId
            fun getCategoryId(): Int {
                return categoryId
            }
        }

        class MakeupListScheme(
            schemeType: String,
            qualityMode: QualityMode,
            makeupSchemeList: MakeupListFactory,
            flagged: Boolean,
            preserved: Boolean
        ) : ActionScheme(schemeType, preserved, flagged, null) {

            private val qualityMode: QualityMode = qualityMode
            private val makeupSchemeList: MakeupListFactory = makeupSchemeList
            fun getMakeupSchemeList(): MakeupListFactory {
                return makeupSchemeList
            }
        }

        class MakeupKeyScheme(
            schemeType: String,
            makeupKeyName: String,
            makeupSchemeList: MakeupListFactory,
            flagged: Boolean,
            preserved: Boolean
        ) : ActionScheme(schemeType, preserved, flagged, null) {

            private val makeupKeyName: String = makeupKeyName
            private val makeupSchemeList: MakeupListFactory = makeupSchemeList
            fun getMakeupKeyName(): String {
                return makeupKeyName
            }

            fun getMakeupSchemeList(): MakeupListFactory {
                return makeupSchemeList
            }
        }

        /**
         * The enabled argument is passed to the base as preserved; postStyleScheme fills it with
         * the preserved flag.
         */
        class StyleScheme(
            schemeType: String,
            styleId: Int,
            categoryId: Int,
            flagged: Boolean,
            enabled: Boolean
        ) : ActionScheme(schemeType, enabled, flagged, null) {

            @get:JvmName("styleIdValue") // the editor reads styleId; getStyleId() stays below
            val styleId: Int = styleId
            private val styleCategoryId: Int = categoryId
            private val enabled: Boolean = enabled
            fun getStyleCategoryId(): Int {
                return styleCategoryId
            }

            fun getStyleId(): Int {
                return styleId
            }
        }

        /**
         * As with StyleScheme, enabled is forwarded as the preserved bit.
         */
        class StyleCategoryScheme(
            schemeType: String,
            categoryId: Int,
            flagged: Boolean,
            enabled: Boolean
        ) : ActionScheme(schemeType, enabled, flagged, null) {

            private val categoryId: Int = categoryId
            private val enabled: Boolean = enabled
            fun getCategoryId(): Int {
                return categoryId
            }
        }

        /**
         * The color option is non-null only for the color-light tab posted by handleScheme.
         */
        class TabScheme(
            schemeType: String,
            preserved: Boolean,
            flagged: Boolean,
            tab: TabName,
            colorOption: BackgroundColorOption?
        ) : ActionScheme(schemeType, preserved, flagged, null) {

            private val tab: TabName = tab
            private val colorOption: BackgroundColorOption? = colorOption
            fun getColorOption(): BackgroundColorOption? {
                return colorOption
            }

            fun getTab(): TabName {
                return tab
            }
        }

    }

    /**
     * The scheme string given to the base is the uri, so getGnbMenuType reads it; it is never
     * flagged.
     */
    sealed class ExternalSchemeBase(scheme: String?) : Scheme(scheme, false) {
        class ExternalScheme(scheme: String, uri: String?) :
            ExternalSchemeBase(uri) {

            /**
             * The action name is kept apart from the uri held by the base class.
             */
            private val scheme: String = scheme
            fun getSchemeType(): String {
                return scheme
            }
        }
    }

    companion object {

        /**
         * The single router that route and other callers share, so all subjects are process-wide.
         */
        @JvmStatic
        val instance: SchemeRouter = SchemeRouter()

        /**
         * Routes a scheme's action with its parameters (the part after '?') through the shared
         * router, as a screen that leaves for the camera does (handleScheme, not preserved).
         */
        @JvmStatic
        fun route(action: String, target: String?, flagged: Boolean = false) =
            instance.handleScheme(action, target ?: "", flagged, false)
    }
}
