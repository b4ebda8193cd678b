/*
 * Abstract contract for a loading indicator: title, progress and state values, icon and action
 * streams, and methods to reset, cancel and set progress, timeout and step, while STATE maps each
 * phase to its display string.
 */
package com.linecorp.sodacam.android.edit.view.expansion

import com.fendezo.soda.android.R

import unnamed.ResourceDimens
import io.reactivex.Observable as ValueStream

abstract class LoadingUiModel {

    enum class STATE {
        IDLE,
        PREPARE,
        WAIT,
        TIME_OUT,
        DOWNLOAD;

        fun getText(): String = when (this) {
            // IDLE and PREPARE share one step text; each other state has its own string.
            IDLE, PREPARE -> ResourceDimens.getString(R.string.edit_ai_procession_step1_2)
            WAIT -> ResourceDimens.getString(R.string.edit_ai_processing_step2_2)
            TIME_OUT -> ResourceDimens.getString(R.string.edit_ai_procession_step3)
            DOWNLOAD -> ResourceDimens.getString(R.string.edit_ai_procession_step4)
        }
    }

    abstract val title: String
    abstract val progress: Int
    /**
     * Star-projected streams leave the element type to implementations.
     */
    abstract val icon: ValueStream<*>
    abstract val state: STATE
    abstract val action: ValueStream<*>

    abstract fun reset()
    abstract fun cancel()

    abstract fun setProgress(progress: Int)
    abstract fun setTimeout(timeoutMills: Int)
    abstract fun setStep(step: Int)
}
