/*
 * Exposes native camera, album, sharing, saving, purchase and navigation features to JavaScript
 * running in an AdvancedWebView, answering most calls by invoking a named JavaScript callback with
 * a JSON string. Calls arrive through @JavascriptInterface methods on the WebView's bridge thread
 * and parse their JSON options with org.json. Quick work runs inline; longer work goes to RxJava
 * chains or coroutines that report back on the main thread. Calls share state: the pending
 * camera/album callback, one pendingDisposable for downloads, a saving flag for base64 saves, and
 * the billing callback name. The host reads the share, title bar, close and loading subjects and
 * forwards activity results, back key presses and lifecycle events.
 */
package com.linecorp.sodacam.android.jsbridge

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Vibrator
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.linecorp.kuru.impl.TrackerHolder
import com.linecorp.kuru.impl.YUVUtil
import com.linecorp.sodacam.android.camera.view.agreementlayout.AgreementContentViewer
import com.linecorp.sodacam.android.filter.adapter.model.EditFilterViewModel
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.JsBridgeImagePicker
import com.linecorp.sodacam.android.jsbridge.method.renderimage.JsBridgeRenderImage
import com.linecorp.sodacam.android.jsbridge.model.ErrorResult
import com.linecorp.sodacam.android.jsbridge.model.JsBridgeResponse
import com.linecorp.sodacam.android.jsbridge.model.JsEventCameraData
import com.linecorp.sodacam.android.jsbridge.model.JsEventCameraType
import com.linecorp.sodacam.android.purchase.BillingManager
import com.linecorp.sodacam.android.purchase.OnPurchaseStatusListener
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.purchase.getProduct
import com.linecorp.sodacam.android.purchase.getProductListModel
import com.linecorp.sodacam.android.purchase.getTrialState
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.purchase.SubscriptionType
import com.linecorp.sodacam.android.share.type.ShareFileType
import com.linecorp.sodacam.android.share.ui.JsShareDataHolder
import com.linecorp.sodacam.android.share.ui.ShareError
import com.linecorp.sodacam.android.share.ui.ShareErrorType
import com.linecorp.sodacam.android.share.ui.ShareResult
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.utils.ImageFileType
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import com.linecorp.sodacam.android.webview.AdvancedWebView
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.sensetime.stmobile.model.STMobileFaceInfo
import com.fendezo.soda.android.R
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.AnalyticsLogger
import unnamed.AppContextHolder
import unnamed.AppFlavor
import unnamed.AppStartup
import unnamed.BitmapLoader
import unnamed.BridgeInfoProvider
import unnamed.BridgeLifecycleListener
import unnamed.SendCallbackProvider
import unnamed.FileNameHelper as CacheDirs
import unnamed.CameraIntentFactory
import unnamed.DirectoryUtils
import unnamed.FilterDownloader
import unnamed.GsonProvider
import unnamed.MoshiProvider as JsonAdapters
import unnamed.JsonExt
import unnamed.MainThreadPoster
import unnamed.MediaSaver
import unnamed.NetworkUtils
import unnamed.PermissionManager
import unnamed.RxUtils
import unnamed.AccountStore as SessionKeyProvider
import unnamed.TempFiles
import unnamed.MainThreadRunner as UiThreadRunner
import unnamed.UrlUtils
import unnamed.UserApiProvider

/**
 * The activity is used for intents, dialogs, system services and the fragment manager, and the
 * fragment for startActivityForResult in the camera and album flows. rxPermissions backs runtime
 * storage requests, and lifecycleOwner and webView are passed to JsBridge.
 */
