package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.fendezo.common.san.feature.unlock.UnlockContent
import com.fendezo.common.san.feature.unlock.handler.UnlockHandler
import com.fendezo.common.san.feature.unlock.model.VipPosition

/**
 * A feature's unlock handler, built on first use: it watches the position's unlock state in the
 * fragment's scope, then onCreated wires it to the screen. With free use disabled the handler stays
 * inactive and onFreeUseDisabled runs instead (the screen clears its free count).
 */
fun lazyUnlockHandler(
    fragment: Fragment,
    vipPosition: VipPosition,
    vipUserInvoker: () -> Boolean,
    onShowAdDialog: (content: UnlockContent, onAdEnd: () -> Unit) -> Unit,
    onCreated: (UnlockHandler) -> Unit,
    onFreeUseDisabled: () -> Unit,
    disableFreeUseMode: Boolean = false,
): Lazy<UnlockHandler> = lazy(LazyThreadSafetyMode.NONE) {
    UnlockHandler(vipPosition, vipUserInvoker, onShowAdDialog, isEnabled = !disableFreeUseMode).also { handler ->
        handler.init(fragment.lifecycleScope)
        if (disableFreeUseMode) {
            onFreeUseDisabled()
        } else {
            onCreated(handler)
        }
    }
}
