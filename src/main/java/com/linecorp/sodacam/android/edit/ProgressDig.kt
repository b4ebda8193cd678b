/*
 * Wraps a ProgressDialog in a FrameLayout. Every constructor creates the dialog, and show creates
 * it again after dismiss has released it. show records a mode and sets whether the dialog takes
 * touches. In every mode except EDIT it also arms a handler timeout that closes the dialog and
 * logs an analytics error. dismiss can be limited to one mode, so a caller closes only a dialog it
 * opened.
 */
package com.linecorp.sodacam.android.edit

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import unnamed.AnalyticsLogger
import unnamed.ProgressDialog

class ProgressDig : FrameLayout {

    /**
     * dismiss sets this to null and show recreates it, so a reference kept from outside can go
     * stale.
     */
    var progressDialog: ProgressDialog? = null
    private var handler: Handler? = null
    /**
     * Message code for the auto-dismiss timeout; dismiss removes pending messages with this code
     * before closing.
     */
    private val timeoutWhat = 100
    /**
     * Mode of the latest show that ran; dismiss compares against it.
     */
    private var mode: Mode = Mode.ETC

    constructor(context: Context) : super(context) {
        initDialog()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initDialog()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initDialog()
    }

    private fun initDialog() {
        progressDialog = ProgressDialog(context)
        val lp = progressDialog!!.window!!.attributes
        progressDialog!!.window!!.attributes = lp
        setDialogClickable(false)
    }

    /**
     * FLAG_NOT_TOUCHABLE keeps the dialog window from receiving touches; it is set when able is
     * false and cleared when true.
     */
    private fun setDialogClickable(able: Boolean) {
        if (able) {
            progressDialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            progressDialog!!.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
    }

    /**
     * A null targetMode always closes the dialog; otherwise it closes only if shown in that mode,
     * e.g. dismiss(Mode.DSLR) does nothing after show(Mode.EDIT). Pending timeout messages are
     * removed first, so an old timeout cannot close a dialog shown later.
     */
    fun dismiss(targetMode: Mode? = null) {
        if ((targetMode == null || mode == targetMode) && progressDialog != null) {
            handler?.removeMessages(timeoutWhat)
            progressDialog?.dismiss()
            progressDialog =  null
        }
    }

    val isDialogShowing: Boolean
        get() = progressDialog?.isShowing ?: false

    /** Closes the dialog when it is up in targetMode, and shows it in targetMode otherwise. */
    fun dismissOrShow(targetMode: Mode) {
        if (isDialogShowing && mode == targetMode) dismiss(targetMode) else show(targetMode)
    }

    fun show(targetMode: Mode) {
        // A show while the dialog is visible is ignored, so the mode, touchability and timeout
        // stay those of the first call.
        if (isDialogShowing) {
            return
        }
        mode = targetMode
        if (progressDialog == null) {
            initDialog()
        }
        // Only EDIT mode lets the dialog window take touches.
        setDialogClickable(targetMode == Mode.EDIT)
        progressDialog!!.show()

        // The handler captures this call's targetMode, so the logged label names the mode the
        // dialog was shown in.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                if (msg.what == timeoutWhat) {
                    // Called with no mode, so the timeout closes whichever dialog is current.
                    dismiss()
                    if (targetMode == Mode.DSLR) {
                        AnalyticsLogger.sendEvent("error", "timeout", "dslr")
                    } else if (targetMode == Mode.EDIT) {
                        AnalyticsLogger.sendEvent("error", "timeout", "edit")
                    }
                }
            }
        }
        // EDIT never times out; ETC closes after 5000 ms and DSLR after 20000 ms.
        if (targetMode != Mode.EDIT) {
            handler!!.sendEmptyMessageDelayed(
                timeoutWhat,
                (if (targetMode == Mode.ETC) 5 * 1000L else 20 * 1000L)
            )
        }
    }

    fun setMessageView(@StringRes resId: Int) {
        progressDialog?.setMessage(resId)
    }

    /**
     * Ignored when no dialog exists, for example after dismiss.
     */
    fun setProgress(@IntRange(from = 0, to = 100) progress: Int) {
        progressDialog?.setPercent(progress)
    }

    enum class Mode {
        DSLR,
        EDIT,
        ETC
    }
}
