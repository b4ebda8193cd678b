/*
 * Routes banner clicks to the right screen and loads banner images from disk. handleClick chooses
 * between scheme handling, an external app and a web view, based on which of banner.scheme and
 * banner.link are set. openScheme turns a URI into an intent, and handleSchemeIntent dispatches on
 * that intent's scheme-type extra. loadAnimationDrawable builds frame animations from a directory
 * of images and caches them in bannerDrawableCache, which getCachedDrawable also consults. Banner
 * files live under filesDir/event_banner, named by the hash of their source path.
 */
package com.linecorp.sodacam.android.ad

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.gallery.GalleryActivity
import com.linecorp.sodacam.android.purchase.PurchaseSchemeModel
import com.linecorp.sodacam.android.scheme.SchemeRouter
import com.linecorp.sodacam.android.scheme.SchemeSender
import com.linecorp.sodacam.android.scheme.SchemeManager
import com.linecorp.sodacam.android.utils.subscribeOnIoThread
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import io.reactivex.Flowable
import java.io.File
import unnamed.BannerActionListener
import com.linecorp.sodacam.android.scheme.SchemeDispatcher
import unnamed.TextUtil

object BannerHelper {
    /**
     * Keyed by absolute directory path. Nothing in this object removes entries, so built
     * animations stay in memory for the life of the process.
     */
    private val bannerDrawableCache = HashMap<String, AnimationDrawable>()

