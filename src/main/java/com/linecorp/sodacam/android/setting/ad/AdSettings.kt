/*
 * Builds a Compose debug screen with one expandable "UMP" section for managing consent test
 * settings. The section handles a comma-separated list of test device ids kept in
 * SettingPreference, reset and consent requests through ConsentManager, and a debug geography
 * flag. Each action launches on the composable's remembered coroutine scope and does preference or
 * consent work on the dispatcher from DispatcherProvider.b(). Where a Toast follows, it is shown
 * on the dispatcher from DispatcherProvider.c().
 */
package com.linecorp.sodacam.android.setting.ad

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ConsentManager
import unnamed.DispatcherProvider

@Composable
fun AdSettingsScreen() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        expandableSection("UMP", true) {
            UmpMenu()
        }
    }
}

@Composable
fun UmpMenu() {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Adding an id only writes the preference. The list below is loaded by a LaunchedEffect
        // keyed on a remembered list, so it runs once per entry into composition, and a newly
        // added id is not shown until that content is composed again.
        debugActionButton(labelText = "Add test device id") { deviceId ->
            addTestDeviceId(scope, deviceId)
        }
        expandableText(
            closeTitle = "close",
            openTitle = "open"
        ) {
            val devices = remember { mutableStateListOf<String>() }
            LaunchedEffect(devices) {
                withContext(DispatcherProvider.b()) {
                    // The !! throws if the stored value is null. Trimming and dropping empty
                    // pieces turns "a, ,b," into [a, b], which also absorbs the trailing comma
                    // written by removeTestDeviceId.
                    SettingPreference.getInstance().debugTestDeviceIds!!.split(",")
                        .map { it.trim() }
                        .filter { it.isNotEmpty() }
                        .run { devices.addAll(this) }
                }
            }
            if (devices.isEmpty()) {
                Text(text = "empty..!", modifier = Modifier.padding(horizontal = 10.dp))
            } else {
                Column(
                    modifier = Modifier.padding(horizontal = 10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    devices.forEach {
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = it,
                                style = TextStyle(fontSize = 13.sp)
                            )
                            // Clicking this 15dp-high button removes the id of its own row, both
                            // from the displayed list and from the preference.
                            IconButton(
                                modifier = Modifier.height(15.dp),
                                onClick = { removeTestDeviceId(devices, it, scope) },
                            ) {}
                        }
                    }
                }
            }
        }
        settingsDivider()
        settingsButtonRow(
            labelText = "Reset",
            onClick = { resetUmp(scope, context) }
        )
        settingsDivider()
        settingsButtonRow(
            labelText = "Initialize",
            onClick = { initializeUmp(scope, context) }
        )
        settingsDivider()
        // checked is read straight from the preference at composition time rather than held in
        // Compose state.
        settingsSwitchRow(
            labelText = "Set debug geography",
            descriptionText = "Force the current region to be a UMP designated country.",
            checked = SettingPreference.getInstance().isDebugUmpGeography,
            onCheckedChange = { setDebugGeography(scope, context, it) }
        )
        settingsDivider()
    }
}

// Test device ids are stored as a comma-separated list.
private fun addTestDeviceId(scope: CoroutineScope, testDeviceId: String?) {
    // Null and empty input are ignored; whitespace-only or duplicate ids are still appended.
    if (testDeviceId.isNullOrEmpty()) {
        return
    }
    scope.launch {
        withContext(DispatcherProvider.b()) {
            StringBuilder().run {
                val ids = SettingPreference.getInstance().debugTestDeviceIds!!
                // The comma is added only when something is already stored. For example, stored
                // "a" plus "b" gives "a,b", while stored "" plus "b" gives "b" with no leading
                // comma.
                if (ids.isNotEmpty()) {
                    append(ids)
                    append(",")
                }
                append(testDeviceId)
                SettingPreference.getInstance().debugTestDeviceIds = toString()
            }
        }
    }
}

private fun removeTestDeviceId(
    deviceIds: SnapshotStateList<String>,
    testDeviceId: String,
    scope: CoroutineScope
) {
    // The id is removed from the snapshot list first, so the row disappears at once. Only the
    // first matching entry goes if there are duplicates.
    deviceIds.remove(testDeviceId)
    scope.launch {
        withContext(DispatcherProvider.b()) {
            StringBuilder().run {
                // Every id is followed by a comma, so [a, b] is stored as "a,b,". A later add then
                // yields "a,b,,c", whose empty piece is dropped by the loader's filter.
                deviceIds.forEach {
                    append(it)
                    append(",")
                }
                SettingPreference.getInstance().debugTestDeviceIds = toString()
            }
        }
    }
}

private fun resetUmp(scope: CoroutineScope, context: Context) {
    scope.launch {
        withContext(DispatcherProvider.b()) {
            // The toast is shown only after reset returns on the background dispatcher.
            ConsentManager.reset()
        }
        withContext(DispatcherProvider.c()) {
            Toast.makeText(context, "Reset done", Toast.LENGTH_SHORT).show()
        }
    }
}

private fun initializeUmp(scope: CoroutineScope, context: Context) {
    scope.launch {
        // Without an Activity context, the coroutine ends here with no consent request and no
        // toast.
        val useActivity = context as? Activity ?: return@launch
        // Empty lambdas are passed for both callbacks, and the toast follows as soon as this call
        // returns.
        ConsentManager.requestConsent(context, useActivity, {}) {}
        withContext(DispatcherProvider.c()) {
            Toast.makeText(context, "Initialize done", Toast.LENGTH_SHORT).show()
        }
    }
}

private fun setDebugGeography(scope: CoroutineScope, context: Context, enabled: Boolean) {
    scope.launch {
        withContext(DispatcherProvider.b()) {
            SettingPreference.getInstance().setDebugUmpGeography(enabled)
        }
        withContext(DispatcherProvider.c()) {
            // The message tells the user to run Reset and then Initialize after changing the flag.
            Toast.makeText(
                context, "Option changed."
                        + "\nPlease retry reset and then initialize", Toast.LENGTH_SHORT
            ).show()
        }
    }
}
