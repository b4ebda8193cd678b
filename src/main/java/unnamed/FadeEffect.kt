/*
 * Shows or hides views by fading their alpha. With runAnim it animates from the current alpha to
 * the target through the view's ViewPropertyAnimator, and sets visibility at the end. For the
 * length of the fade it may switch a hardware layer on, recording that in a shared weak map so
 * that the end action or a later cancel switches it off again. Without runAnim it sets alpha and
 * visibility at once, posting the change when the view is not yet attached. Instances with the
 * same three settings are equal.
 */
package unnamed

import android.view.View
import java.util.WeakHashMap

class FadeEffect(private val runAnim: Boolean = false, private val visibility: Int = View.GONE,
                 private val duration: Long = 200L
) {

	companion object {
		// Views whose hardware layer was switched on for a fade and must be switched off afterwards;
		// shared, as callers build a new FadeEffect for each fade of a view
		private val layerTypeOverrides: MutableMap<View, Boolean> = WeakHashMap()
	}

	/**
	 * The boolean maps only to VISIBLE or GONE, so this constructor never yields INVISIBLE.
	 */
	constructor(runAnim: Boolean, visible: Boolean, duration: Long = 200L) :
		this(runAnim, if (visible) View.VISIBLE else View.GONE, duration)

	private fun animateView(view: View) {
		// Cancelling first stops any fade already running on the view and drops its layer
		// override, so two fades never drive the same alpha.
		cancelAnimation(view)

		val visible = visibility == View.VISIBLE
		val alphaTarget = if (visible) 1f else 0f

		val finish = {
			view.alpha = alphaTarget
			view.visibility = visibility
			if (layerTypeOverrides.remove(view) == true) {
				view.setLayerType(View.LAYER_TYPE_NONE, null)
			}
		}

		if (runAnim) {
			// A view that is not visible counts as alpha 0, whatever its alpha is; for example, a
			// GONE view with alpha 1 fading in animates from 0 to 1.
			val startAlpha = if (view.visibility == View.VISIBLE) view.alpha else 0f

			// Nothing to animate when the view already has the target alpha.
			if (startAlpha == alphaTarget) return

			val start = {
				if (view.hasOverlappingRendering && view.layerType == View.LAYER_TYPE_NONE) {
					view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
					layerTypeOverrides[view] = true
				} else {
					layerTypeOverrides.remove(view)
				}
				view.visibility = View.VISIBLE
			}
			// Alpha moves linearly with the animated fraction: start 0.4, target 1 and fraction
			// 0.5 give 0.4 - (0.4 - 1) * 0.5 = 0.7.
			val updateListener = { value: Float ->
				view.alpha = startAlpha - (startAlpha - alphaTarget) * value
			}

			view.animate()
				.withStartAction { start() }.withEndAction { finish() }
				.setUpdateListener { updateListener(it.animatedFraction) }
				.setDuration(duration)
				.start()

		} else {
			// if current view is already attached to window.
			if (view.isAttachedToWindow) {
				finish()
			} else {
				// The post defers the change until the view's message queue runs it.
				view.post { finish() }
			}
		}
	}

	private fun cancelAnimation(view: View) {
		// The listener is cleared first so that a listener set elsewhere gets no callbacks from
		// this cancel.
		view.animate().setListener(null)
		view.animate().cancel()
		if (layerTypeOverrides.remove(view) == true) {
			view.setLayerType(View.LAYER_TYPE_NONE, null)
		}
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is FadeEffect) return false

		if (runAnim != other.runAnim) return false
		if (visibility != other.visibility) return false
		if (duration != other.duration) return false

		return true
	}

	override fun hashCode(): Int {
		var result = runAnim.hashCode()
		result = 31 * result + visibility.hashCode()
		result = 31 * result + duration.hashCode()
		return result
	}

	fun fadeViews(vararg views: View) {
		views.forEach { animateView(it) }
	}

	override fun toString(): String {
		return "FadeEffect(runAnim=$runAnim, visibility=$visibility, duration=$duration)"
	}
}
