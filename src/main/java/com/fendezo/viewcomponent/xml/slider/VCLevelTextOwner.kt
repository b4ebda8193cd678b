/*
 * An abstract View that owns a floating VCLevelText label and ties the label's attach, detach,
 * hide, invalidate and layout steps to this view's lifecycle. It also forwards label styling
 * setters to the label. Subclasses supply the label string and the control's geometry. Showing is
 * deferred: scheduleLevelTextShow registers a one-shot pre-draw listener that calls show(false)
 * only once the view is visible, enabled and shown. setShowLevelText attaches or detaches the
 * label at once if the view is attached, and otherwise waits for the next attach.
 */
package com.fendezo.viewcomponent.xml.slider

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight

abstract class VCLevelTextOwner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    /** Level Text가 추가될 Parent */
    var levelTextParent: ViewGroup? = null
        private set

    abstract val levelText: String
    abstract val controlX: Float
    abstract val controlTop: Int
    abstract val controlLeft: Int
    abstract val controlRight: Int

    /**
     * Derived from the subclass bounds: for example, a left of 20 and a right of 120 give a width
     * of 100.
     */
    val controlWidth: Int
        get() {
            return controlRight - controlLeft
        }

    /**
     * The JvmName renames the generated Java setter so it does not clash with the explicit
     * setShadowRadius(Float) below; showFadeInTextAnimation and showLevelText use the same
     * renaming.
     */
    @set:JvmName("storeShadowRadius")
    var shadowRadius = 0f
        protected set

    @ColorInt
    @set:JvmName("storeShadowColor")
    var shadowColor = 0
        protected set

    var showShadow: Boolean = true
        private set

    /**
     * Pre Draw 이후 Level Text를 Show하기 위한 listener
     */
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    /**
     * Created eagerly with this view's context, so styling setters can be forwarded to it before
     * the view is attached.
     */
    @get:JvmName("getLevelTextView")
    protected val levelTextView = VCLevelText(getContext())

    @set:JvmName("storeShowFadeInTextAnimation")
    var showFadeInTextAnimation = false
        protected set

    /**
     * true 일 때 Level Text를 보여줌
     */
    @set:JvmName("storeShowLevelText")
    var showLevelText = true
        protected set

    /**
     * Stores the color, pushes it to the label, then re-applies the current showShadow flag so the
     * label refreshes and a layout pass is requested.
     */
    @CallSuper
    open fun setShadowColor(@ColorInt color: Int) {
        shadowColor = color
        levelTextView.shadowColor = color
        setShowShadow(showShadow)
    }

    @CallSuper
    open fun setShadowRadius(radius: Float) {
        shadowRadius = radius
        levelTextView.shadowRadius = radius
        setShowShadow(showShadow)
    }

    /**
     * The requestLayout call goes through this class's override, which also relays the layout
     * request to the label while showLevelText is true.
     */
    @CallSuper
    open fun setShowShadow(isShow: Boolean) {
        showShadow = isShow
        levelTextView.showShadow = isShow
        requestLayout()
    }

    fun setLevelTextMargin(margin: Int) {
        levelTextView.setLevelTextMargin(margin)
    }

    /**
     * level text 가 추가될 parent 를 지정하고 level text 를 attach 함
     *
     * @param parent level text 가 추가될 parent
     */
    fun setLevelTextParent(parent: ViewGroup) {
        levelTextParent = parent
        levelTextView.attachTo(this)
    }

    fun setHideDelayTime(delayTime: Long) {
        levelTextView.setHideDelayTime(delayTime)
    }

    fun setShowBackground(isShow: Boolean) {
        levelTextView.setShowBackground(isShow)
    }

    fun setLevelTextBgRadius(radius: Float) {
        levelTextView.setLevelTextBgRadius(radius)
    }

    fun setLevelTextSize(textSize: Float) {
        levelTextView.setLevelTextSize(textSize)
    }

    fun setLevelTextFontWeight(fontWeight: UIFontWeight) {
        levelTextView.setLevelTextFontWeight(fontWeight)
    }

    fun setLevelTextColorRes(@ColorRes levelTextColorRes: Int) {
        levelTextView.setLevelTextColorRes(levelTextColorRes)
    }

    fun setLevelTextBGColorRes(@ColorRes levelTextBGColorRes: Int) {
        levelTextView.setLevelTextBGColorRes(levelTextBGColorRes)
    }

    fun setLevelTextColor(@ColorInt levelTextColor: Int) {
        levelTextView.setLevelTextColor(levelTextColor)
    }

    fun setLevelTextBGColor(@ColorInt levelTextBGColor: Int) {
        levelTextView.setLevelTextBGColor(levelTextBGColor)
    }

    fun removeDrawListener(listener: ViewTreeObserver.OnDrawListener) {
        viewTreeObserver.removeOnDrawListener(listener)
    }

    fun addDrawListener(listener: ViewTreeObserver.OnDrawListener) {
        viewTreeObserver.addOnDrawListener(listener)
    }

    fun isEnabledAndVisible(): Boolean {
        return isEnabled && visibility == VISIBLE
    }

    /**
     * Drops any pending pre-draw show and detaches the label before the superclass detach, so no
     * deferred show fires after the view has left the window.
     */
    override fun onDetachedFromWindow() {
        removePreDrawListener()
        levelTextView.detach()
        super.onDetachedFromWindow()
    }

    private fun removePreDrawListener() {
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    }

    /**
     * Does nothing while the label is turned off; otherwise it replaces any pending listener, so
     * repeated calls leave only one show scheduled.
     */
    fun scheduleLevelTextShow() {
        if (!showLevelText) {
            return
        }
        addPreDrawListener { updateLevelText() }
    }

    /**
     * Re-attaches the label on each window attach while showLevelText is true.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (showLevelText) {
            levelTextView.attachTo(this)
        }
    }

    /**
     * isVisible:
     * true：visible, false：invisible
     * @param isVisible : 현재 Visibility 상태 (true일 때 visible, false일 때 invisible)
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (!isVisible) {
            levelTextView.hide(false)
        }
    }

    override fun invalidate() {
        super.invalidate()
        if (showLevelText)
            levelTextView.invalidate()
    }

    /**
     * While the view is not VISIBLE, is disabled or is not shown, the listener returns true so
     * drawing continues and it stays registered; it runs the callback at the first pre-draw where
     * all three checks pass, then unregisters itself.
     */
    private fun addPreDrawListener(listener: () -> Unit) {
        removePreDrawListener()
        preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (visibility != VISIBLE || !isEnabled || !isShown) {
                    // 만약 View가 화면에서 가려진 상태일 경우 표시될때 update함
                    return true
                }
                listener()
                viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        }
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    private fun updateLevelText() {
        levelTextView.show(false)
    }

    public override fun requestLayout() {
        super.requestLayout()
        if (showLevelText)
            levelTextView.requestLayout()
    }

    fun setShowFadeInTextAnimation(isShowFadeInTextAnimation: Boolean) {
        this.showFadeInTextAnimation = isShowFadeInTextAnimation
    }

    /**
     * A call with the current value is a no-op. While the view is detached, the change is applied
     * by a one-shot attach listener at the next attach.
     */
    fun setShowLevelText(isShow: Boolean) {
        if (showLevelText != isShow) {
            showLevelText = isShow
            if (isAttachedToWindow) {
                if (isShow) {
                    levelTextView.attachTo(this)
                } else {
                    levelTextView.detach()
                }
            } else {
                addOnAttachStateChangeListener(LevelTextAttachListener(this, isShow, this))
            }
        }
    }

    fun setLevelTextColor(color: UIColor) {
        levelTextView.setLevelTextColor(color)
    }

    fun setLevelTextBGColor(color: UIColor) {
        levelTextView.setLevelTextBGColor(color)
    }

    /**
     * Resolves the resource to a color int and routes it through the overridable
     * setShadowColor(Int), so subclass overrides also run.
     */
    fun setShadowColorRes(@ColorRes shadowColorRes: Int) {
        setShadowColor(ContextCompat.getColor(getContext(), shadowColorRes))
    }

    fun setShadowColor(color: UIColor) {
        setShadowColor(color.asColor(context))
    }

    /**
     * A one-shot listener: on the first attach it removes itself from targetView, then attaches or
     * detaches the owner's label according to the captured flag.
     */
    private class LevelTextAttachListener(
        private val targetView: View,
        private val shouldShow: Boolean,
        private val owner: VCLevelTextOwner
    ) : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(view: View) {
            targetView.removeOnAttachStateChangeListener(this)
            if (shouldShow) {
                owner.levelTextView.attachTo(owner)
            } else {
                owner.levelTextView.detach()
            }
        }

        override fun onViewDetachedFromWindow(view: View) {
            // no-op
        }
    }
}
