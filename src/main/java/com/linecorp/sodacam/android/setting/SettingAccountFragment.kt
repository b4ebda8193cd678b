/*
 * Shows the signed-in account's identifier and lets the user close the screen, log out or delete
 * the account. Button clicks go to the activity-scoped SettingAccountViewModel, which re-emits
 * them as events that this fragment subscribes to in onCreateView. Logout and delete follow the
 * same path: check the network, ask for confirmation, show a spinning loader, call the user API,
 * and on a successful result clear the session and remove this fragment. Every subscription and
 * in-flight API call is held in one CompositeDisposable, which is cleared when the view is
 * destroyed.
 */
package com.linecorp.sodacam.android.setting

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.linecorp.sodacam.android.infra.serverapi.model.BooleanModel
import com.linecorp.sodacam.android.infra.serverapi.purchase.ResultContainer
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.sodacam.databinding.SettingAccountLayoutBinding
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.utils.DialogUtils
import com.fendezo.soda.android.R
import io.reactivex.disposables.CompositeDisposable
import retrofit2.Response
import unnamed.AnalyticsLogger
import unnamed.NetworkUtils
import unnamed.ResourceUtils
import unnamed.AccountStore as SessionKeyProvider
import unnamed.SessionStore
import unnamed.UserApiProvider
import com.linecorp.sodacam.android.utils.addTo
import unnamed.applySchedulers

class SettingAccountFragment : Fragment() {
    private val viewModel by activityViewModels<SettingAccountViewModel>()

    private lateinit var binding: SettingAccountLayoutBinding

    /**
     * Holds the view-model event subscriptions and the pending logout or withdraw calls, so
     * clearing it in onDestroyView also drops any response that has not arrived yet.
     */
    private val disposables = CompositeDisposable()

    /**
     * Turns the loading image about its own centre once a second with a steady speed, repeating
     * until stopped.
     */
    private val spinAnimation =
        RotateAnimation(
            0.0f, 358.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 1000
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
            interpolator = LinearInterpolator()
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = SettingAccountLayoutBinding.inflate(inflater, container, false)

        // Seeds the shared accountInfo LiveData with the session's value, or with the default when
        // that value is empty; an empty session value therefore shows defaultAccountInfo.
        val key = viewModel.accountInfo
        val sessionKey = SessionKeyProvider.accountInfo
        val info = if (sessionKey.isEmpty()) {
            SessionKeyProvider.defaultAccountInfo
        } else {
            sessionKey
        }
        key.value = info

        // These subscriptions are made each time the view is created. The view model uses
        // PublishSubjects, so a click sent before this point is not replayed.
        viewModel.closeEvents
            .subscribe(::closeOnRequest)
            .addTo(disposables)

        viewModel.logoutEvents
            .subscribe(::handleLogoutRequest)
            .addTo(disposables)

        viewModel.deleteEvents
            .subscribe(::handleDeleteRequest)
            .addTo(disposables)

        binding.btnClose.setOnClickListener(::onCloseClick)
        // Each button only forwards to the view model: btnLogout ends in requestLogout and
        // btnDelete ends in requestDelete.
        binding.btnLogout.setOnClickListener(::onDeleteClick)
        binding.btnDelete.setOnClickListener(::onLogoutClick)

        // Bound to viewLifecycleOwner, so updates stop reaching the binding once the view is
        // destroyed.
        viewModel.accountInfo
            .observe(viewLifecycleOwner) { showAccountInfo(it) }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear rather than dispose keeps the container usable if the view is created again.
        disposables.clear()
        // Emits on destroyEvents for any other subscriber of the shared view model.
        viewModel.notifyDestroyed()
    }

    private fun showAccountInfo(accountInfo: String) {
        binding.phoneNumberText.text = accountInfo
    }

    private fun onCloseClick(view: View) {
        viewModel.requestClose()
    }

    private fun onDeleteClick(view: View) {
        viewModel.requestLogout()
    }

    private fun onLogoutClick(view: View) {
        viewModel.requestDelete()
    }

    private fun closeOnRequest(unit: Unit) {
        // commitNowAllowingStateLoss removes the fragment right away, even after the host state
        // has been saved.
        parentFragmentManager.beginTransaction()
            .remove(this)
            .commitNowAllowingStateLoss()
    }

    private fun handleLogoutRequest(unit: Unit) {
        AnalyticsLogger.log("setting","accountManage", "logoutBtn")
        // When offline, logout shows the network-error text and never reaches the confirmation
        // dialog.
        if (!NetworkUtils.isNetworkAvailable()) {
            showErrorDialog(ResourceUtils.getStringById(R.string.alert_network_error), null)
            return
        }
        showConfirmDialog(ResourceUtils.getStringById(R.string.setting_logout_alert), ::logoutAccount)
    }

