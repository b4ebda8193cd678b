/*
 * Keeps shown balloons by key so they can be dismissed one at a time or all at once, and builds
 * each balloon from a shared configuration plus a per-call one.
 */
package unnamed

import android.content.Context
import android.view.View
import com.fendezo.viewcomponent.xml.banner.balloon.VCBalloon

class BalloonManager(
    private val transform: BalloonBuilder.() -> Unit
) {

    private val balloons = mutableMapOf<String, VCBalloon>()

    private fun createBalloon(
        context: Context,
        builder: BalloonBuilder,
        transform: BalloonBuilder.() -> Unit
    ): VCBalloon {
        // The manager-wide transform runs first and the per-call one second, so the per-call
        // transform can override settings made by the shared one.
        this.transform(builder)
        transform.invoke(builder)

        return builder.build(context)
    }

    fun dismiss(key: String) {
        balloons[key]?.dismiss()
        balloons.remove(key)
    }

    fun dismissAll() {
        balloons.values.forEach {
            it.dismiss()
        }
        balloons.clear()
    }

    fun show(
        key: String, context: Context,
        builder: BalloonBuilder,
        transform: BalloonBuilder.() -> Unit
    ): VCBalloon {
        val balloon = createBalloon(context, builder, transform)
        balloons.put(key, balloon)?.dismiss()
        return balloon
    }

    /**
     * Builds a text balloon with this manager's setup and the given one, and shows it at anchor.
     */
    fun show(anchor: View, transform: (TextBalloonBuilder) -> Unit): VCBalloon =
        BalloonManagerExt.showBalloon(this, anchor, transform)

    fun showAt(anchor: View, transform: (TextBalloonBuilder) -> Unit): VCBalloon = show(anchor, transform)

    companion object
}
