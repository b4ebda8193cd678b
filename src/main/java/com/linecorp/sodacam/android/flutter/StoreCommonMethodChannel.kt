/*
 * Answers the Flutter store screen's method calls on a shared channel. Each call is routed by its
 * method name and replies through the given Result. Some calls build data maps from device, locale
 * and purchase state. Others pass work to the host's Listener, system services or analytics and
 * crash loggers. Button clicks go through handleClickButton, which can open the clipboard,
 * agreement viewers or browsers. The handler is tied to the activity's lifecycle and releases its
 * disposables when the activity is destroyed.
 */
package com.linecorp.sodacam.android.flutter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Vibrator
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import unnamed.DeviceTier as DeviceInfo
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.view.agreementlayout.AgreementContentViewer
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.reactivex.disposables.CompositeDisposable
import unnamed.DuidProvider as AndroidIds
import unnamed.AnalyticsLogger as Analytics
import unnamed.AppsFlyerTracker
import unnamed.LocaleChecker as CountryInfo
import unnamed.CrashReporter
import unnamed.NetworkChecker
import unnamed.DebugPreference as ProxyManager
import com.linecorp.sodacam.android.infra.serverapi.UserAgent
import java.util.Locale
import java.util.Random

/**
 * App <-> Flutter MethodChannel for store mode common methods
 * 스토어모드용 MethodChannel
 */
