/*
 * Saves the device level chosen in a spinner by using the spinner position as an index into
 * DeviceLevel.entries, which relies on the adapter listing those entries in the same order.
 */
package com.linecorp.sodacam.android.setting

import android.view.View
import android.widget.AdapterView
import com.fendezo.workbag.devicelevel.DeviceLevel
import unnamed.DeviceInfoStore as DebugPreference

internal class DeviceLevelSelectListener : AdapterView.OnItemSelectedListener
{
    override fun onItemSelected(view: AdapterView<*>?, view1: View?, position: Int, id: Long)
    {
        DebugPreference.getInstance().setDeviceLevel(DeviceLevel.entries[position])
    }

    override fun onNothingSelected(arg0: AdapterView<*>?)
    {
    }
}
