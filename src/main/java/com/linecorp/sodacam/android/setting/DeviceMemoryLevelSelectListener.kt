/*
 * Saves the device memory level chosen in a spinner by using the position as an index into
 * DeviceMemoryLevel.entries, which relies on the adapter listing them in the same order.
 */
package com.linecorp.sodacam.android.setting

import android.view.View
import android.widget.AdapterView
import com.fendezo.workbag.devicelevel.DeviceMemoryLevel
import unnamed.DeviceInfoStore as DebugPreference

internal class DeviceMemoryLevelSelectListener : AdapterView.OnItemSelectedListener
{
    override fun onItemSelected(view: AdapterView<*>?, view1: View?, position: Int, id: Long)
    {
        DebugPreference.getInstance().setDeviceMemoryLevel(DeviceMemoryLevel.entries[position])
    }

    override fun onNothingSelected(arg0: AdapterView<*>?)
    {
    }
}
