/*
 * Renders the AI hair edit panel with Compose. EditAiHairUI collects the view model's flows and,
 * for each list loading state, shows a loading view, the category row plus style row, or a
 * tap-to-retry error view, each with the same bottom bar. A category tap goes to
 * viewModel.onCategorySelected, while a style tap records its index for scrolling and sends
 * AiHairAction.Select up through onAction. A category change re-centers both rows: the top row on
 * the new category and the style row on the already selected item. Each style cell stacks a
 * thumbnail, a selection tint, a download or retry marker and badges inside a 54 dp square.
 */
package com.linecorp.sodacam.android.edit.view.aihair

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.stopScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest
import coil3.request.placeholder
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.linecorp.sodacam.android.edit.aifilters.aihair.AiHairViewModel
import com.linecorp.sodacam.android.edit.view.compose.gesturesDisabled
import com.fendezo.common.scp.model.StickerReadyStatus
import com.fendezo.soda.android.R
import kotlinx.coroutines.delay
import unnamed.AiHairCategory
import unnamed.AiHairItem as AiHairStyle
import unnamed.ServiceType
import unnamed.AutoResizeText as AutoSizeText
import unnamed.EditBottomBar
import com.linecorp.sodacam.android.edit.view.compose.EditFailUI as ErrorView
import unnamed.ScpTask as ItemStatus
import com.linecorp.sodacam.android.edit.view.compose.EditLoadingUI as LoadingView
import unnamed.dpToSp
import unnamed.scrollToCenter as scrollToCenterItem

/**
 * Draws a marker at the bottom-end corner for an item that is not ready. The when checks ready()
 * first, so a status that is both ready and downloading shows nothing. Downloading shows a looping
 * animation, and FAILED_OR_UPDATED shows a retry icon. Any other status draws an empty box.
 */
@Composable
fun ItemStatusOverlay(
    status: ItemStatus,
    isActive: Boolean,
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        when {
            status.readyStatus.ready() -> {
                // Item is ready, no overlay needed
            }
            status.readyStatus.downloading() -> {
                // The composition is loaded from the app's assets and remembered across
                // recompositions. Int.MAX_VALUE iterations keep it looping for as long as the item
                // stays in the downloading state.
                val composition by rememberLottieComposition(
                    spec = LottieCompositionSpec.Asset("lottie/item_downloading.json")
                )
                LottieAnimation(
                    composition = composition,
                    modifier =
                    Modifier
                        .size(20.dp)
                        .align(Alignment.BottomEnd),
                    iterations = Int.MAX_VALUE,
                )
            }
            status.readyStatus == StickerReadyStatus.FAILED_OR_UPDATED -> {
                Image(
                    painter = painterResource(R.drawable.contents_retry),
                    contentDescription = null,
                    modifier =
                    Modifier
                        .width(20.dp)
                        .height(20.dp)
                        .align(Alignment.BottomEnd),
                )
            }
        }
    }
}

/**
 * Gives every item cell the same fixed 54 by 54 dp square, so thumbnails and overlays line up
 * across the row.
 */
@Composable
fun ItemSurface(
    content: @Composable () -> Unit,
) {
    Surface(
        modifier = Modifier.size(54.dp, 54.dp),
    ) {
        content()
    }
}

/**
 * One style cell: a 54 dp square of stacked layers above a single-line label. The whole column is
 * clickable and reports both the item and its list position, so the caller can scroll to the
 * position without searching the list.
 */
