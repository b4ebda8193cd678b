/*
 * Turns a scheme action and its parameter string into navigation: starting activities, web views
 * or purchases, or emitting scheme events through SchemeRouter.instance. handleIntent reads the
 * action from the intent's KEY_SCHEME_TYPE extra and the parameters from KEY_SCHEME_PARAM, then
 * picks one branch by comparing the action, ignoring case, with each route's scheme name.
 * openScheme takes a type, url and launch method: type 2 urls that resolve to a route get internal
 * and optional fromstore flags and are sent back through handleIntent, while other urls open in a
 * web view or an outside app. resolveMenuSchemeName reads those flags to decide which GNBMenuType
 * scheme name, if any, an emitted scheme targets.
 */
package com.linecorp.sodacam.android.scheme

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.camera.PreviewCameraActivity
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.gallery.GalleryActivity
import com.linecorp.sodacam.android.gallery.shared.MediaSchemeHelper
import com.linecorp.sodacam.android.home.StoreMainActivity
import com.linecorp.sodacam.android.purchase.SubscriptionPurchaser
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import unnamed.ActivityRoute
import unnamed.EditScreenRoute
import unnamed.GallerySchemeHandler
import unnamed.GoGallerySchemeHandler
import unnamed.GoSchemeParser
import unnamed.HomeSchemeHandler
import unnamed.InAppBrowserScheme
import unnamed.OpenScheme
import unnamed.PickScheme
import unnamed.PreviewCameraScheme
import unnamed.PurchaseSchemeHandler
import unnamed.SchemeRouter2 as SchemeParser2
import com.linecorp.sodacam.android.utils.StringUtils2
import unnamed.StudioSchemeHandler
import unnamed.VipSchemeHandler
import java.util.Locale

object SchemeRouter2 {


    @JvmStatic
    fun isAlbumScheme(scheme: String?): Boolean {
        // True only when the parsed host equals "album" exactly; a null string is false.
        val parsedScheme = scheme?.let { Uri.parse(it) } ?: return false
        return "album" == parsedScheme.host
    }

