package com.linecorp.sodacam.android.edit.view.aihair

import unnamed.AiHairCategory

/**
 * The AI hair list as the screen shows it: loading, the loaded categories, or a load error.
 */
sealed class AiHairListUiStatus {
    object Loading : AiHairListUiStatus()

    data class Success(val items: List<AiHairCategory>) : AiHairListUiStatus()

    object Error : AiHairListUiStatus()
}
