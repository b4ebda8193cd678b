/*
 * Exposes app services to a WebView page through methods that page script calls: app and session
 * info, analytics logs, title-bar and close signals, subscription purchase and popup flows, camera
 * or album image capture, and saving or sharing images. Script-facing methods parse a JSON string,
 * do the work on the main thread or on an IO coroutine, and answer by calling back into the page
 * through evaluateCallback. Purchase replies go to the callback id saved by the last purchase
 * call, and host code drives them through the notify methods and a PurchaseCallback set with
 * setCallback. Capture requests store a callback name and flags that onActivityResult reads later,
 * so a capture request must come before its result. Four PublishSubjects let the host react to
 * saves, shares, title-bar visibility and close requests.
 */
package com.linecorp.sodacam.android.webview.javascript

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.webkit.JavascriptInterface

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.google.gson.Gson
import unnamed.DeviceTier as DeviceInfo
import unnamed.HandlerUtils as MainHandler
import com.linecorp.kuru.impl.TrackerHolder
import com.linecorp.kuru.impl.YUVUtil
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.infra.BaseActivity
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.purchase.getIntroState
import com.linecorp.sodacam.android.purchase.getPrice
import com.linecorp.sodacam.android.purchase.getProductsState
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.purchase.SubscriptionType
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import com.linecorp.sodacam.android.jsbridge.model.JsEventCameraData
import com.linecorp.sodacam.android.jsbridge.model.JsEventCameraType
import com.sensetime.stmobile.model.STMobileFaceInfo

import io.reactivex.subjects.PublishSubject

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import unnamed.AnalyticsLogger as Analytics
import unnamed.CountryCodeProvider
import unnamed.ServiceType as FlavorHolder
import unnamed.ImageDecoder
import unnamed.JsonHelper
import unnamed.LegacyDuid
import unnamed.HandlerUtils as MainThread
import unnamed.MediaScannerHelper as MediaScanner
import unnamed.Navigator
import unnamed.SampleSizeCalculator
import unnamed.StorageDirs
import unnamed.TempFiles
import unnamed.WebPage

