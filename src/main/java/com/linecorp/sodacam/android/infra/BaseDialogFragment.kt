/*
 * Base of the app's dialog fragments. A subclass says through the hooks below how its dialog
 * behaves: by default it cannot be cancelled (back key or touch outside) and fills the screen;
 * cancelling is set in onCreate, the touch outside when the dialog is created and the full-screen
 * layout on each start. A plain dialog is not dragged; isKeyboardDismissible tells hosts that
 * close a dialog by key whether this one may be.
 */
package com.linecorp.sodacam.android.infra

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

    open fun isCancelableDialog(): Boolean = false

    open fun isTouchOutsideCancelable(): Boolean = false

    open fun isFullScreen(): Boolean = true

    open fun isDraggable(): Boolean = false

    open fun isKeyboardDismissible(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = isCancelableDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(isTouchOutsideCancelable())
        return dialog
    }

    override fun onStart() {
        super.onStart()
        if (isFullScreen()) {
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
