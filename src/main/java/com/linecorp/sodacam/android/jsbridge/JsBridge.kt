/*
 * Connects a hosting activity's web view to native code. The JavaScript-facing methods store, read
 * and delete metadata strings in shared preferences, keyed by eventId. They report outcomes by
 * building a "callback(quotedJson);" call that is loaded into the web view as a javascript: URL.
 * The image helpers return RxJava Singles that either decode a base64 data URL to a file, or
 * download a URL through Glide, resize it, re-encode it and copy EXIF from the original.
 * registerInterface must be called to route process ON_START/ON_STOP to onStart/onStop; it removes
 * that hook when the owner is destroyed.
 */
package com.linecorp.sodacam.android.jsbridge

import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.linecorp.b612.android.utils.SignatureChecker
import com.linecorp.sodacam.android.utils.ImageFileType
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import unnamed.BitmapUtils2
import unnamed.CacheKey
import unnamed.CacheReleaser
import unnamed.ColorResolver
import unnamed.DelayedTaskUtils
import unnamed.ExifHelper
import unnamed.JsBridgePreferences
import com.linecorp.sodacam.android.webview.AdvancedWebView
import com.linecorp.sodacam.android.utils.MediaFileNamer as StorageUtils2
import io.reactivex.Single as m8a
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.Objects
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 容器のwebviewとのブリッジ
 */
