/*
 * A SwitchCompat whose checked state can be changed without notifying its listener.
 * setOnCheckedChangeListener keeps a copy of the listener, so setChecked with notify false can
 * detach it, set the state and then attach the same listener again.
 */
package com.linecorp.sodacam.android.ep.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat

class CustomSwitchCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SwitchCompat(context, attrs) {

    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    fun setChecked(checked: Boolean, notify: Boolean) {
        if (notify) {
            super.setChecked(checked)
        } else {
            // Detach before the change so that no callback fires.
            super.setOnCheckedChangeListener(null)
            super.setChecked(checked)
            super.setOnCheckedChangeListener(checkedChangeListener)
        }
    }

    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        checkedChangeListener = listener
        super.setOnCheckedChangeListener(listener)
    }
}
