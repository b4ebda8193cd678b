/*
 * Pairs each remove-tool tooltip with a tag string and its display text. The text is wrapped as a
 * UiText built from a string resource through fromResId.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove.model

import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UiText
import com.fendezo.viewcomponent.common.model.resource.fromResId

enum class EPRemoveTooltip(val tagName: String, val text: UiText) {

    AiRemove(tagName = "edit_ai_remove_tooltip", text = fromResId(R.string.edit_remove_ai_tooltip)),

    AiGenerate(tagName = "edit_ai_remove_generate_tooltip", text = fromResId(R.string.edit_remove_generate_tooltip)),

}
