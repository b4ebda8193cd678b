/*
 * Predicate that is true while the enhance state has not reached success.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceState

internal val awaitUiLoadedPredicate: suspend (EPEnhanceState) -> Boolean = { uiState -> !uiState.isSuccess }
