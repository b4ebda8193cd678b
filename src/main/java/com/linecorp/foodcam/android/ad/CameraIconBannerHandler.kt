/*
 * Shows one banner at a time inside bannerContainer, from a directory of animation frames, a
 * single image loaded by Glide, icon data with an id, or a ready-made ad view, and publishes what
 * is showing through stateSubject. Each show path replaces the container's children, stamps
 * lastShownTime, pushes a new state and calls listener.onShow. clear undoes all of this and calls
 * onHide. isIntervalElapsed measures from lastShownTime so callers can decide when to swap
 * banners. Animated loads are decoded off the main thread and delivered on it, and their
 * subscriptions stay in disposables until dispose.
 */
package com.linecorp.foodcam.android.ad

import android.graphics.Point
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.linecorp.sodacam.android.ad.BannerHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.schedulers.Schedulers
import unnamed.CameraIconData
import unnamed.CameraIconBannerListener as CameraIconListener
import unnamed.DisplayUtils
import com.bumptech.glide.request.RequestOptions as g74
import unnamed.DensityUtils
import unnamed.BannerManager2
import com.linecorp.sodacam.android.camera.model.Banner

class CameraIconBannerHandler(
    val activity: FragmentActivity,
    val bannerContainer: ViewGroup,
    var intervalMillis: Long,
    val listener: CameraIconListener?,
) {

    /**
     * A 32dp by 32dp square, converted to pixels by DensityUtils.dpToPx.
     */
    val placeholderSize = Point(DensityUtils.dpToPx(32.0f), DensityUtils.dpToPx(32.0f))

    /**
     * Zero means nothing has been shown since the last clear, so isIntervalElapsed is then true
     * for any clock value at or above intervalMillis.
     */
    private var lastShownTime = 0L

    /**
     * Created with a default of NULL, so hasValue() is true from construction, and hasBanner
     * treats NULL as "nothing shown".
     */
    val stateSubject: BehaviorProcessor<CameraIconData> = BehaviorProcessor.createDefault(CameraIconData.NULL)
    private val disposables = CompositeDisposable()

    /**
     * The first animated banner starts its own drawable. Every later one goes through
     * updateDrawable instead.
     */
    private var hasShown = false

    private fun showDrawable(drawable: AnimationDrawable?, path: String) {
        // A null drawable counts as a failed load and hides the banner.
        if (drawable == null) {
            clear()
            return
        }

        // While icon data is shown, the banner view is not replaced
        val shouldShow = if (stateSubject.hasValue()) {
            val data = stateSubject.value
            if (data != null && !data.isEmpty()) {
                // The drawable is started even though it is not attached, and the branch yields
                // false so the icon view stays in the container.
                drawable.start()
                false
            } else {
                true
            }
        } else {
            true
        }

        if (shouldShow) {
            val imageView = ImageView(activity)
            imageView.setImageDrawable(drawable)
            bannerContainer.removeAllViews()
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height.
            bannerContainer.addView(imageView, -1, -1)
            if (hasShown) {
                // The container's first child is now the ImageView added just above, so
                // updateDrawable stops this new animation and swaps in any drawable
                // getCachedDrawable returns. start() is not called on this path.
                updateDrawable(path)
            } else {
                drawable.start()
            }
            hasShown = true
        }

        // Time and state change even when shouldShow was false and the view was left in place.
        lastShownTime = System.currentTimeMillis()
        stateSubject.onNext(CameraIconData.BANNER)

        listener?.onShow()
    }

    private fun loadBanner(path: String, isAnimated: Boolean) {
        if (isAnimated) {
            // isOneShot is true, so the frames play once. If the path does not exist, the stream
            // completes without an item and neither callback runs, so the current banner stays.
            val disposable = BannerHelper.loadAnimationDrawable(path, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { drawable -> showDrawable(drawable, path) },
                    { clear() }
                )
            // Held so that dispose cancels loads still in flight.
            disposables.add(disposable)
        } else {
            Glide
                .with(activity)
                .load(path)
                .apply(g74.noTransformation().dontAnimate())
                .into(object : CustomTarget<Drawable>() {
                    // Unlike showDrawable, this replaces the container's contents unconditionally,
                    // even while icon data is showing.
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        val imageView = ImageView(activity)
                        imageView.setImageDrawable(resource)
                        bannerContainer.removeAllViews()
                        bannerContainer.addView(imageView, -1, -1)
                        lastShownTime = System.currentTimeMillis()
                        stateSubject.onNext(CameraIconData.BANNER)

                        listener?.onShow()
                    }

                    // Glide calls this when it releases the target, and the banner is then hidden
                    // with onHide fired.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        clear()
                    }
                })
        }
    }

    private fun createData(id: Long, path: String): CameraIconData = CameraIconData(id, path)

    /**
     * Only the first child is checked, because every show path leaves a single child.
     */
    private fun getCurrentImageView(): ImageView? {
        if (bannerContainer.childCount > 0) {
            val child = bannerContainer.getChildAt(0)
            if (child is ImageView) {
                return child
            }
        }
        return null
    }

    private fun updateDrawable(path: String) {
        // A hidden container is left untouched, including any running animation.
        if (bannerContainer.visibility == View.VISIBLE) {
            val prevImageView = getCurrentImageView()
            if (prevImageView != null) {
                val drawable = prevImageView.drawable
                if (drawable is AnimationDrawable) {
                    drawable.stop()
                }
                val newDrawable = BannerHelper.getCachedDrawable(activity, path)
                if (newDrawable != null) {
                    prevImageView.setImageDrawable(newDrawable)
                }
            }
        }
    }

    /**
     * Public entry for banner images. It forwards path and isAnimated to loadBanner.
     */
    fun loadImage(isAnimated: Boolean, path: String, clearOnFailed: Boolean) {
        loadBanner(path, isAnimated)
    }

    fun clear() {
        // Resetting the time to zero makes isIntervalElapsed true right away. onHide fires even
        // when nothing was showing.
        lastShownTime = 0L
        bannerContainer.removeAllViews()
        stateSubject.onNext(CameraIconData.NULL)

        listener?.onHide()
    }

    /**
     * True for any state other than NULL, which includes BANNER and icon data.
     */
    fun hasBanner(): Boolean = stateSubject.hasValue() && stateSubject.value != CameraIconData.NULL

    fun loadIconData(id: Long, path: String?) {
        // A null or empty path does nothing and keeps the current state.
        if (!path.isNullOrEmpty()) {
            // Skips the reload when the current state is non-empty by its isEmpty() and has the
            // same id. For example, a second call with id 5 while id 5 is shown returns here.
            if (stateSubject.hasValue() && stateSubject.value?.isEmpty() != true && stateSubject.value?.id == id) {
                return
            }

            Glide
                .with(activity)
                .load(path)
                .apply(g74.noTransformation().dontAnimate())
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        val imageView = ImageView(activity)
                        imageView.setImageDrawable(resource)
                        bannerContainer.removeAllViews()
                        bannerContainer.addView(imageView, -1, -1)
                        lastShownTime = System.currentTimeMillis()
                        // The state carries id and path so the check above can recognise a repeat
                        // request.
                        stateSubject.onNext(createData(id, path))

                        listener?.onShow()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        clear()
                    }
                })
        }
    }

    /**
     * Keeps the shown icon only while it is still the current camera icon banner (same id). A
     * banner that is gone or replaced is cleared, so the next show loads the new one. An ad or
     * animated banner (BANNER state) and the empty state are left as they are.
     */
    fun updateBanners(banner: Banner?) {
        val current = stateSubject.value ?: return
        if (current == CameraIconData.NULL || current == CameraIconData.BANNER) return
        if (banner == null || banner.id != current.id) {
            clear()
        }
    }

    /** Re-reads the current camera icon banner from the banner store and updates the shown icon by it. */
    fun refresh() = updateBanners(BannerManager2.getInstance().getCameraIconBanner())

    /**
     * Reads the isInteractive flag of whatever state is current, after ruling out NULL.
     */
    fun isInteractive(): Boolean = hasBanner() && stateSubject.value?.isInteractive == true

    /**
     * Example: with lastShownTime 10000 and intervalMillis 5000, this becomes true once the clock
     * reaches 15000.
     */
    fun isIntervalElapsed(): Boolean = (lastShownTime + intervalMillis) <= System.currentTimeMillis()

    fun dispose() {
        // Disposables added to a disposed CompositeDisposable are disposed at once, so animated
        // loads started afterwards never deliver.
        disposables.dispose()
    }

    /**
     * Used for views built elsewhere, so no loading happens here.
     */
    fun showAdView(adView: View) {
        bannerContainer.removeAllViews()
        // A View can have only one parent, and addView throws IllegalStateException if adView is
        // still attached elsewhere.
        if (adView.parent != null && adView.parent is ViewGroup) {
            val parent = adView.parent as ViewGroup
            parent.removeView(adView)
        }
        bannerContainer.addView(adView)
        lastShownTime = System.currentTimeMillis()
        stateSubject.onNext(CameraIconData.BANNER)

        listener?.onShow()
    }

    companion object

    /**
     * Ad SDKs are stand-ins that serve no ad, so an ad-backed icon banner is never ready.
     */
    fun isAdReady(): Boolean = false

    /**
     * No ad unit is configured for the stand-in ad SDKs.
     */
    fun getAdUnitId(): String = ""
}
