/*
 * Shows a QR image in a dialog that taps outside can close, and a long press on the image opens a
 * fixed web address. The companion tracks one instance: showDialog dismisses any earlier one
 * before showing a new one, and dismissInstance dismisses and forgets it. onCreateDialog sets up
 * the window first, onCreateView inflates the layout, then onViewCreated binds the image and its
 * listener.
 */
package com.linecorp.sodacam.android.setting

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.fendezo.soda.android.R

/**
 * QQ QR Code display dialog.
 */
class QQQrCodeDialogFragment : DialogFragment() {
    /**
     * Assigned in onViewCreated; reading it before then throws.
     */
    lateinit var qrCodeImge: ImageView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        dialog.window?.run {
            decorView?.setBackgroundColor(Color.TRANSPARENT)    // set trans background
        }

        // 0.1 keeps the area behind the dialog nearly undimmed.
        dialog.window?.setDimAmount(0.1f)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_qq_id_qr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        qrCodeImge = view.requireViewById(R.id.qr_code_img)

        // get qq code image id from resource.
        val imgResId = requireActivity().resources.getIdentifier("qq_qr_code", "drawable", requireActivity().packageName)
        // getIdentifier returns 0 when no drawable has that name, so the layout's own image stays.
        if (imgResId != 0) qrCodeImge.setImageResource(imgResId)

        // open link on long click image.
        qrCodeImge.setOnLongClickListener(::openWorkChat)
    }

    private fun openWorkChat(view: View): Boolean {
        // Needs the fragment to be attached, because startActivity goes through its host.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://work.weixin.qq.com/u/CONTACT_ID?v=4.0.8.94814")))
        // Returning true consumes the long press.
        return true
    }

    companion object {

        /**
         * Set only by showDialog and cleared only by dismissInstance, so a dialog the user closes
         * stays referenced here.
         */
        private var instance: QQQrCodeDialogFragment? = null

        fun dismissInstance() {
            instance?.dismiss()
            instance = null
        }

        /**
         * The tag is the class's simple name, so every shown copy uses the same tag.
         */
        fun showDialog(manager: FragmentManager) {

            if (instance != null) {
                dismissInstance()
            }

            instance = QQQrCodeDialogFragment()
            instance?.show(manager, QQQrCodeDialogFragment::class.java.simpleName)
        }
    }
}
