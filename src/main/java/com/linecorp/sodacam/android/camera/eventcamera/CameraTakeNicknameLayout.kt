/*
 * Shows a nickname banner inflated from a ViewStub and driven by the activity's scroll content
 * view model. On construction the stub is inflated and bound once, then a subscription shows the
 * nickname of each content event. Showing sets the text, makes the container visible and starts a
 * fade-out animation; an empty nickname changes nothing. Hiding clears any running animation and
 * sets the container to GONE.
 */
package com.linecorp.sodacam.android.camera.eventcamera

import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentViewModel
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.sodacam.databinding.LayoutCameraTakeNicknameBinding
import com.fendezo.soda.android.R
import io.reactivex.disposables.CompositeDisposable as lo0
import io.reactivex.android.schedulers.AndroidSchedulers as mb

class CameraTakeNicknameLayout(
    private val activity: FragmentActivity,
    private val rootView: ViewStub,
    private val model: CameraModel,
) {
    private val TAG = "CameraTakeNicknameLayout"

    /**
     * Obtained through the activity's ViewModelProvider, so the same instance is shared with
     * everything else using that activity's ScrollContentViewModel.
     */
    private val viewModel = ViewModelProvider(activity).get(ScrollContentViewModel::class.java)
    /**
     * Holds the content-event subscription added in init.
     */
    private val disposables = lo0()

    private lateinit var binding: LayoutCameraTakeNicknameBinding
    private var view: View? = null

    init {
        // view is always null at this point, so the stub is always inflated; a ViewStub can be
        // inflated only once.
        if (view == null) {
            view = inflateView()
            binding = LayoutCameraTakeNicknameBinding.bind(view!!)
        }
        disposables.add(
            viewModel.getContentStateObserver().distinctUntilChanged()
                .observeOn(mb.mainThread())
                .subscribe {
                    showNickname(it.getLabel())
                }
        )
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                disposables.clear()
            }
        })
    }

    private fun inflateView(): View {
        return rootView.inflate()
    }

    private fun showNickname(str: String) {
        "nickname_[$str]".let {
            // Empty nicknames are ignored and the container keeps whatever visibility it had.
            if (str.isNotEmpty()) {
                binding.setNickname(str)
                binding.nicknameContainer.visibility = View.VISIBLE

                // The fade-out starts as soon as the container is made visible.
                val fadeOut: Animation = AnimationUtils.loadAnimation(activity, R.anim.nickname_layout_fade_out)
                binding.nicknameContainer.startAnimation(fadeOut)
            }
        }
    }

    private fun hideNickname() {
        // Clearing first stops a running fade-out before the container is hidden.
        binding.nicknameContainer.clearAnimation()
        binding.nicknameContainer.visibility = View.GONE
    }

    fun showCurrentNickname() {
        // Re-reads the view model's current nickname; refreshNickname does the same.
        showNickname(viewModel.getThumbUrl())
    }

    fun refreshNickname() {
        showNickname(viewModel.getThumbUrl())
    }

    fun hideLayout() {
        hideNickname()
    }

    /**
     * Behaves like hideLayout: the view stays inflated and the subscription stays active.
     */
    fun dismissLayout() {
        hideNickname()
    }
}