    fun handleIntent(activity: FragmentActivity, intent: Intent?, type: GNBMenuType?) {
        if (null == intent)
            return
        var action = intent.getStringExtra(CameraTakeFragment.KEY_SCHEME_TYPE)
        // A blank action leaves the intent untouched and nothing happens.
        if (StringUtils2.isNotBlank(action)) {
            // The edit route is started as is, with its action extra still set, since the extra is
            // cleared only below.
            if (EditScreenRoute.getSchemeName().equals(action, ignoreCase = true)) {
                activity.startActivity(intent)
                return
            }
            // After this the intent started by the activity and VIP branches carries an empty
            // KEY_SCHEME_TYPE, so another pass through handleIntent would see a blank action and
            // do nothing.
            intent.putExtra(CameraTakeFragment.KEY_SCHEME_TYPE, "")
            // Raw parameter string, empty when the extra is missing; every branch below except
            // home reads it.
            val journey = intent.getStringExtra(CameraTakeFragment.KEY_SCHEME_PARAM) ?: ""
            if (ActivityRoute.getSchemeName().equals(action, ignoreCase = true)) {
                val isFromJsBridge =
                    intent.getBooleanExtra("is_from_js_bridge", false)
                // The router handles the action first, and then the same intent is started.
                SchemeRouter.instance.handleScheme(
                    action!!,
                    journey,
                    isFromJsBridge,
                    false
                )
                activity.startActivity(intent)
                return
            } else if (PurchaseSchemeHandler.getSchemeName().equals(action, ignoreCase = true)) {
                // The parameter string is handed to the purchaser as JSON and nothing is started
                // here.
                SubscriptionPurchaser.purchaseFromJson(
                    activity,
                    journey
                )
                return
            } else if (VipSchemeHandler.getSchemeName().equals(action, ignoreCase = true)) {
                val isFromJsBridge =
                    intent.getBooleanExtra("is_from_js_bridge", false)
                // The VIP params are handled with the JS-bridge flag, then the intent is started
                // as in the activity branch.
                SchemeRouter.instance.handleVipOpenParams(
                    params = journey,
                    flagged = isFromJsBridge
                )
                activity.startActivity(intent)
                return
            } else if (PreviewCameraScheme.getSchemeName().equals(action, ignoreCase = true)) {
                PreviewCameraActivity.start(
                    activity,
                    journey
                )
                return
            } else if (GallerySchemeHandler.getSchemeName().equals(action, ignoreCase = true)) {
                // Album actions build the gallery uri with MediaSchemeHelper, while go-gallery and
                // pick actions below use GoSchemeParser; both open the gallery sliding in from the
                // bottom while the current screen fades out.
                val galleryUri = MediaSchemeHelper.buildAlbum(params = journey).build()
                GalleryActivity.startGallery(
                    activity = activity,
                    scheme = galleryUri.toString(),
                    fromScheme = true
                )
                activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
                return
            } else if (GoGallerySchemeHandler.getSchemeName().equals(action, ignoreCase = true) || PickScheme.getSchemeName().equals(action, ignoreCase = true)) {
                val galleryUri = GoSchemeParser.parseScheme(params = journey).build()
                GalleryActivity.startGallery(
                    activity = activity,
                    scheme = galleryUri.toString(),
                    fromScheme = true
                )
                activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
                return
            } else if (OpenScheme.getSchemeName().equals(action, ignoreCase = true)) {
                // Another app's link, under "url" as the in-app browser's (guess); only the listed apps' schemes open.
                AppSchemeDispatcher.openScheme(activity, SchemeRouter.instance.parseParams(params = journey)["url"])
                return
            } else if (InAppBrowserScheme.getSchemeName().equals(action, ignoreCase = true)) {
                // A blank parameter string, or one without url, opens nothing, and the action
                // extra has already been cleared.
                if (StringUtils2.isNotBlank(journey)) {
                    // Copied into a mutable map so the navibar key can be renamed.
                    val params = SchemeRouter.instance.parseParams(params = journey).toMutableMap()
                    if (params.contains(key = "url")) {
                        // Any casing, e.g. "NaviBar", is moved to the lowercase key, so the page
                        // gets it as a single navibar query parameter.
                        val navKey = params.keys.firstOrNull { it.lowercase(Locale.ROOT) == "navibar" }
                        val navValue = navKey?.let { params[it] }
                        if (navKey != null && navValue != null) {
                            params.remove(key = navKey)
                            params["navibar"] = navValue
                        }
                        val uri = Uri.parse(params["url"]).buildUpon()
                        // Every key except url and title is appended to the url as a query
                        // parameter, and title becomes the web view title; e.g. {url=U,
                        // NaviBar=hide, title=T, a=1} opens U with navibar=hide and a=1, titled T.
                        params.filterKeys {
                                key -> key != "url" && key != "title"
                        }.forEach {
                                (key, value) -> uri.appendQueryParameter(key, value)
                        }
                        activity.startActivity(
                            WebViewActivity.FACTORY.createWebViewIntent(
                                activity,
                                uri.build().toString(),
                                params["title"]
                            )
                        )
                        return
                    }
                }
            } else if (StudioSchemeHandler.getSchemeName().equals(action, ignoreCase = true)) {
                if (StringUtils2.isNotBlank(journey)) {
                    val map = SchemeRouter.instance.parseQueryMap(params = journey)
                    // Studio falls back to the FEED menu unless gnb or the internal flags decide
                    // otherwise, and passes the whole parameter string on with the chosen menu.
                    val gnbTarget = resolveMenuSchemeName(schemeMap = map, defaultOnExternal = GNBMenuType.FEED)
                    SchemeRouter.instance.emitScheme(
                        SchemeRouter.ExternalSchemeBase.ExternalScheme(
                            scheme = journey,
                            uri = gnbTarget
                        )
                    )
                    return
                }
            } else if (HomeSchemeHandler.getSchemeName().equals(action, ignoreCase = true)) {
                // Home parses the extra directly rather than journey; a tab key, then an open key,
                // then neither decides which store scheme is emitted.
                val map = SchemeParser2.parseQuery(intent.getStringExtra(CameraTakeFragment.KEY_SCHEME_PARAM))!!
                val gnbTarget = resolveMenuSchemeName(schemeMap = map, defaultOnExternal = GNBMenuType.HOME)

                // A tab key with an empty value ends without emitting. The tab value itself is not
                // passed on: itemid and groupid become filter and style ids, and non-numeric ids
                // turn into null.
                if (map.containsKey(key = "tab")) {
                    var tab = map["tab"]
                    if (tab.isNullOrEmpty()) return
                    val openStore = map["itemid"]?.takeIf { it.isNotEmpty() }?.toIntOrNull()
                    val open = map["groupid"]?.takeIf { it.isNotEmpty() }?.toIntOrNull()
                    val category = map["category"]
                    val twoDepthCategory = map["twodepthcategory"]
                    SchemeRouter.instance.emitHomeScheme(
                        SchemeRouter.HomeScheme.StoreEntranceScheme(
                            entranceType = StoreMainActivity.EntranceType.MAIN_BY_SCHEME,
                            filterId = openStore,
                            styleId = open,
                            category = category,
                            twoDepthCategory = twoDepthCategory,
                            menuScheme = gnbTarget
                        )
                    )
                    return
                } else if (map.containsKey(key = "open")) {
                    // Reached only without a tab key; an empty open value emits nothing, and
                    // itemid and effectid go to the store home scheme.
                    val setApiValue = map["open"]
                    if (setApiValue.isNullOrEmpty()) return
                    val openStore = map["itemid"]?.takeIf { it.isNotEmpty() }?.toIntOrNull()
                    val open = map["effectid"]?.takeIf { it.isNotEmpty() }?.toIntOrNull()
                    SchemeRouter.instance.emitHomeScheme(
                        SchemeRouter.HomeScheme.StoreHomeScheme(
                            openStore = openStore,
                            open = open,
                            menuScheme = gnbTarget
                        )
                    )
                    return
                }
                // With neither tab nor open, the same entrance scheme as the tab branch is
                // emitted.
                val openStore = map["itemid"]?.takeIf { it.isNotEmpty() }?.toIntOrNull()
                val open = map["groupid"]?.takeIf { it.isNotEmpty() }?.toIntOrNull()
                val category = map["category"]
                val twoDepthCategory = map["twodepthcategory"]
                SchemeRouter.instance.emitHomeScheme(
                    SchemeRouter.HomeScheme.StoreEntranceScheme(
                        entranceType = StoreMainActivity.EntranceType.MAIN_BY_SCHEME,
                        filterId = openStore,
                        styleId = open,
                        category = category,
                        twoDepthCategory = twoDepthCategory,
                        menuScheme = gnbTarget
                    )
                )
                return
            }
        }
    }
    /**
     * A non-empty gnb value wins outright. Otherwise an internal call carrying any key besides
     * internal and fromstore gets null, meaning no menu, and everything else gets the default;
     * e.g. {internal=true, tab=beauty} -> null, {internal=true, fromstore=true} -> default,
     * {internal=false, tab=beauty} -> default.
     */
    fun resolveMenuSchemeName(
        schemeMap: Map<String, String>,
        defaultOnExternal: GNBMenuType
    ): String? {
        val internalFlag = schemeMap["internal"]
        val gnbTarget = schemeMap["gnb"]
        return when {
            !gnbTarget.isNullOrEmpty() -> gnbTarget
            // 내부 호출이면서 internal, fromstore 외의 파라미터가 있으면 메뉴를 지정하지 않는다
            !internalFlag.isNullOrEmpty() && internalFlag != "false" && schemeMap.keys.count { it == "internal" || it == "fromstore" } != schemeMap.keys.size -> null
            else -> defaultOnExternal.schemeName
        }
    }
    fun addInternalParam(uri: Uri, internal: Boolean = true): Uri {
        // Uri.Builder appends rather than replaces, so a uri that already has internal ends up
        // with two values.
        return uri.buildUpon()
            .appendQueryParameter("internal", if (internal) "true" else "false")
            .build()
    }

