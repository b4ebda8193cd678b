/*
 * Jumps the pager to a target page without animation, suspending until PagerState.scrollToPage has
 * finished.
 */
package com.fendezo.viewcomponent.compose.components.indicator.pager

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun scrollPage(
    pagerState: PagerState,
    targetPage: Int
): Unit = pagerState.scrollToPage(targetPage)
