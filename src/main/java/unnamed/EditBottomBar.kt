package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.linecorp.sodacam.android.edit.view.compose.EditBottomActionUI

/**
 * The bottom bar of the editor's compose screens (the AI hair screen): the edit bottom action strip
 * (close, title, confirm) and, when [onBack] is given, the system back key, which runs it.
 */
@Composable
fun EditBottomBar(
    modifier: Modifier,
    title: String,
    onClose: () -> Unit,
    onConfirm: () -> Unit,
    onBack: (() -> Unit)?,
) {
    BackHandler(enabled = onBack != null) { onBack?.invoke() }
    EditBottomActionUI(modifier = modifier, title = title, onClickConfirm = onConfirm, onClickClose = onClose)
}