@Composable
fun AiHairItem(
    modifier: Modifier,
    item: AiHairStyle,
    index: Int,
    selected: Boolean,
    progress: Boolean,
    hasSlider: Boolean,
    onClick: (AiHairStyle, Int) -> Unit,
) {
    Column(
        modifier = modifier
            .wrapContentSize()
            .clickable { onClick(item, index) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ItemSurface {
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // Coil loads the thumbnail asynchronously and shows a white placeholder until it
                // arrives. Crop fills the whole square, trimming whatever does not fit.
                Image(
                    painter = rememberAsyncImagePainter(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(item.thumbnailUrl)
                            .placeholder(R.color.white)
                            .build()
                    ),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )

                // The tint is drawn only on the selected item. Its centre icon appears only while
                // this item's id is in the progress list.
                if (selected) {
                    SelectedOverlay(visible = progress)
                }

                ItemStatusOverlay(
                    status = item.status,
                    isActive = hasSlider,
                )

                // Both badges sit at TopStart. When an item is both VIP and new, the new badge is
                // drawn later and covers the VIP badge.
                if (item.isVip) {
                    Image(
                        painter = painterResource(R.drawable.style_vip_badge),
                        contentDescription = null,
                        modifier = Modifier
                            .width(22.dp)
                            .height(22.dp)
                            .align(Alignment.TopStart)
                    )
                }
                if (item.isNew) {
                    Image(
                        painter = painterResource(R.drawable.style_new_badge),
                        contentDescription = null,
                        modifier = Modifier
                            .width(22.dp)
                            .height(22.dp)
                            .align(Alignment.TopStart)
                    )
                }
            }
        }

        // The measured font size is stored on the item and reused as both bounds next time
        AutoSizeText(
            text = item.name,
            modifier = Modifier
                .width(54.dp)
                .height(20.dp)
                .padding(top = 2.dp)
                .wrapContentHeight(Alignment.CenterVertically),
            textAlign = TextAlign.Center,
            style = TextStyle(color = colorResource(R.color.soda_gray70)),
            fontSize = item.fontSize?.sp ?: dpToSp(12),
            minFontSize = item.fontSize?.sp ?: dpToSp(8),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            onFontSizeChanged = { item.fontSize = it },
        )
    }
}

/**
 * Covers the cell with the selection colour whenever it is composed. The 32 dp centre icon is
 * added only when visible is true.
 */
@Composable
fun SelectedOverlay(visible: Boolean) {
    Box(
        modifier =
        Modifier
            .fillMaxSize()
            .background(colorResource(R.color.ai_hair_selected_color)),
        contentAlignment = Alignment.TopStart
    ) {
        if (visible) {
            Image(
                painter = painterResource(R.drawable.filter_controlbar_icon),
                contentDescription = null,
                modifier = Modifier
                    .width(32.dp)
                    .height(32.dp)
                    .align(Alignment.Center)
            )
        }
    }
}

/**
 * Entry point of the panel. All user intents leave through onAction, while list data, selection
 * and the enabled flag come from viewModel flows. These are collected with
 * collectAsStateWithLifecycle, so collection pauses when the lifecycle drops below STARTED.
 */
