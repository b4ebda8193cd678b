/*
 * Shows a full-screen dialog introducing an HD skin mode with an animated before/after image
 * comparison. newInstance stores whether a user click opened it, and onViewCreated reads that flag
 * to show or hide the subscribe button and size the bottom space. Scrolling fades an overlay, and
 * the before/after animation pauses and resumes with the fragment. The close and subscribe buttons
 * both remove the dialog; subscribe first logs an event and opens the subscription dialog.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.sodacam.databinding.HdSkinModeSplashBinding
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger as Analytics
import unnamed.AppConfig
import unnamed.BeforeAfterController
import unnamed.DimensionUtils
import io.reactivex.disposables.CompositeDisposable as DisposableContainer
import unnamed.EventLogger
import unnamed.ScreenSizeHelper
import unnamed.ViewUtils2 as ViewVisibility

class HdSkinModeSplashDialogFragment : DialogFragment() {

  companion object {

    val TAG: String = HdSkinModeSplashDialogFragment::class.java.simpleName

    private fun readFromUserClick(bundle: Bundle?): Boolean {
      // Missing arguments or a missing key both read as false.
      return bundle?.getBoolean("from_user_click", false) ?: false
    }

    fun newInstance(bFromUserClick: Boolean): HdSkinModeSplashDialogFragment {
      return HdSkinModeSplashDialogFragment().apply {
        val bundle = Bundle()
        bundle.putBoolean("from_user_click", bFromUserClick)
        arguments = bundle
      }
    }
  }

  private lateinit var binding: HdSkinModeSplashBinding

  private val cameraActivityViewModel: CameraActivityViewModel by activityViewModels()

  private val vipViewModel by lazy { createVipViewModel() }

  private val lifecycleHelper = DisposableContainer()

  private lateinit var screenSizeHelper: ScreenSizeHelper

  /**
   * The lambdas defer reading the lateinit screen helper and binding until the controller calls
   * them, after onViewCreated has set both.
   */
  private val beforeAfterController = BeforeAfterController(
    { screenSizeHelper.getScreenWidth() },
    { binding.imageView },
    { binding.beforeAfterImgView }
  )

  private fun dismissSelf() {
    // Removes the fragment synchronously and still succeeds after the activity state has been
    // saved.
    parentFragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss()
  }

  private fun isFromUserClick(): Boolean = readFromUserClick(arguments)

  private fun onCloseClick(view: View) {
    dismissSelf()
  }

  private fun onSubscribeClick(view: View) {
    // Tags the analytics event with the camera mode the dialog was opened from.
    val runMode = if (cameraActivityViewModel.runMode.runMode.isPreviewCamera()) "preview" else "main"
    Analytics.logEvent("hdskinMode", "guide", "buttonClick", "GCT:${runMode}")

    // The subscription dialog goes on the activity's fragment manager, so it stays shown after
    // this fragment is removed.
    showSubscriptionDialog()
    dismissSelf()
  }

  // Fades the view out over the first 41.63dp of scrolling.
  private fun onScrollChanged(view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
    // The scroll offset is capped at the 41.63dp distance, so halfway gives alpha 0.5 and any
    // further scroll keeps alpha at 0.
    val alpha = 1.0f - (scrollY / DimensionUtils.dpToPxFloat(41.63f)).coerceAtMost(1.0f)
    binding.fadeView.alpha = alpha
  }

  private fun showSubscriptionDialog() {
    SubscriptionDialogFragment
      .newInstance(
        PurchaseNclicks(PurchaseNclicks.SubscriptionPosition.fromNclick(vipViewModel.subscriptionPosition()))
          .also { it.extra = "HSP:guide,RFT:${AppConfig.instance().getRftCode()}" }
      )
      .showNow(requireActivity().supportFragmentManager, SubscriptionDialogFragment.TAG)
  }

  private fun createVipViewModel() =
    ViewModelProvider(requireActivity()).get(VipContentViewModel::class.java)

  override fun getTheme(): Int {
    return R.style.SubscriptionNewUserDialogFragmentStyle
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = HdSkinModeSplashBinding.inflate(inflater, container, false)
    binding.lifecycleOwner = viewLifecycleOwner
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops subscriptions held for this view so they do not outlive it.
    lifecycleHelper.clear()
  }

  override fun onPause() {
    super.onPause()
    beforeAfterController.pause()
  }

  override fun onResume() {
    super.onResume()
    beforeAfterController.resume()
  }

  override fun onStart() {
    super.onStart()
    // Adds the flag in onStart because the dialog window exists by then.
    dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    EventLogger.logScreen("camera_splash_hdskinmode")

    screenSizeHelper = ScreenSizeHelper(binding.root.context)

    binding.closeBtn.setOnClickListener(::onCloseClick)

    val bFromUserClick: Boolean = isFromUserClick()
    // The subscribe button appears only when a user click opened the dialog, and the bottom space
    // grows from 100dp to 136dp to leave room for it.
    ViewVisibility.setVisible(binding.subscribeBtn, bFromUserClick)
    binding.subscribeBtn.setOnClickListener(::onSubscribeClick)

    binding.bottomSpace.layoutParams.height =
      DimensionUtils.dpToPx(if (bFromUserClick) 136.0f else 100.0f)
    binding.scrollView.setOnScrollChangeListener(this::onScrollChanged)

    beforeAfterController.setRepeatCount(-1)

    // Image height keeps a 335:375 ratio for the width minus 20dp margins, using integer math; for
    // example, a 1080px screen with 20dp equal to 60px gives 960 * 375 / 335 = 1074.
    beforeAfterController.loadImages(
      R.drawable.hdskin_image_01_before,
      R.drawable.hdskin_image_01_after,
      Glide.with(this),
      false,
      screenSizeHelper.getScreenWidth(),
      (screenSizeHelper.getScreenWidth() - DimensionUtils.dpToPx(20.0f) * 2) * 375 / 335
    )
  }
}
