/*
 * Shows one template preview page, either a video in a TemplateVideoPlayView or a still image,
 * chosen by the MIME type guessed from the path given to newInstance. onCreateView sets the video
 * URI and ties the player to the lifecycle, then onViewCreated wires up either the video listeners
 * or the image load. Both paths report a finished preview to the view model shared with the parent
 * fragment, but only while this page is visible.
 */
package com.linecorp.sodacam.android.studio.template

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.webkit.URLUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.linecorp.sodacam.android.sodacam.databinding.FragmentStudioTemplateItemBinding
import com.linecorp.sodacam.android.studio.TemplateVideoPlayView
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.net.URLConnection
import com.bumptech.glide.request.RequestListener as ImageLoadListener
import com.bumptech.glide.request.target.Target as ImageTarget

class PreviewPageItemFragment : Fragment() {

    private lateinit var binding: FragmentStudioTemplateItemBinding

    /**
     * Scoped to the parent fragment, so every pager page talks to the same view model instance.
     * The lookup requires the fragment to be attached under a parent.
     */
    private val viewModel: StudioTemplateViewModel by lazy {
        ViewModelProvider(requireParentFragment()).get(StudioTemplateViewModel::class.java)
    }

    private val keyPath: String
        get() = arguments?.getString("keyPath") ?: ""
    private val disposables = CompositeDisposable()


    companion object {

        // The path goes into the arguments bundle, which the framework restores when it recreates
        // the fragment, and keyPath reads it back from there.
        fun newInstance(path: String): PreviewPageItemFragment {
            val fragment = PreviewPageItemFragment()
            val args = Bundle()
            args.putString("keyPath", path)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Spinner for the loading overlay: it turns from 0 to 358 degrees around the view's centre,
     * 1000 ms per turn, restarting forever at a constant speed.
     */
    private val spinAnimation: RotateAnimation = RotateAnimation(
        0f, 358f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 1000
        repeatCount = Animation.INFINITE
        repeatMode = Animation.RESTART
        interpolator = LinearInterpolator()
    }


    private fun observeViewModel() {
        disposables.add(viewModel.refreshObservable.subscribe {
            binding.videoPlayView.state = TemplateVideoPlayView.PlayState.PAUSE
        })
    }


    private fun loadImage() {


        Glide.with(this)
            .asBitmap()
            .load(keyPath)
            .listener(object : ImageLoadListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: ImageTarget<Bitmap>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // The visibility check stops off-screen pages that finish early from marking
                    // the preview as loaded.
                    if (isVisible) viewModel.setReady(true)
                    return false
                }
                override fun onLoadFailed(e1: GlideException?, o: Any?, target: ImageTarget<Bitmap>, z: Boolean): Boolean {
                    return false
                }
            })
            .into(binding.playIconView)
        // The video player loses its listeners and is hidden along with the thumbnail, so only the
        // image in playIconView stays.
        binding.videoPlayView.loadingStatusChangedListener = null
        binding.videoPlayView.stateChangedListener = null
        binding.videoPlayView.setVisibility(View.GONE)
        binding.thumbnailView.setVisibility(View.GONE)
    }

    private fun bindVideoListeners() {
        val videoPlayView = binding.videoPlayView
        videoPlayView.loadingStatusChangedListener = object : TemplateVideoPlayView.LoadingStatusChangedListener {
            override fun onLoadingStatusChanged(status: TemplateVideoPlayView.LoadingStatus) {
                // On NORMAL the play icon and spinner go away, and the preview counts as loaded if
                // the page is visible.
                if (status == TemplateVideoPlayView.LoadingStatus.NORMAL) {
                    binding.playIconView.setVisibility(View.GONE)
                    if (isVisible) viewModel.setReady(true)
                    binding.overlayImageView.clearAnimation()
                    binding.overlayImageView.setVisibility(View.GONE)
                } else if (status == TemplateVideoPlayView.LoadingStatus.ERROR) {
                    binding.overlayImageView.clearAnimation()
                    binding.overlayImageView.setVisibility(View.GONE)
                    binding.thumbnailView.setVisibility(View.GONE)
                } else {
                    binding.thumbnailView.setVisibility(View.GONE)
                    // Any other status hides the thumbnail. Only LOADING shows the spinner; every
                    // other status hides it.
                    if (status == TemplateVideoPlayView.LoadingStatus.LOADING) {
                        binding.overlayImageView.setAnimation(spinAnimation)
                        binding.overlayImageView.setVisibility(View.VISIBLE)
                    } else {
                        binding.overlayImageView.clearAnimation()
                        binding.overlayImageView.setVisibility(View.GONE)
                    }
                }
            }
        }

        videoPlayView.stateChangedListener = object : TemplateVideoPlayView.StateChangedListener {
            override fun onStateChanged(state: TemplateVideoPlayView.PlayState) {
                if (state == TemplateVideoPlayView.PlayState.PLAY) binding.thumbnailView.setVisibility(View.GONE)
            }
        }

        videoPlayView.playPauseByUserCallback =
            object : TemplateVideoPlayView.PlayPauseByUserCallback {
                // A play or pause made by the user shows the thumbnail; any other hides it.
                override fun onPlayPauseByUser(isUserAction: Boolean) {
                    binding.thumbnailView.setVisibility(if (isUserAction) View.VISIBLE else View.GONE)
                }
            }
    }


    private fun isVideo(): Boolean {

        // The guess uses only the name's extension. For example, "clip.mp4" gives "video/mp4" and
        // counts as video, while an unknown extension gives null and the page is treated as an
        // image.
        val mime = URLConnection.guessContentTypeFromName(keyPath)
        return mime != null && mime.contains("video")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentStudioTemplateItemBinding.inflate(inflater, container, false)
        binding.setLifecycleOwner(this)
        if (isVideo()) {
            // Anything that passes as a URL is used as it is; anything else is treated as a local
            // file path and wrapped in a file URI.
            if (URLUtil.isValidUrl(keyPath)) binding.videoPlayView.uri = Uri.parse(keyPath)
            else binding.videoPlayView.uri = Uri.fromFile(File(keyPath))

            binding.lifecycleOwner?.lifecycle?.addObserver(binding.videoPlayView)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        if (isVideo()) {
            bindVideoListeners()
        } else {
            loadImage()
        }
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
