/*
 * Shows the new-user subscription offer as a dialog fragment, with a looping background video, a
 * pager of plan pages that the user cannot swipe, a shared bottom bar, and a loading spinner that
 * covers the screen until product prices arrive. On open, onViewCreated wires up the views and the
 * view-model events, then starts a restore of previous purchases. Restore and purchase results
 * both come back through purchaseListener, whose callbacks switch to the UI thread and either
 * refresh products into the view model or show alerts and toasts. The binding is set in
 * onCreateView and used until onDestroyView, which ends the billing connection, disposes the event
 * subscriptions and releases the video.
 */
package com.linecorp.sodacam.android.purchase

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.purchase.newuser.SubscriptionNewUserDialogViewModel
import com.linecorp.sodacam.android.purchase.newuser.SubscriptionPagerAdapter
import com.linecorp.sodacam.android.sodacam.databinding.SubscriptionNewUserDialogFragmentBinding
import com.linecorp.sodacam.android.splash.AVFMediaPlayer
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.vip.SubscribeBottomViewModel
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import unnamed.BuildFlavor
import unnamed.MainThreadExecutor as MainExecutor
import unnamed.NClickLogger as NclickLogger
import unnamed.NetworkUtils
import unnamed.ResourceUtils
import unnamed.SubscribeBottomBinder
import unnamed.ThreadUtils
import unnamed.ToastUtils
import com.linecorp.sodacam.android.utils.addTo
import unnamed.toStyledText

@StabilityInferred(parameters = 0)
class SubscriptionNewUserDialogFragmentFlavor : SubscriptionNewUserDialogFragment() {

    companion object {
        val TAG = SubscriptionNewUserDialogFragmentFlavor::class.java.simpleName
    }

    private lateinit var binding: SubscriptionNewUserDialogFragmentBinding
    /**
     * Holds every subscription made in observeViewModel, and is disposed in onDestroyView.
     */
    private val disposables = CompositeDisposable()
    private var loadingAnimator: ObjectAnimator? = null
    /**
     * Lazy, so requireActivity is first called when bindBottomLayout reads it, after the fragment
     * is attached; the view model is scoped to the activity, not this fragment.
     */
    private val bottomViewModel by lazy { createBottomViewModel() }
    private val viewModel: SubscriptionNewUserDialogViewModel by viewModels()

    /**
     * The same listener instance is passed to both PurchaseManager.purchase and
     * BillingManager.restore, so results from either flow land in these callbacks.
     */
    private val purchaseListener = object : PurchaseListener {
        override fun onPurchaseSuccess(success: Boolean) {
            super.onPurchaseSuccess(success)

            ThreadUtils.runOnMainThread {
                // The network check comes first: on the GLOBAL flavor with no connection, the
                // network error is shown whatever the value of success.
                if (!NetworkUtils.isConnected() && BuildFlavor.current == Flavors.GLOBAL) {
                    // 네트워크 에러
                    try {
                        // The try block swallows failures such as requireActivity throwing when
                        // the fragment is no longer attached by the time the posted block runs.
                        CustomAlertDialog.Builder(requireActivity())
                            .setContentRes(R.string.alert_network_error)
                            .setPositiveButton(R.string.common_ok) { _, _ -> }
                            .setCancelable2(false)
                            .show()
                    } catch (ignored: Exception) {
                    }
                } else {
                    if (!success) {
                        // 서비스 연결 실패
                        try {
                            CustomAlertDialog.Builder(requireActivity())
                                .setContentRes(R.string.alert_playstore_connection_fail)
                                .setPositiveButton(R.string.common_ok) { _, _ ->
                                    try {
                                        // The allowing-state-loss variant avoids an exception if
                                        // the click comes after the host has saved its state.
                                        dismissAllowingStateLoss()
                                    } catch (ignored: Exception) {
                                    }
                                }
                                .setCancelable2(false)
                                .show()
                        } catch (ignored: Exception) {
                        }
                    } else {
                        // Products are refreshed only once they have loaded; otherwise the loading
                        // spinner stays visible.
                        if (PriceFormatter.productsLoaded().get()) {
                            refreshProducts()
                        }
                    }
                }
            }
        }

        override fun onQueryFailed(success: Boolean, errorMsg: String) {
            super.onQueryFailed(success, errorMsg)

            ThreadUtils.runOnMainThread {
                // When success is true, this only reloads products from PriceFormatter and shows
                // no error.
                if (success) {
                    refreshProducts()
                } else {
                    // 서비스 연결 실패
                    try {
                        CustomAlertDialog.Builder(requireActivity())
                            .setContentRes(R.string.alert_playstore_connection_fail)
                            .setPositiveButton(R.string.common_ok) { _, _ -> dismiss() }
                            .setCancelable2(false)
                            .show()
                    } catch (ignored: Exception) {
                    }
                }
            }
        }

        override fun onPurchaseDone() {
        }

        override fun onPurchaseFailed() {
            dismissAllowingStateLoss()
            showToast(R.string.subscription_toast_done)
        }

        override fun onConsumeFailed() {
        }

        override fun onConsumeSuccess(success: Boolean) {
        }

        override fun onRestoreResult(result: Int, expiryDate: String) {
            // Results 1 and 3 are confirmed through checkSubscription, and only a true check
            // publishes subscribed, closes the dialog and toasts; a false check does nothing.
            // -1000 gets its own toast, and any other code gets the failure toast.
            when (result) {
                1, 3 -> {
                    PriceFormatter.checkSubscription { result ->
                        if (result) {
                            PriceFormatter.vipStatusSubject().onNext(true)

                            dismissAllowingStateLoss()

                            showToast(R.string.subscription_toast_restore_done)
                        }
                    }
                }

                -1000 -> {
                    showToast(R.string.subscription_toast_restore_none)
                }

                else -> {
                    showToast(R.string.subscription_toast_restore_fail)
                }
            }
        }

        override fun onRestoreFailed(result: Int, message: String) {
            showToast(R.string.subscription_toast_restore_fail)
        }
    }

