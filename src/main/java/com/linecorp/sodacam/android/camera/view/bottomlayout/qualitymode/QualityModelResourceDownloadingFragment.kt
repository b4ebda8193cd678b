/*
 * Shows a full-screen, non-cancelable dialog that downloads the AI skin libraries and model and
 * reports one combined progress value. Once the view exists, it turns AI skin off if it is on,
 * waits until it reports disabled, then refreshes the whitelist. If the resource is updating, it
 * deletes the current resource first, then downloads every library and the model inside a single
 * job. No network, a failed deletion or a failed download asks the host for a retry alert.
 * Cancelling, or pressing back, stops the job, removes the downloaded files and reports dismissal
 * through the callbacks.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelDownloader
import com.linecorp.kale.android.camera.shooting.sticker.LibraryDownloader
import com.linecorp.sodacam.android.sodacam.databinding.FragmentQualityModelResourceDownloadingBinding
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.launchWhenStarted
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import com.linecorp.sodacam.android.scp.overview.ScpDomainHelper
import unnamed.DispatcherProvider
import unnamed.DispatcherProvider as MainDispatcher
import unnamed.NetworkUtil

class QualityModelResourceDownloadingFragment: DialogFragment() {

    enum class State {
        DOWNLOAD,
        RETRY,
    }

    companion object {
        val TAG: String = QualityModelResourceDownloadingFragment::class.java.simpleName

        fun newInstance() = QualityModelResourceDownloadingFragment()
    }

    private lateinit var binding: FragmentQualityModelResourceDownloadingBinding
    private var progress = 0
    /**
     * Set by the host; while it is null, retry prompts, completion and dismissal are not reported.
     */
    var callback: AlertCallbacks? = null
    private val viewModel: AiSkinViewModel by activityViewModels()

    interface AlertCallbacks {
        fun showRetryAlert(listener: DialogInterface.OnClickListener, cancel: DialogInterface.OnClickListener)
        fun onDismissed()
        fun onDownloadComplete()
    }

    /**
     * Set only after a successful deletion, so a retry skips deleting again, while a failed
     * deletion is attempted anew.
     */
    private var oldFilesDeleted = false
    /**
     * The running download coroutine, replaced on each attempt and cleared by cancelDownload.
     */
    private var downloadJob: Job? = null

    private fun showRetryDialog() {
        // Resets the bar before prompting; the positive listener restarts the whole
        // check-and-download flow, not just the failed item.
        binding.progressView.setProgress(0)
        callback?.showRetryAlert(
            { _, _ ->
                lifecycleScope.launch {
                    checkAndRunDownload()
                }
            },
            { _, _ ->
                cancelDownload()
                callback?.onDismissed()
            },
        )
    }

    private fun cancelDownload() {
        downloadJob?.cancel()
        downloadJob = null
        removeDownloadFiles()
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private suspend fun checkAndRunDownload() {
        // Pushes true onto the AI skin subject for the whole attempt; only a successful download
        // pushes false.
        viewModel.getAiSkinSubject().onNext(true)
        // When AI skin is on, turn it off and wait until it reports disabled before downloading
        val checkOffFlow = if(viewModel.isAiSkinEnabled()) {
            // Takes the first true, toggles AI skin off, then transformLatest switches to waiting
            // for the first false before emitting.
            viewModel.aiSkinEnabledObservable.asFlow()
                .filter { it }
                .take(1)
                .onEach {
                    viewModel.toggleAiSkin()
                }.transformLatest {
                    emitAll(viewModel.aiSkinEnabledObservable.filter { it.not() }.take(1).asFlow())
                }
        } else {
            flowOf(false)
        }

        // take(1) makes download run exactly once, whichever branch produced the flow.
        checkOffFlow
            .take(1)
            .collect {
                download()
            }
    }

    private suspend fun deleteOldFiles(): Boolean = when {
        oldFilesDeleted -> true
        else -> viewModel.deleteCurrentResource()
            .also { oldFilesDeleted = it }
    }

    private fun download() {
        // The view is gone, so no progress can be shown; the attempt is abandoned and dismissal
        // reported.
        if (view == null) {
            cancelDownload()
            callback?.onDismissed()
            return
        }
        launchWhenStarted {
            if (!NetworkUtil.isNetworkAvailable()) {
                showRetryDialog()
                return@launchWhenStarted
            }
            // A failed or null whitelist refresh ends this attempt without showing a retry prompt.
            val resource = runCatching { viewModel.refreshWhitelist() }
                .getOrNull() ?: return@launchWhenStarted

            if (resource.getStatus().isUpdating()) {
                if (!deleteOldFiles()) {
                    showRetryDialog()
                    return@launchWhenStarted
                }
            }
            viewModel.setResourceDownloading()
            val cdn = ScpDomainHelper.getInstance().getCdnPrefix()
            ContentModelDownloader.instance.setCdn(cdn)
            LibraryDownloader.instance.setCdn(cdn)

            // Each item counts as 100 points. With 3 libraries and a downloadable model,
            // totalCount is 4, and the second library at 50% gives (50 + 100) / 4 = 37.
            val totalCount = resource.libraries.size + if (resource.model.isDownloadable) 1 else 0
            var sumProgress = 0

            // Cancels any earlier attempt so only one job writes files and progress.
            downloadJob?.cancel()
            downloadJob = lifecycleScope.launch {
                runCatching {
                    LibraryDownloader.instance.deleteTempFile()

                    resource.libraries.forEach {
                        // Checked between items so a cancelled job stops before starting the next
                        // library.
                        if (!isActive) return@launch
                        LibraryDownloader.instance.download(it)
                            .distinctUntilChanged()
                            .asFlow()
                            .flowOn(DispatcherProvider.io())
                            .collect { percent ->
                                setProgress((percent + sumProgress) / totalCount)
                            }
                        // A finished library adds its full 100 to the base for the items that
                        // follow.
                        sumProgress += 100
                    }
                    if (!isActive) return@launch
                    ContentModelDownloader.instance.download(resource.model)
                        .asFlow()
                        .flowOn(DispatcherProvider.io())
                        .collect { percent ->
                            setProgress((percent + sumProgress) / totalCount)
                        }
                }.onSuccess {
                    // Forces 100, because integer division can leave the last reported value below
                    // it.
                    setProgress(100)
                    viewModel.doneResourceDownload()
                    callback?.onDownloadComplete()
                    viewModel.getAiSkinSubject().onNext(false)
                }.onFailure {
                    // Cancelling through cancelDownload also ends up here; isActive is then false,
                    // so no retry prompt appears.
                    if (isActive) showRetryDialog()
                }
            }
        }
    }

    private fun makeNonCancelable() {
        isCancelable = false
    }

    private fun removeDownloadFiles() {
        // Launched on MainDispatcher.scope rather than lifecycleScope. It refetches the whitelist
        // to learn which model and libraries to remove; a failed refresh removes nothing.
        MainDispatcher.scope.launch {
            runCatching {
                viewModel.refreshWhitelist()
            }.onSuccess {
                ContentModelDownloader.instance.clearOldModel(it.model)

                it.libraries.forEach { library ->
                    LibraryDownloader.instance.removeLibrary(library)
                }
            }
        }
    }

    /**
     * Keeps the value even before the binding exists, and updates the view only once it does.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        if (::binding.isInitialized) {
            binding.progressView.setProgress(progress)
        }
    }

    override fun getTheme(): Int = R.style.FullScreenTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            window?.apply {
                // FLAG_LAYOUT_NO_LIMITS lets the window extend past the system bars for the
                // full-screen theme.
                setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }

            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    cancelDownload()
                    callback?.onDismissed()
                    true
                } else {
                    false
                }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentQualityModelResourceDownloadingBinding.inflate(inflater, container, false).apply {
            // Ties data binding updates to the view lifecycle rather than the fragment's.
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears the downloading state set by setResourceDownloading whenever the dialog goes
        // away, however it ends.
        viewModel.clearResourceDownloading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Blocks the default back and outside-touch dismissal, so back goes through the key
        // listener's cancel path.
        makeNonCancelable()
        lifecycleScope.launch {
            checkAndRunDownload()
        }
    }
}
