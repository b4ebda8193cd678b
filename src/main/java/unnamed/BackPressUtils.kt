/*
 * Extensions that switch off an OnBackPressedCallback and replay the back press, so the next
 * enabled callback or the default back handling runs; the activity and fragment variants both end
 * in disableAndDispatchBack.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.Fragment

fun OnBackPressedCallback.addCallbackToActivity(activity: ComponentActivity) {
    activity.onBackPressedDispatcher.apply { disableAndDispatchBack(this) }
}

fun OnBackPressedCallback.disableAndDispatchBack(dispatcher: OnBackPressedDispatcher) {
    // 기존 callback비활성화하고 다시 back press실행
    isEnabled = false
    // This must come after the disable above, or the dispatcher would hand the press back to this
    // same callback and loop.
    dispatcher.onBackPressed()
}

fun OnBackPressedCallback.addCallbackToFragment(fragment: Fragment) {
    // requireActivity throws IllegalStateException if the fragment is not attached.
    addCallbackToActivity(fragment.requireActivity())
}