    private fun observeViewModel() {
        viewModel.run {
            dismissEvents
                .subscribe { scheduleDismiss(it) }
                .addTo(disposables)

            // The main page's options (purchaseEvents) move the pager to page 1 after selecting
            // ONE_YEAR, the products page's back (restoreEvents) to page 0; the subscribe buttons'
            // type requests start the purchase.
            Observable.merge(
                purchaseEvents.map { 1 }.doOnNext { selectType(SubscriptionType.ONE_YEAR) },
                restoreEvents.map { 0 },
            )
                .subscribe { setPagerPosition(it) }
                .addTo(disposables)

            typeRequestEvents
                .subscribe { onProductSelected(it) }
                .addTo(disposables)
        }
    }

    /**
     * Posts to the main executor, emits true on the shared close subject so its observers learn of
     * the close, then dismisses.
     */
    private fun scheduleDismiss(unit: Unit) {
        MainExecutor.post {
            SubscriptionNewUserDialogFragment.closeSubject().onNext(true)
            dismissAllowingStateLoss()
        }
    }

    private fun onProductSelected(type: SubscriptionType) {
        // If already subscribed, the user sees an alert and a click is logged, and no purchase
        // flow starts.
        if (BillingManager.getInstance().isSubscribed()) {
            CustomAlertDialog.Builder(requireActivity())
                .setContentRes(R.string.subscription_restore_alert)
                .setPositiveButton(R.string.common_ok) { _, _ -> }
                .setCancelable2(false)
                .show()
            SubscriptionManager.getPurchaseNclicks().sendClick("alreadysubsribed")
            return
        }
        PurchaseManager.purchase(
            requireActivity(),
            type,
            PurchaseNclicks.SubscriptionPosition.NEW_USER_SPLASH,
            purchaseListener
        )
    }

    // 이전 구독 복원
    private fun restorePurchases() {
        // The restore is skipped when no activity is attached; it requests the ids returned by
        // getProductIds(true).
        activity?.let { BillingManager.getInstance().restore(it, BillingManager.getInstance().getProductIds(true), purchaseListener) }
    }

