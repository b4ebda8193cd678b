/*
 * The rows the ad-debug screen (AdSettingsScreen) is built of: a titled section that folds open and
 * shut, a text that folds its content, an input with a button that hands the typed text on, a
 * divider, a button row and a switch row.
 */
package com.linecorp.sodacam.android.setting.ad

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A section title; a tap on it shows or hides the content. */
@Composable
fun expandableSection(title: String, initiallyExpanded: Boolean, content: @Composable () -> Unit) {
    var expanded by remember { mutableStateOf(initiallyExpanded) }
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = title,
            style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
            modifier = Modifier.fillMaxWidth().clickable { expanded = !expanded }.padding(10.dp)
        )
        if (expanded) {
            content()
        }
    }
}

/** A text that reads openTitle while the content is hidden and closeTitle while it shows; a tap switches. */
@Composable
fun expandableText(closeTitle: String, openTitle: String, content: @Composable () -> Unit) {
    var open by remember { mutableStateOf(false) }
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = if (open) closeTitle else openTitle,
            modifier = Modifier.clickable { open = !open }.padding(10.dp)
        )
        if (open) {
            content()
        }
    }
}

/** An input and a button labelled labelText; the button hands the typed text to onClick. */
@Composable
fun debugActionButton(labelText: String, onClick: (String?) -> Unit) {
    var text by remember { mutableStateOf("") }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        TextField(value = text, onValueChange = { text = it }, modifier = Modifier.weight(1f))
        Button(onClick = { onClick(text) }) {
            Text(text = labelText)
        }
    }
}

@Composable
fun settingsDivider() {
    HorizontalDivider(modifier = Modifier.fillMaxWidth())
}

/** A full-width row with labelText; a tap runs onClick. */
@Composable
fun settingsButtonRow(labelText: String, onClick: () -> Unit) {
    Text(
        text = labelText,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(10.dp)
    )
}

/** A row with a label, a description and a switch that starts at checked and reports each change. */
@Composable
fun settingsSwitchRow(labelText: String, descriptionText: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    var on by remember { mutableStateOf(checked) }
    Row(
        modifier = Modifier.fillMaxWidth().padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = labelText)
            Text(text = descriptionText, style = TextStyle(fontSize = 12.sp))
        }
        Switch(checked = on, onCheckedChange = {
            on = it
            onCheckedChange(it)
        })
    }
}
