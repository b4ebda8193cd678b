/*
 * Shows a nickname label on the camera screen by inflating a view stub and following content
 * states from a ScrollContentViewModel scoped to the activity. On construction it inflates and
 * binds the layout, then subscribes so that each distinct state's label is displayed on the main
 * thread. The public show and refresh methods send the view model's getThumbUrl value through the
 * same display path, while hide and clear remove the container. The subscription lasts until the
 * activity is destroyed.
 */
package unnamed

import android.view.View
import android.view.ViewStub
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentViewModel
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.sodacam.databinding.LayoutCameraTakeNicknameBinding
import com.fendezo.soda.android.R
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.android.schedulers.AndroidSchedulers as oe

class CameraTakeNicknameLayout(
        private val activity: FragmentActivity,
        private val rootView: ViewStub,
        private val model: CameraModel
) {
    private val layoutName = "CameraTakeNicknameLayout"

    /**
     * Because the view model is scoped to the activity, other users of the same activity get the
     * same instance.
     */
    private val viewModel = activity.run {
        ViewModelProvider(this).get(ScrollContentViewModel::class.java)
    }

    private val disposables = c82()
    private lateinit var layoutView: View
    private lateinit var binding: LayoutCameraTakeNicknameBinding

    /**
     * The binding is created before subscribing because every emission writes to it.
     */
    init {
        if (!this@CameraTakeNicknameLayout::layoutView.isInitialized) {
            layoutView = inflateLayout()
            binding = LayoutCameraTakeNicknameBinding.bind(layoutView)
        }
        // distinctUntilChanged skips repeated equal states, so the animation does not restart for
        // them.
        disposables.add(viewModel.getContentStateObserver()
                .distinctUntilChanged()
                .observeOn(oe.mainThread())
                .subscribe { contentState ->
                    showNickname(contentState.getLabel())
                })
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                disposables.clear()
            }
        })
    }

    private fun inflateLayout(): View {
        return rootView.inflate()
    }

    private fun showNickname(nickname: String) {
        // An empty label returns without touching the view, so a nickname that is already visible
        // stays shown.
        if (nickname.isNotEmpty()) {
            binding.nicknameText.text = nickname
            binding.nicknameContainer.visibility = View.VISIBLE
            binding.nicknameContainer.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.nickname_layout_fade_out))
        }
    }

    private fun hideNicknameView() {
        // Stops any running animation before the container is hidden.
        binding.nicknameContainer.clearAnimation()
        binding.nicknameContainer.visibility = View.GONE
    }

    fun showCurrentNickname() {
        showNickname(viewModel.getThumbUrl())
    }

    fun refreshNickname() {
        showNickname(viewModel.getThumbUrl())
    }

    fun hideNickname() {
        hideNicknameView()
    }

    fun clearNickname() {
        hideNicknameView()
    }

}