@Composable
fun EditAiHairUI(
    viewModel: AiHairViewModel,
    onAction: (AiHairAction) -> Unit
) {
    // When the back key is disabled, null is passed to every bottom bar. Otherwise
    // remember(onAction) keeps one lambda instance until onAction itself changes.
    val handleBack = if (ServiceType.isBackKeyEnabled) {
        remember(onAction) { { onAction(AiHairAction.Back) } }
    } else {
        null
    }

    // Only the content above the bottom bar differs between the three states; Close and Confirm
    // are wired the same way in each.
    val listLoadingState by viewModel.loadingStateFlow.collectAsStateWithLifecycle()

    // 콘텐츠 레이아웃만 로딩 상태에 따라 교체
    when (listLoadingState) {
        is AiHairListUiStatus.Loading -> {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = Color.White,
            ) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    LoadingView(
                        Modifier
                            .wrapContentSize()
                            .align(Alignment.Center)
                    )
                    EditBottomBar(
                        Modifier.align(alignment = Alignment.BottomStart),
                        stringResource(R.string.edit_aihair),
                        { onAction(AiHairAction.Close) },
                        { onAction(AiHairAction.Confirm) },
                        handleBack,
                    )
                }
            }
        }

        is AiHairListUiStatus.Success -> {
            // Remembered inside the Success branch, so the style row keeps its scroll position
            // across recompositions. The state is dropped once the branch leaves composition, for
            // example after passing through Loading.
            val contentListState by remember { mutableStateOf(LazyListState()) }
            // An explicit cast is needed because Kotlin cannot smart-cast a delegated property
            // such as listLoadingState.
            val filters = (listLoadingState as AiHairListUiStatus.Success).items
            val selectedCategoryIndex by viewModel.categoryIndexFlow.collectAsStateWithLifecycle()
            val selectedItem by viewModel.selectedItemFlow.collectAsStateWithLifecycle()
            val progressIds by viewModel.selectedIdsFlow.collectAsStateWithLifecycle()
            // Tapping the category that is already selected does nothing, so the view model is not
            // asked to reload the same category.
            val onCategoryClick: (AiHairCategory, Int) -> Unit = { categoryItem, index ->
                if (selectedCategoryIndex != index) {
                    viewModel.onCategorySelected(categoryItem, index)
                }
            }
            // getOrNull turns an out-of-range index into an empty row. For example, index 4 with
            // three categories gives an empty list rather than an exception.
            val itemList = filters.getOrNull(selectedCategoryIndex)?.items ?: listOf()

            val isEnableAi by viewModel.isEnableAiFlow.collectAsStateWithLifecycle()
            // When AI is disabled, the whole content is drawn at half opacity and, through
            // gesturesDisabled, stops taking touches.
            val alpha = if (isEnableAi) 1f else 0.5f

            // On category change, bring the selected item of the new category into view
            LaunchedEffect(selectedCategoryIndex) {
                // Stops any fling still running, so it cannot fight the programmatic scroll that
                // follows.
                contentListState.stopScroll()
                // An id of -1 means nothing is selected. A selected item from another category
                // also yields -1 from indexOfFirst.
                val index = if (selectedItem.id != -1L) {
                    itemList.indexOfFirst { it.id == selectedItem.id }
                } else {
                    -1
                }
                // Without a match in this category, the row jumps straight to its start and the
                // effect ends without the delay.
                if (index == -1) {
                    contentListState.scrollToItem(0)
                    return@LaunchedEffect
                }
                // Waits 100 ms before centering on a matching item, for example index 7 of the new
                // list.
                delay(100L)
                contentListState.scrollToCenterItem(index)
            }

            // Holds the same value as selectedCategoryIndex. It is passed as the key that makes
            // the top row re-center on every category change.
            val scrollToCenterCategoryIndex by remember(selectedCategoryIndex) {
                derivedStateOf { selectedCategoryIndex }
            }

            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .gesturesDisabled(!isEnableAi)
                    .alpha(alpha),
                color = Color.White,
            ) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    // 상단 카테고리 리스트
                    AiHairCategoryTopUI(
                        modifier = Modifier.align(Alignment.TopStart),
                        items = filters,
                        selectedCategoryIndex = selectedCategoryIndex,
                        scrollToCenterCategoryIndex = scrollToCenterCategoryIndex,
                        onClick = onCategoryClick
                    )

                    // 컨텐츠 리스트
                    AiHairContentUI(
                        modifier = Modifier.align(Alignment.Center),
                        items = itemList,
                        selectedItem = selectedItem,
                        progressIds = progressIds,
                        onAction = onAction,
                        state = contentListState
                    )

                    EditBottomBar(
                        Modifier.align(alignment = Alignment.BottomStart),
                        stringResource(R.string.edit_aihair),
                        { onAction(AiHairAction.Close) },
                        { onAction(AiHairAction.Confirm) },
                        handleBack,
                    )
                }
            }
        }

        is AiHairListUiStatus.Error -> {
            Surface(
                modifier = Modifier
                    .fillMaxSize(),
                color = Color.White,
            ) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    // The error view is the retry target. composed gives remember a composition
                    // context for the interaction source, and indication null removes the ripple.
                    ErrorView(
                        Modifier
                            .align(Alignment.Center)
                            .composed {
                                Modifier.clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                ) { onAction(AiHairAction.Retry) }
                            }
                    )
                    EditBottomBar(
                        Modifier.align(alignment = Alignment.BottomStart),
                        stringResource(R.string.edit_aihair),
                        { onAction(AiHairAction.Close) },
                        { onAction(AiHairAction.Confirm) },
                        handleBack,
                    )
                }
            }
        }
    }
}

/**
 * Horizontal category tabs. A row of three or fewer categories splits the full width evenly, while
 * a longer row scrolls with padding and spacing. The key of the LaunchedEffect decides when the
 * row re-centers.
 */
