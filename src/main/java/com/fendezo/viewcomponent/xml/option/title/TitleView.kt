/*
 * Shows a centered title with an optional badge icon and an optional guide button, built from an
 * inflated layout and set up first from XML attributes and then through setters. updateIcons
 * derives the badge's drawable and visibility from the stored showVip and showFree flags, so the
 * setShow setters go through it. The icon setters only store a drawable, which appears on the next
 * setShowVip or setShowFree call. Guide clicks are routed through a stored listener rather than
 * handled directly by the button.
 */
package com.fendezo.viewcomponent.xml.option.title

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.fendezo.viewcomponent.common.model.resource.UIImage
import com.fendezo.viewcomponent.common.model.resource.UiText
import com.fendezo.soda.android.R

public class TitleView @JvmOverloads public constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val iconView: ImageView
    private val titleText: TextView
    private val guideButton: ImageView
    /**
     * These badge drawables are kept separately so updateIcons can choose between them. They start
     * from the XML attributes or the bundled fallbacks.
     */
    private var vipDrawable: Drawable? = null
    private var freeDrawable: Drawable? = null
    private var showVip = false
    private var showFree = false
    private var showGuide = false
    /**
     * This field is nullable; while it is null, guide clicks do nothing.
     */
    private var guideClickListener: OnClickListener? = null

    init {
        inflate(context, R.layout.viewcomponent_view_title, this)

        gravity = Gravity.CENTER

        // The non-null assertions throw during construction if the inflated layout lacks any of
        // these ids.
        iconView = findViewById(R.id.icon_viewcomponent_vip)!!
        titleText = findViewById(R.id.text_viewcomponent_title)!!
        guideButton = findViewById(R.id.btn_viewcomponent_guide)!!
        // The listener is registered once here. onGuideClicked reads guideClickListener at click
        // time, so setGuideClickListener can swap or clear it later without touching the button
        // again.
        guideButton.setOnClickListener(::onGuideClicked)

        // Every attribute must be read before a.recycle() at the end of init, because the typed
        // array cannot be used after it is recycled.
        val a = context.obtainStyledAttributes(attrs, R.styleable.TitleView)

        titleText.text = a.getString(R.styleable.TitleView_android_text)
        // Each icon uses its attribute when that is set and otherwise falls back to the bundled
        // default resource.
        vipDrawable = a.getDrawable(R.styleable.TitleView_vipSrc)
            ?: ContextCompat.getDrawable(context, R.drawable.icon_snow_title_vip)
        freeDrawable = a.getDrawable(R.styleable.TitleView_freeSrc)
            ?: ContextCompat.getDrawable(context, R.drawable.icon_snow_title_free)
        guideButton.setImageDrawable(
            a.getDrawable(R.styleable.TitleView_guideSrc)
                ?: ContextCompat.getDrawable(context, R.drawable.icon_snow_title_guide)
        )
        showVip = a.getBoolean(R.styleable.TitleView_showVip, false)
        showFree = a.getBoolean(R.styleable.TitleView_showFree, false)
        showGuide = a.getBoolean(R.styleable.TitleView_showGuide, false)

        // This applies the XML flags once. Without it, the badge and guide button would keep
        // whatever visibility the layout gives them.
        updateIcons(showVip, showFree)
        setShowGuide(showGuide)

        a.recycle()
    }

    public fun setFreeIcon(@DrawableRes resId: Int) {
        setFreeIcon(ContextCompat.getDrawable(context, resId))
    }

    public fun setFreeIcon(res: UIImage) {
        setFreeIcon(res.asDrawable(context))
    }

    /**
     * This only stores the drawable; the badge on screen changes when setShowFree or setShowVip
     * next runs updateIcons.
     */
    public fun setFreeIcon(drawable: Drawable?) {
        freeDrawable = drawable
    }

    public fun setGuideClickListener(listener: OnClickListener?) {
        guideClickListener = listener
    }

    public fun setGuideIcon(@DrawableRes resId: Int) {
        setGuideIcon(ContextCompat.getDrawable(context, resId))
    }

    public fun setGuideIcon(res: UIImage) {
        setGuideIcon(res.asDrawable(context))
    }

    /**
     * Unlike the badge icons, the guide drawable is not stored and goes straight to the button, so
     * it shows immediately.
     */
    public fun setGuideIcon(drawable: Drawable?) {
        guideButton.setImageDrawable(drawable)
    }

    public fun setShowFree(show: Boolean) {
        showFree = show
        // The new free flag is paired with the stored VIP flag, so changing one flag never resets
        // the other.
        updateIcons(showVip, show)
    }

    public fun setShowGuide(show: Boolean) {
        showGuide = show
        guideButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    public fun setShowVip(show: Boolean) {
        showVip = show
        updateIcons(show, showFree)
    }

    public fun setTitle(@StringRes resId: Int) {
        setTitle(ContextCompat.getString(context, resId))
    }

    public fun setTitle(text: UiText) {
        setTitle(text.resolve(context))
    }

    public fun setTitle(text: String) {
        titleText.text = text
    }

    public fun setVipIcon(@DrawableRes resId: Int) {
        setVipIcon(ContextCompat.getDrawable(context, resId))
    }

    public fun setVipIcon(res: UIImage) {
        setVipIcon(res.asDrawable(context))
    }

    public fun setVipIcon(drawable: Drawable?) {
        vipDrawable = drawable
    }

    private fun onGuideClicked(view: View) {
        guideClickListener?.onClick(view)
    }

    // The free icon takes precedence over the VIP icon when both are shown.
    private fun updateIcons(showVip: Boolean, showFree: Boolean) {
        // For example, showVip=false and showFree=false hide the icon and also clear its drawable
        // to null.
        iconView.visibility = if ((showVip || showFree)) View.VISIBLE else View.GONE

        iconView.setImageDrawable(
            when {
                showFree -> freeDrawable
                showVip -> vipDrawable
                else -> null
            }
        )
    }
}
