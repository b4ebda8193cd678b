/*
 * Three composables draw parts of an edit panel: a 40dp bar with close and confirm icon buttons
 * around a centered title, a two-line network error message, and a spinning image beside a
 * downloading label. Only the loading view keeps any state, which is its rotation animation.
 * Callers pass the modifier and, for the bar, the title and both callbacks. Every text style uses
 * the sans-serif family, with sizes passed through toTextSize.
 */
@file:JvmName("EditLoadingUI")

package com.linecorp.sodacam.android.edit.view.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.fendezo.soda.android.R
import unnamed.toTextSize

/**
 * Uses a Box so both buttons and the title overlap in one strip, and chains the caller's modifier
 * before fillMaxWidth and the fixed 40dp height.
 */
@Composable
fun EditBottomActionUI(
    modifier: Modifier = Modifier,
    title: String,
    onClickConfirm: () -> Unit,
    onClickClose: () -> Unit,
) {
    // TopStart only places children without their own align, and all three children set one, so
    // this value has no visible effect here.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Close sits at the top start, inset 10dp, and only forwards the tap to onClickClose. A
        // null contentDescription gives screen readers no label for the icon.
        IconButton(
            onClick = { onClickClose() },
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 10.dp),
            content = {
                Image(
                    painter = painterResource(id = R.drawable.ic_soda_edit_item_cancel_grey),
                    contentDescription = null
                )
            }
        )
        // Confirm mirrors close at the top end with the same 10dp inset, and forwards to
        // onClickConfirm.
        IconButton(
            onClick = { onClickConfirm() },
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(end = 10.dp),
            content = {
                Image(
                    painter = painterResource(id = R.drawable.ic_soda_edit_item_apply_grey),
                    contentDescription = null
                )
            }
        )
        // The title is centered across the whole width of the box, independent of where the two
        // buttons sit.
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.Center),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorResource(id = R.color.soda_gray70),
                fontSize = 16.toTextSize(),
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif
            ),
        )
    }
}

/**
 * Shows a network error message with a second line under it, both full width and centered. It
 * takes no callback, so any tap handling must come through the modifier passed in.
 */
@Composable
fun EditFailUI(modifier: Modifier) {
    Column(modifier = modifier) {
        Text(
            text = stringResource(id = R.string.error_network),
            modifier = Modifier
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorResource(id = R.color.gray_4_3),
                fontSize = 14.toTextSize(),
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.SansSerif
            )
        )
        // This second line is pushed down 6dp and colored point2, which sets it apart from the
        // gray message above.
        Text(
            text = stringResource(id = R.string.error_network_retry),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 6.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorResource(id = R.color.point2),
                fontSize = 14.toTextSize(),
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.SansSerif
            )
        )
    }
}

/**
 * Lays a rotating image and the downloading label side by side in a Row.
 */
@Composable
fun EditLoadingUI(modifier: Modifier) {
    Row(modifier = modifier) {
        // The transition stays alive only while this composable is in composition and stops when
        // it leaves.
        val infiniteTransition = rememberInfiniteTransition(label = "loading")
        // The angle runs linearly from 0 to 360 over 2000 ms and then restarts, so the image turns
        // at a steady 180 degrees per second. Because 360 and 0 degrees look the same, the restart
        // shows no jump.
        val angle by infiniteTransition.animateFloat(
            initialValue = 0F,
            targetValue = 360F,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 2000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "loading"
        )
        // The rotate modifier works at draw time around the image's center, so the layout size
        // stays fixed while the image spins.
        Image(
            painter = painterResource(id = R.drawable.loading_color),
            contentDescription = null,
            modifier = Modifier
                .wrapContentSize()
                .rotate(angle)
        )
        // A 7dp start padding keeps the label clear of the spinning image.
        Text(
            text = stringResource(id = R.string.contents_downloading),
            modifier = Modifier
                .wrapContentSize()
                .padding(start = 7.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorResource(id = R.color.gray_4_3),
                fontSize = 14.toTextSize(),
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.SansSerif
            )
        )
    }
}
