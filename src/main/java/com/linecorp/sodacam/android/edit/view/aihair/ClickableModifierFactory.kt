/*
 * Supplies a modifier that makes a composable clickable with no visual indication and sends
 * AiHairAction.Tap for each click.
 */
package com.linecorp.sodacam.android.edit.view.aihair

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import unnamed.ComposeModifierFactory

class ClickableModifierFactory(
    private val onAction: (action: AiHairAction) -> Unit
) : ComposeModifierFactory {

    // Remembers one interaction source and adds a click without indication.
    override fun invoke(modifier: Modifier, composer: Composer, key: Int): Modifier {
        // The replace groups open and close in nested pairs, so the composer finds the same slots
        // on each recomposition; the inner group wraps only the remembered interaction source.
        composer.startReplaceGroup(292325364)
        composer.startReplaceGroup(-1050465188)
        var interactionSource = composer.rememberedValue()
        // Composer.Empty means nothing is stored yet, so a source is created on first composition
        // and reused afterwards.
        if (interactionSource == Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceGroup()
        val clickableModifier = modifier.clickable(
            interactionSource = interactionSource as MutableInteractionSource,
            indication = null,
            onClick = ClickCallback(onAction)
        )
        composer.endReplaceGroup()
        return clickableModifier
    }

    private class ClickCallback constructor(
        private val onAction: (action: AiHairAction) -> Unit
    ) : () -> Unit {
        /**
         * Each invocation goes through onClick, which emits only the Tap action.
         */
        override fun invoke() = onClick()

        fun onClick() {
            onAction(AiHairAction.Tap)
        }
    }
}
