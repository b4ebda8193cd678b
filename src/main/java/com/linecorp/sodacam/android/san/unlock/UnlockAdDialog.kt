package com.linecorp.sodacam.android.san.unlock

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.fendezo.soda.android.R

/**
 * Shown when locked VIP content is applied in the camera: it offers the subscription. The listener
 * hears when the dialog is shown, when subscribe is tapped and when it is cancelled.
 */
class UnlockAdDialog : DialogFragment() {
    interface Listener {
        fun onSubscribeClicked(dialog: UnlockAdDialog)

        fun onShown()

        fun onCanceled()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext())
            .setMessage(R.string.unlock_popup_desc)
            .setPositiveButton(R.string.subscription_banner_btn) { _, _ -> listener?.onSubscribeClicked(this) }
            .setNegativeButton(R.string.common_cancel) { _, _ -> listener?.onCanceled() }
            .create()
        dialog.setOnShowListener { listener?.onShown() }
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCanceled()
    }

    companion object {
        private const val KEY_VIP_POSITION = "keyVipPosition"

        @JvmStatic
        fun newInstance(vipPosition: SodaVipPosition): UnlockAdDialog =
            UnlockAdDialog().apply {
                arguments = Bundle().apply { putString(KEY_VIP_POSITION, vipPosition.name) }
            }
    }
}
