/*
 * Shows a full-screen dialog that offers a yearly subscription for high-resolution capture, in a
 * photo or a video variant chosen by a boolean argument. Once the view exists, it logs an open
 * event, records the purchase position and connects billing. It also listens to three view-model
 * event streams: subscribe hands over to the one-year purchase flow, restore opens the general
 * subscription dialog, and dismiss removes the fragment. Billing results come back through
 * billingListener, which fills in prices, shows connection alerts or shows restore toasts. Billing
 * is disconnected when the view is destroyed unless a hand-over already cleared
 * disconnectOnDestroy.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import unnamed.HandlerUtils as MainHandler
import com.linecorp.sodacam.android.account.LoginDialogFragment
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.purchase.BillingManager
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.purchase.getPrice
import com.linecorp.sodacam.android.purchase.getProductsState
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.linecorp.sodacam.android.purchase.PurchaseSchemeModel
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.purchase.SubscriptionType
import com.linecorp.sodacam.android.sodacam.databinding.HighQualitySubscriptionLayoutBinding
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.vip.SubscribeBottomViewModel
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger as Analytics
import unnamed.ServiceType as FlavorHolder
import unnamed.NetworkChecker
import unnamed.ResourceUtils as ResourceUtil
import com.linecorp.sodacam.android.utils.ToastHelper as ToastUtil
import unnamed.j2
import io.reactivex.disposables.CompositeDisposable as lo0

class HighQualitySubscriptionDialogFragment: DialogFragment() {

    /**
     * Assigned in onCreateView, so applyDimmedStyle and updatePrices depend on the view having
     * been created first.
     */
    private lateinit var binding: HighQualitySubscriptionLayoutBinding

    /**
     * Scoped to the activity rather than this fragment, so the visibility flag and the event
     * streams are shared with other users of this view model in the same activity.
     */
    private val highQualityViewModel by lazy {
        ViewModelProvider(requireActivity())[HighQualitySubscriptionViewModel::class.java]
    }
    /**
     * applyDimmedStyle sets isDimmed on this shared instance, and onCreateView hands the same
     * instance to the layout binding.
     */
    private val subscribeBottomViewModel: SubscribeBottomViewModel by activityViewModels()
    private val vipContentViewModel: VipContentViewModel by lazy {
        ViewModelProvider(requireActivity())[VipContentViewModel::class.java]
    }
    private val disposables = lo0()

    /**
     * Missing arguments or a missing key give false, so an instance not built through newInstance
     * behaves as the photo variant.
     */
    private val isVideoType by lazy {
        arguments?.getBoolean(KEY_IS_VIDEO) == true
    }

    // Billing stays connected when the flow hands over to a purchase screen.
    private var disconnectOnDestroy = true

    override fun getTheme(): Int {
        return R.style.SubscriptionDialogFragmentStyle
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HighQualitySubscriptionLayoutBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            highQualityViewModel = this@HighQualitySubscriptionDialogFragment.highQualityViewModel
            subscribeBottomViewModel = this@HighQualitySubscriptionDialogFragment.subscribeBottomViewModel
        }

        // Paired with setVisible(false) in onDestroyView, so the shared flag follows the view's
        // lifetime rather than the dialog's.
        highQualityViewModel.setVisible(true)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        highQualityViewModel.setVisible(false)
        disposables.clear()
        // The subscribe and restore handlers clear this flag and disconnect themselves, so this
        // branch only runs when the user leaves by another route.
        if (disconnectOnDestroy) {
            disconnectBilling()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears the flag that the end of onViewCreated sets to true.
        vipContentViewModel.setShowHighQualityDialog(false)
    }

    override fun onStart() {
        super.onStart()

        // Set again on every start, so the hidden navigation, fullscreen and sticky-immersive
        // flags apply again whenever the dialog returns to the foreground.
        dialog?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoginDialogFragment.setEntryPage("viphires")

        // This one position feeds the analytics event, the nclicks update and the purchase call,
        // so all three agree on video versus photo.
        val nClickSubscriptionPos = if (isVideoType) {
            PurchaseNclicks.SubscriptionPosition.VIDEO_HIGH_RES
        } else {
            PurchaseNclicks.SubscriptionPosition.PHOTO_HIGH_RES
        }

        Analytics.sendEvent(
            "subscribe",
            "subscription",
            "open",
            "SUBT:hires,SUBP:${nClickSubscriptionPos.nclick}"
        )

        SubscriptionManager.setPurchaseNclicks(PurchaseNclicks(nClickSubscriptionPos))

        // The flag is cleared before removeFromParent, so the onDestroyView that the removal
        // triggers skips a second disconnect. Billing is released before the one-year purchase
        // starts with this screen's position.
        highQualityViewModel.subscribeEvents.subscribe {
            disconnectOnDestroy = false
            disconnectBilling()

            PurchaseSchemeModel.purchase(requireActivity(), SubscriptionType.ONE_YEAR, nClickSubscriptionPos)
            removeFromParent()
        }.addTo(disposables)

        highQualityViewModel.dismissEvents.subscribe {
            removeFromParent()
        }.addTo(disposables)

        // Like subscribe, but showSubscriptionDialog runs before the removal because it reads
        // activity, which is only available while this fragment is attached.
        highQualityViewModel.restoreEvents.subscribe {
            disconnectOnDestroy = false
            disconnectBilling()

            showSubscriptionDialog()

            removeFromParent()
        }.addTo(disposables)

        // Runs after the binding exists, because it looks up views inside subscriptionBottom.
        applyDimmedStyle()
        connectBilling()
        vipContentViewModel.setShowHighQualityDialog(true)
    }

    private fun removeFromParent() {
        // The commit is synchronous, so onDestroyView has already run when this returns. Allowing
        // state loss lets it work even after state is saved.
        parentFragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss() }

    private fun connectBilling() {
        // When the fragment is detached, no connection is attempted and billingListener receives
        // nothing.
        activity?.let { activity ->
            BillingManager.apply {
                getInstance().initialize(activity, billingListener, "subs")
            }
        }
    }

    private fun disconnectBilling() {
        BillingManager.apply {
            // Checking isConnected first makes this do nothing when setup never connected or a
            // client was already destroyed.
            if (getInstance().isConnected) {
                getInstance().disconnect()
            }
        }
    }

    private fun applyDimmedStyle() {
        // The dimmed flag, the white60 text and the 30%-alpha white bars together restyle the
        // shared bottom layout for a dark background.
        subscribeBottomViewModel.isDimmed.value = true

        binding.subscriptionBottom.findViewById<TextView>(R.id.privacy_text)!!.setTextColor(ResourceUtil.getColor(R.color.white60))
        binding.subscriptionBottom.findViewById<TextView>(R.id.subs_restore)!!.setTextColor(ResourceUtil.getColor(R.color.white60))
        binding.subscriptionBottom.findViewById<TextView>(R.id.subs_term)!!.setTextColor(ResourceUtil.getColor(R.color.white60))
        binding.subscriptionBottom.findViewById<View>(R.id.subs_bar1)!!.run {
            this.alpha = 0.3f
            this.setBackgroundColor(Color.WHITE)
        }
        binding.subscriptionBottom.findViewById<View>(R.id.subs_bar2)!!.run {
            this.alpha = 0.3f
            this.setBackgroundColor(Color.WHITE)
        }
    }

    private fun showToast(resId: Int) {
        // Posted 500 ms later on the main handler, so a toast requested just before dismissing
        // still appears after the dialog is gone.
        MainHandler.postDelayed(
            {
                ToastUtil.show(resId)
            },
            500
        )
    }

    private fun showSubscriptionDialog() {
        // Uses the same video/photo choice as onViewCreated, then tags the popup type HIGHRES and
        // the tooltip position CONFIRM.
        val nclicks = if (isVideoType) {
            PurchaseNclicks(PurchaseNclicks.SubscriptionPosition.VIDEO_HIGH_RES)
        } else {
            PurchaseNclicks(PurchaseNclicks.SubscriptionPosition.PHOTO_HIGH_RES)
        }
        nclicks.popupType = PurchaseNclicks.SubscriptionPopupType.HIGHRES
        nclicks.setPosition(VipTooltipLayer.Position.CONFIRM)
        activity?.supportFragmentManager?.let { fm ->
            if (!isStateSaved) {
                SubscriptionDialogFragment.newInstance(nclicks, "").showNow(fm, SubscriptionDialogFragment.TAG)
            }
        }
    }

    /**
     * onSetupFinished and onReconnected repost to MainHandler before touching views or showing
     * dialogs.
     */
    private val billingListener: BillingManager.Listener = object : BillingManager.Listener {
        override fun onSetupFinished(success: Boolean) {
            MainHandler.post { handleConnected(success) }
        }

        private fun handleConnected(success: Boolean) {
            // On the GLOBAL flavor with no network, only the network alert is shown, whatever the
            // value of success, and the prices stay untouched.
            if (!NetworkChecker.isAvailable() && FlavorHolder.flavor == Flavors.GLOBAL) {
                try {
                    CustomAlertDialog.Builder(requireActivity())
                        .setContentRes(R.string.alert_network_error)
                        .setPositiveButton(R.string.common_ok) { _, _ -> }
                        .setCancelable2(false)
                        .show()
                } catch (e: Exception) {
                }
            }
            else {
                if (success) {
                    // Prices are filled only once product details are loaded; otherwise the labels
                    // keep their layout defaults.
                    if (PurchaseManager.getProductsState() != null) {
                        updatePrices()
                    }
                }
                else {
                    // requireActivity throws when the fragment is detached, and the try keeps that
                    // from escaping. The alert cannot be cancelled, so only OK closes it, and OK
                    // also dismisses this fragment.
                    try {
                        CustomAlertDialog.Builder(requireActivity())
                            .setContentRes(R.string.alert_playstore_connection_fail)
                            .setPositiveButton(R.string.common_ok) { dialog, id ->
                                try {
                                    dismissAllowingStateLoss()
                                } catch (e: Exception) {
                                }
                            }
                            .setCancelable2(false)
                            .show()
                    } catch (e: Exception) {
                    }
                }
            }
        }

        private fun updatePrices() {
            val yearProduct = PurchaseManager.getPrice(SubscriptionType.ONE_YEAR)
            val monthProduct = PurchaseManager.getPrice(SubscriptionType.ONE_MONTH)

            binding.annualPrice.paintFlags = binding.annualPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // The struck-through reference is the monthly price times 12. For example, a monthly
            // price of 4.99 shows 59.88 crossed out beside the real yearly price.
            binding.annualPrice.text = SubscriptionManager.formatPrice(monthProduct, monthProduct.price * 12, monthProduct.currencyCode)
            binding.vipSalePrice.text = SubscriptionManager.formatPrice(yearProduct, yearProduct.price, yearProduct.currencyCode)

            // With a trial, freeTrialDay fills the format placeholder in
            // hiresmode_subscription_page_btn; for example, 7 gives that string with 7 in it.
            // Without a trial, the button shows the fixed btn2 text.
            val (isFreeTrial, freeTrialDay) = PurchaseManager.freeTrialInfo()

            if (!isFreeTrial) {
                binding.laterButton.setText(R.string.hiresmode_subscription_page_btn2)
            } else {
                binding.laterButton.text = ResourceUtil.getString(R.string.hiresmode_subscription_page_btn).format(freeTrialDay)
            }
        }

        override fun onRestoreSuccess(vipStatus: Int, expiryDate: String) {
            // Statuses 1 and 3 lead to checkVipStatus. Only a confirmed VIP result publishes true
            // to the update subject, dismisses and shows the success toast; a non-VIP result shows
            // nothing.
            if(vipStatus == 1 || vipStatus == 3) {
                PriceFormatter.checkSubscription(object : j2<Boolean> {
                    override fun a(isVip: Boolean) {
                        if (isVip) {
                            PriceFormatter.vipStatusSubject().onNext(true)
                            dismissAllowingStateLoss()
                            showToast(R.string.subscription_toast_restore_done)
                        }
                    }
                })
            } else {
                "subscriptionRestore->onRestoreSuccess_vipStatus:${vipStatus}_$expiryDate"
                // A status of -1000 gets the "none" toast, and every other status gets the failure
                // toast.
                if (vipStatus == -1000) {
                    showToast(R.string.subscription_toast_restore_none)
                } else {
                    showToast(R.string.subscription_toast_restore_fail)
                }
            }
        }

        override fun onRestoreFail(errorCode: Int, message: String) {
            "subscriptionRestore->onRestoreFail_code:${errorCode}_$message"
            showToast(R.string.subscription_toast_restore_fail)
        }

        override fun onPurchaseCanceled() {
        }

        override fun onPurchaseFailed() {
        }

        override fun onDisconnect() {
        }

        override fun onReconnected(success: Boolean) {
            MainHandler.post { handleRestore(success) }
        }

        // On success, this refreshes prices without the product-details check that handleConnected
        // makes. On failure, OK calls dismiss rather than dismissAllowingStateLoss.
        private fun handleRestore(success: Boolean) {
            if (success) {
                updatePrices()
            } else {
                try {
                    CustomAlertDialog.Builder(requireActivity())
                        .setContentRes(R.string.alert_playstore_connection_fail)
                        .setPositiveButton(R.string.common_ok) { _, _ ->
                            dismiss()
                        }
                        .setCancelable2(false)
                        .show()
                } catch (e: Exception) {
                }
            }
        }

        override fun onPurchaseCompleted() {
        }

        override fun onPurchaseStarted() {
        }

        override fun onFreeTrialChecked(isFreeTrial: Boolean) {
        }
    }

    companion object {
        /**
         * The argument key that newInstance writes and isVideoType reads.
         */
        private const val KEY_IS_VIDEO = "isVideo"

        /**
         * The only place that sets the argument, so any other way of creating the fragment falls
         * back to the photo variant.
         */
        fun newInstance(isVideo: Boolean): HighQualitySubscriptionDialogFragment {
            return HighQualitySubscriptionDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_IS_VIDEO, isVideo)
                }
            }
        }
    }
}
