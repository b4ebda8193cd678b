/*
 * Shows a guide dialog for the iPhone quality mode. It records in app preferences that the guide
 * was shown as soon as its view exists. Its close and use buttons both do nothing but dismiss it.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.linecorp.sodacam.android.infra.BaseDialogFragment
import com.linecorp.sodacam.android.sodacam.databinding.IphoneModeGuidePopupBinding
import com.fendezo.soda.android.R
import unnamed.AppPreferences

class IphoneModeGuidePopup : BaseDialogFragment() {
    companion object {
        private val TAG: String = IphoneModeGuidePopup::class.java.simpleName

        fun getTag(): String {
            return TAG
        }

        fun newInstance(): IphoneModeGuidePopup {
            return IphoneModeGuidePopup()
        }
    }

    lateinit var binding: IphoneModeGuidePopupBinding

    override fun isTouchOutsideCancelable(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getTheme(): Int {
        return R.style.IphoneModeGuidePopupStyle
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = IphoneModeGuidePopupBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is set when the view is created rather than on a button click, so it is
        // recorded even when the user dismisses the dialog by touching outside it.
        AppPreferences.getInstance().markIphoneModeGuidePopupShown()

        binding.btnClose.setOnClickListener { onCloseButtonClick(it) }
        binding.btnUse.setOnClickListener { onConfirmButtonClick(it) }
    }

    private fun onCloseButtonClick(view: View) {
        // The state-loss variant lets a click that arrives after the host has saved its state
        // still dismiss the dialog without throwing.
        dismissAllowingStateLoss()
    }

    private fun onConfirmButtonClick(view: View) {
        // The confirm button has the same effect as close. It only dismisses the dialog and sets
        // no mode.
        dismissAllowingStateLoss()
    }
}
