/*
 * Routes editor errors to the user. send first checks isInvalidState and drops the message with a
 * log when it returns true. Otherwise handleProvider logs qualifying API errors to analytics, and
 * the popup type chooses the output. A Tooltip goes to the tooltip view. A Confirm opens a dialog
 * that reports through listener2. A Retry opens a dialog whose buttons report Retry or Cancel
 * through listener. The ErrorInfo overloads wrap the error's message in a MessageProvider, and
 * setEnabled, show and showError only forward to other members.
 */
package unnamed

import android.util.Log
import unnamed.AnalyticsLogger as Logs
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextAnim
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip
import com.linecorp.sodacam.android.ep.model.PopupMessage
import com.linecorp.sodacam.android.ep.photo.model.ApiError2
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UiText
import com.fendezo.viewcomponent.xml.popup.retry.SnowRetryButton
import java.lang.ref.WeakReference

class EditTextTooltipPresenter(
    private val isInvalidState: () -> Boolean,
    private val activityRef: WeakReference<FragmentActivity?>,
    private val fragmentManager: FragmentManager,
    private val tooltip: EditTextTooltip?,
    private val listener2: TooltipOptions?,
    private val listener: RetryButtonListener?
) :
    GuideLifecycle {


    /**
     * Starts true; setReady and setEnabled change it, and showText reads it.
     */
    private var readyHandler: Boolean = true

    companion object

    /**
     * Always false, so in showText the gate depends only on readyHandler.
     */
    private val isShowAlert: Boolean
        get() {
            return false
        }

    /**
     * Only ApiError2 providers are logged, and only for status 403 or any status of 429 or above.
     * For example, 429 and 503 are logged, while 401 and 404 are not.
     */
    private fun logApiError(messageProvider: MessageProvider) {
        (messageProvider as? ApiError2)?.run {
            val errorCode = this.errorCode
            if (errorCode.httpStatus == 403 || errorCode.httpStatus >= 429) {
                Logs.logEvent(
                    "MoonAPI", mapOf(
                        "ERR_CODE" to errorCode.code,
                        "ERR_MSG" to errorCode.name,
                        "HTTP_STATUS" to errorCode.httpStatus
                    )
                )
            }
        }
    }

        private fun showErrorDialog(
            messageProvider: MessageProvider,
            confirm: PopupMessage.Confirm
        ) {
            // If the activity has been collected, no dialog appears and listener2 is never called.
            val activity = activityRef.get() ?: return

            val dialog = CustomAlertDialog.Builder(activity)
                .setContentText(confirm.text.resolve(activity))
                .setPositiveButtonText(confirm.btnText.resolve(activity)) { dialog, _ ->
                    listener2?.onConfirm(messageProvider)
                }
                .setCancelable2(false)
                .create()

            // Touches outside the dialog do not close it.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

        private fun showRetryDialog(
            messageProvider: MessageProvider,
            retry: PopupMessage.Retry
        ) {
            val activity = activityRef.get() ?: return

            // Both buttons pass the same provider back, so the listener can tell which failed
            // request the user answered.
            val dialog = CustomAlertDialog.Builder(activity)
                .setContentText(retry.text.resolve(activity))
                .setPositiveButtonText(retry.btnText.resolve(activity)) { dialog, _ ->
                    listener?.onRetry(messageProvider, SnowRetryButton.Retry)
                }
                .setNegativeButton(R.string.common_cancel) { dialog, _ ->
                    listener?.onRetry(messageProvider, SnowRetryButton.Cancel)
                }
                .setCancelable2(true)
                .create()

            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

        private fun showTooltipMessage(tooltip: PopupMessage.Tooltip) {
            Logger3.debug("EPError", "툴팁 표시: tooltip=$tooltip")
            showText(tooltip.text, tooltip.anim)
        }

    override fun release() {
    }

    /** Tells the user of an editor error through its popup message. */
    fun send(error: ErrorInfo) = send(object : MessageProvider {
        override fun getMessage(): PopupMessage = error.message
    })

    /**
     * The state check comes first, so an invalid state skips both analytics logging and display.
     */
    fun send(provider: MessageProvider) {
        when {
            isInvalidState.invoke() -> {
                Log.e("EPError", "Don`t send message, because the state is invalid")
                return
            }

            else -> {
                handleProvider(provider)
            }
        }

        // The message is read after logging. A Log message only evaluates its text and shows
        // nothing, and other types are ignored.
        when (val message = provider.message) {
            is PopupMessage.Tooltip -> showTooltipMessage(message)
            is PopupMessage.Confirm -> showErrorDialog(provider, message)
            is PopupMessage.Retry -> showRetryDialog(provider, message)
            is PopupMessage.Log -> message.text
            else -> {}
        }
    }

    fun hideTooltip() {
        // Does nothing when no tooltip view was supplied.
        tooltip?.hide()
    }

    /** handleProvider for an editor error (its popup message). */
    fun handleProvider(error: ErrorInfo) = handleProvider(object : MessageProvider {
        override fun getMessage(): PopupMessage = error.message
    })

    fun handleProvider(messageProvider: MessageProvider) {
        logApiError(messageProvider)
    }

    fun setReady(ready: Boolean) {
        readyHandler = ready
    }

    /** The same as setReady (the AI screens' name). */
    fun setEnabled(enabled: Boolean) = setReady(enabled)

    /** The AI face screen's name for showError. */
    fun show(error: ErrorInfo) = send(error)

    /** Shows an editor error through its popup message (the same as send). */
    fun showError(error: ErrorInfo) = send(error)

    /**
     * When not ready, the text is dropped with a warning rather than kept for later.
     */
    fun showText(text: UiText, anim: EditTextAnim = EditTextAnim.DEFAULT) {
        if (readyHandler && !isShowAlert) {
            tooltip?.showText(text, anim)
        } else {

            Logger3.warn(
                "EPError",
                "툴팁 표시 불가: readyHandler=$readyHandler, isShowAlert=$isShowAlert"
            )
        }
    }

}
