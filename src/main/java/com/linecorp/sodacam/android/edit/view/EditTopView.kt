/*
 * Builds a top bar from edit_top_view_layout with a cancel and a save control, and forwards their
 * clicks to one OnBtnClickListener. Every constructor runs initViews, which inflates the layout,
 * finds both buttons and wires them, so that clicks go to onCancelClick or onSaveClick. Cancel
 * reaches the listener directly, while save is first handed to ThrottleRegistry.submit. With no
 * listener set, clicks do nothing.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fendezo.soda.android.R
import unnamed.ThrottleRegistry

class EditTopView : FrameLayout {
    private var cancelButton: View? = null
    private var saveButton: TextView? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    interface OnBtnClickListener {
        fun onSaveClicked()
        fun onCancelClicked()
    }

    private var listener: OnBtnClickListener? = null

    private fun setClickListeners() {
        cancelButton!!.setOnClickListener(this::onCancelClick)
        saveButton!!.setOnClickListener(this::onSaveClick)
    }

    private fun onCancelClick(view: View) {
        listener?.onCancelClicked()
    }

    private fun onSaveClick(view: View) {
        // The listener is reached only when ThrottleRegistry runs notifySave.
        ThrottleRegistry.submit(this::notifySave)
    }

    private fun notifySave() {
        listener?.onSaveClicked()
    }

    private fun initViews() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with attachToRoot false returns the layout's own root, which addView then
        // attaches, so the lookups below search that root.
        val view = layoutInflater.inflate(R.layout.edit_top_view_layout, this, false)
        addView(view)
        cancelButton = view.findViewById(R.id.cancel_btn)
        saveButton = view.findViewById(R.id.save_btn)
        setClickListeners()
    }

    fun setOnBtnClickListener(onBtnClickListener: OnBtnClickListener?) {
        listener = onBtnClickListener
    }

    fun setSaveBtnEnable(enable: Boolean) {
        saveButton?.isEnabled = enable
    }
}