class AndroidBridge(
  private val activity: FragmentActivity,
  private val webView: com.linecorp.sodacam.android.webview.AdvancedWebView
) {
  /**
   * Name of the page function that receives the captured image; handleEventCamera sets it,
   * onActivityResult checks it, and it is cleared once the result has been sent.
   */
  private var callbackUrl: String? = null
  private val imageSavedSubject = PublishSubject.create<String>()
  private val shareSubject = PublishSubject.create<Unit>()
  private val visibilitySubject = PublishSubject.create<Boolean>()
  private val closeSubject = PublishSubject.create<Unit>()
  /**
   * True when the pending capture came from the camera, so onActivityResult deletes the camera's
   * content entry after sending the image.
   */
  private var fromCamera = false
  /**
   * Longest-side value passed to BitmapUtils.resize for captured images; the page can replace it
   * on each capture request.
   */
  private var landmarkMaxImgSize = 800
  /**
   * Chooses whether loadImageData also runs face landmark detection; each capture entry point sets
   * it before starting.
   */
  private var withLandmarks = false

  /**
   * Lets only one save or share download run at a time; a call made while it is true is dropped
   * without any callback to the page.
   */
  private val saving = AtomicBoolean(false)

  enum class PurchaseType {
    SUBSCRIPTION,
    IAP
  }

  /**
   * Host-side receiver for purchase actions that the page requests through purchase().
   */
  interface PurchaseCallback {
    fun onPurchase(productType: SubscriptionType)
    fun onRestore()
    fun onClose()
    fun onTerms()
    fun onPrivacy()
    fun onUiChange(action: String)
  }

  private val purchaseType: PurchaseType = PurchaseType.SUBSCRIPTION

  @JavascriptInterface
  fun appInfo(callbackId: String?) {
    try {
      val jsonObject = JSONObject()
      val pi = activity.packageManager.getPackageInfo(activity.packageName, 0)
      jsonObject.put("app", "" + pi.versionName)
      jsonObject.put("os", "" + Build.VERSION.SDK_INT)
      jsonObject.put("deviceModel", Build.MODEL)
      jsonObject.put("language", BaseActivity.getLanguageCode())
      jsonObject.put("country", CountryCodeProvider.getCountry(activity))
      jsonObject.put("legacy_duid", LegacyDuid.get(SodaApplication.getContext()))
      jsonObject.put("duid", Analytics.getDuid())
      jsonObject.put("dl", DeviceInfo.getDeviceLevel().code.uppercase())
      jsonObject.put("packageName", "" + pi.packageName)
      jsonObject.put("appcode", getAppCode())
      jsonObject.put("isVip", PurchaseManager.isPremiumUser())

      MainThread.post { evaluateCallback(callbackId, jsonObject) }
    } catch (e: Exception) {
      Log.w(TAG, e.message.toString())
    }
  }

  @JavascriptInterface
  fun sendLog(data: String?) {
    if (data != null) {
      try {
        val jsonObject = JSONObject(data)
        // Keys missing from the payload are sent as empty strings; a payload that is not valid
        // JSON is logged and dropped.
        Analytics.sendClick(
          jsonObject.optString("screenName", ""),
          jsonObject.optString("areaCode", ""),
          jsonObject.optString("itemCode", ""),
          jsonObject.optString("docId", "")
        )
      } catch (e: Exception) {
        Log.w(TAG, e.message.toString())
      }
    }
  }

  @JavascriptInterface
  fun titleBarVisible(data: String?) {
    if (data != null) {
      try {
        val jsonObject = JSONObject(data)
        // getBoolean throws when "isVisible" is missing or not boolean, so nothing is emitted in
        // that case.
        val isVisible = jsonObject.getBoolean("isVisible")
        // Emitting from the main thread lets subscribers touch views directly.
        MainThread.post { visibilitySubject.onNext(isVisible) }
      } catch (e: JSONException) {
        Log.w(TAG, e)
      }
    }
  }

  @JavascriptInterface
  fun close() {
    // onClose is posted to the main thread, but closeSubject emits right away on the thread that
    // called this method.
    MainHandler.post { callback.onClose() }
    closeSubject.onNext(Unit)
  }

  @JavascriptInterface
  fun purchase(callbackId: String?, data: String?) {
    try {
      // Every later purchase reply from sendProducts and the notify methods goes to this stored
      // id, so purchase must run before them.
      this.callbackId = callbackId.toString()
      // A null payload throws here and the catch below logs it; an unknown "type" value does
      // nothing.
      val jsonObject = JSONObject(data!!)
      val type = jsonObject.getString("type")

      when (type) {
        "uiChangeNotify" -> uiChangeNotify(jsonObject)
        "getProducts" -> getProducts()
        "doPurchase" -> doPurchase(jsonObject)
        "doRetryPurchase" -> callback.onPurchase(subscriptionType)
        "doRestore" -> callback.onRestore()
        "showTerms" -> notifyTerms()
        "showPrivacy" -> showPrivacy()
      }
    } catch (e: Exception) {
      Log.w(TAG, e.message.toString())
    }
  }

  private var subscriptionDialog: SubscriptionDialogFragment? = null

  @JavascriptInterface
  fun showPopup(data: String?) {
    // Overload without a callback id; the dismiss handler then only finishes the activity.
    showPopup(null, data)
  }

  @JavascriptInterface
  fun showPopup(callbackId: String?, data: String?) {
    if (data != null) {
      try {
        val jsonObject = JSONObject(data)
        val type = jsonObject.getString("type")
        val isCloseCurrentPage = jsonObject.optBoolean("isCloseCurrentPage", true)
        when (type) {
          "subscription" -> {
            val entryPoint = jsonObject.optString("entryPoint", "vipfilter")
            val keyword = jsonObject.optString("keyword", "")
            val fid = jsonObject.optString("fid", "")
            val subp = jsonObject.optString("subp", "")
            val purchaseNclicks = when (subp) {
              "benefit" -> PurchaseNclicks(
                subscriptionPosition = PurchaseNclicks.SubscriptionPosition.VIP_BENEFIT_PAGE
              )
              else -> PurchaseNclicks(
                positionNclick = entryPoint
              )
            }
            val extraList = ArrayList<String>()
            if (fid.isNotEmpty()) {
              extraList.add("FID:$fid")
            }
            if (keyword.isNotEmpty()) {
              extraList.add("KEYWORD:$keyword")
            }
            // With fid "12" and keyword "cat" this gives "FID:12,KEYWORD:cat"; with both empty it
            // is "".
            purchaseNclicks.extra = extraList.joinToString(",")

            subscriptionDialog = SubscriptionDialogFragment.newInstance(purchaseNclicks)
            subscriptionDialog?.show(
              activity.supportFragmentManager,
              SubscriptionDialogFragment.TAG
            )
            // The listener is attached after show(); on dismiss it reports success to the page
            // before it may finish the activity.
            subscriptionDialog?.setDismissListener(object : SubscriptionDialogFragment.DismissListener {
              override fun onDismiss() {
                if (callbackId != null) {
                  try {
                    val obj = JSONObject()
                    obj.put("success", true)
                    evaluateCallback(callbackId, obj)
                  } catch (e: JSONException) {
                    e.printStackTrace()
                  }
                }
                if (isCloseCurrentPage) {
                  activity.finish()
                }
              }
            })
          }
        }
      } catch (e: Exception) {
        Log.w(TAG, e)
      }
    }
  }

  private fun notifyTerms() {
    // Sends the success reply to the stored purchase callback id before handing terms display to
    // the host.
    notifyPurchased()
    callback.onTerms()
  }

  private fun showPrivacy() {
    notifyPurchased()
    callback.onPrivacy()
  }

  private fun uiChangeNotify(jsonObject: JSONObject) {
    val action = jsonObject.getString("action")
    callback.onUiChange(action)
  }

  private fun doPurchase(jsonObject: JSONObject) {
    val productId = jsonObject.getString("productId")
    val subscriptionType = PurchaseManager.getSubscriptionType(productId)
    // Stored so a later "doRetryPurchase" repeats the same product.
    this.subscriptionType = subscriptionType
    callback.onPurchase(subscriptionType)
  }

  private var subscriptionType = SubscriptionType.ONE_MONTH

  private fun getProducts() {
    val productsState = PurchaseManager.getProductsState()
    // Without loaded product state the page gets no reply.
    if (productsState == null) return

    sendProducts()
  }

  @JavascriptInterface
  fun eventCamera(callbackUrl: String?, data: String?) {
    // The three camera entry points differ only in the landmark flag and in which flow they start.
    withLandmarks = false
    handleEventCamera(callbackUrl, data)
  }

  @JavascriptInterface
  fun eventCameraWithLandmarks(callbackUrl: String?, data: String?) {
    withLandmarks = true
    handleEventCamera(callbackUrl, data)
  }

  @JavascriptInterface
  fun eventWebCamera(callbackUrl: String?, data: String?) {
    withLandmarks = false
    openEventWebCamera(callbackUrl, data)
  }

  @JavascriptInterface
  fun save(callbackId: String?, data: String?) {
    if (data == null) return
    try {
      val jsonObject = JSONObject(data)
      val url = jsonObject.getString("url")
      // Anything other than a JSONException, such as a null url, propagates to the caller.
      saveImage(callbackId, url)
    } catch (e: JSONException) {
      Log.w("AndroidBridge", e)
    }
  }

  @JavascriptInterface
  fun saveImage(callbackId: String?, url: String) {
    // Saving is a download with the share flag off, so the file is not announced on
    // imageSavedSubject.
    downloadImage(callbackId, url, false)
  }

  @JavascriptInterface
  fun getUserSession(callbackId: String?) {
    val jsonObject = JSONObject()
    // Built on the calling thread; only the callback runs on the main thread.
    jsonObject.put("isVIP", PurchaseManager.isPremiumUser())

    MainThread.post {
      evaluateCallback(callbackId, jsonObject)
    }
  }

  @JavascriptInterface
  fun shareWithCallback(callbackId: String?, unused: String?, data: String?) {
    if (data == null) return
    try {
      val jsonObject = JSONObject(data)
      val url = jsonObject.getString("url")
      // The middle argument is ignored; only "url" from the payload is used.
      shareImage(callbackId, url)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  @JavascriptInterface
  fun openExternal(callbackId: String?, data: String?) {
    if (data == null) return
    try {
      val jsonObject = JSONObject(data)
      val link = jsonObject.getString("link")
      // Parses intent: URIs as well as plain links, so the page can describe a full intent.
      val intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME)
      // Only allow intents that a browser link could start
      intent.addCategory(Intent.CATEGORY_BROWSABLE)
      // Clearing component and selector leaves an implicit intent, so resolution is limited to
      // activities that accept the browsable category.
      intent.component = null
      intent.selector = null
      activity.startActivity(intent)
    } catch (e: Exception) {
      Log.w("AndroidBridge", e)
    }
  }

  fun getAppCode(): String {
    // Maps the build flavor to the code sent as "appcode"; any other flavor gives an empty string.
    return when (FlavorHolder.flavor) {
      Flavors.GLOBAL -> "soda"
      Flavors.CHINA -> "tianyan"
      else -> {
        ""
      }
    }
  }

  /**
   * Returns true when a capture is pending and this bridge takes the result, false otherwise;
   * decoding runs on an IO coroutine and the reply runs in a MainScope context.
   */
  fun onActivityResult(data: Uri): Boolean {
    callbackUrl?.let {
      CoroutineScope(Dispatchers.IO).launch {
        val results = loadImageData(data)
        launch(MainScope().coroutineContext) {
          sendImageResult(results)
          // Cleared only after sendImageResult, which reads callbackUrl to pick the page function.
          callbackUrl = null
          if(fromCamera) {
            // Deletes the entry the camera created for the photo once its data has been sent.
            activity.contentResolver.delete(data, null, null)
            fromCamera = false
          }
        }
      }
      return true
    }
    return false
  }

  private fun openImagePicker() {
    val pickPhoto = Intent(Intent.ACTION_PICK).apply {
      type = "image/*"
    }
    // Request code 1001 marks the picker result for the activity's result handling.
    activity.startActivityForResult(
      Intent.createChooser(pickPhoto, webView.fileUploadPromptLabel),
      1001
    )
  }

  /**
   * Returns [data URL, landmarks JSON or ""]; the bitmap is recycled only after both uses because
   * detection needs its pixels.
   */
  private fun loadImageData(data: Uri): Array<String> {
    val bitmap = decodeResizedBitmap(data)
    val base64 = toDataUrl(bitmap)

    var landmarks = ""
    if (withLandmarks) {
      landmarks = detectLandmarks(bitmap)
    }

    if (!bitmap.isRecycled) {
      bitmap.recycle()
    }
    return arrayOf(base64, landmarks)
  }

  private fun decodeResizedBitmap(data: Uri): Bitmap {
    val sizes = ImageDecoder.readSize(activity, data)
    // Reads the bounds first so the sample size can shrink the decode before full pixels are
    // loaded.
    val sampleSize = SampleSizeCalculator.calculate(sizes[0], sizes[1])
    val bitmap = ImageDecoder.decode(activity, data, sampleSize, false)
      ?: // 実機でImageDecoder.decodeがnullを返す事象があるので、その場合はMediaStoreのレガシーAPIを呼ぶ
      MediaStore.Images.Media.getBitmap(activity.contentResolver, data)
    val minSize = min(bitmap.width, bitmap.height)
    // A 300x600 image has a shorter side of 300, so it is scaled up to a 360 minimum; a 1000x2000
    // image goes to BitmapUtils.resize with landmarkMaxImgSize.
    val resized = if (minSize < 360) {
      BitmapUtils.resizeToMin(bitmap, 360)
    } else {
      BitmapUtils.resize(bitmap, landmarkMaxImgSize)
    }
    if (resized !== bitmap) {
      bitmap.recycle() // 不要になったので破棄
    }
    return resized
  }

  private fun detectLandmarks(bitmap: Bitmap): String {
    var landmarks = ""
    val width = bitmap.width
    val height = bitmap.height
    // The face tracker takes NV21 frames, so the bitmap is converted first; a null conversion
    // skips detection.
    val nv21 = YUVUtil.getNV21(width, height, bitmap)
    if (nv21 != null) {
      try {
        // Initialization is requested on every call, just before each detect.
        TrackerHolder.INSTANCE.senseTracker.initFaceDetectSdk()
        val stMobileFaceInfos: Array<STMobileFaceInfo>? = TrackerHolder.INSTANCE.senseTracker.detect(nv21, width, height, 0)
        if (stMobileFaceInfos != null) {
          landmarks = Gson().toJson(stMobileFaceInfos)
        }
      } catch (e: Throwable) {
        e.printStackTrace()
      }
    }
    return landmarks
  }

  private fun toDataUrl(bitmap: Bitmap): String {
    ByteArrayOutputStream().use { stream ->
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
      val bytes = stream.toByteArray()
      if (bytes.isNotEmpty()) {
        return "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
      }
    }
    // Reached when compression wrote no bytes.
    return ""
  }

  private fun sendImageResult(results : Array<String>) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put("success", true)
      jsonObject.put("base64Image", results[0])
      // Non-empty landmarks are Gson output of an array, so they are parsed and sent as a JSON
      // array, not as a string.
      if (results[1].isEmpty()) {
        jsonObject.put("landmarks", "")
      } else {
        jsonObject.put("landmarks", JSONArray(results[1]))
      }
      if (callbackUrl.isNullOrEmpty()) return
      evaluateCallback(callbackUrl, jsonObject)
    } catch (e: Exception) {
      Log.w("AndroidBridge", e)
    }
  }

  private fun shareImage(callbackId: String?, url: String?) {
    url ?: return
    // Emits before the download starts, including when the download is dropped because another
    // save is running.
    shareSubject.onNext(Unit)
    val isShareFlag = true
    downloadImage(callbackId, url, isShareFlag)
  }

  fun downloadImage(callbackId: String?, url: String, isShareFlag: Boolean) {
    // Requests made while a save is running are ignored; the flag is set back to false after the
    // reply.
    if (saving.compareAndSet(false, true)) {
      CoroutineScope(Dispatchers.IO).launch {
        // Any value not starting with "http" is treated as a data URL and handled on this IO
        // coroutine.
        if (!url.startsWith("http")) {
          saveBase64Image(callbackId, url, isShareFlag)
          return@launch
        }

        val file = runCatching {
          // get() blocks until Glide finishes, which is why this runs on Dispatchers.IO; any
          // failure yields null.
          Glide.with(activity)
            .downloadOnly()
            .load(url)
            .submit(SIZE_ORIGINAL, SIZE_ORIGINAL)
            .get() as File
        }.getOrNull()

        // Shares, and saves on Android 10 (Q) and later, go to a new JPEG file from TempFiles;
        // older non-share saves use StorageDirs.tempDirPath().
        val targetPath = if (!isShareFlag && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
          File(StorageDirs.tempDirPath())
        } else {
          TempFiles.createJpegFile(".jpg")
        }

        // The downloaded cache file is moved rather than copied; a missing file or a failed rename
        // reports success false.
        var isSuccess = file != null && file.exists() && file.renameTo(targetPath)

        if (isSuccess) {
          try {
            // Scanning makes the new file visible to media apps; a scan failure is reported as a
            // failed save.
            MediaScanner.scanFile(targetPath.absolutePath, 0, null)
          } catch (e: Exception) {
            Log.w("AndroidBridge", e)
            isSuccess = false
          }
        }

        val obj = JSONObject()
        obj.put("success", isSuccess)
        evaluateCallback(callbackId, obj)
        saving.set(false)

        // Only shares announce the path, so host code can open a share sheet for the file.
        if (isShareFlag) {
          imageSavedSubject.onNext(targetPath.absolutePath)
        }
      }
    }
  }

  /**
   * Parses a data URL such as "data:image/png;base64,..." into the type "png", the encoding
   * "base64" and the payload after the first comma.
   */
  fun saveBase64Image(callbackId: String?, base64Data: String, isShareFlag: Boolean) {
    try {
      val dataPos = base64Data.indexOf(",")
      val saveData = base64Data.substring(dataPos + 1)
      // Without a ';' this substring gets index -1 and throws, and the catch below answers success
      // false.
      var filetype = base64Data.substring(0, base64Data.indexOf(";"))
      filetype = filetype.replace("data:image/", "")
      val formatJpeg = if (filetype == "*") {
        true
      } else {
        filetype == "jpeg"
      }
      val bytesConvertMethod =
        base64Data.substring(base64Data.indexOf(";") + 1, base64Data.indexOf(","))
      // Only base64 payloads are accepted; any other encoding answers failure and clears the save
      // flag.
      if (bytesConvertMethod != "base64") {
        evaluateCallback(callbackId, JSONObject().put("success", false))
        saving.set(false)
        return
      }
      val targetPath = if (!isShareFlag && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        File(StorageDirs.tempDirPath())
      } else {
        TempFiles.createJpegFile(".jpg")
      }
      // Base64.DEFAULT decoding accepts payloads that contain line breaks.
      FileOutputStream(targetPath).use { it.write(Base64.decode(saveData, Base64.DEFAULT)) }
      var isSuccess = true
      try {
        MediaScanner.scanFile(targetPath.absolutePath, 0, null)
      } catch (e: Exception) {
        Log.w("AndroidBridge", e)
        isSuccess = false
      }
      val obj = JSONObject().apply {
        put("success", isSuccess)
      }
      evaluateCallback(callbackId, obj)
      saving.set(false)

      if (isShareFlag) {
        imageSavedSubject.onNext(targetPath.absolutePath)
      }
    } catch (e: Exception) {
      // Any parsing, decoding or writing failure ends here, clearing the flag and answering
      // success false.
      Log.w("Image is not saved.", e)
      saving.set(false)
      evaluateCallback(callbackId, JSONObject().apply { put("success", false) })
    }
  }

  private fun handleEventCamera(callbackUrl: String?, data: String?) {
    // A missing payload or callback name ignores the request, and no reply is sent.
    if (data.isNullOrEmpty() || callbackUrl.isNullOrEmpty()) {
      return
    }

    val eventCamera = JsonHelper.adapter(JsEventCameraData::class.java).fromJson(data)
    if (eventCamera == null) return

    // Stored before the camera or picker opens, because onActivityResult decodes with it later.
    landmarkMaxImgSize = eventCamera.landmarkMaxImgSize

    // Set even when the type is neither camera nor album, in which case nothing is opened.
    this.callbackUrl = callbackUrl

    if (eventCamera.type == JsEventCameraType.IMAGE_CAMERA) {
      fromCamera = true
      Navigator.openCamera(activity, "")
    } else if (eventCamera.type == JsEventCameraType.IMAGE_ALBUM) {
      fromCamera = false
      openImagePicker()
    }
  }

  /**
   * Adds each non-empty key and value from the payload as query parameters; {"a":"1"} gives the
   * base URL plus "eventwebcamera?&a=1", with values added as they are.
   */
  private fun openEventWebCamera(callbackUrl: String?, data: String?) {
    if (data.isNullOrEmpty() || callbackUrl.isNullOrEmpty()) {
      return
    }

    var fullUrl = "${WebPage.baseUrl()}eventwebcamera?"
    val jsonData = JSONObject(data)
    val iterator = jsonData.keys()
    while(iterator.hasNext()) {
      val key = iterator.next()
      if (key.isNotEmpty()) {
        val value = jsonData.optString(key)
        if (value.isNotEmpty()) {
          fullUrl += "&${key}=${jsonData.optString(key)}"
        }
      }
    }

    val uri = Uri.parse(fullUrl)
    val webPage = WebPage.create("eventwebcamera")
    Navigator.openWebPage(activity, webPage, uri, true, false, false, true)
  }

  /**
   * With callbackFn "cb" and {"success":true} this runs cb("{\"success\":true}"), so the page gets
   * a JSON string to parse, not an object.
   */
  private fun evaluateCallback(callbackFn: String?, jsonparam: JSONObject) {
    if (callbackFn.isNullOrEmpty()) {
      return
    }

    // JSONObject.quote wraps the JSON text in a quoted, escaped string literal so it can be placed
    // in script source.
    val js = "$callbackFn(${JSONObject.quote(jsonparam.toString())});"
    // Posting to the main thread is needed because evaluateJavascript must be called on the
    // WebView's thread, even when the caller already posted.
    MainThread.post {
      webView.evaluateJavascript("javascript:$js", null)
    }
  }

  /**
   * Replies with the monthly and yearly products under "products"; flavors with an intro offer add
   * each product's "introductoryPeriod" and a "useTrialPeriod" flag, others add the monthly
   * "freeTrialPeriod".
   */
  fun sendProducts() {
    try {
      val jsonObject = JSONObject()
      val monthlyPriceItem = PurchaseManager.getPrice(SubscriptionType.ONE_MONTH)

      val products = JSONArray()
      val monthlyProduct = JSONObject()
      monthlyProduct.put("id", monthlyPriceItem.productId)
      monthlyProduct.put("type", "monthly")
      monthlyProduct.put("price", monthlyPriceItem.price)
      monthlyProduct.put("priceCurrencyCode", monthlyPriceItem.currencyCode)
      var hasIntroOffer = FlavorHolder.hasIntroOffer
      if (hasIntroOffer) {
        monthlyProduct.put("introductoryPeriod", monthlyPriceItem.trialPeriod)
      }
      products.put(monthlyProduct)

      val yearlyPriceItem = PurchaseManager.getPrice(SubscriptionType.ONE_YEAR)
      val yearlyProduct = JSONObject()
      yearlyProduct.put("id", yearlyPriceItem.productId)
      yearlyProduct.put("type", "yearly")
      yearlyProduct.put("price", yearlyPriceItem.price)
      yearlyProduct.put("priceCurrencyCode", yearlyPriceItem.currencyCode)
      if (hasIntroOffer) {
        yearlyProduct.put("introductoryPeriod", yearlyPriceItem.trialPeriod)
      }
      products.put(yearlyProduct)

      jsonObject.put("products", products)

      if (hasIntroOffer) {
        // useTrialPeriod is the negation of the first value of the intro state.
        jsonObject.put("useTrialPeriod", !PurchaseManager.getIntroState().first)
      } else {
        jsonObject.put("freeTrialPeriod", monthlyPriceItem.trialPeriod)
      }

      MainThread.post { evaluateCallback(callbackId, jsonObject) }
    } catch (e: Exception) {
      Log.w(TAG, e.message.toString())
    }
  }

  /**
   * Empty until purchase() runs, and evaluateCallback skips empty names, so notify calls made
   * before then send nothing.
   */
  private var callbackId: String = ""

  /**
   * The notify methods report store results from host code to the page using the last purchase
   * callback id.
   */
  fun notifyStoreError() {
    val obj = JSONObject()
    obj.put("result", "fail")
    obj.put("code", "store error")
    MainThread.post { evaluateCallback(callbackId, obj) }
  }

  fun notifyRestoreNone() {
    val obj = JSONObject()
    obj.put("result", "fail")
    obj.put("code", "restore none")
    MainThread.post { evaluateCallback(callbackId, obj) }
  }

  fun notifyPurchased() {
    val obj = JSONObject()
    obj.put("success", true)
    obj.put("code", "0")
    obj.put("purchased", true)
    MainThread.post { evaluateCallback(callbackId, obj) }
  }

  fun notifyPaymentCancelled() {
    val obj = JSONObject()
    obj.put("success", false)
    obj.put("code", "paymentCancelled")
    MainThread.post { evaluateCallback(callbackId, obj) }
  }

  fun setCallback(callback: PurchaseCallback) {
    this.callback = callback
  }

  /**
   * Default receiver that ignores every call, so purchase actions before setCallback do nothing.
   */
  private class NoOpPurchaseCallback : PurchaseCallback {
    override fun onPurchase(productType: SubscriptionType) {}
    override fun onRestore() {}
    override fun onClose() {}
    override fun onTerms() {}
    override fun onPrivacy() {}
    override fun onUiChange(action: String) {}
  }

  private var callback: PurchaseCallback = NoOpPurchaseCallback()

  /**
   * The subjects are PublishSubjects, so a subscriber only receives events emitted after it
   * subscribes.
   */
  fun getImageSavedSubject(): PublishSubject<String> {
    return imageSavedSubject
  }

  fun getShareSubject(): PublishSubject<Unit> {
    return shareSubject
  }

  fun getVisibilitySubject(): PublishSubject<Boolean> {
    return visibilitySubject
  }

  fun getCloseSubject(): PublishSubject<Unit> {
    return closeSubject
  }

  companion object {
    @JvmStatic
    private val TAG = AndroidBridge::class.java.simpleName
  }
}
