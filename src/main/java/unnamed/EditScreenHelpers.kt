package unnamed

import android.Manifest
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/** The colour of resId in this fragment's theme. */
fun Fragment.getColorCompat(@ColorRes resId: Int): Int = ContextCompat.getColor(requireContext(), resId)

/** The dimension resId in whole pixels. */
fun Fragment.getDimenPixel(@DimenRes resId: Int): Int = resources.getDimensionPixelSize(resId)

/** The display's width in pixels. */
fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

/** The display's height in pixels. */
fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

/** Runs single's work on the io scheduler. */
fun <T> onIoThread(single: Single<T>): Single<T> = single.subscribeOn(Schedulers.io())

/** Delivers single's result on the main thread. */
fun <T> onMainThread(single: Single<T>): Single<T> = single.observeOn(AndroidSchedulers.mainThread())

/**
 * Loads the image at path (a file path or a uri string) as a bitmap through Glide. size bounds the
 * decoded size (0 or useOriginalSize keeps the image's own size), skipMemoryCache bypasses Glide's
 * memory cache. Glide's decoder always turns the image upright by its EXIF orientation, which is
 * what applyExif asks for.
 */
fun loadBitmapSingle(
    requestManager: RequestManager,
    path: String,
    size: Int = 0,
    skipMemoryCache: Boolean = false,
    useOriginalSize: Boolean = false,
    applyExif: Boolean = true,
): Single<Bitmap> = Single.fromCallable {
    var options = RequestOptions()
        .skipMemoryCache(skipMemoryCache)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .disallowHardwareConfig()
    options = if (useOriginalSize || size <= 0) {
        options.override(Target.SIZE_ORIGINAL)
    } else {
        options.override(size).fitCenter()
    }
    val source: Any = if (File(path).exists()) File(path) else path
    requestManager.asBitmap().load(source).apply(options).submit().get()
}

/**
 * Asks for the storage permission a save to the gallery needs (only below Android 10; from 10 on
 * the media store needs none) and runs onResult once it is granted.
 */
fun requestSavePermission(context: Context, rxPermissions: RxPermissions, onResult: (Boolean) -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        onResult(true)
        return
    }
    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe({ granted -> if (granted) onResult(true) }, { })
}
