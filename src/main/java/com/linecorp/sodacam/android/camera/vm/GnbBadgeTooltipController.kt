/*
 * Drives the three navigation-bar badges and one shared tooltip from two reactive streams. Badge
 * events from BadgeBannerViewModel go through handleBadgeState into updateBadge, which shows a
 * badge image, hides it, or, when the user is already on that tab, asks the badge view model to
 * run the tooltip there and hides the badge instead. Tooltip states from GNBTooltipViewModel reach
 * showTooltip, which measures the text, caps the bubble width and places it horizontally under its
 * tab, shifting the arrow when an edge pushes the bubble inward. Nothing updates until
 * observeBadgeBanners and bindTooltip are called, and both subscriptions live in the shared
 * CompositeDisposable owned by the caller.
 */
package com.linecorp.sodacam.android.camera.vm

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.fendezo.soda.android.R
import kotlin.math.min
import unnamed.BannerRepository
import io.reactivex.disposables.CompositeDisposable
import unnamed.DensityUtils
import unnamed.ScreenInsets
import io.reactivex.android.schedulers.AndroidSchedulers as Schedulers
import unnamed.addToDisposables
import unnamed.composeObservableObserveOnMain
import unnamed.hide
import unnamed.hide as hideView
import unnamed.show

class GnbBadgeTooltipController(

    private val gnbViewModel: GNBViewModel,

    private val badgeBannerViewModel: BadgeBannerViewModel,

    private val newCameraBadge: ImageView,

    private val newHomeBadge: ImageView,

    private val newFeedBadge: ImageView,

    private val compositeDisposable: CompositeDisposable,

    private val gnbTooltipViewModel: GNBTooltipViewModel,

    private val gnbTooltipLayout: ConstraintLayout,

    private val gnbTooltipTextView: TextView,

    private val gnbArrowView: ImageView,

    private val screenSizeHelper: ScreenInsets
) {

    /**
     * Screen centre, the anchor for the camera tooltip; lazy, so screen width is read on first use
     * rather than at construction.
     */
    private val halfWidth: Float by lazy { screenSizeHelper.getWidth() * 0.5f }

    /**
     * Feed tooltip anchor at 77.2% of screen width, e.g. about 833.8px on a 1080px-wide screen.
     */
    private val largeOffset: Float by lazy { screenSizeHelper.getWidth() * 0.772f }

    /**
     * Home tooltip anchor at 22.8% of screen width, e.g. about 246.2px on a 1080px-wide screen.
     */
    private val smallOffset: Float by lazy { screenSizeHelper.getWidth() * 0.228f }

    /**
     * Added to the measured text width to give the bubble its horizontal padding.
     */
    private val textPadding: Int by lazy { DensityUtils.dpToPx(20f) }

    /**
     * Smallest gap kept between the tooltip and a screen edge when it is clamped.
     */
    private val minMargin: Int by lazy { DensityUtils.dpToPx(18f) }

    /**
     * Upper bound on tooltip width; wider text does not widen the bubble past this.
     */
    private val maxTooltipWidth: Int by lazy { DensityUtils.dpToPx(320f) }

    /**
     * Subscribe to badge banner events.
     */
    fun observeBadgeBanners() {
        // Handlers touch views, so events are delivered on the main thread; disposing the shared
        // container stops these updates.
        compositeDisposable.add(
            badgeBannerViewModel.events.observeOn(Schedulers.mainThread()).subscribe(::handleBadgeState)
        )
    }

    /**
     * Bind tooltip view model and layout.
     */
    fun bindTooltip() {
        // A failure setting the arrow drawable is printed and swallowed so the click listener and
        // state subscription below are still set up.
        try {
            gnbArrowView.setImageResource(R.drawable.tooltip_arrow)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        gnbTooltipLayout.setOnClickListener(::onTooltipClick)

        // Tooltip states are tracked in the same disposable container as badge events.
        gnbTooltipViewModel.getTooltipState()
            .composeObservableObserveOnMain()
            .subscribe(::handleTooltipState)
            .addToDisposables(compositeDisposable)

    }

    private fun handleBadgeState(event: BadgeBannerViewModel.Event) {
        // Event types other than these three are ignored.
        when (event) {
            is BadgeBannerViewModel.Event.VisibleBannersEvent -> {
                showBanners(event.bannerList)
            }
            is BadgeBannerViewModel.Event.SingleBannerEvent -> {
                // A single-banner event always passes false, so it can only hide that banner's
                // badge.
                updateBadge(event.banner, false)
            }
            is BadgeBannerViewModel.Event.HiddenBannersEvent -> {
                hideBanners(event.bannerList)
            }
            else -> {}
        }
    }

    private fun handleTooltipState(event: GNBTooltipViewModel.TooltipState) {
        when (event) {
            is GNBTooltipViewModel.TooltipState.TooltipShowing -> {
                // A cleared banner hides the tooltip rather than showing it.
                if (event.banner.isCleared) {
                    gnbTooltipLayout.hide()
                } else {
                    showTooltip(event.banner)
                }
            }
            is GNBTooltipViewModel.TooltipState.TooltipHidden -> {
                gnbTooltipLayout.hide()
            }
            else -> {}
        }
    }

    private fun showBanners(banners: List<Banner>) {
        banners.forEach { banner ->
            updateBadge(banner, true)
        }
    }

    private fun hideBanners(banners: List<Banner>) {
        banners.forEach { banner ->
            updateBadge(banner, false)
        }
    }

    /**
     * A view is logged whenever visible is true, even if the badge then ends up hidden because the
     * banner is cleared or its tab is current. Positions other than the three tab strings change
     * no view.
     */
    private fun updateBadge(banner: Banner, visible: Boolean) {
        if (visible) BannerRepository.logBannerView(banner.id)
        when (banner.position) {
            "GNB_CAMERA" -> {
                if (visible) {
                    if (banner.isCleared) newCameraBadge.hideView()
                    else if (gnbViewModel.currentMenuType == GNBMenuType.CAMERA) {
                        badgeBannerViewModel.runTooltipAt("GNB_CAMERA")
                        newCameraBadge.hideView()
                    } else {
                        // A null or empty image path falls back to the bundled badge drawable.
                        if (!banner.imageUriPath.isNullOrEmpty()) {
                            Glide.with(newCameraBadge)
                                .load(banner.imageUriPath)
                                .into(newCameraBadge)
                        } else {
                            newCameraBadge.setImageResource(R.drawable.gnb_new_badge)
                        }
                        newCameraBadge.show()
                    }
                } else newCameraBadge.hideView()
            }
            "GNB_HOME" -> {
                // Same rules as the camera branch, keyed to the home tab.
                if (visible) {
                    if (banner.isCleared) newHomeBadge.hideView()
                    else if (gnbViewModel.currentMenuType == GNBMenuType.HOME) {
                        badgeBannerViewModel.runTooltipAt("GNB_HOME")
                        newHomeBadge.hideView()
                    } else {
                        if (!banner.imageUriPath.isNullOrEmpty()) {
                            Glide.with(newHomeBadge)
                                .load(banner.imageUriPath)
                                .into(newHomeBadge)
                        } else {
                            newHomeBadge.setImageResource(R.drawable.gnb_new_badge)
                        }
                        newHomeBadge.show()
                    }
                } else newHomeBadge.hideView()
            }
            "GNB_FEED" -> {
                // Same rules as the camera branch, keyed to the feed tab.
                if (visible) {
                    if (banner.isCleared) newFeedBadge.hideView()
                    else if (gnbViewModel.currentMenuType == GNBMenuType.FEED) {
                        badgeBannerViewModel.runTooltipAt("GNB_FEED")
                        newFeedBadge.hideView()
                    } else {
                        if (!banner.imageUriPath.isNullOrEmpty()) {
                            Glide.with(newFeedBadge)
                                .load(banner.imageUriPath)
                                .into(newFeedBadge)
                        } else {
                            newFeedBadge.setImageResource(R.drawable.gnb_new_badge)
                        }
                        newFeedBadge.show()
                    }
                } else newFeedBadge.hideView()
            }
        }
    }

    private fun showTooltip(banner: Banner) {
        BannerRepository.logBannerView(banner.id)

        val text = banner.text.orEmpty()

        // Width is the measured text plus padding, capped at maxTooltipWidth; e.g. 250px of text
        // with 60px padding gives 310px.
        val textWidth = gnbTooltipTextView.paint.measureText(text) + textPadding
        val widthPx = min(textWidth.toInt(), maxTooltipWidth)

        gnbTooltipTextView.text = text

        // Any other or null position leaves the previous layout params unchanged but still shows
        // the tooltip below.
        when (banner.validPosition) {
            "GNB_FEED" -> {
                // If the feed tab is already current, the tooltip is hidden and handlePosition
                // gets a no-op callback; the early return skips show().
                if (gnbViewModel.currentMenuType == GNBMenuType.FEED) {
                    gnbTooltipLayout.hide()
                    gnbTooltipViewModel.handlePosition(
                        banner.validPosition!!,
                        ::ignoreFeedCallback
                    )
                    return
                } else {
                    // Centres the bubble on the feed anchor and pulls it left if it would pass the
                    // right margin. With a 1080px screen, width 400 and a 54px margin: left 633,
                    // right 1026, 1033 exceeds it by 7, so left becomes 626 and the arrow moves +7
                    // to stay over the tab.
                    var left = ((largeOffset - widthPx / 2f).toInt())
                    val right = screenSizeHelper.getWidth() - minMargin


                    if (left + widthPx > right) {
                        val offset = (left + widthPx) - right
                        left -= offset
                        (gnbTooltipLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                            leftMargin = left
                            gnbTooltipLayout.layoutParams = this
                            // The arrow shift equals the bubble shift, so the arrow keeps pointing
                            // at the anchor.
                            gnbArrowView.translationX = offset.toFloat()
                        }
                    } else {
                        (gnbTooltipLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                            leftMargin = left
                            gnbTooltipLayout.layoutParams = this
                            gnbArrowView.translationX = 0f
                        }
                    }
                }
            }

            "GNB_CAMERA" -> {
                if (gnbViewModel.currentMenuType == GNBMenuType.CAMERA) {
                    gnbTooltipLayout.hide()
                    gnbTooltipViewModel.handlePosition(
                        banner.validPosition!!,
                        ::ignoreCameraCallback
                    )
                    return
                }

                // The camera bubble is simply centred on the screen; no edge clamp is applied.
                val centerOffsetToIcon = widthPx / 2f

                var left = ((halfWidth - centerOffsetToIcon).toInt())
                (gnbTooltipLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                    leftMargin = left
                    gnbTooltipLayout.layoutParams = this
                    gnbArrowView.translationX = 0f
                }
            }
            "GNB_HOME" -> {
                if (gnbViewModel.currentMenuType == GNBMenuType.HOME) {
                    gnbTooltipLayout.hide()
                    gnbTooltipViewModel.handlePosition(
                        banner.validPosition!!,
                        ::ignoreHomeCallback
                    )
                    return
                }

                // Centres on the home anchor and pushes right if it would cross the left margin.
                // With width 600 and a 54px margin: 246.2 - 300 truncates to -53, offset is 107,
                // left becomes 54 and the arrow moves -107 back over the tab.
                var left = ((smallOffset - widthPx / 2f).toInt())
                val rightMargin = minMargin


                if (left < rightMargin) {
                    val offset = rightMargin - left
                    left = minMargin
                    (gnbTooltipLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                        leftMargin = left
                        gnbTooltipLayout.layoutParams = this
                        gnbArrowView.translationX = -offset.toFloat()
                    }
                } else {
                    (gnbTooltipLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                        leftMargin = left
                        gnbTooltipLayout.layoutParams = this
                        gnbArrowView.translationX = 0f
                    }
                }
            }
            else -> {}
        }
        // Reached by every branch that does not return early.
        gnbTooltipLayout.show()
    }

    /**
     * No-op callbacks passed when the tooltip's tab is already current; isApp is ignored.
     */
    private fun ignoreFeedCallback(isApp: Boolean) {}


    private fun ignoreCameraCallback(isApp: Boolean) {}

    private fun ignoreHomeCallback(isApp: Boolean) {}

    private fun onTooltipClick(view: View) {
        // Nothing happens when there is no current banner or it has no valid position.
        val position = gnbTooltipViewModel.currentBannerValue?.validPosition ?: return
        // When the view model reports isApp as false, the click switches the navigation bar to the
        // tooltip's tab.
        gnbTooltipViewModel.handlePosition(position) { isApp ->
            when (position) {
                "GNB_CAMERA" -> if (!isApp) gnbViewModel.setMenuType(GNBMenuType.CAMERA)
                "GNB_FEED" -> if (!isApp) gnbViewModel.setMenuType(GNBMenuType.FEED)
                "GNB_HOME" -> if (!isApp) gnbViewModel.setMenuType(GNBMenuType.HOME)
                else -> {}
            }
        }
    }

}
