/*
 * Shows an ad-choices icon over an ad and, once it is tapped, walks the user through a mute flow:
 * a confirmation panel, a list of feedback reasons, and a final blocked message. bind wires the
 * icon, the confirmation buttons and one button per registered feedback onto the inflated layout,
 * and then applies the theme. The status property is the single switch that decides which panel is
 * visible and whether a background is painted. The theme property restyles every panel. onMeasure
 * splits the available height into title, gap and button bands, with a font size to match.
 * Callback events go out for privacy taps and for the chosen mute reason.
 */
package com.naver.gfpsdk.provider.internal.admute

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.naver.gfpsdk.GfpAdChoicesView
import com.naver.gfpsdk.GfpAdMuteView
import com.naver.gfpsdk.ResolvedTheme as GfpTheme
import com.naver.gfpsdk.ext.nda.R
import com.naver.gfpsdk.internal.util.MeasureUtils
import com.naver.gfpsdk.internal.util.ViewExtensions
import com.naver.gfpsdk.AdMuteFeedback
import kotlin.math.min
import unnamed.AdMuteFeedbackRegistry
import unnamed.PrivacyIconSpan
import android.view.View.OnClickListener

@SuppressLint("ClickableViewAccessibility")
internal class NdaAdMuteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : GfpAdMuteView(context, attrs, defStyleAttr),
    ViewExtensions {

    /**
     * Custom getters re-read the dimension resource on every access, so each measure pass picks up
     * the current resource values.
     */
    private val baseHeight: Int
        get() = getDimensionPixelSizeCompat(R.dimen.gfp__ad__ad_mute_base_height)

    private val buttonHorizontalSpace: Int
        get() = getDimensionPixelSizeCompat(R.dimen.gfp__ad__ad_mute_button_horizontal_space)

    private val layoutTypeOffsetSpace: Int
        get() = getDimensionPixelSizeCompat(R.dimen.gfp__ad__ad_mute_layout_type_offset_space)

    private val verticalSpace: Int
        get() = getDimensionPixelSizeCompat(R.dimen.gfp__ad__ad_mute_vertical_space)

    /**
     * Stays null until the host sets it, and every call through it is null-safe, so without a
     * callback the clicks only change status.
     */
    internal var callback: GfpAdMuteView.Callback? = null

    /**
     * Holds the feedback buttons that bind created, so the theme setter and onMeasure can restyle
     * and resize them; bind clears it before refilling it.
     */
    private val feedbackButtons = mutableListOf<TextView>()

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the layout has to
     * be inflated here, before the requireViewById fields below look up their children.
     */
    init {
        inflate(context, R.layout.gfp__ad__ad_mute, this)
    }

    private val adChoiceIcon: ImageView = ImageView(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        contentDescription = "AD, \uad11\uace0\ub2eb\uae30"
    }

    /**
     * The wrapper gets equal horizontal margins from the right-margin dimension and equal vertical
     * margins from the top-margin dimension; bind later sets only its gravity.
     */
    private val adChoicesView: GfpAdChoicesView = GfpAdChoicesView(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        ).also { layoutParam ->
            val pair = getDimensionPixelSizeCompat(R.dimen.gfp__ad__ad_choice_right_margin) to
                getDimensionPixelSizeCompat(R.dimen.gfp__ad__ad_choice_top_margin)
            layoutParam.setMargins(pair.first, pair.second, pair.first, pair.second)
        }
        addView(adChoiceIcon)
    }

    private val confirmContainer: RelativeLayout =
        requireViewById<RelativeLayout>(R.id.gfp__ad__ad_mute_confirm_container)

    private val confirmBackButton: ImageView =
        requireViewById<ImageView>(R.id.gfp__ad__ad_mute_confirm_back_btn)

    private val confirmContentView: ViewGroup =
        requireViewById<ViewGroup>(R.id.gfp__ad__ad_mute_confirm_content_view)

    private val confirmTitleView: TextView =
        requireViewById<TextView>(R.id.gfp__ad__ad_mute_confirm_title_view)

    private val confirmSpaceView: View =
        requireViewById<View>(R.id.gfp__ad__ad_mute_confirm_space_view)

    private val confirmButtonsLayout: AdMuteButtonsLayout =
        requireViewById<AdMuteButtonsLayout>(R.id.gfp__ad__ad_mute_confirm_buttons_view)

    private val confirmPositiveButton: TextView =
        requireViewById<TextView>(R.id.gfp__ad__ad_mute_confirm_positive_btn)

    private val confirmNegativeButton: TextView =
        requireViewById<TextView>(R.id.gfp__ad__ad_mute_confirm_negative_btn)

    private val feedbackContainer: RelativeLayout =
        requireViewById<RelativeLayout>(R.id.gfp__ad__ad_mute_feedback_container)

    private val feedbackTitleView: TextView =
        requireViewById<TextView>(R.id.gfp__ad__ad_mute_feedback_title_view)

    private val feedbackSpaceView: View =
        requireViewById<View>(R.id.gfp__ad__ad_mute_feedback_space_view)

    private val feedbackButtonsLayout: AdMuteButtonsLayout =
        requireViewById<AdMuteButtonsLayout>(R.id.gfp__ad__ad_mute_feedback_buttons_view)

    private val etcContainer: RelativeLayout =
        requireViewById<RelativeLayout>(R.id.gfp__ad__ad_mute_etc_container)

    private val naverLogo: ImageView =
        requireViewById<ImageView>(R.id.gfp__ad__ad_mute_naver_logo)

    private val blockTitleView: TextView =
        requireViewById<TextView>(R.id.gfp__ad__ad_mute_block_title_view)

    private var currentTheme = GfpTheme.SYSTEM

    private var currentStatus = Status.IDLE

    /**
     * Idle shows only the icon over the ad, so the view stays transparent; every other status
     * paints the theme's panel color. Both setters call this because the color depends on the
     * status and the theme together.
     */
    private fun updateBackgroundColor() {
        val backgroundColor = if (status == Status.IDLE) {
            Color.TRANSPARENT
        } else {
            when (theme) {
                GfpTheme.LIGHT -> getColorCompat(R.color.gfp__ad__ad_mute_background_color_light)
                GfpTheme.DARK -> getColorCompat(R.color.gfp__ad__ad_mute_background_color_dark)
                GfpTheme.SYSTEM -> getColorCompat(R.color.gfp__ad__ad_mute_background_color)
            }
        }

        setBackgroundColor(backgroundColor)
    }

    /**
     * Call this before the view is shown; calling it again rebuilds the feedback buttons and
     * listeners from scratch.
     */
    fun bind(adChoiceType: AdChoiceType, position: Int, theme: GfpTheme) {
        adChoiceIcon.setImageResource(adChoiceType.iconResId())
        adChoicesView.layoutParams = (adChoicesView.layoutParams as FrameLayout.LayoutParams).apply {
            // A position of 0 pins the icon top-left, 2 pins it bottom-left, and any other value,
            // including 1, pins it top-right.
            gravity = when (position) {
                0 -> Gravity.TOP or Gravity.LEFT
                2 -> Gravity.BOTTOM or Gravity.LEFT
                else -> Gravity.TOP or Gravity.RIGHT
            }
        }
        // Confirmable types open the confirmation panel; failing that, privacy-icon types report a
        // privacy tap; other types make the tap do nothing.
        adChoicesView.setOnClickListener {
            if (AdChoiceType.isConfirmable(adChoiceType)) {
                status = Status.CONFIRM
            } else if (AdChoiceType.isPrivacyIcon(adChoiceType)) {
                callback?.onPrivacyClicked()
            }
        }

        // With privacy text, the back button becomes the way to return to idle, and the negative
        // button reports a privacy tap instead. Without it, the negative button itself returns to
        // idle.
        if (AdChoiceType.hasPrivacyText(adChoiceType)) {
            confirmBackButton.visibility = View.VISIBLE
            confirmBackButton.setOnClickListener {
                status = Status.IDLE
            }
            confirmPositiveButton.text = getStringCompat(R.string.gfp__ad__ad_mute_positive_text_with_privacy)
            confirmNegativeButton.text = SpannableString(getStringCompat(R.string.gfp__ad__ad_mute_negative_text_with_privacy)).apply {
                // The span covers only the final character of the negative label, so the privacy
                // icon is drawn in place of that last character.
                setSpan(PrivacyIconSpan(context, R.drawable.gfp__ad__icon_privacy_beside_text), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            confirmNegativeButton.setOnClickListener {
                callback?.onPrivacyClicked()
            }
        } else {
            confirmNegativeButton.setOnClickListener {
                status = Status.IDLE
            }
        }
        confirmPositiveButton.setOnClickListener {
            status = Status.FEEDBACK
        }

        // Both the list and the layout are emptied first, so repeated binds do not stack duplicate
        // buttons.
        feedbackButtons.clear()
        feedbackButtonsLayout.removeAllViews()
        AdMuteFeedbackRegistry.feedbacks.forEach { feedback ->
            val button = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
                setTextColor(getColorCompat(R.color.gfp__ad__ad_mute_font_color_light))
                text = feedback.title
                gravity = Gravity.CENTER
                // New buttons start with the light style; the theme assignment at the end of bind
                // overwrites this with the requested theme.
                background = getDrawableCompat(R.drawable.gfp__ad__ad_mute_negative_button_style_light)
                setOnClickListener(FeedbackClickListener(feedback, this@NdaAdMuteView))
                setPadding(buttonHorizontalSpace, 0x0, buttonHorizontalSpace, 0x0)
                includeFontPadding = false
            }
            feedbackButtons.add(button)
            feedbackButtonsLayout.addView(button)
        }

        // Assigned last so the theme setter also styles the feedback buttons just created above.
        this.theme = theme
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize(suggestedMinimumWidth, widthMeasureSpec)
        val height = resolveSize(suggestedMinimumHeight, heightMeasureSpec)
        // Content height is capped by the base height, each minus the top and bottom vertical
        // space. Example: height 200, verticalSpace 10, baseHeight 120 gives min(180, 100) = 100.
        val contentHeight = min(height - verticalSpace * 2, baseHeight - verticalSpace * 2)

        // Title takes 25% and buttons 60% of the content, and the gap gets the remainder: with 100
        // that is 25, 60 and 15.
        val (titleHeight, buttonsHeight) = contentHeight * 0.25f to contentHeight * 0.6f
        val spaceHeight = contentHeight - (titleHeight + buttonsHeight)

        // Text size follows the title band: the title height in dp, less 2, so the text fits
        // inside its row.
        val fontSize = pixelsToDpAsFloatCompat(titleHeight) - 2

        MeasureUtils.measureExactly(
            adChoicesContainer,
            adChoicesContainer.layoutParams.width,
            adChoicesContainer.layoutParams.height,
        )
        // Every panel is measured at the full view size; only one of them is visible at a time,
        // depending on status.
        MeasureUtils.measureExactly(etcContainer, width, height)

        // Heights are written into layout params before measuring the container, so the measure
        // below uses the new values.
        confirmContentView.layoutParams.height = contentHeight
        confirmSpaceView.layoutParams.height = spaceHeight.toInt()
        confirmTitleView.layoutParams.height = titleHeight.toInt()
        confirmTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        confirmButtonsLayout.childHeight = buttonsHeight
        confirmPositiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        confirmNegativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        MeasureUtils.measureExactly(confirmContainer, width, height)

        feedbackTitleView.layoutParams.height = titleHeight.toInt()
        feedbackTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        feedbackSpaceView.layoutParams.height = spaceHeight.toInt()
        feedbackButtons.forEach { it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize) }
        feedbackButtonsLayout.apply {
            childHeight = buttonsHeight
            // Picks 1 when the height left over after the title, gap and buttons exceeds twice the
            // offset dimension, otherwise 0. With height 200 and content 100, the leftover is 100,
            // so 1 applies whenever the offset is under 50.
            layoutType = (
                if (height - (titleHeight + spaceHeight + buttonsHeight) > (layoutTypeOffsetSpace * 0x2)) {
                    1
                } else {
                    0
                }
            )
        }
        MeasureUtils.measureExactly(feedbackContainer, width, height)

        setMeasuredDimension(width, height)
    }

    /**
     * IDLE -> CONFIRM
     * CONFIRM -> FEEDBACK or IDLE
     * FEEDBACK -> BLOCKED
     */
    internal var status: Status
        get() = currentStatus
        set(value) {
            // init
            adChoicesContainer.visibility = View.GONE
            // Every status view is hidden first, so each branch below only has to turn on what it
            // needs and nothing from the previous status stays visible.
            naverLogo.visibility = View.GONE
            confirmContainer.visibility = View.GONE
            feedbackContainer.visibility = View.GONE
            blockTitleView.visibility = View.GONE

            // update
            when (value) {
                Status.IDLE -> {
                    adChoicesContainer.visibility = View.VISIBLE
                }
                Status.CONFIRM -> {
                    naverLogo.visibility = View.VISIBLE
                    confirmContainer.visibility = View.VISIBLE
                }
                Status.FEEDBACK -> {
                    naverLogo.visibility = View.VISIBLE
                    feedbackContainer.visibility = View.VISIBLE
                }
                Status.BLOCKED -> {
                    naverLogo.visibility = View.VISIBLE
                    blockTitleView.visibility = View.VISIBLE
                }
            }
            // Stored before the background update, since updateBackgroundColor reads status
            // through this getter.
            currentStatus = value

            updateBackgroundColor()
        }

    internal var theme: GfpTheme
        get() = currentTheme
        set(value) {
            // Each branch sets the same group of views (logo, titles, buttons, the feedback list
            // and the block title), so a new themed view has to be added to all three branches.
            when (value) {
                GfpTheme.LIGHT -> {
                    naverLogo.setImageDrawable(
                        getDrawableCompat(R.drawable.gfp__ad__naver_text_logo_light),
                    )
                    confirmTitleView.setTextColor(getColorCompat(R.color.gfp__ad__ad_mute_font_color_light))
                    confirmPositiveButton.background =
                        getDrawableCompat(R.drawable.gfp__ad__ad_mute_positive_button_style_light)
                    confirmNegativeButton.background =
                        getDrawableCompat(R.drawable.gfp__ad__ad_mute_negative_button_style_light)
                    confirmNegativeButton.setTextColor(getColorCompat(R.color.gfp__ad__ad_mute_font_color_light))
                    feedbackTitleView.setTextColor(getColorCompat(R.color.gfp__ad__ad_mute_font_color_light))
                    feedbackButtons.forEach {
                        it.background =
                            getDrawableCompat(R.drawable.gfp__ad__ad_mute_negative_button_style_light)
                        it.setTextColor(getColorCompat(R.color.gfp__ad__ad_mute_font_color_light))
                    }
                    blockTitleView.setTextColor(getColorCompat(R.color.gfp__ad__ad_mute_block_title_color_light))
                }
                GfpTheme.DARK -> {
                    naverLogo.setImageDrawable(
                        getDrawableCompat(R.drawable.gfp__ad__naver_text_logo_dark),
                    )
                    confirmTitleView.setTextColor(getColorCompat(R.color.gfp__ad__ad_mute_font_color_dark))
                    confirmPositiveButton.background =
                        getDrawableCompat(R.drawable.gfp__ad__ad_mute_positive_button_style_dark)
                    confirmNegativeButton.background =
                        getDrawableCompat(R.drawable.gfp__ad__ad_mute_negative_button_style_dark)
                    confirmNegativeButton.setTextColor(getColorCompat(R.color.gfp__ad__ad_mute_font_color_dark))
                    feedbackTitleView.setTextColor(getColorCompat(R.color.gfp__ad__ad_mute_font_color_dark))
                    feedbackButtons.forEach {
                        it.background =
                            getDrawableCompat(R.drawable.gfp__ad__ad_mute_negative_button_style_dark)
                        it.setTextColor(getColorCompat(R.color.gfp__ad__ad_mute_font_color_dark))
                    }
                    blockTitleView.setTextColor(getColorCompat(R.color.gfp__ad__ad_mute_block_title_color_dark))
                }
                GfpTheme.SYSTEM -> {
                    naverLogo.setImageDrawable(getDrawableCompat(R.drawable.gfp__ad__naver_text_logo))
                    confirmTitleView.setTextColor(getColorCompat(R.color.gfp__ad__ad_mute_font_color))
                    confirmPositiveButton.background =
                        getDrawableCompat(R.drawable.gfp__ad__ad_mute_positive_button_style)
                    confirmNegativeButton.background =
                        getDrawableCompat(R.drawable.gfp__ad__ad_mute_negative_button_style)
                    confirmNegativeButton.setTextColor(getColorCompat(R.color.gfp__ad__ad_mute_font_color))
                    feedbackTitleView.setTextColor(getColorCompat(R.color.gfp__ad__ad_mute_font_color))
                    feedbackButtons.forEach {
                        it.background =
                            getDrawableCompat(R.drawable.gfp__ad__ad_mute_negative_button_style)
                        it.setTextColor(getColorCompat(R.color.gfp__ad__ad_mute_font_color))
                    }
                    blockTitleView.setTextColor(getColorCompat(R.color.gfp__ad__ad_mute_block_title_color))
                }
            }
            // Stored before the background update, since updateBackgroundColor reads theme through
            // this getter.
            currentTheme = value
            updateBackgroundColor()
        }

    /**
     * This block follows every field initializer, so all views exist when the setters below touch
     * them.
     */
    init {
        adChoicesContainer.addView(adChoicesView)

        // In any status other than idle, the view consumes the touches it receives so they go no
        // further; in idle it returns false and leaves them unhandled.
        setOnTouchListener { view, event ->
            status != Status.IDLE
        }

        // Running both setters with their starting values (SYSTEM and IDLE) applies the initial
        // styling and visibility, which the field defaults alone would not do.
        theme = currentTheme
        status = currentStatus
    }

    /**
     * One instance per feedback button; it keeps the feedback so the click can report that
     * feedback's code.
     */
    private class FeedbackClickListener(
        private val feedback: AdMuteFeedback,
        private val adMuteView: NdaAdMuteView,
    ) : OnClickListener {

        override fun onClick(view: View) {
            // The view switches to the blocked message before the callback runs, so the host sees
            // the blocked state when it handles the mute.
            adMuteView.status = Status.BLOCKED
            adMuteView.callback?.onAdMuted(feedback.code)
        }
    }
}
