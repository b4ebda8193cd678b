/*
 * The new-user subscription dialog's lifecycle feeds state that all instances share, and the
 * activity's SubscriptionDialogViewModel. Creating the view sets viewAttached, records in
 * preferences that the dialog was shown, and marks the view model in process. Destroying the view
 * clears viewAttached. Dismissing sets the dismissed flag, sends the view model's dismiss event
 * when the arguments ask for it, and clears the in-process flag. The opening animation plays only
 * on the first start.
 */
package com.linecorp.sodacam.android.purchase

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.infra.BaseDialogFragment
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import unnamed.AppPreferences

abstract class SubscriptionNewUserDialogFragment : BaseDialogFragment() {
    /**
     * Read on dismiss: while it is false, dismissing clears the view model's in-process flag.
     */
    private var inProcess: Boolean = false
    /**
     * Set on the first onStart, so later starts of the same instance use the no-animation window
     * style.
     */
    private var animationApplied = false

    override fun isCancelableDialog(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.SubscriptionNewUserDialogFragmentStyle
    }

    override fun onDestroyView() {
        viewAttachedSubject.onNext(false)
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        dismissedSubject.onNext(true)

        // The flag comes from newInstance's arguments. The view model exposes this dismiss event
        // as getPermissionRequests.
        if (shouldRequestPermissionOnDismiss()) {
            viewModel.dismiss()
        }

        if (!inProcess) {
            viewModel.setInProcess(false)
        }
    }

    override fun isFullScreen(): Boolean =
        false

    override fun onStart() {
        super.onStart()

        if (!animationApplied) {
            animationApplied = true

            val window = requireDialog().window ?: return
            window.setWindowAnimations(R.style.NewUser_Popup_Window)
        } else {
            val window = requireDialog().window ?: return
            window.setWindowAnimations(R.style.NewUser_Popup_Window_NoAnim)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewAttachedSubject.onNext(true)
        AppPreferences.getInstance().markSubscriptionNewUserShown()
        viewModel.setInProcess(true)
    }

    /**
     * Scoped to the activity, so the dialog and its host read and write the same subjects.
     */
    private val viewModel: SubscriptionDialogViewModel by lazy {
        requireActivity().run {
            ViewModelProvider(this).get(SubscriptionDialogViewModel::class.java)
        }
    }

    private fun shouldRequestPermissionOnDismiss(): Boolean {
        return arguments?.getBoolean("needRequestNotificationPermissionOnDismiss", false) ?: false
    }

    /**
     * These subjects are static, so they outlive any one dialog. Once set, dismissed stays true
     * for every later subscriber.
     */
    companion object {
        @JvmField
        val TAG = SubscriptionNewUserDialogFragmentFlavor::class.java.simpleName

        private val viewAttachedSubject = BehaviorSubject.createDefault(false)
        val viewAttached: Observable<Boolean> = viewAttachedSubject

        val dismissedSubject = BehaviorSubject.createDefault(false)

        /**
         * Stores the flag in arguments, so it survives the fragment manager re-creating the
         * dialog.
         */
        fun newInstance(needRequestNotificationPermissionOnDismiss: Boolean): SubscriptionNewUserDialogFragmentFlavor {
            return SubscriptionNewUserDialogFragmentFlavor().apply {
                arguments = Bundle().apply {
                    putBoolean("needRequestNotificationPermissionOnDismiss", needRequestNotificationPermissionOnDismiss)
                }
            }
        }

        /**
         * Falls back to false if the subject holds no value.
         */
        fun isViewAttached() = viewAttachedSubject.value ?: false

        /** Whether a new-user dialog has been dismissed (false until the first dismiss), then each change. */
        fun observeDismissed(): Observable<Boolean> = dismissedSubject

        /**
         * Told true when the dialog closes itself (its close button or a finished purchase flow),
         * before it dismisses.
         */
        private val closeSubject = io.reactivex.subjects.PublishSubject.create<Boolean>()

        @JvmStatic
        fun closeSubject(): io.reactivex.subjects.PublishSubject<Boolean> = closeSubject
    }
}
