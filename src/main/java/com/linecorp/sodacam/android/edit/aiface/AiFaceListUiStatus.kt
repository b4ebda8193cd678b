package com.linecorp.sodacam.android.edit.aiface

import unnamed.AiFaceCategory

/**
 * The AI face list as the screen shows it: loading, the loaded categories, or a load error.
 */
sealed class AiFaceListUiStatus {
    object Loading : AiFaceListUiStatus()

    data class Success(val categoryList: List<AiFaceCategory>) : AiFaceListUiStatus()

    object Error : AiFaceListUiStatus()
}
