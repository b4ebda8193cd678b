/*
 * Shows a dialog with a close button and a subscribe button and reports each choice through
 * callbacks the caller sets with chained setters after create. The close button runs the close
 * callback and then dismisses. The subscribe button runs only its callback and leaves the dialog
 * open. The back key is the only other way out: it cancels the dialog and then runs the close
 * callback, while taps outside are ignored.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.fendezo.soda.android.R
import unnamed.setOnSingleClickListener as setOnClickListenerWithDebounce

class AiFlashFreeDialog(context: Context) : Dialog(context) {

    companion object {

        fun create(context: Context): AiFlashFreeDialog {
            return AiFlashFreeDialog(context)
        }
    }

    /**
     * Inflated once at construction; setContentView and the button lookups both use this same view
     * tree.
     */
    private val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_photo_ai_flash_free, null)

    private var onSubscribeListener: (() -> Unit)? = null
    private var onCloseListener: (() -> Unit)? = null

    init {
        setContentView(contentView)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCancelable(true)
        setCanceledOnTouchOutside(false)

        bindClickListeners()
    }

    private fun bindClickListeners() {
        // The !! throws if the layout has no btn_close, while a missing btn_subscribe is tolerated
        // through the safe call below.
        val btnClose = contentView.findViewById<View>(R.id.btn_close)!!
        val btnSubscribe = contentView.findViewById<TextView>(R.id.btn_subscribe)

        btnClose.setOnClickListener { v -> onCloseClicked(v) }
        btnSubscribe?.setOnClickListenerWithDebounce { v -> onSubscribeClicked(v) }
    }

    private fun onCloseClicked(view : View) {
        onCloseListener?.invoke()
        dismiss()
    }

    private fun onSubscribeClicked(v: View) {
        // Nothing dismisses here, so the subscribe callback must close the dialog itself if that
        // is wanted.
        onSubscribeListener?.invoke()
    }

    /**
     * Replaces any earlier listener and returns this so setters can be chained after create.
     */
    fun setOnCloseListener(listener: () -> Unit): AiFlashFreeDialog {
        onCloseListener = listener
        return this
    }

    fun setOnSubscribeListener(listener: () -> Unit): AiFlashFreeDialog {
        onSubscribeListener = listener
        return this
    }

    override fun onBackPressed() {
        // The superclass handling runs first, so the close callback fires after cancellation, the
        // reverse of the close button's order.
        super.onBackPressed()
        onCloseListener?.invoke()
    }
}
