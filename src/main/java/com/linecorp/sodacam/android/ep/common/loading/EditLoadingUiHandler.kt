/*
 * Runs coroutine work in the owner's lifecycle scope with the loading view shown, and hides the
 * view when the job ends. A visibility listener, installed at construction, switches the
 * touch-prevent view to Prevent while the loading view is visible and to None otherwise.
 */
package com.linecorp.sodacam.android.ep.common.loading

import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.ep.common.touchprevent.EditTouchMode
import com.linecorp.sodacam.android.ep.common.touchprevent.EditTouchPreventView
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import unnamed.GuideLifecycle
import com.linecorp.sodacam.android.ep.common.loading.OnShowListener
import unnamed.ResourceStrings

class EditLoadingUiHandler(
    private val lifecycleOwner: LifecycleOwner,
    private val touchPreventView: EditTouchPreventView,
    editLoading: EditLoading?
) : GuideLifecycle {
    /**
     * Starts as null and is assigned in the init block at the end, which runs after this
     * initializer. Moving that block above this line would let the null overwrite the assignment.
     */
    private var editLoading: EditLoading? = null
    fun hideLoading() {
        editLoading?.hide()
    }

    fun showLoading(messageResId: Int, block: suspend CoroutineScope.() -> Unit): Job {
        // The string is resolved before launching, so a null result makes !! throw here and no job
        // starts.
        return launchWithLoading(ResourceStrings.getString(messageResId)!!, block)
    }

    fun launchWithLoading(message: String = "", block: suspend CoroutineScope.() -> Unit): Job {
        val job: Job = lifecycleOwner.launch {
            showMessage(message)
            block()
        }
        // The completion handler runs on normal completion, failure and cancellation alike, so
        // each way the job ends hides the loading view.
        job.invokeOnCompletion { hideLoading() }
        return job
    }

    /** Runs the task under the loading UI (no message). */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = launchWithLoading(block = block)

    fun showMessage(message: String) {
        editLoading?.show(message)
    }

    override fun release() {
        hideLoading()
    }

    init {
        this.editLoading = editLoading
        // block touches while the loading view is visible
        editLoading?.onShowListener = OnShowListener { isVisible ->
            touchPreventView.setTouchMode(
                if (isVisible) EditTouchMode.Prevent else EditTouchMode.None, this
            )
        }
    }
}
