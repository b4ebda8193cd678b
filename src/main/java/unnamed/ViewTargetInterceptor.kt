package unnamed

import android.graphics.Bitmap
import android.widget.ImageView

import androidx.lifecycle.Lifecycle

import coil3.request.LifecycleRequestDelegate
import coil3.request.ViewTargetRequestDelegate
import coil3.size.Precision
import coil3.size.Scale
import coil3.util.Logger

import kotlinx.coroutines.Job
import coil3.target.ViewTarget

/** A [RequestInterceptor] that fills in request defaults, builds request options and picks the request delegate. */
class ViewTargetInterceptor(
    private val imageLoader: coil3.e,
    private val options: ImageOptions,
    logger: Logger?,
) : RequestInterceptor {
    private val hardwareBitmapState: HardwareBitmapState = HardwareBitmapState(null)

    override fun createOptions(
        request: ImageRequest,
        dispatcher: Dispatcher,
    ): ImageRequestOptions =
        ImageRequestOptions(
            context = request.context,
            dispatcher = dispatcher,
            scale = request.scale,
            precision = request.precision,
            diskCacheKey = request.diskCacheKey,
            fileSystem = request.fileSystem,
            memoryCachePolicy = request.memoryCachePolicy,
            diskCachePolicy = request.diskCachePolicy,
            networkCachePolicy = request.networkCachePolicy,
            extras = buildOptions(request, dispatcher),
        )

    /**
     * Only fills what the request left undefined, so an explicit sizeResolver, scale or precision
     * is kept.
     */
    override fun updateRequest(request: ImageRequest): ImageRequest {
        val requestBuilder = request.newBuilder().defaults(imageLoader.d())

        // The resolver is settled before precision because resolvePrecision compares against it.
        val sizeResolver =
            request.defined.sizeResolver
                ?: resolveSizeResolver(request).also {
                    requestBuilder.sizeResolver(it)
                }

        if (request.defined.scale == null) {
            requestBuilder.scale(resolveScale(request))
        }

        if (request.defined.precision == null) {
            requestBuilder.precision(resolvePrecision(request, sizeResolver))
        }

        return requestBuilder.build()
    }

    /**
     * A hardware config that fails the worker-thread check falls back to ARGB_8888. When nothing
     * changes, the same instance is returned.
     */
    override fun updateOptions(options: ImageRequestOptions): ImageRequestOptions {
        var extras = options.extras
        var changed = false
        if (!isHardwareAllowed(options)) {
            extras =
                extras
                    .d()
                    .b(
                        coil3.c.c.b.bitmapConfigKey,
                        Bitmap.Config.ARGB_8888,
                    ).a()
            changed = true
        }
        return if (changed) {
            options.copy(extras = extras)
        } else {
            options
        }
    }

    override fun requestDelegate(
        request: ImageRequest,
        job: Job,
        throwOnFailure: Boolean,
    ): RequestDelegate {
        val target = request.target
        if (target is ViewTarget<*>) {
            // View targets always get a lifecycle, from the request or from the view's context.
            val lifecycle = request.lifecycle ?: request.lifecycleOf()
            return ViewTargetRequestDelegate(imageLoader, request, target, lifecycle, job)
        }

        // Other targets look one up only when throwOnFailure is set. Without a lifecycle they get
        // the base delegate.
        val lifecycle = request.lifecycle ?: request.lifecycleOrNull(throwOnFailure)
        if (lifecycle != null) {
            return LifecycleRequestDelegate(lifecycle, job)
        }

        return BaseRequestDelegate(job)
    }

    private fun ImageRequest.lifecycleOf(): Lifecycle =
        when (val currentTarget = target) {
            is ViewTarget<*> -> currentTarget.view.context.findLifecycle()
            else -> context.findLifecycle()
        }

    private fun ImageRequest.lifecycleOrNull(throwOnFailure: Boolean): Lifecycle? =
        if (throwOnFailure) {
            lifecycleOf()
        } else {
            null
        }

    private fun buildOptions(
        request: ImageRequest,
        dispatcher: Dispatcher,
    ): coil3.c {
        var config = request.bitmapConfig
        val allowRgb565Requested = request.allowRgb565
        val hardwareAllowed = allowsHardwareConfig(request, dispatcher)

        // A config that can't be used as requested is replaced by ARGB_8888 before RGB_565 is
        // decided.
        if (!hardwareAllowed) {
            config = Bitmap.Config.ARGB_8888
        }

        // Enable RGB_565 optimizations if allowed.
        val allowRgb565 =
            allowRgb565Requested &&
                request.transformations.isEmpty() &&
                config != Bitmap.Config.ALPHA_8

        var builder = coil3.c.a(request.defaults.extras.b() + request.extras.b())

        // Set the config and allow RGB_565 extras.
        if (config != request.bitmapConfig) {
            builder = builder.b(coil3.c.c.b.bitmapConfigKey, config)
        }
        // Keys are written only when the value differs from the request's, leaving the merged
        // extras otherwise untouched.
        if (allowRgb565 != request.allowRgb565) {
            builder = builder.b(coil3.c.c.b.allowRgb565Key, allowRgb565)
        }
        return builder.a()
    }

    /**
     * Return 'true' if the request's bitmap config can be used as requested.
     */
    private fun allowsHardwareConfig(
        request: ImageRequest,
        dispatcher: Dispatcher,
    ): Boolean {
        val config = request.bitmapConfig

        // With transformations, only configs that transformations support can be used.
        val configSupported = request.transformations.isEmpty() || config in coil3.util.c.f()

        // A hardware config must be supported for the request and allowed by the hardware bitmap state.
        val hardwareAllowed =
            !config.isHardware ||
                (isConfigSupported(request, config) && hardwareBitmapState.allowHardwareMainThread(dispatcher))

        // Both checks must pass. A non-hardware config only needs the transformation check.
        return configSupported && hardwareAllowed
    }

    /** Return 'false' if the cached bitmap's config can't be used for this request. */
    override fun isCacheValueValid(
        request: ImageRequest,
        cacheValue: MemoryCache.Value,
    ): Boolean {
        // Non-Android images are always accepted.
        val image = cacheValue.image as? AndroidImage ?: return true
        val config = image.bitmap.safeConfig
        return isConfigSupported(request, config)
    }

    /** Return 'false' to prevent hardware bitmaps from being used. */
    private fun isHardwareAllowed(extras: ImageRequestOptions): Boolean =
        !extras.resolvedBitmapConfig.isHardware || hardwareBitmapState.allowHardwareWorkerThread()

    /**
     * Return 'true' if [config] can be used for [request].
     *
     * Only hardware configs can be rejected.
     */
    private fun isConfigSupported(
        request: ImageRequest,
        config: Bitmap.Config,
    ): Boolean {
        // Return if the config is not hardware.
        if (!config.isHardware) return true

        // The request must allow hardware bitmaps.
        if (!request.allowHardware) return false

        // Attached views without hardware acceleration can't use hardware bitmaps.
        val target = request.target
        if (target is ViewTarget<*>) {
            val view = target.view
            // Views not yet attached are not rejected, since acceleration is only checked once
            // attached.
            if (view.isAttachedToWindow && !view.isHardwareAccelerated) return false
        }

        return true
    }

    private fun resolveSizeResolver(request: ImageRequest): SuspendTask {
        // Views that don't scale their content use the empty resolver; other views are measured.
        val target = request.target
        if (target is ViewTarget<*>) {
            val view = target.view
            if (view is ImageView) {
                val scale = view.scaleType
                if (scale == ImageView.ScaleType.CENTER || scale == ImageView.ScaleType.MATRIX) {
                    return SuspendTask.EMPTY
                }
            }
            return ViewSizeResolver(view)
        }

        // Targets that aren't views also get the empty resolver.
        return SuspendTask.EMPTY
    }

    private fun resolveScale(request: ImageRequest): Scale {
        // Infer the scale from an ImageView target.
        val target = request.target
        val view = (target as? ViewTarget<*>)?.view
        val imageView = view as? ImageView
        if (imageView != null) return coil3.util.c.e(imageView)

        return request.scale
    }

    private fun resolvePrecision(
        request: ImageRequest,
        sizeResolver: SuspendTask,
    ): Precision {
        // A resolver set by the caller, even the empty one, falls through to the checks below.
        if (request.defined.sizeResolver == null && sizeResolver == SuspendTask.EMPTY) {
            // No size resolver was set on the request and the empty one was picked.
            return Precision.INEXACT
        }

        val target = request.target
        val view = (target as? ViewTarget<*>)?.view
        val imageView = view as? ImageView
        // The identity check means a ViewSizeResolver measuring a different view gives EXACT.
        if (imageView != null && sizeResolver is ViewSizeResolver && view === sizeResolver.view) {
            // The image view is measured by its own size resolver.
            return Precision.INEXACT
        }

        return Precision.EXACT
    }
}