abstract class JsBridge(
    private val activity: ComponentActivity,
    private val lifecycleOwner: LifecycleOwner,
    private val webView: AdvancedWebView
) {

    abstract fun onLifecycleEvent(source: LifecycleOwner, event: Lifecycle.Event)
    abstract fun onStart()
    abstract fun onStop()

    /**
     * Kept in a field so the same instance added to ProcessLifecycleOwner can be removed again on
     * ON_DESTROY.
     */
    private val lifecycleObserver = LifecycleEventObserver { source, event -> dispatchLifecycleEvent(source, event) }

    open fun registerInterface(jsInterfaceName: String) {
        // Process-wide observer, so onStart/onStop follow the whole app moving to foreground or
        // background, not just this owner.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

        // Verification is tried only when not already verified, and runCatching discards any
        // exception it throws.
        if (!SignatureChecker.isVerified()) {
            runCatching { SignatureChecker().verifySignatures(activity) }
        }

        // Forwards every event of this owner to the subclass; on ON_DESTROY it drops the process
        // observer so a destroyed bridge stops getting onStart/onStop.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                onLifecycleEvent(source, event)

                if (event === Lifecycle.Event.ON_DESTROY) {
                    ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
                }
            }
        })
    }

    private val logTag = "JsBridge"
    private val interfaceName: String = "B612KajiBridgeInterface"

    private var defaultSize = 800

    /**
     * writeMeta is fire and forget method.
     */
    @JavascriptInterface
    fun writeMeta(json: String) {
        // A null callback makes storeMeta skip sending any result.
        storeMeta(null, json)
    }

    /**
     * writeMeta that reports the result to the given callback
     */
    @JavascriptInterface
    fun writeMeta(callback: String, json: String) {
        storeMeta(callback, json)
    }

    @JavascriptInterface
    fun readMeta(callback: String, options: String) {
        // If options cannot be parsed or lacks eventId, the exception is swallowed and eventId
        // keeps this initial value.
        var eventId = ""
        try {
            val args = JSONObject(options)
            eventId = args.getString("eventId")
        } catch (e: Exception) {
        }

        try {
            val str = JsBridgePreferences.preferences.getString(eventId, "") ?: ""
            val result = JSONObject()
            result.put("success", str.isNotEmpty())
            // Meta comes back as a JSON object when it parses as one, otherwise as the raw string;
            // e.g. stored {"a":1} is sent as an object, stored abc as the string "abc".
            result.put("meta", if (str.isNotEmpty()) (runCatching { JSONObject(str) }.getOrNull() ?: str) else "")
            sendJsonResult(callback, result)
        } catch (e: Exception) {
            // On any failure while building or sending the result, the entry is overwritten with
            // an empty string, so later reads report success false; the callback is not called.
            JsBridgePreferences.editor.putString(eventId, "").apply()
        }
    }

    @JavascriptInterface
    fun deleteMeta(options: String) {
        try {
            val args = JSONObject(options)
            // optString gives an empty string for a missing key, so an absent eventId removes
            // nothing.
            val eventId = args.optString("eventId")
            if (eventId.isNotEmpty()) {
                JsBridgePreferences.editor.remove(eventId).apply()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Both eventId and meta must be present (getString throws otherwise); meta is stored as given
     * under eventId, replacing any earlier value.
     */
    private fun storeMeta(callback: String?, json: String) {
        try {
            val args = JSONObject(json)
            val eventId = args.getString("eventId")
            val meta = args.getString("meta")

            JsBridgePreferences.editor.putString(eventId, meta).apply()

            if (callback != null) {
                sendResult(true, callback)
            }
        } catch (e: Exception) {
            // Failure is reported as success false; a JSON error while doing so is ignored so the
            // warning below is still logged.
            if (callback != null) {
                try {
                    sendResult(false, callback)
                } catch (e: JSONException) {
                }
            }

            Log.w(logTag, e.message.toString())
        }

    }

    protected fun sendJsonResult(callback: String?, jsonObject: JSONObject) {
        // Without a callback name there is nothing to invoke, so no JavaScript runs.
        if (TextUtils.isEmpty(callback)) {
            return
        }
        Objects.toString(jsonObject)
        val json_str = jsonObject.toString()
        // The JSON is quoted into a string literal, so the callback receives a string, not an
        // object; e.g. {"success":true} becomes cb("{\"success\":true}");
        val alertall = "$callback(" + JSONObject.quote(json_str) + ");"
        // The web view is only touched inside the posted task, not on the calling thread.
        DelayedTaskUtils.post(Runnable {
            runJsOnWebView(alertall)
        })
    }

    /**
     * { success: true } or { success: false }
     */
    @Throws(JSONException::class)
    protected fun sendResult(success: Boolean, callback: String) {
        val result = JSONObject()
        result.put("success", success)
        sendJsonResult(callback, result)
    }

    /**
     * Unlike sendJsonResult, this runs the call at once through evaluateJavascript and has no
     * empty-callback check; landmarks must be a JSON array string or null, and a parse error is
     * only logged.
     */
    protected fun sendImageResult(base64Image: String, landmarks: String?, callback: String) {
        try {
            val result = JSONObject()
            result.put("success", true)
            result.put("base64Image", base64Image)
            // Null landmarks are sent as an empty string so the key is always present.
            if (landmarks != null) {
                result.put("landmarks", JSONArray(landmarks))
            } else {
                result.put("landmarks", "")
            }

            val command = "$javascriptPrefix$callback(" + JSONObject.quote(result.toString()) + ");"
            this.webView.evaluateJavascript(command) { result1 -> ignoreResult(result1) }
        } catch (e: Exception) {
            Log.w(logTag, e.message.toString())
        }

    }

    /**
     * Like sendJsonResult, but it takes an already built string, which is quoted once more before
     * being passed to the callback.
     */
    protected fun evaluateResult(callback: String?, resultString: String) {
        if (TextUtils.isEmpty(callback)) {
            return
        }
        val alertall = callback + "(" + JSONObject.quote(resultString) + ");"
        DelayedTaskUtils.post(Runnable {
            runJsOnWebViewAsync(alertall)
        })
    }

    private fun dispatchLifecycleEvent(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_START and ON_STOP are forwarded; every other process event is ignored.
        when (event) {
            Lifecycle.Event.ON_START -> {
                this@JsBridge.onStart()
            }
            Lifecycle.Event.ON_STOP -> {
                this@JsBridge.onStop()
            }
            else -> {
            }
        }
    }

    /**
     * save dataUrl as cache image and return it
     *
     * @param b64 data URL of the image
     * @param resultFile file to write the decoded image to
     * @return cache image path, or an empty string when the image is not saved
     */
    private fun saveBase64Image(b64: String, resultFile: File): String {
        try {
            // data URI: data:[<mediatype>][;base64],<data>
            val data = b64.substring(b64.indexOf(",") + 1)
            // Takes the text between the first ';' and the first ','; e.g.
            // data:image/png;base64,AAAA gives base64 and payload AAAA. With no comma, or a ';'
            // after the comma, substring throws and "" is returned.
            val encode = b64.substring(b64.indexOf(";") + 1, b64.indexOf(","))

            // Any other encoding writes nothing and falls through to the empty result.
            if (encode == "base64") {
                FileOutputStream(resultFile.canonicalPath).use { outputStream ->
                    outputStream.write(Base64.decode(data, Base64.DEFAULT))
                }

                return resultFile.canonicalPath
            }
        } catch (e: Exception) {
            Log.w(logTag, "Image is not saved.", e)
        }

        return ""
    }

    protected val javascriptPrefix = "javascript:"

    private fun runJsOnWebView(callbackFunctionCall: String) {
        webView.loadUrl("$javascriptPrefix$callbackFunctionCall")
    }

    private fun runJsOnWebViewAsync(callbackFunctionCall: String) {
        webView.loadUrl(javascriptPrefix + callbackFunctionCall)
    }

    private fun ignoreResult(value: String) {
        // do nothing
    }

    /**
     * Downloads at original size into a new cache file whose extension comes from the URL's type;
     * any failure, including a null cache file, gives null.
     */
    private fun downloadImageToFile(url: String): String? {
        try {
            val fileType = ImageFileType.fromUrl(url)
            val output = CacheReleaser.createCacheFileIn("." + fileType.fileExt, "temp_web_image")!!

            return downloadImageUrl(url, output, imageFileType = fileType)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun ignoreError(throwable: Throwable): String? {
        return null
    }

    /**
     * Saves the image (URL or data URL) to a file, resized to the given shortest/longest side when
     * set, in fileType's format, and gives its path ("" on failure); kept in the cache when
     * saveToTemp.
     */
    protected fun downloadImage(imageData: String, minResize: Int = 0, maxResize: Int = 0, fileType: ImageFileType? = null, saveToTemp: Boolean = false): m8a<String> =
        startSavingImageDisposable(imageData, minResize, maxResize, fileType, saveToTemp).map { it ?: "" }

    /**
     * This Single does not fail: errors map to a null path through onErrorReturn.
     */
    protected fun downloadImage(imageData: String): m8a<String?> {
        return m8a.fromCallable { downloadImageToFile(imageData) }
                .onErrorReturn { ignoreError(it) }
    }

    /**
     * Blocking: Glide's submit().get() waits for the download and decode, so callers must keep it
     * off the main thread.
     */
    @Throws(Exception::class)
    private fun downloadImageUrl(
        url: String,
        output: File,
        convertedShortSide: Int = 0,
        convertedLongSide: Int = 0,
        imageFileType: ImageFileType = ImageFileType.JPG
    ): String {
        // Download original to get the file
        val downloadedFile = Glide.with(this.activity).downloadOnly().load(url).submit().get()
        // Resize transformation
        val loadTarget = (Glide.with(this.activity).asBitmap().transform(ResizeTransformation(convertedShortSide, convertedLongSide)) as RequestBuilder<Bitmap>).load(downloadedFile).submit()
        // The bitmap after ResizeTransformation; with both sides 0 it is the decoded image
        // unchanged.
        val bitmap: Bitmap? = loadTarget.get()

        // save bitmap to file
        val resultFile2 = CacheReleaser.createCacheFileIn("." + imageFileType.fileExt, "share")
        // A null bitmap leaves an empty file, which still exists and so passes the check below.
        FileOutputStream(resultFile2).use { fos ->
            if (bitmap != null) {
                bitmap.compress(imageFileType.bitmapCompressFormat, imageFileType.defaultQuality, fos)
            }
        }
        // If the intermediate file was not created, the caller gets an exception instead of a
        // path.
        if (!resultFile2.exists()) {
            throw Exception()
        }

        // Clears any earlier file at output before the move.
        if (output.exists()) {
            output.delete()
        }
        CacheReleaser.moveFile(resultFile2, output)

        // 원본의 EXIF를 새로 생성된 이미지에 복사한다.
        ExifHelper.copyAllExif(downloadedFile.canonicalPath, output.canonicalPath)

        // Removes the intermediate file and Glide's download copy; the EXIF copy above still reads
        // the downloaded file, so this must stay after it.
        if (resultFile2.exists())
            resultFile2.delete()
        if (downloadedFile.exists())
            downloadedFile.delete()

        return output.absolutePath
    }

    /**
     * Glide transformation that resizes by the short side when shortSide is set, otherwise by the
     * long side, otherwise returns the bitmap as is; the requested outWidth/outHeight are ignored.
     */
    internal class ResizeTransformation(
        private val shortSide: Int,
        private val longSide: Int
    ) : BitmapTransformation() {

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // The key covers both sizes, so different sizes are cached separately; equals and
            // hashCode use the same fields to stay consistent with it.
            messageDigest.update((JsBridge::class.java.simpleName + "_" + shortSide + "_" + longSide).toByteArray(CacheKey.CHARSET))
        }

        override fun equals(other: Any?): Boolean {
            return other is ResizeTransformation && other.shortSide == shortSide && other.longSide == longSide
        }

        override fun hashCode(): Int {
            return Objects.hash(JsBridge::class.java.simpleName, shortSide, longSide)
        }

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            var ret: Bitmap? = null

            // shortSide takes priority: e.g. (1080, 2000) calls only resizeShortSide with 1080,
            // and longSide is unused.
            if (shortSide != 0)
                ret = BitmapUtils2.resizeShortSide(toTransform, shortSide)
            else if (longSide != 0)
                ret = BitmapUtils2.resizeLongSide(toTransform, longSide)
            else
                ret = toTransform

            // A null result from the resize helpers falls back to the input bitmap.
            if (ret == null)
                ret = toTransform

            return ret
        }
    }

    /**
     * Empty imageData yields null, which downloadImage turns into "".
     */
    protected fun startSavingImageDisposable(imageData: String, shortSide: Int = 0, longSide: Int = 0, imageFileType: ImageFileType? = null, needCache: Boolean = false): m8a<String?> {
        return m8a.fromCallable {
            if (imageData.isNotEmpty()) {
                // Without an explicit type, it is taken from the URL or from the data URL header.
                val imageFileType2 = imageFileType ?: (if (ColorResolver.isUrl(imageData)) ImageFileType.fromUrl(imageData) else ImageFileType.fromDataUrl(imageData))

                // Below Android R with needCache false, the file goes to the storage namer's path;
                // otherwise it goes in the cache, where a null file throws and fails the Single.
                val resultFile =
                    if (!needCache && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) File(StorageUtils2.getStoragePath(".${imageFileType2.fileExt}"))
                    else CacheReleaser.createCacheFile(".${imageFileType2.fileExt}")!!

                // URLs go through Glide with resizing; anything else is treated as a data URL and
                // saved without resizing, ignoring shortSide and longSide.
                if (ColorResolver.isUrl(imageData)) {
                    downloadImageUrl(imageData, resultFile, shortSide, longSide, imageFileType2)
                } else {
                    saveBase64Image(imageData, resultFile)
                }
            } else null
        }
    }
}
