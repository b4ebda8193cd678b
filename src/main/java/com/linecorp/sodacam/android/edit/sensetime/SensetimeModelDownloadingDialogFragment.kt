/*
 * Shows a non-cancelable dialog for a model download: a progress bar while downloading, and a
 * retry area with a failure message otherwise. The owner drives it by pushing values into the
 * state and progress subjects exposed by the ModelDownloadingDialog getters. The fragment
 * subscribes on the main thread once its view exists and drops those subscriptions when the view
 * is destroyed. Button taps go to the callback, so they do nothing until setCallback supplies one.
 */
package com.linecorp.sodacam.android.edit.sensetime

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.linecorp.sodacam.android.infra.BaseDialogFragment
import com.linecorp.sodacam.android.sodacam.databinding.FragmentSensetimeModelDownloadingBinding
import com.fendezo.soda.android.R
import unnamed.ModelDownloadingCallback
import unnamed.ModelDownloadingDialog
import unnamed.ResourceUtils
import unnamed.ThrottleRegistry
import unnamed.addToDisposables
import io.reactivex.disposables.CompositeDisposable as c82
import unnamed.hide
import io.reactivex.android.schedulers.AndroidSchedulers as oe
import unnamed.show
import io.reactivex.subjects.BehaviorSubject as we0

class SensetimeModelDownloadingDialogFragment : BaseDialogFragment(), ModelDownloadingDialog {

    private val disposables = c82()
    /**
     * Starts in DOWNLOAD so the progress area shows before any state arrives; a value pushed
     * before the view exists is replayed when initRx subscribes.
     */
    private val stateSubject = we0.createDefault(State.DOWNLOAD)
    private val progressSubject = we0.createDefault(0)
    private var callback: ModelDownloadingCallback? = null
    private lateinit var binding: FragmentSensetimeModelDownloadingBinding

    override fun getState(): we0<State> = stateSubject
    override fun getProgress(): we0<Int> = progressSubject
    override fun getCallback(): ModelDownloadingCallback? = callback

    fun setCallback(callback: ModelDownloadingCallback?) {
        this.callback = callback
    }

    override fun getTheme(): Int = R.style.sensetimeDownloadProgressDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSensetimeModelDownloadingBinding.inflate(inflater, container, false)
            .apply {
                // Ties the binding to the view's lifecycle rather than the fragment's, so it stops
                // along with the view.
                lifecycleOwner = viewLifecycleOwner
            }
        return binding.root
    }

    override fun onDestroyView() {
        // Clearing rather than disposing keeps the container usable, so initRx can subscribe again
        // if the view is created again.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        initRx()
    }

    private fun setupViews() = with(binding) {
        // Back presses and outside taps cannot dismiss it, so the user has to act through its
        // buttons.
        isCancelable = false
        // A margin of 0, or no arguments, keeps the layout's own margin; the value applies only
        // when the root's params support margins.
        arguments?.getInt(ARG_BOTTOM_MARGIN, 0)?.takeIf { it != 0 }?. let {
            (areaRoot.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                bottomMargin = it
                binding.areaRoot.requestLayout()
            }
        }

        btnCancel.setOnClickListener(::onCancelClick)
        // The close button runs the retry handler, which picks its action from the current state.
        btnClose.setOnClickListener(::onRetryClick)
    }

    private fun onCancelClick(view: View) {
        getCallback()?.onCancel()
    }

    private fun onRetryClick(view: View) {
        ThrottleRegistry.submit {
            // While downloading, this tap cancels the download; in any error state it asks the
            // callback to retry.
            if (getState().value == State.DOWNLOAD) {
                getCallback()?.onCancelDownload()
            } else {
                getCallback()?.onRetry()
            }
        }
    }

    private fun initRx() {
        // Both streams deliver on the main thread because they touch views; an error is only
        // logged, and it ends that stream.
        getState().observeOn(oe.mainThread())
            .subscribe(::renderState, ::logStateError)
            .addToDisposables(disposables)

        getProgress().observeOn(oe.mainThread())
            .subscribe(::renderProgress, ::logProgressError)
            .addToDisposables(disposables)
    }

    private fun renderState(state: State) = with(binding) {
        if (state == State.DOWNLOAD) {
            areaProgress.show()
            areaRetry.hide()
        } else {
            areaProgress.hide()
            // NETWORK_ERR gets its own message; every other non-download state shows the generic
            // failure text.
            retryDescription.text = when (state) {
                State.NETWORK_ERR -> ResourceUtils.getString(R.string.edit_download_models_failed_network)
                else -> ResourceUtils.getString(R.string.edit_download_models_failed)
            }
            areaRetry.show()
            // The bar shows 0 while the retry area is up, not the last value reached.
            progress.setProgress(0)
        }
    }

    private fun logStateError(throwable: Throwable) {
        Log.w(TAG, throwable)
    }

    private fun renderProgress(progress: Int) = with(binding) {
        this.progress.setProgress(progress)
    }

    private fun logProgressError(throwable: Throwable) {
        Log.w(TAG, throwable)
    }

    companion object {
        private val TAG = SensetimeModelDownloadingDialogFragment::class.java.simpleName
        private const val ARG_BOTTOM_MARGIN = "key_bottom_margin"

        fun getTag() = TAG

        /**
         * The margin goes into the arguments so it survives the fragment being recreated;
         * setupViews reads it back under the same key.
         */
        fun newInstance(bottomMargin: Int): SensetimeModelDownloadingDialogFragment {
            val f = SensetimeModelDownloadingDialogFragment()
            val b = Bundle()
            b.putInt(ARG_BOTTOM_MARGIN, bottomMargin)
            f.arguments = b
            return f
        }
    }
}