class AndroidBridge(
    private val fragment: Fragment,
    private val activity: FragmentActivity,
    lifecycleOwner: LifecycleOwner,
    activityResultCaller: ActivityResultCaller,
    private val webView: AdvancedWebView,
    private val rxPermissions: RxPermissions,
) : JsBridge(activity, lifecycleOwner, webView), BridgeLifecycleListener, SendCallbackProvider {

    companion object {
        private val TAG = AndroidBridge::class.java.simpleName

        /**
         * Converts the bitmap to an NV21 buffer, initialises the shared face tracker on every call
         * and serialises the detected face array with Gson. Returns an empty string when
         * conversion yields null, when detection returns null or when anything throws, so the
         * caller never sees an exception. loadImage calls it on the IO dispatcher before the
         * bitmap is recycled.
         */
        internal fun detectFaceInfo(bitmap: Bitmap): String {
            val width = bitmap.width
            val height = bitmap.height
            val nv21 = YUVUtil.getNV21(width, height, bitmap)
            if (nv21 != null) {
                try {
                    val holder = TrackerHolder.INSTANCE
                    holder.senseTracker.initFaceDetectSdk()
                    val infos: Array<STMobileFaceInfo>? = holder.senseTracker.detect(nv21, width, height, 0)
                    return if (infos != null) Gson().toJson(infos) else ""
                } catch (e: Throwable) {
                    e.printStackTrace()
                    return ""
                }
            }
            return ""
        }
    }

    /**
     * JavaScript function name registered by the page for pause/resume events; while it is null,
     * sendLifecycleEvent drops them.
     */
    private var lifecycleCallback: String? = null

    /**
     * Name of the page's back-key handler; while it is set, handleBackKey runs it and reports the
     * key as consumed.
     */
    private var backKeyCallback: String? = null

    /**
     * In-flight share or save download. shareImageInternal and shareWebPage refuse to start while
     * it is non-null, and ON_PAUSE disposes it.
     */
    private var pendingDisposable: Disposable? = null

    /**
     * Records whether the last eventCamera request opened the camera (true) or the album (false).
     */
    private var isCamera = false

    /**
     * Set by eventCamera (false) or eventCameraWithLandmarks (true) before the request, and read
     * by loadImage only when the result arrives. A second call made before then changes what the
     * first request returns.
     */
    private var withLandmarks = false

    /**
     * Callback for the outstanding camera/album request. onActivityResult only claims a result
     * while this is non-null, and it stays set after delivery.
     */
    private var pendingCallback: String? = null

    /**
     * Streams the host subscribes to. PublishSubject delivers only to current subscribers, so
     * anything emitted before the host subscribes is lost.
     */
    private val shareSubject = PublishSubject.create<JsShareDataHolder>()
    private val callbackSubject = PublishSubject.create<Unit>()
    private val titleBarSubject = PublishSubject.create<TitleBarVisibleInfo>()
    private val closeSubject = PublishSubject.create<Unit>()

    /**
     * subscriptions holds the session check and the image picker's loading link and is cleared on
     * ON_PAUSE. viewSubscriptions holds permission request streams and is left alone by the
     * lifecycle handler.
     */
    private val subscriptions = CompositeDisposable()
    private val viewSubscriptions = CompositeDisposable()

    /**
     * Long-side cap in pixels passed to resizeByLongSide in decodeImage. Each eventCamera request
     * replaces it with its landmarkMaxImgSize.
     */
    private var maxResize = 800

    /**
     * Lets only one base64 save run at a time. compareAndSet in saveImageInner claims it, and the
     * coroutine's finally releases it.
     */
    private val saving = AtomicBoolean(false)

    /**
     * Created on first use; the ON_DESTROY handler calls release on it, which creates it if the
     * page never rendered.
     */
    private val renderImage: JsBridgeRenderImage by lazy { JsBridgeRenderImage(activity, activity.lifecycleScope, this) }

    /**
     * Built eagerly because registerInterface subscribes to its loadingSubject. It is given the
     * same subscriptions container, so the ON_PAUSE clear also disposes what the picker adds
     * there.
     */
    private val imagePicker: JsBridgeImagePicker =
        JsBridgeImagePicker(activity, activity.lifecycleScope, activityResultCaller, subscriptions, this)

    /**
     * Created on the first downloadFilters call, with a fresh EditFilterViewModel.
     */
    private val editFilter: FilterDownloader by lazy { FilterDownloader(this, EditFilterViewModel()) }

    private val purchaseType = PurchaseType.SUBSCRIPTION
    /**
     * Starts as a no-op, so purchase actions and close do nothing on the native side until the
     * host calls setPurchaseCallback.
     */
    private var purchaseCallback: PurchaseCallback =
        object : PurchaseCallback {
            override fun onUiChanged(action: String) {
            }

            override fun onShowPrivacy() {
            }

            override fun purchase(type: SubscriptionType) {
            }

            override fun onClose() {
            }

            override fun onShowTerms() {
            }

            override fun restore() {
            }
        }

    /**
     * Callback name from the most recent purchase() call. notifyPurchased, sendProductList,
     * notifyStoreError, notifyPaymentCancelled and notifyRestoreNone all answer to it, so a newer
     * purchase call redirects replies meant for older ones.
     */
    private var productCallback = ""
    /**
     * Product type chosen by the last doPurchase; doRetryPurchase repeats it, and it is ONE_MONTH
     * if no purchase was made.
     */
    private var subscriptionType = SubscriptionType.ONE_MONTH

    /**
     * Payload of titleBarSubject built by titleBarVisible; safeAreaColor is the packed ARGB int
     * from Color.parseColor.
     */
    data class TitleBarVisibleInfo(val isVisible: Boolean, val isSafeArea: Boolean, val safeAreaColor: Int)

    /**
     * Fragment-hosted form. It takes the activity from requireActivity, which throws if the
     * fragment is not attached. By default it uses the fragment's view lifecycle owner and the
     * fragment itself as result caller.
     */
    constructor(
        fragment: Fragment,
        lifecycleOwner: LifecycleOwner = fragment.viewLifecycleOwner,
        resultCaller: ActivityResultCaller = fragment,
        webView: AdvancedWebView,
        rxPermissions: RxPermissions,
    ) : this(fragment, fragment.requireActivity(), lifecycleOwner, resultCaller, webView, rxPermissions)

    /**
     * Builds the app info on the calling bridge thread and posts only the callback delivery to the
     * main thread. Failures are logged and the page gets no answer.
     */
    @JavascriptInterface
    fun appInfo(callback: String?) {
        try {
            val appInfo = BridgeInfoProvider.getAppInfo(activity)
            MainThreadPoster.postToMainThread { sendJsonResult(callback, appInfo) }
        } catch (e: Exception) {
            Log.w(TAG, e.message.toString())
        }
    }

    /**
     * Single-argument overload: it passes null as the callback and the page's argument as options,
     * so that value is read as the options JSON.
     */
    @JavascriptInterface
    fun showPopup(callback: String?) {
        showPopup(null, callback)
    }

    /**
     * type is required; a missing key throws, is logged and nothing is shown. The optional fields
     * feed the purchase tracking record. Example: fid "12" and keyword "cat" with no schemeinfo
     * give extra "FID:12,KEYWORD:cat". Entries are added in the order FID, KEYWORD, schemeinfo,
     * and empty values are left out.
     */
    @JavascriptInterface
    fun showPopup(callback: String?, options: String?) {
        if (options == null) return

        try {
            val jsonObject = JSONObject(options)
            val type = jsonObject.getString("type")
            val isCloseCurrentPage = jsonObject.optBoolean("isCloseCurrentPage", true)
            val schemeInfo = jsonObject.optString("schemeinfo", "")
            val keyword = jsonObject.optString("keyword", "")
            val fid = jsonObject.optString("fid", "")
            val subp = jsonObject.optString("subp", "")
            // subp "benefit" tags the popup as shown from the benefit page; any other value,
            // including a missing one, tags it as an H5 event.
            val nclicks = if (subp == "benefit") {
                PurchaseNclicks(PurchaseNclicks.SubscriptionPosition.VIP_BENEFIT_PAGE)
            } else {
                PurchaseNclicks(PurchaseNclicks.SubscriptionPosition.H5_EVENT)
            }
            val nclickValues: MutableList<String> = mutableListOf()
            if (fid.isNotEmpty()) {
                nclickValues.add("FID" + ":" + fid)
            }
            if (keyword.isNotEmpty()) {
                nclickValues.add("KEYWORD" + ":" + keyword)
            }
            if (schemeInfo.isNotEmpty()) {
                nclickValues.add("schemeinfo" + ":" + schemeInfo)
            }
            nclicks.extra = nclickValues.joinToString(",")

            // Only these two types open the subscription dialog; any other type is parsed and then
            // ignored.
            if (type == "subscription" || type == "subscriptionPopup") {
                val dialog = SubscriptionDialogFragment.newInstance(nclicks).apply {
                    setOnPurchaseStatusListener(
                        object : OnPurchaseStatusListener {
                            // After a purchase the billing callback receives a success result.
                            // With isCloseCurrentPage (default true) the page closes: the fragment
                            // back stack is popped if it has entries, otherwise the activity
                            // finishes. With it false, the popup's callback receives a fresh user
                            // session instead.
                            override fun onPurchase(productId: String) {
                                notifyPurchased()
                                if (isCloseCurrentPage) {
                                    if (this@AndroidBridge.activity.supportFragmentManager.backStackEntryCount > 0) {
                                        this@AndroidBridge.activity.supportFragmentManager.popBackStack()
                                    } else {
                                        this@AndroidBridge.activity.finish()
                                    }
                                } else {
                                    callback?.let { requestUserSession(it) }
                                }
                            }

                            override fun onCancel() {
                            }

                            override fun onDismiss() {
                            }
                        },
                    )
                }
                dialog.show(activity.supportFragmentManager, SubscriptionDialogFragment.TAG)
            }
        } catch (e: Exception) {
            Log.w(TAG, e)
        }
    }

    @JavascriptInterface
    fun getSafeAreaInsets(callback: String) {
        try {
            // Reports the top inset as the status bar height converted from pixels to
            // density-independent units, and bottom as 0. Example: 72 px at density 3.0 gives top
            // 24.0.
            val result = JsBridgeResponse<JsonObject>(true)
            val data = JsonObject()
            val density = activity.resources.displayMetrics.density
            data.addProperty("top", AppContextHolder.getStatusBarHeight() / density)
            data.addProperty("bottom", 0)
            result.result = data
            val json = Gson().toJson(result)
            sendCallback(callback, json)
        } catch (e: Exception) {
            Log.w(TAG, e.message.toString())
        }
    }

    @JavascriptInterface
    fun getUserSession(callback: String?) {
        // When logged in, it first checks the session with the server and then answers on the main
        // thread whether that check succeeds or fails, so the page gets a session reply either
        // way. Logged-out users get the reply at once. The check is held in subscriptions, so an
        // ON_PAUSE before it finishes cancels it and no reply is sent.
        if (SessionKeyProvider.isLoggedIn()) {
            val sessionKey = SessionKeyProvider.getSessionKey()
            subscriptions.add(
                UserApiProvider.checkSession(sessionKey)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ requestUserSession(callback) }, { requestUserSession(callback) }),
            )
            return
        }
        requestUserSession(callback)
    }

    /**
     * Runs the call through evaluateJavascript on the main thread, with result placed inside
     * single quotes as given, not escaped.
     */
    override fun onEvaluateJavaScript(callback: String, result: String, resultCallback: ValueCallback<String>) {
        CoroutineScope(Dispatchers.Main).launch {
            webView.evaluateJavascript("$callback('$result');", resultCallback)
        }
    }

    /**
     * Backslashes are escaped first so the escapes added after them are not doubled. Then control
     * characters and both quote kinds are escaped. The result is wrapped in single quotes as the
     * callback's argument and loaded as a javascript: URL on the UI thread. Example: a result it's
     * becomes callback('it\'s');. An empty callback name is ignored.
     */
    override fun onLoadJavaScript(callback: String, result: String) {
        if (TextUtils.isEmpty(callback)) return

        val js =
            callback + "('" +
                result.replace("\\", "\\\\").replace("\n", "\\\n").replace("\r", "\\\r").replace("\b", "\\\b").replace("\t", "\\\t")
                    .replace("\"", "\\\"").replace("'", "\\'") + "');"

        UiThreadRunner.execute { webView.loadUrl("javascript:$js") }
    }

    /**
     * Attaches this bridge to the web view under the given JavaScript name and routes the image
     * picker's loading state into imageLoadingSubject. That link is held in subscriptions, so an
     * ON_PAUSE clear removes it.
     */
    override fun registerInterface(jsInterfaceName: String) {
        super.registerInterface(jsInterfaceName)
        webView.setBridge(this, jsInterfaceName)
        val disposable = imagePicker.loadingSubject.subscribe { isLoading -> setLoading(isLoading) }
        RxUtils.addTo(disposable, subscriptions)
    }

    /** Whether the image picker is loading an image; the web view screen shows its spinner by it. */
    private val imageLoadingSubject = io.reactivex.subjects.BehaviorSubject.createDefault(false)

    /**
     * Exposed as a plain Observable, so hosts can read it but not push to it. The BehaviorSubject
     * replays its latest value, so a late subscriber still learns the current loading state.
     */
    fun getImageSubject(): io.reactivex.Observable<Boolean> = imageLoadingSubject

    /**
     * Called from picker updates, share/save chains and ON_PAUSE; subscribers receive the value on
     * whichever thread calls it.
     */
    private fun setLoading(isLoading: Boolean) {
        imageLoadingSubject.onNext(isLoading)
    }

    /**
     * Runs the purchase callback's onClose on the UI thread, then emits on closeSubject from the
     * calling thread for the host.
     */
    @JavascriptInterface
    fun close() {
        UiThreadRunner.execute { purchaseCallback.onClose() }
        closeSubject.onNext(Unit)
    }

    fun onActivityResultUri(uri: Uri): Boolean = onActivityResult(uri)

    /**
     * Claims the result only while a camera/album request is pending; otherwise it returns false
     * and the caller can handle the URI elsewhere. Decoding and face detection run on the IO
     * dispatcher. The result, or null if loadImage threw, is delivered to onImageLoaded on the
     * main thread.
     */
    fun onActivityResult(uri: Uri): Boolean {
        if (pendingCallback != null) {
            CoroutineScope(Dispatchers.IO).launch {
                val results = runCatching { loadImage(uri) }.getOrNull()
                launch(MainScope().coroutineContext) {
                    onImageLoaded(results)
                }
            }
            return true
        }
        return false
    }

    @JavascriptInterface
    @Throws(IOException::class)
    fun downloadFilters(callback: String, options: String) {
        editFilter.download(callback, options)
    }

    /**
     * Clears the landmark flag, then checks storage permission. If permission is granted,
     * handleEventCamera opens the camera or album. If it is denied, the page gets a failure
     * response with the storage-permission error.
     */
    @JavascriptInterface
    fun eventCamera(callback: String?, options: String?) {
        withLandmarks = false
        checkStoragePermission(
            {
                handleEventCamera(callback, options)
            },
            {
                val result = JsBridgeResponse<Any?>(false)
                result.result = ErrorResult.needStoragePermission()
                sendCallback(callback, GsonProvider.gson().toJson(result))
            },
        )
    }

    @JavascriptInterface
    fun eventCameraWithLandmarks(callback: String?, options: String?) {
        // Same flow as eventCamera, except the flag is set so that loadImage also returns face
        // info for the picked image.
        withLandmarks = true
        checkStoragePermission(
            {
                handleEventCamera(callback, options)
            },
            {
                val result = JsBridgeResponse<Any?>(false)
                result.result = ErrorResult.needStoragePermission()
                sendCallback(callback, GsonProvider.gson().toJson(result))
            },
        )
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun isSupported(callback: String, options: String) {
        // Looks for a public method of this class, inherited ones included, with the given name
        // and @JavascriptInterface; any matching overload is enough. Example: "vibrate" gives
        // true, while "saveBase64Image" gives false because it is not annotated. Bad options leave
        // the answer false instead of failing. success is sent as the string "true", not a
        // boolean.
        var hasFunction = false
        try {
            val functionName = JSONObject(options).getString("functionName")
            for (m in AndroidBridge::class.java.methods) {
                if (m.name == functionName) {
                    if (m.isAnnotationPresent(JavascriptInterface::class.java)) {
                        hasFunction = true
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val json = JSONObject()
        json.put("success", "true")
        val result = JSONObject()
        result.put("isSupported", hasFunction)
        json.put("result", result)
        sendJsonResult(callback, json)
    }

    // The app going to the background and back: the page hears pause and resume.
    override fun onStart() = onHostResume()

    override fun onStop() = onHostPause()

    override fun onHostPause() {
        sendLifecycleEvent("pause")
    }

    override fun onHostResume() {
        sendLifecycleEvent("resume")
    }

    /**
     * On pause, it disposes the in-flight share or save download and everything in subscriptions,
     * then clears the spinner. A download interrupted this way never answers its page callback.
     */
    override fun onLifecycleEvent(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                pendingDisposable?.dispose()
                pendingDisposable = null
                subscriptions.clear()
                setLoading(false)
            }
            // On destroy, it deletes temporary files and releases the render helper.
            Lifecycle.Event.ON_DESTROY -> {
                TempFiles.clear()
                renderImage.release()
            }
            else -> {}
        }
    }

    @JavascriptInterface
    fun openExternal(callback: String?, options: String?) {
        if (options != null) {
            try {
                val jsonObject = JSONObject(options)
                val link = jsonObject.getString("link")
                // Intent.parseUri with URI_INTENT_SCHEME accepts both plain URLs and intent: URIs.
                // Clearing component and selector below means the system resolves the target from
                // action, data and categories, not from an explicit class. Bad links or a missing
                // handler are logged, and the callback is never answered.
                val browserIntent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME)
                // Links from web content may only reach browsable targets.
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                browserIntent.component = null
                browserIntent.selector = null
                activity.startActivity(browserIntent)
            } catch (e: Exception) {
                Log.w("AndroidBridge", e)
            }
        }
    }

    @JavascriptInterface
    @Throws(IOException::class)
    fun openImagePicker(callback: String, options: String) {
        imagePicker.execute(callback, options)
    }

    @JavascriptInterface
    fun purchase(callback: String?, options: String?) {
        try {
            // Stores the callback before dispatching on type, so every later billing result goes
            // to it; a null callback becomes the string "null". Unknown types do nothing, and JSON
            // errors are logged without a reply.
            productCallback = callback.toString()
            val jsonObject = JSONObject(options)
            when (jsonObject.getString("type")) {
                "getProducts" -> loadProducts(jsonObject.optString("promotionCode", ""))
                "doPurchase" -> doPurchase(jsonObject)
                "doRestore" -> doRestore()
                "doRetryPurchase" -> doRetryPurchase()
                "showTerms" -> showTermsPage()
                "showPrivacy" -> showPrivacyPage()
                "uiChangeNotify" -> notifyUiChange(jsonObject)
            }
        } catch (e: Exception) {
            Log.w(TAG, e.message.toString())
        }
    }

    @JavascriptInterface
    fun registerBackKeyCallback(backKeyCallback: String) {
        this.backKeyCallback = backKeyCallback
    }

    @JavascriptInterface
    fun registerLifecycleCallback(callback: String) {
        lifecycleCallback = callback
    }

    @JavascriptInterface
    fun renderImage(callback: String, params: String) {
        renderImage.execute(callback, params)
    }

    @JavascriptInterface
    fun save(callback: String?, options: String?) {
        // url and type are required. fileType selects the output format and MIME type, with JPG
        // used when it is absent. saveToTemp keeps the file and returns its path instead of adding
        // it to the gallery. Without permission, the page gets the storage-permission error;
        // malformed JSON is only logged.
        if (!TextUtils.isEmpty(options)) {
            try {
                val jsonObject = JSONObject(options)
                val url = jsonObject.getString("url")
                val type = jsonObject.getString("type")
                val saveToTemp = jsonObject.optBoolean("saveToTemp", false)
                val fileTypeString = jsonObject.optString("fileType", "")

                var fileType: ImageFileType? = null
                if (fileTypeString.isNotEmpty()) {
                    fileType = ImageFileType.fromValue(fileTypeString)
                }

                val runnable = Runnable {
                    saveOrUploadImage(type, url, callback, fileType, saveToTemp)
                }
                checkStoragePermission(
                    {
                        runnable.run()
                    },
                    {
                        val result = JsBridgeResponse<Any?>(false)
                        result.result = ErrorResult.needStoragePermission()
                        sendCallback(callback, GsonProvider.gson().toJson(result))
                    },
                )
            } catch (e: JSONException) {
                Log.e(TAG, e.localizedMessage, e)
            }
        }
    }

    @JavascriptInterface
    fun saveImage(callback: String?, url: String) {
        // url is expected to be a data URL. A call made while another save is running is dropped
        // without a reply.
        saveImageInner(callback, url)
    }

    @JavascriptInterface
    fun sendLog(options: String?) {
        if (options == null) return

        try {
            val jsonObject = JSONObject(options)
            val screenName = jsonObject.optString("screenName", "")
            // Accepts two key schemes: category falls back to areaCode and action to itemCode, and
            // each defaults to empty.
            val category = jsonObject.optString("category", jsonObject.optString("areaCode", ""))
            val action = jsonObject.optString("action", jsonObject.optString("itemCode", ""))
            val docId = jsonObject.optString("docId", "")
            AnalyticsLogger.sendLog(screenName, category, action, docId)
        } catch (e: Exception) {
            Log.w(TAG, e.message.toString())
        }
    }

    @JavascriptInterface
    fun shareImage(callback: String, imageData: String, hashTag: String) {
        shareImageInternal(callback, imageData, hashTag)
    }

    @JavascriptInterface
    fun shareImageWithCallback(successCallback: String, onClickCallback: String, imageData: String) {
        // Shares the image with shareImageInternal's defaults: no hashtag, no resize limits, share
        // types ["all"] and the default file type.
        shareImageInternal(successCallback, imageData)
    }

    @JavascriptInterface
    fun shareWithCallback(successCallback: String, onClickCallback: String, options: String) {
        if (TextUtils.isEmpty(options)) return

        try {
            // Connectivity is checked before parsing. url and type are required, and a missing one
            // answers with an UNKNOWN failure. exclusiveShareTypes is filled from the array when
            // present; otherwise it stays empty, not the ["all"] default used by shareImage.
            if (!NetworkUtils.isConnected()) {
                onShareResult(
                    successCallback,
                    ShareResult.Failed(
                        ShareError.of(
                            errorType = ShareErrorType.NETWORK_ERROR,
                        ),
                    ),
                )
                return
            }

            val jsonObject = JSONObject(options)
            val data = jsonObject.getString("url")
            val shareType = jsonObject.getString("type")

            val exclusiveShareTypesJsonArray = jsonObject.optJSONArray("exclusiveShareTypes")
            val exclusiveShareTypes = mutableListOf<String>()
            if (exclusiveShareTypesJsonArray != null && exclusiveShareTypesJsonArray.length() > 0) {
                for (i in 0 until exclusiveShareTypesJsonArray.length()) {
                    exclusiveShareTypes.add(exclusiveShareTypesJsonArray.getString(i))
                }
            }

            if (shareType == "image") {
                // minResize and maxResize default to 0 when absent.
                val minResizeWidth = jsonObject.optInt("minResize", 0)
                val maxResizeWidth = jsonObject.optInt("maxResize", 0)
                val fileTypeString = jsonObject.optString("fileType", "")

                var fileType: ImageFileType? = null
                if (fileTypeString.isNotEmpty()) {
                    fileType = ImageFileType.fromValue(fileTypeString)
                }
                shareImageInternal(
                    successCallback,
                    data,
                    "",
                    minResizeWidth,
                    maxResizeWidth,
                    exclusiveShareTypes,
                    fileType,
                )
            } else if (shareType == "video") {
                // Video sharing is not handled.
            } else if (shareType == "web") {
                // A web share needs title, content and url in the same options object; a missing
                // one throws and answers with an UNKNOWN failure.
                shareWebPage(successCallback, onClickCallback, jsonObject)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onShareResult(
                successCallback,
                ShareResult.Failed(
                    ShareError.of(
                        errorType = ShareErrorType.UNKNOWN,
                    ),
                ),
            )
        }
    }

    @Throws(JSONException::class)
    private fun shareWebPage(callback: String, onClickCallback: String, jsonObject: JSONObject) {
        // Ignored while a download is pending. Otherwise it emits a text share with an empty
        // thumbnail path and the success callback, for the host to present.
        if (pendingDisposable != null) return

        val title = jsonObject.getString("title")
        val content = jsonObject.getString("content")
        val url = jsonObject.getString("url")

        val exclusiveShareTypesJsonArray = jsonObject.optJSONArray("exclusiveShareTypes")
        val exclusiveShareTypes = mutableListOf<String>()
        if (exclusiveShareTypesJsonArray != null && exclusiveShareTypesJsonArray.length() > 0) {
            for (i in 0 until exclusiveShareTypesJsonArray.length()) {
                exclusiveShareTypes.add(exclusiveShareTypesJsonArray.getString(i))
            }
        }

        shareSubject.onNext(JsShareDataHolder(ShareData.TextShareData(title, content, url, ""), callback))
    }

    private fun shareImageInternal(
        callback: String,
        imagePath: String,
        hashTag: String = "",
        minResizeWidth: Int = 0,
        maxResizeWidth: Int = 0,
        exclusiveShareTypes: List<String> = listOf("all"),
        fileType: ImageFileType? = null,
    ) {
        // Gates run in this order: a pending download (UNKNOWN), no network (NETWORK_ERROR), no
        // storage permission and free space under 10.0 as reported by AppStartup.getFreeSpace.
        // Each one that fails answers with its own failure code and stops.
        val runnable = Runnable {
            if (pendingDisposable != null) {
                onShareResult(
                    callback,
                    ShareResult.Failed(
                        ShareError.of(
                            errorType = ShareErrorType.UNKNOWN,
                        ),
                    ),
                )
                return@Runnable
            }

            if (!NetworkUtils.isConnected()) {
                onShareResult(
                    callback,
                    ShareResult.Failed(
                        ShareError.of(
                            errorType = ShareErrorType.NETWORK_ERROR,
                        ),
                    ),
                )
                return@Runnable
            }

            if (!PermissionManager.hasStoragePermission(activity)) {
                onShareResult(
                    callback,
                    ShareResult.Failed(
                        ShareError.of(
                            errorType = ShareErrorType.NO_STORAGE_PERMISSION,
                        ),
                    ),
                )
                return@Runnable
            }

            if (AppStartup.getFreeSpace() < 10.0f) {
                onShareResult(
                    callback,
                    ShareResult.Failed(
                        ShareError.of(
                            errorType = ShareErrorType.NO_FREE_SPACE,
                        ),
                    ),
                )
                return@Runnable
            }

            // Downloads on IO and delivers on main. An error is turned into an empty path, so
            // onShareImageDownloaded reports NETWORK_ERROR. doFinally clears pendingDisposable and
            // the spinner when the Single ends or is disposed, so the next share can start.
            pendingDisposable =
                RxUtils
                    .observeOnMain(
                        RxUtils.subscribeOnIo(
                            downloadImage(
                                imagePath,
                                minResizeWidth,
                                maxResizeWidth,
                                fileType,
                            ),
                        ),
                    )
                    .onErrorReturn { "" }
                    .doOnSubscribe { setLoading(true) }
                    .doOnError {
                        pendingDisposable = null
                        setLoading(false)
                    }
                    .doFinally {
                        pendingDisposable = null
                        setLoading(false)
                    }
                    .doOnSuccess { onShareImageDownloaded(hashTag, callback, fileType, it) }
                    .subscribe()
        }
        // Without permission, the runnable runs only after the user grants it. No denial handler
        // is given, so a refusal leaves the page without an answer.
        checkStoragePermission({ runnable.run() })
    }

    private fun onShareImageDownloaded(
        hashTag: String,
        callback: String,
        outputFileType: ImageFileType?,
        resultFilePath: String,
    ) {
        try {
            pendingDisposable = null

            // A non-empty path is emitted as a photo share, then copied to the gallery with the
            // MIME type from the requested file type, JPG by default.
            if (resultFilePath.isNotEmpty()) {
                shareSubject.onNext(JsShareDataHolder(ShareData.PhotoShareData(resultFilePath, hashTag), callback))

                val mimeType = outputFileType?.mimeType ?: ImageFileType.JPG.mimeType
                MediaSaver.saveToGallery(resultFilePath, 0, null, mimeType)
            } else {
                onShareResult(
                    callback,
                    ShareResult.Failed(
                        ShareError.of(
                            errorType = ShareErrorType.NETWORK_ERROR,
                        ),
                    ),
                )
            }
        } catch (e: Exception) {
            Log.w(TAG, e.localizedMessage ?: "")
            onShareResult(callback, ShareResult.Failed(ShareError.of(errorType = ShareErrorType.UNKNOWN)))
        }

        setLoading(false)
    }

    /** Answers the page's share request with its outcome (onShareResult). */
    fun showShareResult(callback: String, shareResult: ShareResult) = onShareResult(callback, shareResult)

    fun onShareResult(
        callback: String,
        shareResult: ShareResult,
    ) {
        // The page receives the JSON form of the result first; a failure then also shows a modal
        // dialog with the ShareError's message.
        sendCallback(callback, JsShareDataHolder.toJson(shareResult))

        if (shareResult is ShareResult.Failed) {
            showErrorDialog(shareResult.error.errorMessage)
        }
    }

    private fun showErrorDialog(message: String) {
        // Not cancellable; the only button dismisses it.
        CustomAlertDialog.Builder(activity)
            .setContentText(message)
            .setPositiveButton(R.string.common_ok) { _, _ -> }
            .setCancelable2(false)
            .show()
    }

    @JavascriptInterface
    fun showPage(callback: String, options: String) {
        // "internal" opens the url in the app's WebViewActivity, with title empty when absent.
        // "external" goes through an intent URI limited as in openExternal. Other types do
        // nothing, and the callback is never answered.
        try {
            val jsonObject = JSONObject(options)

            val type = jsonObject.getString("type")
            val url = jsonObject.getString("url")

            if (type == "internal") {
                val title = jsonObject.optString("title")
                val context: Context = activity
                context.startActivity(WebViewActivity.createIntent(context, url, title))
                return
            }
            if (type == "external") {
                val browserIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                // Links from web content may only reach browsable targets.
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                browserIntent.component = null
                browserIntent.selector = null
                activity.startActivity(browserIntent)
            }
        } catch (e: Exception) {
            Log.w(TAG, e.message.toString())
        }
    }

    @JavascriptInterface
    fun showPaidTerms() {
        try {
            // Opens the paid subscription terms; any failure to launch is swallowed.
            AgreementContentViewer.launch(activity, AgreementContentViewer.ContentType.TERMS_OF_SUBSCRIPTION_PAID, false)
        } catch (e: Exception) {
        }
    }

    @JavascriptInterface
    fun showPrivacy() {
        try {
            AgreementContentViewer.launch(activity, AgreementContentViewer.ContentType.PRIVACY_POLICY, false)
        } catch (e: Exception) {
        }
    }

    @JavascriptInterface
    fun showTerms() {
        try {
            AgreementContentViewer.launch(activity, AgreementContentViewer.ContentType.TERM_OF_USE, false)
        } catch (e: Exception) {
        }
    }

    @JavascriptInterface
    fun titleBarVisible(options: String?) {
        // Each key is read on its own, so one bad field falls back alone. Visibility and safe area
        // default to false. The color defaults to white when it is missing or Color.parseColor
        // rejects it; "#RRGGBB" and "#AARRGGBB" parse. Null or malformed options only print a
        // stack trace.
        try {
            val jsonObject = JSONObject(options)
            val isVisible = runCatching { jsonObject.getBoolean("isVisible") }.getOrDefault(false)
            val isSafeArea = runCatching { jsonObject.getBoolean("isSafeArea") }.getOrDefault(false)
            val safeAreaColor = runCatching { Color.parseColor(jsonObject.getString("safeAreaColor")) }.getOrDefault(Color.WHITE)
            titleBarSubject.onNext(TitleBarVisibleInfo(isVisible, isSafeArea, safeAreaColor))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun unregisterBackKeyCallback() {
        backKeyCallback = null
    }

    @JavascriptInterface
    fun unregisterLifecycleCallback() {
        lifecycleCallback = null
    }

    @JavascriptInterface
    fun updatePurchaseInfo() {
        // Refreshes purchase info with an empty completion; the page gets no answer.
        PriceFormatter.updatePurchaseInfo { }
    }

    @JavascriptInterface
    fun vibrate() {
        (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(10L)
    }

    fun saveBase64Image(callback: String?, imageData: String) {
        try {
            // Expects a data URL such as data:image/png;base64,AAAA. The payload follows the first
            // comma, and the encoding label sits between the first semicolon and that comma.
            // Missing separators make substring throw, and the page gets success false.
            val dataStart = imageData.indexOf(",")
            var success = true
            val dataMime = imageData.substring(dataStart + 1)
            val mime = imageData.substring(0, imageData.indexOf(";"))
            val mimeType = mime.replace("data:image/", "")
            when (mimeType) {
                "*", "jpeg" -> {}
            }
            val extension = imageData.substring(imageData.indexOf(";") + 1, imageData.indexOf(","))

            // Only base64 payloads are written; any other label produces no reply. The decoded
            // bytes go to a .jpg media file on API 29+, or to a new image path on older versions,
            // and are then registered with the gallery. The reply's success is false only if
            // gallery registration threw.
            if (extension == "base64") {
                val file: File
                if (Build.VERSION.SDK_INT >= 29) {
                    file = DirectoryUtils.createMediaFile(".jpg")
                } else {
                    file = File(CacheDirs.newImagePath())
                }
                val fos = FileOutputStream(file)
                fos.use { it.write(Base64.decode(dataMime, Base64.DEFAULT)) }

                try {
                    MediaSaver.saveToGallery(file.absolutePath, 0, null)
                } catch (e: Exception) {
                    Log.w("AndroidBridge", e)
                    success = false
                }

                val root = JSONObject()
                root.put("success", success)

                sendJsonResult(callback, root)

                saving.set(false)
            }
        } catch (e: Exception) {
            Log.w("Image is not saved.", e)
            val root = JSONObject()
            root.put("success", false)
            sendJsonResult(callback, root)
        }
    }

    fun sendLifecycleEvent(type: String) {
        lifecycleCallback?.run {
            val result = JsBridgeResponse<JsonObject>(true)
            val data = JsonObject()
            data.addProperty("type", type)
            result.result = data

            val js = javascriptPrefix + this + "('" + JsonExt.toJson(result) + "');"

            UiThreadRunner.execute { webView.loadUrl(js) }
        }
    }

    /**
     * compareAndSet lets only one caller in; overlapping calls return without answering the page.
     * The save runs on the IO dispatcher, and finally releases the flag even when saving throws.
     */
    private fun saveImageInner(callback: String?, url: String) {
        if (saving.compareAndSet(false, true)) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    saveBase64Image(callback, url)
                } finally {
                    saving.set(false)
                }
            }
        }
    }

    private fun requestUserSession(callback: String?) {
        // The session JSON is built and sent inside the completion of the purchase-info refresh,
        // not before it. Failures are logged and no reply is sent.
        PriceFormatter.updatePurchaseInfo {
            try {
                val json = BridgeInfoProvider.getUserSession(activity)
                sendJsonResult(callback, json)
                json.toString()
            } catch (e: Exception) {
                Log.w(TAG, "getUserSession:" + e.message)
            }
        }
    }

    private fun handleEventCamera(callback: String?, options: String?) {
        // Both strings must be non-empty and options must parse into JsEventCameraData; otherwise
        // nothing happens and the page gets no reply. The size cap and callback are stored before
        // launching, for the result path to read. The camera uses request code 1002 and the album
        // 1001. Other types store the callback but open nothing.
        if (!options.isNullOrEmpty() && !callback.isNullOrEmpty()) {
            val jsonCameraSettings = JsonAdapters.adapter(JsEventCameraData::class.java).fromJson(options)
            if (jsonCameraSettings != null) {
                maxResize = jsonCameraSettings.landmarkMaxImgSize
                pendingCallback = callback
                if (jsonCameraSettings.type == JsEventCameraType.IMAGE_CAMERA) {
                    isCamera = true
                    fragment.startActivityForResult(CameraIntentFactory.create(activity, null), 1002)
                    return
                }
                if (jsonCameraSettings.type == JsEventCameraType.IMAGE_ALBUM) {
                    isCamera = false
                    openGallery()
                }
            }
        }
    }

    private fun openGallery() {
        // ACTION_PICK limited to image MIME types, wrapped in a chooser titled with the web view's
        // upload prompt label.
        val getIntent = Intent(Intent.ACTION_PICK)
        getIntent.type = "image/*"

        fragment.startActivityForResult(
            Intent.createChooser(
                getIntent,
                webView.fileUploadPromptLabel,
            ),
            1001,
        )
    }

    private fun encodeToDataUrl(bitmap: Bitmap): String {
        // JPEG at quality 100. NO_WRAP keeps line breaks out of the Base64 text, so the data URL
        // stays on one line inside the quoted JavaScript argument. Empty output gives an empty
        // string.
        val bytes =
            ByteArrayOutputStream().use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.toByteArray()
            }
        if (bytes.isNotEmpty()) {
            return "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
        }
        return ""
    }

    // Returns the image as a data URL and, when requested, the detected face info as JSON.
    @Throws(IOException::class)
    private fun loadImage(uri: Uri): Array<String> {
        val bitmap = decodeImage(uri)
        val image = encodeToDataUrl(bitmap)
        val faceInfo = if (withLandmarks) detectFaceInfo(bitmap) else ""
        // Face detection above reads the pixels, so recycling must come after it. Callers get only
        // the strings, never the bitmap.
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
        return arrayOf(image, faceInfo)
    }

    @Throws(IOException::class)
    private fun decodeImage(uri: Uri): Bitmap {
        // Decodes at the larger of the image's two dimensions and falls back to MediaStore's
        // loader when the decoder returns null. The short side is then raised to at least 360, or
        // else the long side is capped at maxResize. Example: 300x500 goes through
        // resizeByShortSide with 360, and 4000x3000 with maxResize 800 goes through
        // resizeByLongSide. The source is recycled when a new bitmap was made.
        val size = BitmapLoader.getImageSize(activity, uri)
        val bitmap =
            BitmapLoader.decode(activity, uri, size[0].coerceAtLeast(size[1]), false)
                ?: MediaStore.Images.Media.getBitmap(activity.contentResolver, uri)
        val resized =
            if (Math.min(bitmap.width, bitmap.height) < 360) {
                BitmapUtils.resizeByShortSide(bitmap, 360)
            } else {
                BitmapUtils.resizeByLongSide(bitmap, maxResize)
            }
        if (resized != bitmap) {
            bitmap.recycle()
        }
        return resized
    }

    private fun onImageLoaded(results: Array<String>?) {
        // Runs on the main thread. Non-empty results send the image and face info to the pending
        // callback through sendImageResult. Null results, meaning the load failed, send success
        // false. pendingCallback stays set afterwards.
        try {
            val callback: CharSequence? = pendingCallback
            if (!callback.isNullOrEmpty()) {
                if (results != null && results.isNotEmpty()) {
                    val image = results[0]
                    val faceInfo = results.getOrNull(1)
                    sendImageResult(image, faceInfo, pendingCallback!!)
                    return
                }
                val json = JSONObject()
                json.put("success", false)
                sendJsonResult(pendingCallback, json)
            }
        } catch (e: Exception) {
            Log.w("AndroidBridge", e)
        }
    }

    private fun saveOrUploadImage(
        type: String,
        url: String,
        callback: String?,
        fileType: ImageFileType?,
        saveToTemp: Boolean,
    ) {
        when (type) {
            "image", "image_base64" -> {
                // Remote URLs need a network and fail with the network-unavailable error; local
                // sources go ahead offline. Both image types take the same path.
                if (UrlUtils.isRemoteUrl(url) && !NetworkUtils.isConnected()) {
                    val result = JsBridgeResponse<Any?>(false)
                    result.result = ErrorResult.networkUnavailable()
                    sendCallback(callback, GsonProvider.gson().toJson(result))
                    return
                }

                // The chain replaces pendingDisposable so that ON_PAUSE can cancel it. An error
                // becomes an empty path, which onSaveImageDownloaded answers with success false.
                pendingDisposable =
                    RxUtils
                        .observeOnMain(RxUtils.subscribeOnIo(downloadImage(url, fileType = fileType, saveToTemp = saveToTemp)))
                        .onErrorReturn { "" }
                        .doOnSubscribe { setLoading(true) }
                        .doOnError { setLoading(false) }
                        .doFinally { setLoading(false) }
                        .doOnSuccess { onSaveImageDownloaded(saveToTemp, fileType, callback, it) }
                        .subscribe()
            }
            // Video saving is not handled.
            "video" -> {}
        }
    }

    private fun onSaveImageDownloaded(
        saveToTemp: Boolean,
        fileType: ImageFileType?,
        callback: String?,
        resultPath: String,
    ) {
        try {
            pendingDisposable = null

            // For gallery saves the reply's result is an empty object. With saveToTemp it carries
            // filePath and the file is not added to the gallery. An exception while saving answers
            // with an error built from it.
            if (resultPath.isNotEmpty()) {
                val json = JSONObject()
                if (!saveToTemp) {
                    val mimeType = fileType?.mimeType ?: ImageFileType.JPG.mimeType
                    MediaSaver.saveToGallery(resultPath, 0, null, mimeType)
                } else {
                    json.put("filePath", resultPath)
                }
                val result = JsBridgeResponse<Any?>(true)
                result.result = json
                sendCallback(callback, GsonProvider.resultGson().toJson(result))
            } else {
                val result = JsBridgeResponse<Any?>(false)
                sendCallback(callback, GsonProvider.resultGson().toJson(result))
            }
        } catch (e: Exception) {
            val result = JsBridgeResponse<Any?>(false)
            result.result = ErrorResult.fromThrowable(e)
            sendCallback(callback, GsonProvider.gson().toJson(result))
        }

        setLoading(false)
    }

    private fun loadProducts(promotionCode: String) {
        val priceFormatter = PriceFormatter
        // Does nothing until billing is ready. With no promotion code, the cached product list is
        // sent. With a code, global-region builds ask BillingManager to load products for that
        // code, and other regions send the cached list.
        if (!priceFormatter.billingReady.get()) return

        if (promotionCode.isEmpty()) {
            if (!priceFormatter.billingReady.get()) {
                BillingManager.getInstance().loadProducts("")
                return
            }
            sendProductList()
            return
        }
        if (AppFlavor.region.isGlobal()) {
            BillingManager.getInstance().loadProducts(promotionCode)
            return
        }
        sendProductList()
    }

    @Throws(JSONException::class)
    private fun doPurchase(jsonObject: JSONObject) {
        // A missing productId throws, and purchase() logs it. The mapped type is kept for
        // doRetryPurchase and handed to the purchase callback.
        val productId = jsonObject.getString("productId")
        subscriptionType = PriceFormatter.getSubscriptionType(productId)
        purchaseCallback.purchase(subscriptionType)
    }

    private fun doRestore() {
        purchaseCallback.restore()
    }

    private fun doRetryPurchase() {
        purchaseCallback.purchase(subscriptionType)
    }

    private fun showPrivacyPage() {
        // Sends a purchased success to the billing callback before the purchase callback opens the
        // privacy page; showTermsPage does the same for terms.
        notifyPurchased()
        purchaseCallback.onShowPrivacy()
    }

    private fun showTermsPage() {
        notifyPurchased()
        purchaseCallback.onShowTerms()
    }

    @Throws(JSONException::class)
    private fun notifyUiChange(jsonObject: JSONObject) {
        val action = jsonObject.getString("action")
        purchaseCallback.onUiChanged(action)
    }

    private fun checkStoragePermission(
        callback: () -> Unit,
        autoMarshMallowCallback: (() -> Unit)? = null,
    ) {
        // With permission already held, it runs callback at once on the calling thread. Otherwise
        // it requests permission on the main thread and runs callback or the denial handler there.
        // With no denial handler, a refusal is silent.
        if (PermissionManager.hasStoragePermission(activity)) {
            callback()
            return
        }
        MainThreadPoster.postToMainThread {
            PermissionManager.requestStoragePermission(
                activity,
                rxPermissions,
                viewSubscriptions,
            ) { isGranted: Boolean ->
                if (isGranted) {
                    callback()
                } else {
                    autoMarshMallowCallback?.invoke()
                }
            }
        }
    }

    /**
     * Reports success with code "0" and purchased true to productCallback from the main thread.
     * showPopup's purchase listener calls it, and so do showTermsPage and showPrivacyPage.
     */
    fun notifyPurchased() {
        val result = JSONObject()
        result.put("success", true)
        result.put("code", "0")
        result.put("purchased", true)

        MainThreadPoster.postToMainThread { sendJsonResult(productCallback, result) }
    }

    fun sendProductList() {
        try {
            val result = JSONObject()

            val priceFormatter = PriceFormatter

            // Monthly and yearly entries are always included. Store-billing flavours add
            // single-year and single-month entries, plus discount monthly and yearly only when
            // those have an id. The discount entries report their introductory period under
            // freeTrialPeriod instead.
            val oneMonthItem = priceFormatter.getProduct(SubscriptionType.ONE_MONTH)
            val products = JSONArray()
            val oneMonthObj = JSONObject()
            oneMonthObj.put("id", oneMonthItem.id)
            oneMonthObj.put("type", "monthly")
            oneMonthObj.put("price", oneMonthItem.price)
            oneMonthObj.put("priceCurrencyCode", oneMonthItem.priceCurrencyCode)
            oneMonthObj.put("introductoryPeriod", oneMonthItem.introductoryPeriod)
            oneMonthObj.put("originalPrice", oneMonthItem.originalPrice)
            products.put(oneMonthObj)

            val oneYearItem = priceFormatter.getProduct(SubscriptionType.ONE_YEAR)
            val oneYearObj = JSONObject()
            oneYearObj.put("id", oneYearItem.id)
            oneYearObj.put("type", "yearly")
            oneYearObj.put("price", oneYearItem.price)
            oneYearObj.put("priceCurrencyCode", oneYearItem.priceCurrencyCode)
            oneYearObj.put("introductoryPeriod", oneYearItem.introductoryPeriod)
            oneYearObj.put("originalPrice", oneYearItem.originalPrice)
            products.put(oneYearObj)

            if (AppFlavor.isStoreBilling) {
                val oneYearAloneItem = priceFormatter.getProduct(SubscriptionType.ONE_YEAR_ALONE)
                val oneYearAloneObj = JSONObject()
                oneYearAloneObj.put("id", oneYearAloneItem.id)
                oneYearAloneObj.put("type", "singleyear")
                oneYearAloneObj.put("price", oneYearAloneItem.price)
                oneYearAloneObj.put("priceCurrencyCode", oneYearAloneItem.priceCurrencyCode)
                oneYearAloneObj.put("introductoryPeriod", oneYearAloneItem.introductoryPeriod)
                oneYearAloneObj.put("originalPrice", oneYearAloneItem.originalPrice)
                products.put(oneYearAloneObj)

                val oneMonthAloneItem = priceFormatter.getProduct(SubscriptionType.ONE_MONTH_ALONE)
                val oneMonthAloneObj = JSONObject()
                oneMonthAloneObj.put("id", oneMonthAloneItem.id)
                oneMonthAloneObj.put("type", "singlemonth")
                oneMonthAloneObj.put("price", oneMonthAloneItem.price)
                oneMonthAloneObj.put("priceCurrencyCode", oneMonthAloneItem.priceCurrencyCode)
                oneMonthAloneObj.put("introductoryPeriod", oneMonthAloneItem.introductoryPeriod)
                oneMonthAloneObj.put("originalPrice", oneMonthAloneItem.originalPrice)
                products.put(oneMonthAloneObj)

                val discountOneMonthItem = priceFormatter.getProduct(SubscriptionType.DISCOUNT_ONE_MONTH)
                if (!discountOneMonthItem.id.isNullOrEmpty()) {
                    val itemObj = JSONObject()
                    itemObj.put("id", discountOneMonthItem.id)
                    itemObj.put("type", "discount_monthly")
                    itemObj.put("price", discountOneMonthItem.price)
                    itemObj.put("priceCurrencyCode", discountOneMonthItem.priceCurrencyCode)
                    itemObj.put("freeTrialPeriod", discountOneMonthItem.introductoryPeriod)
                    itemObj.put("originalPrice", discountOneMonthItem.originalPrice)
                    products.put(itemObj)
                }

                val discountOneYearItem = priceFormatter.getProduct(SubscriptionType.DISCOUNT_ONE_YEAR)
                if (!discountOneYearItem.id.isNullOrEmpty()) {
                    val itemObj = JSONObject()
                    itemObj.put("id", discountOneYearItem.id)
                    itemObj.put("type", "discount_yearly")
                    itemObj.put("price", discountOneYearItem.price)
                    itemObj.put("priceCurrencyCode", discountOneYearItem.priceCurrencyCode)
                    itemObj.put("freeTrialPeriod", discountOneYearItem.introductoryPeriod)
                    itemObj.put("originalPrice", discountOneYearItem.originalPrice)
                    products.put(itemObj)
                }
            } else {
                // Flavours without store billing add status and salesPlan from the product list
                // model. If that fails it is logged, and the product list is still sent.
                try {
                    val model = priceFormatter.getProductListModel()
                    result.put("status", model.status)

                    val salesPlan = JSONObject()
                    salesPlan.put("oid", model.salesPlan.oid)
                    salesPlan.put("salesType", model.salesPlan.salesType)
                    salesPlan.put("promotionCode", model.salesPlan.promotionCode)
                    salesPlan.put("startDate", model.salesPlan.startDate)
                    salesPlan.put("endDate", model.salesPlan.endDate)
                    salesPlan.put("specification", model.salesPlan.specification)

                    result.put("salesPlan", salesPlan)
                } catch (e: Exception) {
                    Log.e(TAG, e.message.toString())
                }
            }

            result.put("products", products)
            // useTrialPeriod is the negation of the trial state's first value; for example, first
            // true gives useTrialPeriod false.
            result.put("useTrialPeriod", !PriceFormatter.getTrialState().first)

            MainThreadPoster.postToMainThread { sendJsonResult(productCallback, result) }
        } catch (e: Exception) {
            Log.w(TAG, e.message.toString())
        }
    }

    fun notifyStoreError() {
        // Store errors and empty restores answer with result "fail" and a code, while other
        // billing replies use success true or false. The page sees both shapes.
        val result = JSONObject()
        result.put("result", "fail")
        result.put("code", "store error")

        MainThreadPoster.postToMainThread { sendJsonResult(productCallback, result) }
    }

    fun notifyPaymentCancelled() {
        val result = JSONObject()
        result.put("success", false)
        result.put("code", "paymentCancelled")

        MainThreadPoster.postToMainThread { sendJsonResult(productCallback, result) }
    }

    fun notifyRestoreNone() {
        val result = JSONObject()
        result.put("result", "fail")
        result.put("code", "restore none")

        MainThreadPoster.postToMainThread { sendJsonResult(productCallback, result) }
    }

    fun handleBackKey(): Boolean {
        // When a handler is registered, it loads javascriptPrefix plus the registered string
        // exactly as given, with nothing appended, and reports the key as consumed. Otherwise it
        // returns false, so the host handles the key.
        backKeyCallback?.also {
            webView.loadUrl(javascriptPrefix + it)

            return true
        }
        return false
    }

    fun setPurchaseCallback(callback: PurchaseCallback) {
        // Replaces the no-op default; purchase(), close() and the terms and privacy actions go to
        // this callback from then on.
        purchaseCallback = callback
    }

    fun getCloseSubject(): PublishSubject<Unit> = closeSubject

    fun getCallbackSubject(): PublishSubject<Unit> = callbackSubject

    fun getShareSubject(): PublishSubject<JsShareDataHolder> = shareSubject

    fun getTitleBarSubject(): PublishSubject<TitleBarVisibleInfo> = titleBarSubject

    /**
     * The two ways of running script in a web view: evaluate with an optional result callback, or
     * load it as a URL.
     */
    interface JsEvaluator {
        fun evaluateJavascript(js: String, valueCallback: ValueCallback<String>?)

        fun loadUrl(js: String)
    }

    /**
     * Receives purchase actions dispatched from purchase() and close(); the default instance
     * ignores all of them.
     */
    interface PurchaseCallback {
        fun onUiChanged(action: String)

        fun onShowPrivacy()

        fun purchase(type: SubscriptionType)

        fun onClose()

        fun onShowTerms()

        fun restore()
    }

    enum class PurchaseType {
        SUBSCRIPTION,
        IAP,
    }

    /**
     * Share payload carried with its callback in JsShareDataHolder through shareSubject; each
     * subclass fixes its file type. Photo shares hold a file path and hashtag. Text shares hold
     * title, content, url and a thumbnail path, which is empty from shareWebPage.
     */
    sealed class ShareData(private val fileType: ShareFileType) {
        class PhotoShareData(val imagePath: String, private val hashTag: String) : ShareData(ShareFileType.PHOTO) {
            /**
             * Same value as imagePath, under the name the share side reads.
             */
            val filePath: String
                get() = imagePath
        }

        class TextShareData(
            val title: String,
            val content: String,
            val url: String,
            private val thumbPath: String,
        ) : ShareData(ShareFileType.TEXT) {
            /**
             * text and link return content and url unchanged.
             */
            val text: String
                get() = content

            val link: String
                get() = url
        }
    }
}
