/*
 * Shows a subscription dialog whose two buttons act only through VipSubscribingViewModel events.
 * Close calls emitSubscribe and ends in dismissDialog through subscribeEvents. Benefit calls
 * dismissAfterDelay; its dismissEvents handler logs two analytics events and opens the benefit web
 * page. Back presses and any non-empty, non-purchase scheme from SchemeRouter also dismiss the
 * dialog. Every Rx subscription goes into one CompositeDisposable, which onDetach clears along
 * with removing the back callback added in onAttach.
 */
package com.linecorp.sodacam.android.vip.fragment

import android.content.Context
import android.os.Bundle
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.linecorp.sodacam.android.infra.BaseDialogFragment
import com.linecorp.sodacam.android.scheme.SchemeRouter
import com.linecorp.sodacam.android.sodacam.databinding.VipSubscribingFragmentBinding
import com.linecorp.sodacam.android.vip.SubscribeBottomViewModel
import com.linecorp.sodacam.android.vip.VipSubscribingViewModel
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.ScreenInsets
import unnamed.SubscribeBottomBinder
import unnamed.addToDisposables
import io.reactivex.disposables.CompositeDisposable as c82
import unnamed.composeObservableObserveOnMain
import unnamed.fitScreenInsets

class VipSubscribingDialogFragment : BaseDialogFragment() {

    companion object

    /**
     * Scoped to the activity, so the bottom layout's state is shared with it rather than owned by
     * this dialog.
     */
    private val subscribeBottomViewModel: SubscribeBottomViewModel by activityViewModels()
    private val vipSubscribingViewModel: VipSubscribingViewModel by viewModels()
    private lateinit var binding: VipSubscribingFragmentBinding
    /**
     * Holds each subscription made in onViewCreated; it is cleared in onDetach, not onDestroyView.
     */
    private val disposables = c82()

    override fun getTheme() = R.style.VipSubscribingDialogFragmentStyle

    private lateinit var onBackPressedCallback: OnBackPressedCallback
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is enabled from the start and tied to this fragment's lifecycle, so back
        // dismisses the dialog instead of reaching the activity while the dialog is attached.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                dismissDialog()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onDetach() {
        super.onDetach()
        onBackPressedCallback.remove()
        // clear() keeps the container reusable, so subscriptions added in a later onViewCreated
        // are still tracked.
        disposables.clear()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The window can be null, so the animation is applied only when it exists.
            window?.attributes?.windowAnimations = R.style.SubscriptionDialogFragmentAnimation
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VipSubscribingFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This fires after the close button calls emitSubscribe.
        vipSubscribingViewModel.subscribeEvents.subscribe {
            dismissDialog()
        }.addToDisposables(disposables)

        // This fires after the benefit button calls dismissAfterDelay; the handler opens the page
        // but does not dismiss the dialog itself.
        vipSubscribingViewModel.dismissEvents.subscribe {
            AnalyticsLogger.logEvent("setting", "subsManage", "benefitBtn")
            AnalyticsLogger.logEvent("vipBenefit", "page", "open")
            requireActivity().startActivity(
                WebViewActivity.createVipBenefitIntent(requireContext())
            )
        }.addToDisposables(disposables)

        vipSubscribingViewModel.updateEndDateText()
        bindListeners()
        bindSubscribeBottomLayout()
        binding.cutoutSpace.fitScreenInsets(ScreenInsets(requireContext()))

        // Close this dialog when another (non-purchase) scheme is routed
        SchemeRouter.instance.getHomeSubject()
            .filter { !it.isEmpty }
            .filter { it !is SchemeRouter.PurchaseSchemeBase.PurchaseScheme }
            .composeObservableObserveOnMain()
            .subscribe {
                dismissDialog()
            }.addToDisposables(disposables)
    }

    private fun bindListeners() {
        binding.btnClose.setOnClickListener {
            vipSubscribingViewModel.emitSubscribe()
        }
        binding.btnBenefit.setOnClickListener {
            vipSubscribingViewModel.dismissAfterDelay()
        }
        vipSubscribingViewModel.endDateText.observe(viewLifecycleOwner) {
            binding.nextPaymentInfoText.text = it
        }
    }

    private fun bindSubscribeBottomLayout() {
        // This is set before binding, so the bottom layout starts in its loading state.
        subscribeBottomViewModel.loadingState.value = true
        SubscribeBottomBinder.bind(
            requireActivity(),
            viewLifecycleOwner,
            subscribeBottomViewModel,
            binding.subscribeBottomLayout
        )
    }

    private fun dismissDialog() {
        // Allowing state loss lets the Rx and back handlers dismiss even after state was saved,
        // where plain dismiss() would throw.
        dismissAllowingStateLoss()
    }
}
