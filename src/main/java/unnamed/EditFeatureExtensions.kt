package unnamed

import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.common.sensetime.COSensetimeLoader

/*
 * Small helpers that the editor's feature screens call: the click log, view visibility, the back
 * press callback and the content-model loader.
 */

/** Sends one click log event through AnalyticsLogger. */
fun sendNClick(screen: String?, category: String?, action: String?, value: Any? = null) {
    AnalyticsLogger.sendNClick(screen, category, action, value)
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Registers the callback on the activity's back dispatcher for as long as the owner lives. */
fun Fragment.addBackPressedCallback(owner: LifecycleOwner, callback: OnBackPressedCallback) {
    requireActivity().onBackPressedDispatcher.addCallback(owner, callback)
}

/**
 * The fragment's content-model loader, built on first use: its download dialog goes to the
 * fragment's child fragments and its loader view model is kept in the activity, so the features
 * of one editor share it.
 */
fun Fragment.lazySensetimeLoader(): Lazy<COSensetimeLoader> =
    lazy(LazyThreadSafetyMode.NONE) { COSensetimeLoader(childFragmentManager, requireActivity()) }
