/*
 * Drives the enhance preview screen. It puts the source bitmap into a before/after diff view,
 * builds one tab per enhance mode, and asks the view model for enhanced images. Two view-model
 * streams steer the UI on the main thread: progressUiStatus shows or hides the progress overlay,
 * and status switches the diff view, tabs and error dialog between REQUEST, READY, ERROR and NONE.
 * A caller starts with setImage, which stores the path and bitmap, rebuilds the tabs and forces a
 * NATURAL request. Pinch transforms on the diff view are copied to the after view, and hide resets
 * the first-load state for the next image.
 */
package com.linecorp.sodacam.android.edit.enhance

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.linecorp.sodacam.android.edit.ProgressViewController
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceMode
import com.linecorp.sodacam.android.edit.enhance.widget.EnhanceDiffView
import com.linecorp.sodacam.android.edit.enhance.widget.EnhanceTabLayout
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.fendezo.soda.android.R
import java.io.File
import unnamed.AnalyticsLogger as Analytics
import unnamed.EnhanceCenterListener
import unnamed.EnhanceFiles
import unnamed.NetworkChecker
import com.linecorp.sodacam.android.camera.widget.ViewUtils
import io.reactivex.disposables.CompositeDisposable as lo0

class EnhanceCenterViewController(
    private val rootView: View,
    private val viewModel: EnhanceViewModel,
    private val listener: EnhanceCenterListener
) {

    val diffView: EnhanceDiffView = rootView.findViewById(R.id.enhance_diff_view)
    private var sourceBitmap: Bitmap? = null

    /**
     * Tab whose mode was requested from onModeNotDownloaded; the next READY selects it and clears
     * it, so the user lands on the mode they asked for.
     */
    private var selectedTab: TabLayout.Tab? = null
    /**
     * While true, the next tab selection logs no analytics event; it starts true and hide sets it
     * back.
     */
    private var initialTab: Boolean = true

    private val afterImageView: PinchImageView = rootView.findViewById(R.id.enhance_after_view)
    private val tabLayout = rootView.findViewById<EnhanceTabLayout>(R.id.enhance_tab_layout)
    /**
     * Stays empty until setImage, and onModeNotDownloaded only sends a request when it is
     * non-empty.
     */
    private var imagePath: String = ""
    /**
     * True until the first READY after construction or hide. While true, REQUEST keeps the diff
     * view and tabs invisible and READY applies the source bitmap.
     */
    private var firstLoad: Boolean = true
    /**
     * Reused buffer that getTransform fills on every gesture, so the listener gets the same
     * instance each time and should copy it if it keeps it.
     */
    private val matrix: Matrix = Matrix()
    private val disposables = lo0()

    private val progressLayout: View = rootView.findViewById(R.id.progress_layout)
    private val progressImageView: ImageView = rootView.findViewById(R.id.progress_image_view)
    private val progressMessage: TextView = rootView.findViewById(R.id.progress_loading_message)
    private val progressClose: View = rootView.findViewById(R.id.progress_close)


    private val backgroundColor = Color.parseColor("#ededed")

    init {
        setupTabs()

        diffView.setOnImageTransformedListener { view ->
            afterImageView.animateTo(view.getTransform(matrix), 0)
            listener.onTransformChanged(matrix)
        }

        progressClose.setOnClickListener {
            // When no cancel callback is set, the tap does nothing.
            viewModel.cancelCallback?.onCancel()
        }

        viewModel.progressUiStatus
            .distinctUntilChanged()
            .observeOnMainThread()
            .subscribe {
                if (it is ProgressViewController.UiStatus.Message) {
                    // The background is transparent while loading; showImage later restores the
                    // grey backgroundColor.
                    afterImageView.setBackgroundColor(Color.TRANSPARENT)
                    ViewUtils.show(progressLayout)
                    progressMessage.text = it.message
                    (progressImageView.drawable as? AnimationDrawable)?.run {
                        // Checking isRunning stops repeated messages from restarting the animation
                        // at its first frame.
                        if (!isRunning) {
                            start()
                        }
                    }
                } else {
                    (progressImageView.drawable as? AnimationDrawable)?.run {
                        stop()
                    }
                    ViewUtils.hide(progressLayout)
                }
            }
            .addTo(disposables)

        viewModel.status
            .distinctUntilChanged()
            .observeOnMainThread()
            .subscribe { status ->
                ViewUtils.show(rootView)
                when (status) {
                    EnhanceViewModel.Status.REQUEST -> {
                        // Keep the result views out of sight until the first result arrives
                        if (firstLoad) {
                            ViewUtils.makeInvisible(diffView)
                            ViewUtils.makeInvisible(tabLayout)
                        }
                    }
                    EnhanceViewModel.Status.READY -> {
                        rootView.visibility = View.VISIBLE
                        // The source bitmap is applied only once per image. Later READY events
                        // keep the diff view's bitmap and transform and only swap the after image.
                        if (firstLoad) {
                            firstLoad = false
                            scheduleImageUpdate()
                        }

                        ViewUtils.show(diffView)
                        resetTabs()
                        // Posting defers the call until after the show above has been laid out.
                        rootView.post {
                            diffView.showDiffAfter(2000L)
                        }

                        // Restores the tab the user picked while its mode was still loading.
                        selectedTab?.also {
                            tabLayout?.selectTab(it)
                            selectedTab = null
                        }
                        tabLayout?.visibility = View.VISIBLE
                        viewModel.currentFile?.also {
                            showImage(afterImageView, it)
                        }
                    }
                    EnhanceViewModel.Status.ERROR -> {
                        tabLayout?.visibility = View.VISIBLE
                        ViewUtils.makeInvisible(diffView)
                        resetTabs()

                        // Nothing is shown when errorCode is 0.
                        showErrorDialog()
                    }
                    EnhanceViewModel.Status.NONE -> {
                        tabLayout?.visibility = View.VISIBLE
                        ViewUtils.makeInvisible(diffView)
                        resetTabs()
                    }
                }
            }
            .addTo(disposables)
    }

    private fun resetTabs() {
        tabLayout?.hideAllLoading()
    }

    private fun setupTabs() {
        tabLayout.setOnTabSelectedListenerEx(object : EnhanceTabLayout.ModeTabListener {
            // Marks the tab as loading and requests that mode without forcing; the result arrives
            // later through status READY.
            override fun onModeNotDownloaded(tab: TabLayout.Tab, mode: EnhanceMode) {
                selectedTab = tab
                tabLayout.showLoading(tab)
                if (imagePath.isNotEmpty()) {
                    requestEnhance(imagePath, mode, false)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The mode comes from the selected position, not the tab argument; when
                // fromPosition gives null, the selection is ignored.
                val mode = EnhanceMode.fromPosition(tabLayout.selectedTabPosition)
                mode?.also {
                    if (!initialTab) {
                        Analytics.log("edit", "enhance", "selectOption", "EHO:${it.argName}")
                    }
                    initialTab = false
                    viewModel.setSelectedMode(mode)

                    // A cached result file for the mode is shown at once; without one, the after
                    // view keeps its previous image.
                    EnhanceFiles.getImageFile(it.argName).run {
                        if (this.exists()) {
                            showImage(afterImageView, this)
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tabLayout?.hideAllLoading()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onLoadingTabSelected(tab: TabLayout.Tab) {

            }
        })
        // Modes with a negative index get no tab; only the mode with index 0 passes true as the
        // second argument.
        EnhanceMode.values().forEach {
            if (it.index >= 0) {
                tabLayout.addEnhanceTab(it, it.index == 0)
            }
        }
    }

    private fun requestEnhance(path: String, mode: EnhanceMode, force: Boolean) {
        viewModel.requestEnhance(Glide.with(rootView), File(path), mode, force)
    }

    private fun scheduleImageUpdate() {
        // Posting defers applying the bitmap to the diff view until the view's pending work has
        // run, so it happens after the caller returns.
        rootView.post {
            applyResultImage()
        }
    }

    private fun applyResultImage() {
        diffView.setImageBitmap(sourceBitmap)

        diffView.setEnableDiffMode(true)
        // Resets the diff position and scale to 1 so a new image does not inherit the previous
        // zoom, then reports to the listener.
        diffView.resetDiff()
        diffView.scaleX = 1F
        diffView.scaleY = 1F

        listener.onImageReady()
    }

    fun hide() {
        // Resetting firstLoad and initialTab makes the next setImage behave like a fresh start,
        // and the cached result files are cleared.
        rootView.visibility = View.GONE
        firstLoad = true
        EnhanceFiles.clear()
        initialTab = true
    }

    fun isVisible(): Boolean = rootView.visibility == View.VISIBLE

    fun disposeAll() {
        disposables.clear()
    }

    fun updateDiffMatrix(endMatrix: Matrix) {
        // Ignored while the screen is hidden.
        if (isVisible()) {
            diffView.animateTo(endMatrix, 0)
        }
    }

    /**
     * Stores the path before requesting, because later tab requests reuse imagePath. The tabs are
     * rebuilt so selection starts again at the index-0 mode.
     */
    fun setImage(path: String, bitmap: Bitmap) {
        imagePath = path
        sourceBitmap = bitmap
        scheduleImageUpdate()

        tabLayout?.removeAllTabs()
        EnhanceMode.values().forEach {
            if (it.index >= 0) {
                tabLayout.addEnhanceTab(it, it.index == 0)
            }
        }
        // Only this first request passes force as true; requests from tabs pass false.
        requestEnhance(path, EnhanceMode.NATURAL, true)
    }

    fun setDiffMode(enable: Boolean) {
        rootView.post { diffView.setEnableDiffMode(enable) }
    }

    val currentFile: File?
        get() = EnhanceMode.fromPosition(tabLayout.selectedTabPosition)?.argName?.let {
            EnhanceFiles.getImageFile(
                it
            )
        }

    private fun showImage(view: PinchImageView, file: File) {
        // Clearing the URI first means that setting the same file URI again, after the file has
        // been rewritten with a new result, still reloads the image.
        view.setImageURI(null)
        view.setImageURI(Uri.fromFile(file))
        view.setBackgroundColor(backgroundColor)
    }

    private fun showErrorDialog() {
        val errorCode = viewModel.errorCode
        if (errorCode == 0) return

        (rootView.context as? Activity)?.also {
            // A missing network connection takes precedence over the error code. For example, code
            // 503 while offline still shows the network message.
            val messageId = when {
                !NetworkChecker.isConnected() -> R.string.error_network
                errorCode == 503 -> R.string.edit_enhance_error503_processing_popup
                errorCode == 518 -> R.string.edit_enhance_error518_processing_popup
                else -> R.string.edit_enhance_convert_error
            }
            CustomAlertDialog.Builder(it)
                .setContentRes(messageId)
                .setPositiveButton(R.string.common_ok) { _, _ ->

                }
                .show()
        }
    }
}
