/*
 * Supplies two ready-made composable icon lambdas, close and apply, for any slot that takes
 * composable content.
 */
package com.linecorp.sodacam.android.edit.view.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.fendezo.soda.android.R

object EditLoadingUIKt {
    /**
     * Color.Unspecified skips tinting, so the drawable keeps its own colors, and the null
     * description leaves this 40 dp icon unannounced by screen readers.
     */
    val closeIconLambda: @Composable () -> Unit = {
        Icon(
            modifier = Modifier.size(40.dp),
            painter = painterResource(id = R.drawable.edit_close),
            tint = Color.Unspecified,
            contentDescription = null
        )
    }

    /**
     * This matches the close icon and differs only in its drawable.
     */
    val applyIconLambda: @Composable () -> Unit = {
        Icon(
            modifier = Modifier.size(40.dp),
            painter = painterResource(id = R.drawable.common_bottom_apply_gray),
            tint = Color.Unspecified,
            contentDescription = null
        )
    }
}
