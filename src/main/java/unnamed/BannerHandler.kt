/*
 * Opens event banners and loads their frame-by-frame animations. handleBanner picks a target from
 * the banner's link and scheme: internal schemes go through routeScheme, which either hands a
 * route-built Intent to a callback or falls back to the in-app web view, while external ones try
 * an ACTION_VIEW intent first. loadBanner turns a directory of image files into an
 * AnimationDrawable with 100 ms frames and stores it in drawableCache by absolute path.
 * getBannerDrawable only reads that cache, so it returns a frame only after loadBanner has
 * produced one for the same path string.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.scheme.SchemeParser
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import java.io.File
import io.reactivex.Observable as l08
import com.linecorp.sodacam.android.utils.StringUtils2 as StringUtils

object BannerHandler {

    /**
     * Written by loadBanner inside the Observable's map step and read by getBannerDrawable, so
     * every access locks on the map itself; getBannerDrawable looks entries up by the path exactly
     * as given, while loadBanner stores them under File.absolutePath.
     */
    private val drawableCache = HashMap<String, AnimationDrawable>()

    private fun openExternalUrl(activity: Activity, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // resolveActivity yields null when no installed app handles the URL, and in that case the
        // call does nothing at all.
        if (intent.resolveActivity(activity.packageManager) != null)
            activity.startActivity(intent)
    }

    /**
     * Returns false on any exception from startActivity, such as ActivityNotFoundException, so
     * handleBanner can fall back to opening the link in the web view.
     */
    private fun tryOpenExternal(activity: Activity, url: String): Boolean {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW).also {
                it.data = Uri.parse(url)
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            return true
        } catch (e: Exception) {
            return false
        }
    }

    private fun openInWebView(activity: Activity, url: String) {
        try {
            activity.startActivity(WebViewActivity.FACTORY.createWebViewIntent(activity, url))
            // The bottom-entry transition must follow startActivity to apply to it; if no activity
            // is found, the exception is swallowed and the tap has no effect.
            activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
        } catch (e: ActivityNotFoundException) {
            // ignore
        }

    }

    private fun routeScheme(activity: FragmentActivity, scheme: String, listener: BannerCallback) {
        // When a route resolves, its Intent is passed to the listener instead of being started
        // here; otherwise the raw scheme string is loaded as a URL in the web view.
        val route = SchemeRouter2.resolveRoute(Uri.parse(scheme))
        if (route != null) {
            listener.accept(route.createIntent(activity, SchemeParser.parse(Uri.parse(scheme)), true))
        } else {
            activity.startActivity(WebViewActivity.FACTORY.createWebViewIntent(activity, scheme))
            activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
        }
    }

    /**
     * Returns the last frame of a loaded animation as a static image, or null when nothing is
     * cached for the path or the animation has no frames.
     */
    fun getBannerDrawable(context: Context, path: String): Drawable? {
        val bannerFile = getBannerFile(context, path)
        if (bannerFile != null && synchronized(drawableCache) { drawableCache.containsKey(path) }) {
            val animationDrawable = synchronized(drawableCache) { drawableCache[path] }
            if (animationDrawable != null) {
                // An animation with zero frames gives -1 here, which the next check turns into a
                // null result.
                val lastIndex = animationDrawable.numberOfFrames - 1
                if (lastIndex >= 0) {
                    return animationDrawable.getFrame(lastIndex)
                }
            }
        }
        return null
    }

    fun loadBanner(path: String, shouldRepeat: Boolean): l08<AnimationDrawable> {
        // The path is treated as a directory of frames; a missing path is dropped by the filter,
        // so the Observable completes without emitting.
        return l08.just(File(path))
                .filter { it.exists() }
                .composeObservableSubscribeOnIo()
                .map { file ->
                    val cachedDrawable = synchronized(drawableCache) { drawableCache[file.absolutePath] }
                    if (cachedDrawable != null) {
                        // A cache hit returns the existing drawable unchanged, so it keeps the
                        // isOneShot value set when it was first built, whatever shouldRepeat is
                        // now.
                        return@map cachedDrawable
                    }

                    val animationDrawable = AnimationDrawable()

                    // listFiles returns null when the path is not a readable directory; the
                    // exception reaches subscribers as onError.
                    val files = file.listFiles() ?: throw Exception("banner animation drawable png file list empty")

                    // File sorts by pathname text, so frame order follows file names, e.g.
                    // frame10.png comes before frame2.png.
                    files.sort()

                    files.filter { f -> f.name.endsWith(".png") || f.name.endsWith(".jpg") }
                            .forEach { bitmapFile ->
                                val frame = Drawable.createFromPath(bitmapFile.absolutePath)!!
                                // Each frame lasts 100 ms, so 20 frames play for 2 seconds per
                                // cycle.
                                animationDrawable.addFrame(frame, 100)
                            }

                    animationDrawable.isOneShot = !shouldRepeat
                    synchronized(drawableCache) { drawableCache[file.absolutePath] = animationDrawable }

                    animationDrawable
                }
    }

    fun getBannerFile(context: Context, path: String): File? {
        val bannerDir = getBannerDir(context) ?: return null
        // The file name is the decimal hash of the path, e.g. "a" hashes to 97 and gives
        // event_banner/97.
        return File(bannerDir, path.hashCode().toString())
    }

    fun getBannerDir(context: Context): File? {
        try {
            val bannerDir = File("${context.filesDir.absolutePath}/event_banner")
            // mkdirs does nothing when the directory already exists; a NullPointerException while
            // building the path makes the method return null.
            bannerDir.mkdirs()
            return bannerDir
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Branches run in order: both link and scheme set, scheme only, link only, neither. listener
     * is told after every navigation branch, and fallbackListener only when both fields are empty.
     */
    fun handleBanner(
            activity: FragmentActivity,
            banner: Banner,
            internalSchemeRunner: BannerCallback,
            listener: BannerCallback? = null,
            fallbackListener: BannerCallback? = null
    ) {
        if (!StringUtils.isEmpty(banner.link) && !StringUtils.isEmpty(banner.scheme)) {
            if (banner.isInternalScheme()) {
                routeScheme(activity, banner.scheme, internalSchemeRunner)
            } else if (banner.isExternal()) {
                // For external banners the scheme is opened by another app first, and the link is
                // used in the web view only if that launch throws.
                if (!tryOpenExternal(activity, banner.scheme)) {
                    openInWebView(activity, banner.link)
                }
            } else {
                routeScheme(activity, banner.scheme, internalSchemeRunner)
            }

            listener?.accept(banner)
        } else if (!StringUtils.isEmpty(banner.scheme)) {
            routeScheme(activity, banner.scheme, internalSchemeRunner)

            listener?.accept(banner)
        } else if (!StringUtils.isEmpty(banner.link)) {
            if (banner.isExternal()) {
                openExternalUrl(activity, banner.link)
            } else {
                // A non-external link is routed as if it were a scheme, so unknown links end up in
                // the web view.
                routeScheme(activity, banner.link, internalSchemeRunner)
            }

            listener?.accept(banner)
        } else {
            if (fallbackListener != null) {
                fallbackListener.accept(banner)
            }
        }
    }
}
