/*
 * Collects optional balloon settings and copies them onto a VCBalloon that a subclass creates.
 * build calls createBalloon, then applyTo, then applyAllStyles, so a setter must run before build
 * to take effect. Settings left null keep the balloon's own values, while the lifecycle owner and
 * the click, dismiss, outside-touch and show listeners are written every time. Side attachments
 * are held per direction and attached in the same pass.
 */
package unnamed

import android.content.Context
import android.util.Size
import androidx.lifecycle.LifecycleOwner
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIImage
import com.fendezo.viewcomponent.xml.banner.balloon.VCBalloon
import com.fendezo.viewcomponent.xml.banner.balloon.VCBalloonAlignment
import com.fendezo.viewcomponent.xml.banner.balloon.VCBalloonArrowAlignment
import com.fendezo.viewcomponent.xml.banner.balloon.VCHorizontalDir
import com.fendezo.viewcomponent.xml.banner.balloon.VCVerticalDir
import unnamed.SideAnchor as DirectionLink

abstract class BalloonBuilder() {

    /**
     * Each setting stays null until set, and null means applyTo leaves the balloon's matching
     * value untouched.
     */
    private var color: UIColor? = null
    private var cornerRadius: Float? = null
    private var padding: UIPadding? = null
    private var margin: UIPadding? = null
    private var cardClipToOutline: Boolean? = null
    private var cardMinWidth: Int? = null
    private var cardMinHeight: Int? = null
    private var arrowVisible: Boolean? = null
    private var arrowImage: UIImage? = null
    private var arrowSize: Size? = null
    private var arrowRotation: Int? = null
    private var arrowFlip: Boolean? = null
    private var allowArrowAutoFlip: Boolean? = null
    private var arrowAlignment: VCBalloonArrowAlignment? = null
    private var arrowImagePadding: Int? = null
    private var allowArrowCornerOverlapForHorizontalAlignment: Boolean? = null
    private var allowArrowCornerOverlapForVerticalAlignment: Boolean? = null
    private var arrowInsetForHorizontalAlignment: Float? = null
    private var arrowInsetForVerticalAlignment: Float? = null
    private var alignment: VCBalloonAlignment? = null
    private var offset: Size? = null
    val anchorId: Int? = null

    private var interceptAnchorClick: Boolean? = null
    private var dismissWhenClick: Boolean? = null
    private var dismissWhenClickOutside: Boolean? = null
    private var autoDismissDelay: Long? = null
    private var autoUpdateEnabled: Boolean? = null
    private var lifecycleOwner: LifecycleOwner? = null


    /**
     * Keyed by direction, so each direction holds at most one side link and a later entry for the
     * same direction replaces the earlier one.
     */
    private val directionLinks: MutableMap<Direction, DirectionLink> = mutableMapOf()

    /**
     * Subclasses may override this to add their own settings; calling the base version keeps the
     * shared ones applied.
     */
    protected open fun applyTo(balloon: VCBalloon) {
        // Written unconditionally, unlike the settings below, so a null owner is passed through as
        // null.
        balloon.setLifecycleOwner(lifecycleOwner)
        color?.let { balloon.setColor(it) }
        cornerRadius?.let { balloon.setCornerRadius(it) }
        padding?.let { balloon.setPadding(it) }
        margin?.let { balloon.setMargin(it) }
        cardClipToOutline?.let { balloon.setCardClipToOutline(it) }
        cardMinWidth?.let { balloon.setCardMinWidth(it) }
        cardMinHeight?.let { balloon.setCardMinHeight(it) }
        arrowVisible?.let { balloon.setArrowVisible(it) }
        arrowImage?.let { balloon.setArrowImage(it) }
        arrowSize?.let { balloon.setArrowSize(it) }
        arrowRotation?.let { balloon.setArrowRotation(it) }
        arrowFlip?.let { balloon.setArrowFlip(it) }
        arrowAlignment?.let { balloon.setArrowAlignment(it) }
        arrowImagePadding?.let { balloon.arrowImagePadding = it }
        allowArrowCornerOverlapForHorizontalAlignment?.let {
            balloon.allowArrowCornerOverlapForHorizontalAlignment = it
        }
        allowArrowCornerOverlapForVerticalAlignment?.let {
            balloon.allowArrowCornerOverlapForVerticalAlignment = it
        }
        arrowInsetForHorizontalAlignment?.let { balloon.arrowInsetForHorizontalAlignment = it }
        arrowInsetForVerticalAlignment?.let { balloon.arrowInsetForVerticalAlignment = it }
        alignment?.let { balloon.alignment = it }
        offset?.let { balloon.offset = it }
        interceptAnchorClick?.let { balloon.setInterceptAnchorClick(it) }
        dismissWhenClick?.let { balloon.dismissWhenClick = it }
        dismissWhenClickOutside?.let { balloon.dismissWhenClickOutside = it }
        autoDismissDelay?.let { balloon.autoDismissDelay = it }
        autoUpdateEnabled?.let { balloon.autoUpdateEnabled = it }
        // Listeners are reset to null on every apply, so a caller who needs one must set it on the
        // balloon after build returns.
        balloon.setOnClickListener(null as OnBalloonClickListener?)
        balloon.setOnDismissListener(null)
        balloon.setOnOutsideTouchListener(null)
        balloon.setOnShowListener(null)
        // The key's type picks the axis, and link.side is cast to that same axis type, so a link
        // whose side belongs to the other axis throws ClassCastException.
        directionLinks.forEach { (direction, link) ->
            when (direction) {
                is VCHorizontalDir -> balloon.attachToHorizontalSide(
                    link.view,
                    link.side as VCHorizontalDir,
                    direction
                )

                is VCVerticalDir -> balloon.attachToVerticalSide(
                    link.view,
                    link.side as VCVerticalDir,
                    direction
                )
            }
        }
    }


    /**
     * Each call asks createBalloon for a balloon and repeats the whole configuration on it, so one
     * builder can configure several balloons with the same settings.
     */
    fun build(context: Context): VCBalloon {
        val balloon = createBalloon(context)
        applyTo(balloon)
        balloon.applyAllStyles()
        return balloon
    }

    protected abstract fun createBalloon(
        context: Context
    ): VCBalloon

    /**
     * Writes the same field as setAutoDismissDelay, so whichever of the two is called last wins.
     */
    fun setDuration(duration: Long) {
        autoDismissDelay = duration
    }

    /**
     * The position is an alignment index, read the way VCBalloon reads its alignment attribute
     * (Left, Top, Right, Bottom).
     */
    fun setPosition(position: Int) {
        // The index goes straight into the enum entries: 0 gives the first entry, and a negative
        // value or one at or above the entry count throws IndexOutOfBoundsException.
        alignment = VCBalloonAlignment.entries[position]
    }

    /**
     * Shares its field with setLifecycleOwner, so the last call of either decides the owner.
     */
    fun setActivity(activity: LifecycleOwner) {
        lifecycleOwner = activity
    }

    /**
     * Same field as setColor, so the two are interchangeable and the later call wins.
     */
    fun setBackgroundColor(color: UIColor) {
        this.color = color
    }

    fun setColor(color: UIColor) {
        this.color = color
    }

    fun setAutoDismissDelay(delay: Long) {
        autoDismissDelay = delay
    }

    fun setLifecycleOwner(owner: LifecycleOwner?) {
        lifecycleOwner = owner
    }

    companion object {
        /**
         * A balloon manager whose every balloon gets this setup first, for callers that name the
         * builder as the lambda's parameter.
         */
        operator fun invoke(setup: (BalloonBuilder) -> Unit): BalloonManager = BalloonManager { setup(this) }
    }
}
