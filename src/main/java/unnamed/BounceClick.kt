package unnamed

import android.view.View

/**
 * A click that first presses the view in (scale 0.9) and springs it back, then runs [action] with
 * the view once the bounce is over; clicks during the bounce are ignored.
 */
fun View.setBounceClick(action: (View) -> Unit) {
    var bouncing = false
    setOnClickListener { view ->
        if (!view.isEnabled || bouncing || view.animation != null && !view.animation.hasEnded()) return@setOnClickListener
        bouncing = true
        view.animate().cancel()
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80L).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(80L).withEndAction {
                bouncing = false
                action(view)
            }.start()
        }.start()
    }
}
