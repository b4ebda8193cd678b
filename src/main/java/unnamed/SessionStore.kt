package unnamed

import android.content.Intent
import com.linecorp.sodacam.android.SodaApplication

/**
 * The end of a session (logout, account deletion): the stored account is cleared and the app
 * starts again from its launcher screen in a new task, so no screen keeps the old account.
 */
object SessionStore {
    @JvmStatic
    fun clearSessionAndRestart() {
        AccountStore.clear2()
        val context = SodaApplication.getContext()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }
}