    /**
     * endConnection is called only while connected, so calling this twice, as onViewCreated and
     * onDestroyView may, does nothing the second time.
     */
    private fun endBillingConnection() {
        if (BillingManager.getInstance().connected) {
            BillingManager.getInstance().disconnect()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SubscriptionNewUserDialogFragmentBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Once this runs, the disposables container and the video view are finished, so observers and
     * playback are not expected to start again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        endBillingConnection()
        disposables.dispose()
        loadingAnimator?.cancel()
        loadingAnimator = null
        binding.backgroundVideoPlayer.release()
    }

    override fun onResume() {
        super.onResume()
        // Playback starts 100 ms after resume, posted on the video view itself.
        binding.backgroundVideoPlayer.postDelayed({ startVideo() }, 100)
    }

    private fun startVideo() {
        binding.backgroundVideoPlayer.start()
    }

    override fun onStop() {
        super.onStop()
        // The placeholder covers the paused video, and the first-frame listener set in setupVideo
        // hides it.
        binding.backgroundVideoPlayer.pause()
        binding.videoThumbnail.visibility = View.VISIBLE
    }

    private fun setPagerPosition(position: Int) {
        binding.viewPager.setCurrentItem(position, true)
    }

    /**
     * Order matters here: the bottom bar is bound before it is styled, events are observed before
     * any restore result can arrive, and the spinner is shown before restorePurchases, so only
     * loadProducts hides it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            setupPager()
            bindBottomLayout()
            styleBottomLayout()

            closeButton.setOnClickListener { viewModel.emitDismiss() }

            observeViewModel()
        }

        val uri = Uri.parse("asset:///newuser_splash.mp4")
        setupVideo(uri)

        setLoadingVisible(true)
        // 이전 구매 복원
        endBillingConnection()
        restorePurchases()

        with(PurchaseNclicks.SubscriptionPosition.NEW_USER_SPLASH) {
            // Logs the open event with this position's code, then installs PurchaseNclicks for the
            // position in PriceFormatter, so later clicks such as the already-subscribed one are
            // tagged with it.
            NclickLogger.send("subscribe", "subscription", "open", "SUBP:$nclick")

            SubscriptionManager.setPurchaseNclicks(PurchaseNclicks(this))
        }
    }

    private fun setupPager() {
        binding.viewPager.apply {
            adapter = SubscriptionPagerAdapter(this@SubscriptionNewUserDialogFragmentFlavor)
            setCurrentItem(0)
            // With swiping disabled, pages change only through setPagerPosition.
            isUserInputEnabled = false
        }
    }

    private fun styleBottomLayout() {
        binding.bottomLayout.run {
            privacyText.setTextColor(ResourceUtils.getColor(R.color.white50))
            privacyText.setTypeface(privacyText.typeface, Typeface.BOLD)
            privacyText.text = privacyText.text.toString().toStyledText()
            subsRestore.setTextColor(ResourceUtils.getColor(R.color.white50))
            subsTerm.setTextColor(ResourceUtils.getColor(R.color.white50))
            subsBar1.alpha = 0.15F
            subsBar1.setBackgroundColor(Color.WHITE)
            subsBar2.alpha = 0.15F
            subsBar2.setBackgroundColor(Color.WHITE)
        }
    }

    // 하단 버튼 컴포넌트 연결
    private fun bindBottomLayout() {
        with(bottomViewModel) {
            // The restoring flag is set before the binder attaches the shared bottom view model to
            // the layout.
            loadingState.value = true
            SubscribeBottomBinder.bind(requireActivity(), viewLifecycleOwner, this, binding.bottomLayout)
        }
    }

    private fun setupVideo(videoUri: Uri) {
        binding.backgroundVideoPlayer.run {
            setDataSource(videoUri)
            setLoop(true)
            setListener(object : AVFMediaPlayer.PlaybackListenerAdapter() {
                override fun onFirstFrameRendered() {
                    // The placeholder stays visible until the player renders its first frame,
                    // which avoids a blank view while the video loads.
                    binding.videoThumbnail.visibility = View.GONE
                }
            })
        }
    }

    // 로딩 보여주는 처리
    private fun setLoadingVisible(show: Boolean) {
        if (show) {
            binding.contentLayout.visibility = View.VISIBLE
            // Spins the icon from 0 to 360 degrees every 500 ms, repeating without end while the
            // layout is shown.
            val anim = ObjectAnimator.ofFloat(
                binding.backgroundView,
                "rotation",
                0f,
                360f
            )
            anim.duration = 500L
            anim.repeatCount = ObjectAnimator.INFINITE
            loadingAnimator?.cancel()
            loadingAnimator = anim
            anim.start()
        } else {
            binding.contentLayout.visibility = View.GONE
            loadingAnimator?.cancel()
            loadingAnimator = null
            binding.backgroundView.clearAnimation()
        }
    }

    private fun showToast(message: Int) {
        // The toast is posted 500 ms later, so it still appears after a dismiss called just before
        // it.
        ThreadUtils.postDelayed({ showToastNow(message) }, 500L)
    }

    private fun showToastNow(message: Int) {
        ToastUtils.show(message)
    }

    private fun createBottomViewModel(): SubscribeBottomViewModel {
        return ViewModelProvider(requireActivity()).get<SubscribeBottomViewModel>(
            SubscribeBottomViewModel::class.java
        )
    }

    private fun loadProducts() {
        viewModel.run {
            // Products are passed in order ONE_YEAR, then ONE_MONTH; the spinner is hidden on the
            // UI thread after they are set.
            setProducts(
                listOf(
                    PriceFormatter.getProduct(SubscriptionType.ONE_YEAR),
                    PriceFormatter.getProduct(SubscriptionType.ONE_MONTH)
                )
            )

            ThreadUtils.runOnMainThread { setLoadingVisible(false) }
        }
    }

    private fun refreshProducts() {
        // Both listener callbacks reach loadProducts only through this method.
        loadProducts()
    }
}
