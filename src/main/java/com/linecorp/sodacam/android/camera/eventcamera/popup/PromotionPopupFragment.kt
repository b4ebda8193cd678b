/*
 * Shows a promotion dialog whose title, description, thumbnail URL and button label come from an
 * arguments bundle built by createArgs. Subclasses supply that bundle, the Glide options and the
 * button action. onCreateView inflates the binding, and onViewCreated then fills it through
 * bindViews, so the binding must exist before bindViews runs.
 */
package com.linecorp.sodacam.android.camera.eventcamera.popup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.sodacam.databinding.DialogPromotionPopupBinding
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions

abstract class PromotionPopupFragment : DialogFragment() {

  companion object ArgsFactory{
    /**
     * Stores each value under a fixed key that the getters below read back; callers may add more
     * keys to the returned bundle.
     */
    fun createArgs(title: String, desc: String, thumb: String, actionText: String): Bundle {
      val bundle: Bundle = Bundle()
      bundle.putString("key_title", title)
      bundle.putString("key_action", actionText)
      bundle.putString("key_desc", desc)
      bundle.putString("key_thumb", thumb)
      return bundle
    }
  }

  abstract val args: Bundle?

  open val title: String get() = args?.getString("key_title", "") ?: ""

  /**
   * Each of these getters reads args on every access; a missing bundle or key yields an empty
   * string.
   */
  open val description: String get() = args?.getString("key_desc", "") ?: ""

  open val thumbUrl: String get() = args?.getString("key_thumb", "") ?: ""

  open val actionText: String get() = args?.getString("key_action", "") ?: ""

  abstract val thumbRequest: GlideRequestOptions

  abstract val actionRunnable: Runnable

  /**
   * Assigned in onCreateView; reading it earlier throws.
   */
  private lateinit var binding : DialogPromotionPopupBinding

  override fun onCreateView(
          inflater: LayoutInflater,
          container: ViewGroup?,
          savedInstanceState: Bundle?
  ): View {
    binding = DialogPromotionPopupBinding.inflate(inflater, container, false)
    binding.lifecycleOwner = viewLifecycleOwner
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindViews()
  }

  fun bindViews() {
    with(binding) {
      titleText.text = title
      descriptionText.text = description

      Glide.with(this@PromotionPopupFragment)
              .load(thumbUrl)
              .apply(thumbRequest)
              .into(thumbnailView)

      posButton.text = actionText
      // The button only runs the action; closing the dialog afterwards is left to the action
      // itself.
      posButton.setOnClickListener {
        actionRunnable.run()
      }

      closeButton.setOnClickListener {
        this@PromotionPopupFragment.dismissPopup()
      }
    }
  }

  open fun dismissPopup() {
    // Allowing state loss avoids the exception a plain dismiss throws once the host state has been
    // saved.
    dismissAllowingStateLoss()
  }


}
