/*
 * Builds a modifier that sends AiFaceAction.Click to the view model when tapped, with no ripple or
 * other indication. Its composer calls keep one remembered interaction source across
 * recompositions.
 */
package com.linecorp.sodacam.android.edit.view.aiface

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import com.linecorp.sodacam.android.edit.aiface.AiFaceAction
import com.linecorp.sodacam.android.edit.aiface.AiFaceViewModel

import unnamed.ComposeModifierFactory

internal class ClickableModifier(
    private val model: AiFaceViewModel,
) : ComposeModifierFactory {
    // Composed modifier body: remembers an interaction source on the given composer
    // and makes the modifier clickable without indication.
    override fun invoke(modifier: Modifier, composer: Composer, token: Int): Modifier {
        composer.startReplaceGroup(292325364)
        composer.startReplaceGroup(-1050465188)
        // Composer.Empty means this slot has no value yet, so a new source is created and stored
        // once, then reused on later passes.
        var remembered = composer.rememberedValue()
        if (remembered === Composer.Empty) {
            remembered = MutableInteractionSource()
            composer.updateRememberedValue(remembered)
        }
        val interactionSource = remembered as MutableInteractionSource
        composer.endReplaceGroup()
        val result = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            role = null,
            onClick = { model.onAction(AiFaceAction.Click) },
        )
        // Closes the outer group. Each start needs an end in reverse order, or the composer's
        // group structure breaks.
        composer.endReplaceGroup()
        return result
    }
}