    /**
     * Any exception, such as ActivityNotFoundException when no app handles the URI, yields false
     * so that handleClick can fall back to the web view.
     */
    private fun tryOpenExternal(activity: Activity, s: String): Boolean {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(s)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    private fun openViewIntent(activity: Activity, s: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(s))
        // When no activity can handle the URI, nothing happens and the caller gets no signal.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }

    private fun openWebView(activity: Activity, s: String) {
        try {
            activity.startActivity(WebViewActivity.newIntent(activity, s))
            activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
        } catch (e: ActivityNotFoundException) {
        }
    }

    private fun openScheme(activity: FragmentActivity, s: String) {
        val providerType = SchemeDispatcher.findHandler(Uri.parse(s))
        // A null provider type means the string is not a known scheme, and it is then opened as a
        // web page as is.
        if (providerType != null) {
            val intent = providerType.buildIntent(activity, Uri.parse(s), true)
            handleSchemeIntent(activity, intent)
            return
        }
        activity.startActivity(WebViewActivity.newIntent(activity, s))
        activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
    }

    private fun handleSchemeIntent(activity: FragmentActivity, data: Intent?) {
        if (data != null) {
            val schemeType = data.getStringExtra(CameraTakeFragment.SCHEME_TYPE_KEY)
            val schemeParams = data.getStringExtra(CameraTakeFragment.SCHEME_PARAM_KEY)
            // The explicit null check smart-casts schemeType to String for the when. Unknown types
            // fall through and do nothing.
            if (!TextUtil.isEmpty(schemeType) && schemeType != null) {
                when (schemeType) {
                    "studio" -> {
                        SchemeManager.getInstance().requestFeed(SchemeManager.FeedData.Request(schemeParams ?: ""))
                    }
                    "go", "eventcamera", "eventwebcamera" -> {
                        SchemeRouter.instance.handleScheme(schemeType, schemeParams ?: "", false, false)
                    }
                    "album" -> {
                        GalleryActivity.startGalleryFromScheme(activity, true)
                        activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
                    }
                    "pick" -> {
                        // "pick" and "inappbrowser" launch the parsed intent itself. The other
                        // types only read its extras.
                        activity.startActivity(data)
                    }
                    "purchase" -> {
                        PurchaseSchemeModel.handleScheme(activity, schemeParams)
                    }
                    "inappbrowser" -> {
                        activity.startActivity(data)
                    }
                }
            }
        }
    }

    /**
     * Precedence: with both link and scheme, the flags decide. With only a scheme, it goes to
     * openScheme. With only a link, it is opened as a view intent if external, or else parsed as a
     * scheme. With neither, only onResetClick fires.
     */
    fun handleClick(activity: FragmentActivity, banner: Banner, onBannerClick: BannerActionListener? = null, onResetClick: BannerActionListener? = null) {
        if (!TextUtil.isEmpty(banner.link) && !TextUtil.isEmpty(banner.scheme)) {
            // isInternalScheme is checked first, so a banner flagged both internal and external
            // goes to openScheme.
            if (banner.isInternalScheme()) {
                openScheme(activity, banner.scheme)
            } else if (banner.isExternal()) {
                val opened = tryOpenExternal(activity, banner.scheme)
                if (!opened) {
                    openWebView(activity, banner.link)
                }
            } else {
                openScheme(activity, banner.scheme)
            }
            // Fires after the launch attempt, whether or not anything opened.
            onBannerClick?.onAction(banner)
        } else if (!TextUtil.isEmpty(banner.scheme)) {
            openScheme(activity, banner.scheme)
            onBannerClick?.onAction(banner)
        } else if (!TextUtil.isEmpty(banner.link)) {
            if (banner.isExternal()) {
                openViewIntent(activity, banner.link)
            } else {
                openScheme(activity, banner.link)
            }
            onBannerClick?.onAction(banner)
        } else {
            onResetClick?.onAction(banner)
        }
    }

    fun loadAnimationDrawable(path: String, isOneShot: Boolean): Flowable<AnimationDrawable> {
        // At most one item is emitted. A missing path is filtered out and the stream completes
        // empty.
        return Flowable.just(File(path))
            .filter{ it.exists() }
            .subscribeOnIoThread()
            .map {
                // A cache hit returns the same instance with its original isOneShot. For example,
                // a first build with true stays one-shot even if a later call passes false.
                var drawable = synchronized(bannerDrawableCache) { bannerDrawableCache[it.absolutePath] }
                if (drawable != null) {
                    drawable
                } else {
                    drawable = AnimationDrawable()
                    // listFiles returns null when the path is not a directory or cannot be read,
                    // and the exception reaches the subscriber's error callback.
                    val pngFiles = it.listFiles() ?: throw Exception("banner animation drawable png file list empty")
                    // Sorted by file name, so frame_10.png comes before frame_2.png unless the
                    // names are zero-padded.
                    pngFiles.sort()
                    for (file in pngFiles) {
                        // Other file types are skipped. Each frame lasts 100 ms, so 20 frames make
                        // a 2-second cycle.
                        if (file.name.endsWith(".png") || file.name.endsWith(".jpg")) {
                            val drawableFrame = Drawable.createFromPath(file.absolutePath)
                            // createFromPath returns null for an undecodable image, and the !!
                            // then throws into the error callback.
                            drawable.addFrame(drawableFrame!!, 100)
                        }
                    }
                    drawable.isOneShot = isOneShot
                    synchronized(bannerDrawableCache) { bannerDrawableCache[it.absolutePath] = drawable }
                    drawable
                }
            }

    }

    // banner 파일 경로 가져오기
    fun getBannerFile(context: Context, path: String): File? {
        val dir = getBannerDirectory(context) ?: return null
        // The name is the decimal String.hashCode of path, which can be negative. Distinct paths
        // with equal hashes share one file.
        return File(dir, "${path.hashCode()}")
    }

    fun getBannerDirectory(context: Context): File? {
        return try {
            val path = context.filesDir.absolutePath + "/event_banner"
            val dir = File(path)
            // mkdirs returns false when the directory already exists, so its result is not used.
            // The File is returned either way.
            dir.mkdirs()
            dir
        } catch (e: NullPointerException) {
            e.printStackTrace()
            null
        }
    }

    fun getCachedDrawable(context: Context, path: String): Drawable? {
        // A null banner directory ends the lookup with null.
        getBannerFile(context, path) ?: return null
        // Read under the path that loadAnimationDrawable was given, the key it stores the animation by.
        if (synchronized(bannerDrawableCache) { bannerDrawableCache.containsKey(path) }) {
            val drawable = synchronized(bannerDrawableCache) { bannerDrawableCache[path] }
            // The guard avoids getFrame(-1) on an animation with no frames.
            if (drawable != null && drawable.numberOfFrames - 1 >= 0) {
                return drawable.getFrame(drawable.numberOfFrames - 1)
            }
        }

        return null
    }
}
