/*
 * Shows a splash dialog introducing the high-quality mode. The argument bundle records whether a
 * user click opened it. That flag shows or hides the subscribe text and sets the spacer height.
 * Tapping the subscribe text logs an analytics event, opens the subscription dialog and then
 * removes this fragment. Tapping the logo only removes it. Scrolling fades the bottom icon out.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.infra.BaseDialogFragment
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.PurchaseNclicks.SubscriptionPosition
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.sodacam.databinding.QualityModeSplashBinding
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.DensityUtils
import io.reactivex.disposables.CompositeDisposable as DisposableBag
import unnamed.TagStore
import unnamed.setVisible
import unnamed.DensityUtils2

class QualityModeSplashDialogFragment : BaseDialogFragment() {
    companion object {
        /** As newInstance(isFromUserClick), noting whether the camera is in video mode. */
        fun newInstance(isFromUserClick: Boolean, isVideoMode: Boolean): QualityModeSplashDialogFragment =
            newInstance(isFromUserClick).apply { arguments?.putBoolean("video_mode", isVideoMode) }

        fun newInstance(isFromUserClick: Boolean): QualityModeSplashDialogFragment {
            val dialog = QualityModeSplashDialogFragment()
            val args = Bundle()
            args.putBoolean("from_user_click", isFromUserClick)
            dialog.arguments = args
            return dialog
        }

        /**
         * A missing bundle gives false. A bundle without the key also gives false, because
         * getBoolean defaults to false.
         */
        private fun readFromUserClick(args: Bundle?): Boolean {
            if (args != null) {
                return args.getBoolean("from_user_click")
            }
            return false
        }
    }

    private lateinit var binding: QualityModeSplashBinding
    /**
     * Cleared in onDestroyView, so anything added is disposed together with the view.
     */
    private val disposables: DisposableBag = DisposableBag()

    /**
     * Created lazily from the activity's ViewModelProvider, so it is the activity-scoped instance.
     * It is first built when the subscription dialog needs its nclick.
     */
    private val vipContentViewModel: VipContentViewModel by lazy { createVipContentViewModel() }
    private val cameraActivityViewModel: CameraActivityViewModel by activityViewModels()

    override fun isTouchOutsideCancelable(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getTheme(): Int {
        return R.style.SubscriptionNewUserDialogFragmentStyle
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = QualityModeSplashBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is reset each time the view is created, whether or not the dialog came from a
        // user click.
        TagStore.resetFlag("camera_splash_highqualitymode")

        binding.logoImage.setOnClickListener { onCloseClick(it) }

        val isFromUserClick = isFromUserClick

        binding.bottomText.setVisible(isFromUserClick)
        binding.bottomText.setOnClickListener { onSubscribeClick(it) }
        // The spacer is 136 dp when the subscribe text is visible and 100 dp when it is hidden.
        binding.spacer.layoutParams.height = DensityUtils.dpToPx(if (isFromUserClick) 136F else 100F)
        // Fade the bottom icon out as the scroll view scrolls
        binding.scrollView.setOnScrollChangeListener { v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            onScrollChanged(
                v,
                scrollX,
                scrollY,
                oldScrollX,
                oldScrollY
            )
        }
    }

    /**
     * The fragment is removed with a synchronous commit that tolerates state loss, so it is gone
     * before the click handler returns.
     */
    private fun dismissSelf() {
        parentFragmentManager
            .beginTransaction()
            .remove(this@QualityModeSplashDialogFragment)
            .commitNowAllowingStateLoss()
    }

    private val isFromUserClick: Boolean
        get() = Companion.readFromUserClick(arguments)

    private fun createVipContentViewModel(): VipContentViewModel {
        return ViewModelProvider(requireActivity()).get(VipContentViewModel::class.java)
    }

    private fun onCloseClick(view: View) {
        dismissSelf()
    }

    private fun onSubscribeClick(view: View) {
        // Example: when the run mode is the preview camera the label is "GCT:preview", otherwise
        // "GCT:main".
        val ncilck = "GCT:" + if (cameraActivityViewModel.runMode.runMode.isPreviewCamera()) "preview" else "main"
        AnalyticsLogger.logEvent("hiresMode", "guide", "buttonClick", ncilck)
        // The subscription dialog is shown on the activity's manager before this fragment removes
        // itself, so it does not depend on this fragment staying attached.
        showSubscriptionDialog()
        dismissSelf()
    }

    private fun onScrollChanged(view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Alpha falls linearly from 1 to 0 over the first 41.63 dp of scroll and stays at 0 beyond
        // that. For example, if that distance is 100 px, a scrollY of 50 gives 0.5 and 150 gives
        // 0.
        val alphaRatio = 1f - (scrollY / DensityUtils2.dpToPx(41.63F)).coerceAtMost(1f)
        binding.bottomIcon.alpha = alphaRatio
    }

    private fun showSubscriptionDialog() {
        val positions: PurchaseNclicks = PurchaseNclicks(
            SubscriptionPosition.fromNclick(vipContentViewModel.getNclickForList())
        )
        // The extra is set on the positions object before it is handed to the subscription
        // dialog's factory.
        positions.extra = "HSP:guide"
        SubscriptionDialogFragment.newInstance(positions)
            .showNow(requireActivity().supportFragmentManager, SubscriptionDialogFragment.TAG)
    }
}
