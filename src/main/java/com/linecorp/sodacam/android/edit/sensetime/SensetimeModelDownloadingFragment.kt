/*
 * Shows the model-download overlay: a progress area while the state is DOWNLOAD, and a retry area
 * with an error message in any other state. The state and progress BehaviorSubjects are the
 * inputs. Whatever pushes values into them drives the views, and initRx relays each value to the
 * binding on the main thread. Button taps are forwarded to controller() when one is present;
 * otherwise they do nothing.
 */
package com.linecorp.sodacam.android.edit.sensetime

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.linecorp.sodacam.android.sodacam.databinding.FragmentSensetimeModelDownloadingBinding
import com.fendezo.soda.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import unnamed.DownloadController
import unnamed.DownloadingView
import unnamed.MainThreadRunner
import unnamed.ResourceStrings
import unnamed.RxUtils
import unnamed.ViewUtils2

class SensetimeModelDownloadingFragment : Fragment(), DownloadingView {

    companion object {
        val TAG: String = SensetimeModelDownloadingFragment::class.java.simpleName
    }

    private lateinit var binding: FragmentSensetimeModelDownloadingBinding
    private val disposables = CompositeDisposable()
    /**
     * Starts as DOWNLOAD, so the first subscription in initRx immediately shows the progress area
     * and hides the retry area.
     */
    private val stateSubject = BehaviorSubject.createDefault<State>(State.DOWNLOAD)
    /**
     * Starts at 0, and a BehaviorSubject replays its latest value, so views subscribed after
     * progress was pushed still show the current percent.
     */
    private val progressSubject = BehaviorSubject.createDefault<Int>(0)

    private var controller: DownloadController? = null

    override val state: BehaviorSubject<State>
        get() = stateSubject
    override fun controller(): DownloadController? = controller
    override val progress: BehaviorSubject<Int>
        get() = progressSubject

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSensetimeModelDownloadingBinding.inflate(inflater, container, false)
        // Ties the binding to the view's lifecycle rather than the fragment's, so bound data stops
        // updating once the view is gone.
        binding.lifecycleOwner = viewLifecycleOwner
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        // Ends both subject subscriptions made in initRx, so no update reaches the binding after
        // its view is destroyed.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.setBackgroundColor(ResourceStrings.getColor(R.color.black30))
        setupViews()
        initRx()
    }

    private fun setupViews() {
        // An absent or zero key_bottom_margin leaves the layout's own margin untouched. A value
        // such as 120 sets rootArea's bottom margin to 120 px, but only when its layout params
        // support margins.
        val bottomMargin = arguments?.getInt("key_bottom_margin", 0) ?: 0
        if (bottomMargin != 0) {
            val layoutParams = binding.rootArea.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.bottomMargin = bottomMargin
                binding.rootArea.requestLayout()
            }
        }
        // The retry button starts a fresh download through the controller, while the close button
        // goes through onRetryClick, whose action depends on the current state.
        binding.retryButton.setOnClickListener { onDownloadClick(it) }
        binding.closeButton.setOnClickListener { onRetryClick(it) }
    }

    private fun onDownloadClick(view: View) {
        controller()?.startDownload()
    }

    private fun onRetryClick(view: View) {
        MainThreadRunner.execute {
            // The state is read when the runnable runs. If it is DOWNLOAD, the tap cancels the
            // running download; in any error state, it asks the controller to retry.
            if (state.value == State.DOWNLOAD) {
                controller()?.cancelDownload()
            } else {
                controller()?.retryDownload()
            }
        }
    }

    private fun initRx() {
        // Each subscription is added to disposables so that onDestroyView can end it; errors from
        // either subject are only logged.
        RxUtils.addTo(
            state
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateStateViews(it) }, { logStateError(it) }),
            disposables
        )
        RxUtils.addTo(
            progress
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateProgress(it) }, { logProgressError(it) }),
            disposables
        )
    }

    private fun updateStateViews(state: State) {
        when (state) {
            State.DOWNLOAD -> {
                ViewUtils2.show(binding.areaProgress)
                ViewUtils2.hide(binding.areaRetry)
            }
            else -> {
                // Every state other than DOWNLOAD is shown as a failure. NETWORK_ERR gets the
                // network message and any other value the generic one, and the bar is reset to 0
                // so a later retry starts from empty.
                ViewUtils2.hide(binding.areaProgress)
                binding.retryDescription.text =
                        if (state == State.NETWORK_ERR) {
                            ResourceStrings.getString(R.string.edit_download_models_failed_network)
                        } else {
                            ResourceStrings.getString(R.string.edit_download_models_failed)
                        }
                ViewUtils2.show(binding.areaRetry)
                binding.progressView.setProgress(0)
            }
        }
    }

    /**
     * Receives values straight from progressSubject on the main thread; their range is not checked
     * here.
     */
    private fun updateProgress(integer: Int) {
        binding.progressView.setProgress(integer)
    }

    private fun logStateError(e: Throwable) {
        Log.w(TAG, e)
    }

    private fun logProgressError(e: Throwable) {
        Log.w(TAG, e)
    }
}
