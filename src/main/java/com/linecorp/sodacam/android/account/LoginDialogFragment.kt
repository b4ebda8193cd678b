/*
 * Bottom-sheet dialog that asks to be dismissed as soon as its view is created and returns an
 * empty placeholder view. Its dismissal is then forwarded to the activity-scoped LoginViewModel,
 * whose dismissEvents stream emits. newInstance packs a status, an optional subscription type and
 * a token into the fragment arguments.
 */
package com.linecorp.sodacam.android.account

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.sodacam.android.purchase.SubscriptionType
import com.fendezo.soda.android.R

class LoginDialogFragment : BottomSheetDialogFragment() {

    companion object {

        private const val LOGIN_AFTER_STATUS_KEY = "keyLoginAfterStatus"
        private const val PURCHASE_TYPE_KEY = "keySubscriptionType"
        private const val PENDING_TOKEN_KEY = "keyToken"

        /**
         * Lives in the companion object, so one value is shared by every instance.
         */
        var pendingToken: String = ""

        /**
         * The page the sign-in was opened from ("vippage" for the subscription page); nothing
         * reads it yet.
         */
        private var entryPage: String = ""

        @JvmStatic
        fun setEntryPage(page: String) {
            entryPage = page
        }

        fun newInstance(
            loginAfterStatus: LoginAfterStatus,
            type: SubscriptionType?,
            token: String
        ): LoginDialogFragment {
            val fragment = LoginDialogFragment()
            val args = Bundle()
            // Stored as the ordinal, so reading it back depends on the enum's constant order; for
            // example, RESTORE is stored as 2.
            args.putInt(LOGIN_AFTER_STATUS_KEY, loginAfterStatus.ordinal)
            // A null type is stored as a null string under this key.
            args.putString(PURCHASE_TYPE_KEY, type?.name)
            args.putString(PENDING_TOKEN_KEY, token)
            fragment.arguments = args
            return fragment
        }

        /**
         * Scoped to the activity, so every fragment in that activity gets the same LoginViewModel
         * instance.
         */
        private fun LoginDialogFragment.createViewModel(): LoginViewModel {
            return requireActivity().run {
                ViewModelProvider(this).get(LoginViewModel::class.java)
            }
        }
    }

    /**
     * Built on first access, which is in onDismiss; requireActivity throws if the fragment is no
     * longer attached at that point.
     */
    private val viewModel: LoginViewModel by lazy {
        createViewModel()
    }

    override fun getTheme(): Int {
        return R.style.VipPopupDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Requests dismissal before the view exists, so the sheet closes right away; allowing
        // state loss avoids an exception when state is already saved.
        dismissAllowingStateLoss()
        return View(requireContext())
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Emits on dismissEvents so that subscribers in the activity learn the sheet has closed.
        viewModel.dismiss()
    }
}