class StoreCommonMethodChannel(
    private val activity: FragmentActivity,
    private val listener: Listener?
) : MethodCallHandler {
    private val logTag = "StoreCommonMethodChannel"
    private val disposables = CompositeDisposable()

    /**
     * If the arguments are not a map, args is null and every lookup below falls back to its
     * default, usually an empty string. Most branches turn any thrown exception into result.error,
     * so each call gets exactly one reply.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        val args = call.arguments as? Map<String, Any>
        when (call.method) {
            "method_get_deviceconfig" -> {
                try {
                    val data = hashMapOf<String, Any>()
                    result.success(data)
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }

            "method_get_app_info" -> {
                try {
                    val data = hashMapOf<String, Any>()
                    data["app"] = "8.0.2"
                    data["os"] = Build.VERSION.SDK_INT
                    data["deviceModel"] = Build.MODEL
                    // Locale text uses a hyphen, so "en_US" is sent as "en-US".
                    data["language"] = activity.resources.configuration.locale.toString().replace("_", "-")
                    data["country"] = CountryInfo.getCountryCode(activity)
                    data["duid"] = AndroidIds.getDuid(SodaApplication.getContext())
                    // The device level code is uppercased with the default locale before it is
                    // sent.
                    data["dl"] = DeviceInfo.getDeviceLevel().code.uppercase(Locale.getDefault())
                    data["packageName"] = "com.fendezo.soda.android"
                    data["userAgent"] = UserAgent.getUserAgent()
                    data["phase"] = "real"
                    data["appName"] = "SODA"
                    result.success(data)
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }

            "method_get_user_info" -> {
                try {
                    val data = hashMapOf<String, Any>()
                    data["isVIP"] = PurchaseManager.subscriptionState().isVip
                    // Only the second element of the free-trial pair is sent.
                    data["freeTrialPeriod"] = PurchaseManager.freeTrialInfo().second
                    data["activatedItemOids"] = arrayListOf<String>("")
                    result.success(data)
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }

            "method_update_purchase_info" -> {
                // The reply is sent later, from inside the callback, with whether the info was
                // updated. There is no try/catch here, so a throw from updatePurchaseInfo is not
                // turned into result.error.
                PurchaseManager.updatePurchaseInfo { isUpdated: Boolean -> result.success(isUpdated) }
            }

            "method_get_scheme" -> {
                try {
                    var scheme = ""
                    // A null listener or a null scheme both give an empty string, never null.
                    listener?.getScheme()?.let { scheme = it }
                    result.success(scheme)
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }

            "method_click_button" -> {
                try {
                    // If "name" is missing, handleClickButton matches no branch and does nothing,
                    // but the call still replies true.
                    val name = args?.get("name") as? String ?: ""
                    handleClickButton(name, args)
                    result.success(true)
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }

            "method_is_vip" -> {
                try {
                    result.success(PurchaseManager.isPremiumUser())
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }

            "method_print_log" -> {
                try {
                    val logStr = args?.get("log") as? String ?: ""
                    // Every message is logged at error level under the "StoreMode" tag, whatever
                    // its real severity.
                    Log.e("StoreMode", "Log : $logStr")
                    result.success(true)
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }

            "method_is_network_connected" -> {
                result.success(NetworkChecker.isNetworkConnected())
            }

            "method_vibrate" -> {
                (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(10)
                result.success(true)
            }

            "method_send_appsflyer" -> {
                try {
                    val eventName = args?.get("name") as? String ?: ""
                    AppsFlyerTracker.FLAVOR.logEvent(eventName)
                    result.success(true)
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }

            "method_send_nclick" -> {
                try {
                    val screenName = args?.get("screen") as? String ?: ""
                    val category = args?.get("category") as? String ?: ""
                    val action = args?.get("action") as? String ?: ""
                    val keyword = args?.get("value") as? String
                    // A missing "value" is sent as an empty string, like the other three fields.
                    Analytics.sendNClick(screenName, category, action, keyword ?: "")
                    result.success(true)
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }

            "method_dark_mode" -> {
                try {
                    // Comparing with == true means a missing value or a non-Boolean such as "true"
                    // gives false.
                    listener?.setDarkMode(args?.get("isDark") == true)
                    result.success(true)
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }

            "method_get_proxy" -> {
                try {
                    val proxy = ProxyManager.getInstance().getProxy()
                    result.success(proxy)
                } catch (e: Exception) {
                    result.error(e.toString(), e.message, e)
                }
            }

            "method_report_error" -> {
                // only one in five reports is forwarded
                if (Random().nextInt(5) == 1) {
                    val error = args?.get("error") as? String ?: ""
                    val stack = args?.get("stack") as? String ?: ""

                    // The stack key is set before recordError, so the recorded error carries it.
                    // An empty stack sets no key.
                    if (stack.isNotEmpty()) {
                        CrashReporter.setCustomKey("flutterStack", stack)
                    }

                    CrashReporter.recordError("FlutterError", error)
                }
                // Replies true even when the report was dropped, so Flutter cannot tell whether it
                // was sent.
                result.success(true)
            }

            else -> result.notImplemented()
        }
    }

    /**
     * Routes a button name to its action, and unknown names do nothing. Exceptions are not caught
     * here, so they reach onMethodCall's catch and come back to Flutter as result.error.
     */
    private fun handleClickButton(name: String, args: Map<String, Any>?) {
        when (name) {
            "subs" -> {
                val origin = args?.get("origin") as? String ?: ""
                val place = args?.get("place") as? String ?: ""
                val fid = args?.get("fid") as? String ?: ""
                val groupInfo = args?.get("groupInfo") as? String ?: ""
                val bpi = args?.get("bpi") as? String ?: ""
                // Missing fields are passed to the listener as empty strings, not null.
                listener?.startSubscription(origin, place, fid, groupInfo, bpi)
            }

            "copy_text" -> {
                val text = args?.get("couponcode") as? String ?: ""
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The coupon code is used as both the clip label and the clip text.
                clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
            }

            "close" -> {
                val place = args?.get("place") as? String ?: ""
                // The analytics event is sent only when the close comes from "main", but the
                // listener's close runs for every place.
                if (place == "main") Analytics.sendEvent("vipBenefit", "page", "close")
                listener?.close()
            }

            "in_app_browser" -> {
                val type = args?.get("type") as? String ?: ""
                // The three agreement types open the in-app viewer and return early, before any
                // link handling. Any other type, including empty, falls through to the link below.
                when (type) {
                    "privacyPolicy" -> {
                        AgreementContentViewer.launch(activity, AgreementContentViewer.ContentType.PRIVACY_POLICY, false)
                        return
                    }
                    "termsOfUse" -> {
                        AgreementContentViewer.launch(activity, AgreementContentViewer.ContentType.TERM_OF_USE, false)
                        return
                    }
                    "paidTermsOfUse" -> {
                        AgreementContentViewer.launch(
                            activity,
                            AgreementContentViewer.ContentType.TERMS_OF_SUBSCRIPTION_PAID,
                            false
                        )
                        return
                    }
                }
                val link = args?.get("link") as? String ?: ""
                // "external" must be a real Boolean, so a string "true" is treated as false and
                // the link opens in the in-app WebView.
                val isOutside = args?.get("external") as? Boolean ?: false
                if (isOutside) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    activity.startActivity(intent)
                    // The transition is set right after startActivity, so it applies to the launch
                    // just made.
                    activity.overridePendingTransition(
                        R.anim.activity_enter_from_bottom,
                        R.anim.fade_out
                    )
                } else {
                    activity.startActivity(WebViewActivity.createIntent(activity, link))
                }
            }
        }
    }

    /**
     * The host implements this interface. Every call on it is a safe call, so with a null listener
     * these actions do nothing while the Flutter calls still reply with success.
     */
    interface Listener {
        fun startSubscription(
            origin: String,
            place: String,
            fid: String,
            groupInfo: String,
            bpi: String
        )

        fun close()
        fun getScheme(): String?
        fun setDarkMode(isDark: Boolean)
    }

    /**
     * The observer is registered as soon as the handler is built, and the disposables are released
     * on ON_DESTROY without any explicit call.
     */
    init {
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    disposables.dispose()
                }
            }
        })
    }

    companion object
}
