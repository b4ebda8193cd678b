/*
 * Full-screen dialog that hosts a FinishSplashAd. Once its view is created, it sizes a top spacer
 * from the screen insets and lets the ad attach its view into the container. Back presses form a
 * two-step exit. The first press fades in a close hint and schedules its fade-out 2400 ms later. A
 * second press while the hint is visible dismisses the ad and finishes the activity.
 */
package com.linecorp.sodacam.android.ad.finishsplash

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.DialogFragment
import com.linecorp.sodacam.android.sodacam.databinding.FragmentFinishSplashBinding
import com.fendezo.soda.android.R
import unnamed.ScreenInsets
import unnamed.ViewUtils2

class FinishSplashFragment : DialogFragment() {

  private lateinit var binding: FragmentFinishSplashBinding

  /**
   * True from fade-in until the delayed fade-out; decides what the next back press does.
   */
  private var splashVisible = false

  /**
   * Assigned before the fragment is shown; when it is null, attaching and dismissing the ad are
   * skipped.
   */
  var ad: FinishSplashAd? = null

  private fun setupAdContainer() {
    val activity = requireActivity()
    ScreenInsets(activity).run {
      binding.rootLayout.apply {
        ConstraintSet().run {
          clone(this@apply)
          // Sets the spacer's height to the top inset reported by ScreenInsets, so the content
          // starts below that space.
          constrainHeight(binding.cutoutSpace.id, safeInsetTop)
          applyTo(this@apply)
        }
      }
    }
    ad?.attachToContainer(requireActivity(), binding.container)
  }

  private fun animateSplashIn() {
    binding.closePopupText.apply {
      ViewUtils2.show(this)
      alpha = 0.0f
      animate().cancel()
      animate().alpha(1f).setDuration(300)
        .start()
    }
    splashVisible = true
    // The posted fade-out is not tied to the fragment's lifecycle, which is why animateSplashOut
    // checks the activity first.
    Handler(Looper.getMainLooper()).postDelayed({
      animateSplashOut()
    }, 2400)
  }

  private fun animateSplashOut() {
    val activity = activity ?: return
    // Skips the fade-out when the activity is finishing or destroyed; splashVisible then stays
    // true.
    if (activity.isFinishing || activity.isDestroyed) return
    // Cancels any running fade-in so the fade-out starts from the current alpha.
    binding.closePopupText
      .animate()
      ?.cancel()
    binding.closePopupText
      .animate()
      ?.alpha(0.0f)
      ?.setDuration(300)
      ?.start()
    splashVisible = false
  }

  override fun getTheme(): Int = R.style.LanSplashDialog

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return object : Dialog(requireActivity(), theme) {
      override fun onBackPressed() {
        super.onBackPressed()

        // A press while the hint is visible exits: the ad is dismissed and the host activity is
        // finished. Otherwise the hint is shown.
        if (splashVisible) {
          ad?.dismiss()
          activity?.finish()
        } else {
          animateSplashIn()
        }
      }
    }.apply {
      // Lets the layout extend under the status bar, which is why setupAdContainer reserves the
      // top space.
      window?.decorView?.systemUiVisibility =
        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = FragmentFinishSplashBinding.inflate(inflater, container, false)
    binding.lifecycleOwner = viewLifecycleOwner
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Turns off cancelling the dialog, so back presses go through the two-step exit instead.
    isCancelable = false
    setupAdContainer()
  }

  companion object {
    fun newInstance() = FinishSplashFragment()
  }
}
