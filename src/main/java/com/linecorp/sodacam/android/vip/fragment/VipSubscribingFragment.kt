/*
 * Shows a VIP subscription screen as a fragment that removes itself from its parent fragment
 * manager when back is pressed or when the close event's handler runs. Back handling is registered
 * in onAttach and removed in onDetach, so it is active only while the fragment is attached.
 * onCreateView binds both view models to the layout. onViewCreated then wires the event handlers,
 * marks the activity-shared subscribing state as true and requests the next pay date.
 */
package com.linecorp.sodacam.android.vip.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.linecorp.sodacam.android.flutter.FlutterBenefitActivity
import com.linecorp.sodacam.android.sodacam.databinding.VipSubscribingFragmentBinding
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.vip.SubscribeBottomViewModel
import com.linecorp.sodacam.android.vip.VipSubscribingViewModel
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import unnamed.AnalyticsLogger as Analytics
import io.reactivex.disposables.CompositeDisposable as lo0

@StabilityInferred(parameters = 0)
class VipSubscribingFragment : Fragment() {

    companion object

    private val disposables = lo0()

    /**
     * Scoped to the hosting activity, so the subscribing flag set below is shared with other
     * fragments of that activity; the view model on the next line belongs to this fragment alone.
     */
    private val subscribeBottomViewModel by activityViewModels<SubscribeBottomViewModel>()
    private val vipSubscribingViewModel by viewModels<VipSubscribingViewModel>()

    private lateinit var binding: VipSubscribingFragmentBinding

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private fun removeFragment() {
        // Removal runs synchronously and does not throw if the activity's state has already been
        // saved.
        parentFragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Enabled from creation, so while attached a back press only removes this fragment instead
        // of reaching the default handling.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                removeFragment()
            }
        }

        // Passing this fragment as the lifecycle owner also ties the callback to the fragment's
        // lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return VipSubscribingFragmentBinding.inflate(inflater, container, false).also {
            // Uses the view's lifecycle rather than the fragment's, so bound values stop updating
            // once the view is destroyed.
            it.lifecycleOwner = viewLifecycleOwner
            it.setVipSubscribingViewModel(vipSubscribingViewModel)
            it.setSubscribeBottomViewModel(subscribeBottomViewModel)
        }.also {
            binding = it
        }.root
    }


    override fun onDetach() {
        super.onDetach()
        onBackPressedCallback.remove()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vipSubscribingViewModel.closeEvent().subscribe {
            removeFragment()
        }.addTo(disposables)

        // Logs two analytics events, then opens the benefit screen on a new Flutter engine with a
        // transparent background.
        vipSubscribingViewModel.benefitClickEvent().subscribe {
            Analytics.sendEvent("setting", "subsManage", "benefitBtn")
            Analytics.sendEvent("vipBenefit", "page", "open")
            startActivity(FlutterBenefitActivity.withNewEngine().backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent).build(requireContext()))
        }.addTo(disposables)

        subscribeBottomViewModel.subscribingState().value = true

        vipSubscribingViewModel.requestSubscriptionNextPayDate()
    }
}