    /**
     * A null url does nothing. Type 3 opens the url in the in-app web view unless launchMethod is
     * 2, which hands it to an outside app through ACTION_VIEW; type 2 is routed as an app scheme;
     * any other type, null included, goes to the web view with an empty title.
     */
    fun openScheme(
        activity: FragmentActivity,
        type: Int?,
        urlArg: String?,
        launchMethod: Int?,
        currentMenu: GNBMenuType?,
        isClientInitiated: Boolean = true,
        forceFromStore: Boolean = false,
        longScheme: Boolean = false
    ) {
        if (urlArg != null) {
            val url = urlArg
            if (type == 3) {
                if (launchMethod != 2) {
                    activity.startActivity(
                        WebViewActivity.FACTORY.createWebViewIntent(
                            activity,
                            url,
                            ""
                        )
                    )
                } else {
                    try {
                        // If no app can handle the url, the exception is caught and nothing opens.
                        activity.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                    }
                }
            } else if (type != 2) {
                activity.startActivity(
                    WebViewActivity.FACTORY.createWebViewIntent(
                        activity,
                        url,
                        ""
                    )
                )
            } else {
                // A type 2 url that matches no route opens in the web view instead.
                val schemeRoute = SchemeParser2.resolveRoute(Uri.parse(url))
                if (schemeRoute != null) {
                    // isClientInitiated becomes internal=true, which lets resolveMenuSchemeName
                    // drop the default menu when other params are present; forceFromStore adds
                    // fromstore=true, a key that check does not count as another param.
                    val internalFlag = if (isClientInitiated) "true" else "false"
                    val newSchemeUri = Uri.parse(url).buildUpon().apply {
                        appendQueryParameter("internal", internalFlag)
                        if (forceFromStore) {
                            appendQueryParameter("fromstore", "true")
                        }
                    }.build()
                    val newIntent = schemeRoute.createIntent(
                        activity,
                        newSchemeUri,
                        true
                    )
                    // longScheme starts the built intent directly and skips the action dispatch in
                    // handleIntent.
                    if (longScheme) {
                        activity.startActivity(newIntent)
                        return
                    }
                    // Otherwise the built intent is dispatched by handleIntent, with currentMenu
                    // passed as its type.
                    handleIntent(activity = activity, intent = newIntent, type = currentMenu)

                } else {
                    activity.startActivity(
                        WebViewActivity.FACTORY.createWebViewIntent(
                            activity,
                            url,
                            ""
                        )
                    )
                }
            }
        }
    }
}