    /**
     * OK only runs the callback. Cancel also hides the loading group before it dismisses the
     * dialog.
     */
    private fun showConfirmDialog(text: String, onClickOk: () -> Unit) {
        CustomAlertDialog.Builder(requireActivity())
            .setContentText(text)
            .setPositiveButton(
                R.string.common_ok
            ) { _: DialogInterface?, _: Int -> onClickOk() }
            .setNegativeButton(
                R.string.common_cancel
            ) { dialog: DialogInterface, _: Int ->
                binding.loadingGroup.visibility = View.GONE
                DialogUtils.dismissDialog(dialog, activity)
            }
            .show()
    }

    private fun showErrorDialog(message: String? = null, onClickOk: (() -> Unit)? = null) {
        // With no message, falls back to the temporary-error text.
        val errorMessage = message ?: ResourceUtils.getStringById(R.string.studio_temporary_error)
        CustomAlertDialog.Builder(requireActivity())
            .setContentText(errorMessage)
            .setPositiveButton(
                R.string.common_ok
            ) { dialog: DialogInterface?, _: Int -> onClickOk?.invoke() }
            .also {
                // When a callback is given, the dialog is made non-cancelable so it is left
                // through OK, which runs the callback.
                if (onClickOk != null) {
                    it.setCancelable2(false)
                }
            }
            .show()
    }

    private fun logoutAccount() {
        showLoading()
        // Success goes to handleLogoutResponse and any thrown error goes to handleLogoutError;
        // both hide the loader first.
        UserApiProvider.logout2(SessionKeyProvider.getSessionKey())
            .applySchedulers()
            .subscribe(::handleLogoutResponse, ::handleLogoutError)
            .addTo(disposables)
    }

    private fun handleDeleteRequest(unit: Unit) {
        AnalyticsLogger.log("setting", "accountManage", "deleteBtn")
        // Unlike logout, an offline delete shows the generic temporary-error message.
        if (!NetworkUtils.isNetworkAvailable()) {
            showErrorDialog()
            return
        }
        // An active subscription blocks deletion with its own alert, before any confirmation is
        // shown.
        if (PriceFormatter.isSubscribed()) {
            showErrorDialog(ResourceUtils.getStringById(R.string.subscription_account_delete_alert))
            return
        }
        showConfirmDialog(ResourceUtils.getStringById(R.string.setting_account_delete_alert), ::deleteAccount)
    }

    private fun deleteAccount() {
        showLoading()
        UserApiProvider.withdraw(SessionKeyProvider.getSessionKey())
            .applySchedulers()
            .subscribe(::handleDeleteResponse, ::handleDeleteError)
            .addTo(disposables)
    }

    private fun showLoading() {
        binding.loadingGroup.visibility = View.VISIBLE
        binding.loadingImage.startAnimation(spinAnimation)
    }

    private fun handleDeleteResponse(response: Response<ResultContainer<BooleanModel>>) {
        binding.loadingGroup.visibility = View.GONE
        val container = response.body()
        // Success needs three things: an HTTP 2xx, a non-null body and isSuccess on that body. For
        // example, a 200 whose body has isSuccess false takes the error dialog.
        if (response.isSuccessful && container != null && container.isSuccess()) {
            AnalyticsLogger.log("setting","accountManage","deletedone")
            SessionStore.clearSessionAndRestart()
            // The fragment is removed only after the user taps OK on the confirmation message.
            showErrorDialog(ResourceUtils.getStringById(R.string.alert_account_deleted_toast)) {
                closeAfterDeleteToast()
            }
        } else {
            showErrorDialog()
        }
    }

    private fun closeAfterDeleteToast() {
        parentFragmentManager.beginTransaction()
            .remove(this)
            .commitNowAllowingStateLoss()
    }

    private fun handleDeleteError(e: Throwable) {
        // A thrown error, such as a network failure, hides the loader and shows the generic error.
        binding.loadingGroup.visibility = View.GONE
        showErrorDialog()
    }

    private fun handleLogoutResponse(response: Response<ResultContainer<BooleanModel>>) {
        binding.loadingGroup.visibility = View.GONE
        val container = response.body()
        if (response.isSuccessful && container != null && container.isSuccess()) {
            AnalyticsLogger.log("setting","accountManage","logoutdone")
            SessionStore.clearSessionAndRestart()

            // Unlike delete, logout removes the fragment at once with no closing dialog.
            parentFragmentManager.beginTransaction()
                .remove(this)
                .commitNowAllowingStateLoss()
        } else {
            showErrorDialog()
        }
    }

    private fun handleLogoutError(e: Throwable) {
        binding.loadingGroup.visibility = View.GONE
        showErrorDialog()
    }

    companion object
}
