package com.linecorp.sodacam.android.edit.view.compose

import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/**
 * While disabled is true, the element and its children get no touches (see
 * GesturesDisabledModifier).
 */
fun Modifier.gesturesDisabled(disabled: Boolean = true): Modifier = composed {
    GesturesDisabledModifier(disabled)(this, currentComposer, 0)
}