@Composable
fun AiHairCategoryTopUI(
    modifier: Modifier = Modifier,
    items: List<AiHairCategory>,
    selectedCategoryIndex: Int = 0,
    scrollToCenterCategoryIndex: Int,
    state: LazyListState = rememberLazyListState(),
    onClick: (AiHairCategory, Int) -> Unit,
) {
    // With two categories, each takes one third of the width and no spacing is added, leaving the
    // last third empty. With five categories, the row gets 10 dp side padding and 26 dp gaps, and
    // items keep their natural width.
    val maxVisibleCount = 3
    var startPadding = 0.dp
    var endPadding = 0.dp
    var spacing = 0.dp
    // Only a longer list scrolls; then it gets side padding and spacing
    if (items.size > maxVisibleCount) {
        startPadding = 10.dp
        endPadding = 10.dp
        spacing = 26.dp
    }
    // Runs on first composition and again whenever the key changes, centering the row on that
    // category index.
    LaunchedEffect(scrollToCenterCategoryIndex) {
        state.scrollToCenterItem(scrollToCenterCategoryIndex)
    }
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = startPadding, top = 17.dp, end = endPadding, bottom = 17.dp)
            .wrapContentHeight(),
        state = state,
        horizontalArrangement = Arrangement.spacedBy(spacing)
    ) {
        // Item keys must be unique within a LazyRow; duplicate category ids make Compose throw at
        // layout.
        itemsIndexed(
            items = items,
            key = { _, item -> item.id },
        ) { index, item ->
            AiHairCategoryItem(
                item = item,
                index = index,
                selected = index == selectedCategoryIndex,
                modifier = if (items.size > maxVisibleCount) {
                    Modifier
                } else {
                    Modifier.fillParentMaxWidth(1f / maxVisibleCount)
                },
                onClick = onClick
            )
        }
    }
}

/**
 * A single tab whose text shrinks from 14 sp down to 10 sp to stay on one line. The colour marks
 * whether the tab is selected.
 */
@Composable
fun AiHairCategoryItem(
    modifier: Modifier,
    item: AiHairCategory,
    index: Int,
    selected: Boolean,
    onClick: (AiHairCategory, Int) -> Unit,
) {
    Box(
        modifier =
        modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { onClick(item, index) },
        contentAlignment = Alignment.TopStart
    ) {
        val textColor = if (selected) colorResource(R.color.point) else colorResource(R.color.gray50)
        AutoSizeText(
            text = item.info.name,
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.Center),
            textAlign = TextAlign.Center,
            style = TextStyle(color = textColor),
            fontSize = dpToSp(14),
            minFontSize = dpToSp(10),
            maxLines = 1,
        )
    }
}

/**
 * Horizontal style row. Item taps feed a local scroll request and are then forwarded as Select
 * actions. progressIds decides which selected cell shows the progress icon.
 */
@Composable
fun AiHairContentUI(
    modifier: Modifier = Modifier,
    items: List<AiHairStyle>,
    selectedItem: AiHairViewModel.SelectedItem,
    progressIds: List<Long>,
    onAction: (AiHairAction) -> Unit,
    state: LazyListState = rememberLazyListState(),
) {
    // Holds the last clicked index, with -1 meaning no pending scroll. remember(items) resets it
    // when the category's list changes, so an old index is not reused on a new list.
    var scrollListToIndex by remember(items) { mutableStateOf(-1) }
    // Keyed on the index value, so tapping the same position twice does not scroll again: setting
    // a state to an equal value does not change it.
    LaunchedEffect(scrollListToIndex) {
        // The row scrolls only when the current selection has a slider and a click index has been
        // recorded.
        if (!selectedItem.hasSlider || scrollListToIndex == -1) return@LaunchedEffect
        state.stopScroll()
        state.scrollToCenterItem(scrollListToIndex)
    }
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 10.dp, end = 10.dp, bottom = 3.dp),
        state = state,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Selection and progress are matched by item id rather than position, so they stay correct
        // if the list order differs between recompositions.
        itemsIndexed(
            items = items,
            key = { _, item -> item.id },
        ) { index, item ->
            AiHairItem(
                item = item,
                index = index,
                selected = item.id == selectedItem.id,
                progress = item.id in progressIds,
                hasSlider = selectedItem.hasSlider,
                modifier = Modifier,
                onClick = { clickedItem, clickedIndex ->
                    scrollListToIndex = clickedIndex
                    onAction(AiHairAction.Select(clickedItem, clickedIndex))
                }
            )
        }
    }
}
