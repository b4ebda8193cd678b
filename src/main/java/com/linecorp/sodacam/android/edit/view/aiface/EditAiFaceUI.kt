/*
 * Renders the AI face edit panel and picks one of three layouts from the view model's list status:
 * a loading spinner, an error view that retries on tap, or the full picker. Each layout also shows
 * the bottom close/confirm bar. The picker has a category row above one continuous item row built
 * from every category's items. The two rows are kept in step through the view model: a category
 * click scrolls the items, and item scrolling or an item click changes the selected category. A
 * remembered lastUserAction picks which of these two directions runs. Each item cell stacks a
 * thumbnail, a selection tint, a status badge and VIP/new badges, and its name reuses a font size
 * stored back on the item.
 */
package com.linecorp.sodacam.android.edit.view.aiface

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.stopScroll
import androidx.compose.foundation.interaction.DragInteraction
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
import androidx.compose.runtime.collectAsState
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.layout.ContentScale
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.linecorp.sodacam.android.edit.aiface.AiFaceListUiStatus
import com.linecorp.sodacam.android.edit.aiface.AiFaceListUserAction
import com.linecorp.sodacam.android.edit.aiface.AiFaceAction
import com.linecorp.sodacam.android.edit.aiface.AiFaceViewModel
import com.linecorp.sodacam.android.edit.view.compose.gesturesDisabled
import com.fendezo.common.scp.model.StickerReadyStatus
import com.fendezo.soda.android.R
import unnamed.AiFaceCategory
import unnamed.AiFaceItem
import unnamed.AutoResizeText
import com.linecorp.sodacam.android.edit.view.compose.EditBottomActionUI
import coil3.request.ImageRequest as ImageLoadRequest
import com.linecorp.sodacam.android.edit.view.compose.EditLoadingUI as LoadingIndicator
import com.linecorp.sodacam.android.edit.view.compose.EditFailUI as NetworkErrorView
import unnamed.ScpTask
import unnamed.dpToSp
import unnamed.scrollToCenter
import coil3.request.placeholder as withPlaceholder
import coil3.compose.rememberAsyncImagePainter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map

/**
 * AI Face Main Screen Composable
 * Displays the category row and the item row
 */
@Composable
fun EditAiFaceUI(
    viewModel: AiFaceViewModel,
    onAction: (AiFaceAction) -> Unit
) {
    // Tracks which gesture last changed the picker, and so which sync direction runs. It starts as
    // NONE, so the category is not adjusted until the user clicks a category, clicks an item or
    // drags the item row. It is remembered here, outside the when, so it is not lost while the
    // status changes.
    var lastUserAction by remember { mutableStateOf(AiFaceListUserAction.NONE) }
    // The lifecycle-aware collector stops collecting while the lifecycle is below STARTED, so the
    // UI does not react to emissions while hidden.
    val uiStatus by viewModel.state.collectAsStateWithLifecycle()

    when (uiStatus) {
        is AiFaceListUiStatus.Loading -> {
            Surface(
                color = Color.White,
                modifier = Modifier.fillMaxSize()
            ) {
                Box(modifier = Modifier.fillMaxSize()) {
                    LoadingIndicator(
                        Modifier
                            .wrapContentSize()
                            .align(alignment = Alignment.Center)
                    )
                    // Title
                    EditBottomActionUI(
                        Modifier.align(Alignment.BottomStart),
                        stringResource(R.string.edit_aiface),
                        onClickClose = { onAction(AiFaceAction.Close) },
                        onClickConfirm = { onAction(AiFaceAction.Confirm) }
                    )
                }
            }
        }

        is AiFaceListUiStatus.Success -> {
            // A single LazyListState is remembered and shared with AiFaceContentUI. The effects
            // here can then read the item row's scroll position and drive its scrolling, while the
            // row itself renders.
            val contentListState by remember { mutableStateOf(LazyListState()) }

            // An explicit cast is needed because uiStatus is a delegated property, which Kotlin
            // cannot smart-cast even inside the matching branch.
            val categoryList = (uiStatus as AiFaceListUiStatus.Success).categoryList
            val selectedCategory by viewModel.selectedCategory.collectAsStateWithLifecycle()
            val selectedItem by viewModel.selectedItem.collectAsStateWithLifecycle()
            val progressIds by viewModel.progressIds.collectAsStateWithLifecycle()

            // The category index from before the click is captured as lastIndex and sent to the
            // view model along with the new category and index.
            val onCategoryClicked: (AiFaceCategory, Int) -> Unit = { categoryItem, index ->
                val lastIndex = selectedCategory.index
                lastUserAction = AiFaceListUserAction.CATEGORY_CLICK
                viewModel.onCategoryClick(categoryItem, index, lastIndex)
            }

            // The item row's index space comes from the category order. For example, a category A
            // with 3 items followed by B with 2 gives indices 0–2 for A and 3–4 for B. The later
            // lookups depend on this layout.
            val itemList = categoryList.flatMap { it.items }
            val contentLoadingComplete by viewModel.contentLoadingComplete.collectAsStateWithLifecycle()

            // The picker is drawn at half opacity until content loading completes, and gestures
            // are disabled at the same time.
            val alpha = if (contentLoadingComplete) 1f else 0.5f

            // Scroll the item row to the first item of the selected category
            LaunchedEffect(selectedCategory) {
                // The needsScroll flag lets the view model change the category without moving the
                // item row. Without it, a category change caused by scrolling the items would snap
                // the row back to that category's first item.
                if (!selectedCategory.needsScroll) {
                    return@LaunchedEffect
                }
                // Any running fling is stopped first so that it does not fight the animated scroll
                // that follows.
                contentListState.stopScroll()
                // This finds the first item of the selected category, which is 3 for B in the
                // example above. If the category has no items, indexOfFirst returns -1 and the
                // range check skips the scroll.
                val index = itemList.indexOfFirst { it.categoryId == categoryList[selectedCategory.index].id }
                if (index >= 0 && index < itemList.size) {
                    contentListState.animateScrollToItem(index)
                }
            }

            // This is passed as scrollToCenterCategoryIndex, so the category row re-centers
            // whenever the selected index changes, whatever caused the change.
            val selectedCategoryIndex by remember(selectedCategory) {
                derivedStateOf { selectedCategory.index }
            }

            // Holds the latest drag start. Each drag start is a distinct value, so the effect
            // below runs again on every new drag.
            val userStartedDragging by contentListState.interactionSource.interactions
                .filterIsInstance<DragInteraction.Start>()
                .collectAsState<DragInteraction.Start, DragInteraction.Start?>(initial = null)

            // The effect runs for each new drag start and marks item scrolling as the current
            // gesture. The initial null value is ignored, so the first composition does not count
            // as a drag.
            LaunchedEffect(userStartedDragging) {
                if (userStartedDragging != null) {
                    lastUserAction = AiFaceListUserAction.ITEM_SCROLL
                }
            }

            // derivedStateOf makes readers recompose only when the first visible index changes,
            // not on every scrolled pixel.
            val firstVisibleItemIndex by remember {
                derivedStateOf { contentListState.firstVisibleItemIndex }
            }
            // This is true only when the last item is visible and the row is not at its start.
            // When all items fit without scrolling, canScrollBackward is false, so this stays
            // false.
            val scrolledToEnd by remember {
                derivedStateOf {
                    val lastVisibleItem = contentListState.layoutInfo.visibleItemsInfo.lastOrNull()
                    lastVisibleItem != null &&
                        lastVisibleItem.index == contentListState.layoutInfo.totalItemsCount - 1 &&
                        contentListState.canScrollBackward
                }
            }

            // Keep the selected category in sync with the item row
            LaunchedEffect(firstVisibleItemIndex, selectedItem, lastUserAction, scrolledToEnd) {
                // For ITEM_SCROLL, reaching the end selects the last category, because that
                // category's first item may never become the first visible one. Otherwise the
                // category of the first visible item wins: with first visible index 4 and A
                // selected, B becomes selected. For ITEM_CLICK, the clicked item's category is
                // selected. NONE and CATEGORY_CLICK leave the selection alone.
                when (lastUserAction) {
                    AiFaceListUserAction.ITEM_SCROLL -> {
                        if (scrolledToEnd) {
                            if (selectedCategory.index != categoryList.lastIndex) {
                                viewModel.selectCategory(categoryList.lastIndex)
                            }
                        } else if (itemList[firstVisibleItemIndex].categoryId !=
                            categoryList[selectedCategory.index].id
                        ) {
                            viewModel.selectCategory(
                                categoryList.indexOfFirst { it.id == itemList[firstVisibleItemIndex].categoryId }
                            )
                        }
                    }

                    // The effect is keyed on selectedItem, so this runs again once the view model
                    // publishes the newly clicked item. The item is looked up by id in the flat
                    // list to find its category.
                    AiFaceListUserAction.ITEM_CLICK -> {
                        val clickedItem = itemList.firstOrNull { it.id == selectedItem.id }
                        if (clickedItem != null) {
                            viewModel.selectCategory(
                                categoryList.indexOfFirst { it.id == clickedItem.categoryId }
                            )
                        }
                    }

                    else -> Unit
                }
            }

            // Touch input is blocked while loading is incomplete, matching the reduced alpha.
            Surface(
                color = Color.White,
                modifier = Modifier
                    .fillMaxSize()
                    .gesturesDisabled(!contentLoadingComplete)
                    .alpha(alpha)
            ) {
                // The category row, item row and bottom bar share one Box, and each is positioned
                // by its own alignment.
                Box(modifier = Modifier.fillMaxSize()) {
                    // Category list at top
                    AiFaceCategoryTopUI(
                        modifier = Modifier.align(Alignment.TopStart),
                        items = categoryList,
                        selectedIndex = selectedCategory.index,
                        scrollToCenterCategoryIndex = selectedCategoryIndex,
                        onClick = { item, index ->
                            lastUserAction = AiFaceListUserAction.CATEGORY_CLICK
                            onCategoryClicked(item, index)
                        }
                    )

                    // Item actions are wrapped so that lastUserAction switches to ITEM_CLICK
                    // before the action is forwarded. The category sync effect then follows the
                    // clicked item rather than the scroll position.
                    AiFaceContentUI(
                        modifier = Modifier.align(Alignment.Center),
                        items = itemList,
                        selectedItem = selectedItem,
                        progressIds = progressIds,
                        onAction = {
                            lastUserAction = AiFaceListUserAction.ITEM_CLICK
                            onAction(it)
                        },
                        listState = contentListState
                    )

                    // Title
                    EditBottomActionUI(
                        Modifier.align(Alignment.BottomStart),
                        stringResource(R.string.edit_aiface),
                        onClickClose = { onAction(AiFaceAction.Close) },
                        onClickConfirm = { onAction(AiFaceAction.Confirm) }
                    )
                }
            }
        }

        is AiFaceListUiStatus.Error -> {
            // In the error state only the retry view and the bottom bar are shown, so the user can
            // still close or confirm.
            Surface(
                color = Color.White,
                modifier = Modifier.fillMaxSize()
            ) {
                Box(modifier = Modifier.fillMaxSize()) {
                    // Tapping anywhere on the error view asks the view model to reload the list.
                    NetworkErrorView(
                        Modifier
                            .align(Alignment.Center)
                            .retryOnClick(viewModel)
                    )
                    EditBottomActionUI(
                        Modifier.align(Alignment.BottomStart),
                        stringResource(R.string.edit_aiface),
                        onClickClose = { onAction(AiFaceAction.Close) },
                        onClickConfirm = { onAction(AiFaceAction.Confirm) }
                    )
                }
            }
        }
    }
}

// Reloads the list when the error view is tapped
private fun Modifier.retryOnClick(viewModel: AiFaceViewModel): Modifier = composed {
    // composed gives each use of this modifier its own remembered interaction source. The null
    // indication shows no ripple on tap.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null
    ) {
        // The retry is delegated to the view model, which is expected to move the status away from
        // Error.
        viewModel.retry()
    }
}

/**
 * AI Face Category List at the top
 */
@Composable
fun AiFaceCategoryTopUI(
    modifier: Modifier = Modifier,
    items: List<AiFaceCategory>,
    selectedIndex: Int = 0,
    scrollToCenterCategoryIndex: Int,
    listState: LazyListState = rememberLazyListState(),
    onClick: (AiFaceCategory, Int) -> Unit
) {
    // Up to this many categories are spread over the whole row
    val fixedItemCount = 3
    // Spacing and side padding apply only when there are more than 3 categories. With 3 or fewer,
    // the items share the row width instead.
    val itemSpacing = if (items.size > 3) 26.dp else 0.dp
    val horizontalPadding = if (items.size > 3) 10.dp else 0.dp

    // Keyed on the index, so the row re-centers each time the selected category changes and not on
    // every recomposition.
    LaunchedEffect(scrollToCenterCategoryIndex) {
        listState.scrollToCenter(scrollToCenterCategoryIndex)
    }

    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding, vertical = 17.dp)
            .wrapContentHeight(),
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(itemSpacing)
    ) {
        // Keying by category id ties each item's composition to its category rather than its
        // position in the list.
        itemsIndexed(
            items = items,
            key = { _, item -> item.id }
        ) { index, item ->
            AiFaceCategoryItemUI(
                modifier = if (items.size > fixedItemCount) {
                    Modifier
                } else {
                    // Each category takes an equal share of the row. With 2 categories, each gets
                    // half the width. items.size is at least 1 here because an item is being
                    // composed.
                    Modifier.fillParentMaxWidth(1f / items.size)
                },
                item = item,
                index = index,
                selected = index == selectedIndex,
                onClick = onClick
            )
        }
    }
}

/**
 * AI Face Category Top Item
 */
@Composable
fun AiFaceCategoryItemUI(
    modifier: Modifier,
    item: AiFaceCategory,
    index: Int,
    selected: Boolean,
    onClick: (AiFaceCategory, Int) -> Unit
) {
    // The whole cell is clickable and reports both the category and its position, which the caller
    // uses as the new selected index.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable {
                onClick(item, index)
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The selected category is drawn in the point color and the others in gray.
        val color = if (selected) {
            colorResource(id = R.color.point)
        } else {
            colorResource(id = R.color.gray50)
        }

        // The title is limited to one line and starts at 14 with a minimum of 10.
        AutoResizeText(
            text = item.info.title,
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.Center),
            fontSize = dpToSp(14),
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = TextStyle(color = color),
            minFontSize = dpToSp(10)
        )
    }
}

/**
 * Renders the flat item row. Each cell shows selection, progress and status, and a click records
 * the clicked index for centering before forwarding an ItemClick action.
 */
@Composable
fun AiFaceContentUI(
    modifier: Modifier = Modifier,
    items: List<AiFaceItem>,
    selectedItem: AiFaceViewModel.SelectedItemData,
    progressIds: List<Long>,
    onAction: (AiFaceAction) -> Unit,
    listState: LazyListState = rememberLazyListState()
) {
    // Starts at 0, so the effect below also runs on first composition and centers item 0 if the
    // current selection asks for a scroll. Clicking the same index again does not change the key,
    // so that click does not re-center the row.
    var scrollListToIndex by remember { mutableStateOf(0) }

    LaunchedEffect(scrollListToIndex) {
        // No scroll happens when the selection does not request one or when the index is -1.
        if (!selectedItem.needsScroll || scrollListToIndex == -1) {
            return@LaunchedEffect
        }
        listState.stopScroll()
        listState.scrollToCenter(scrollListToIndex)
    }

    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = 10.dp,
                end = 10.dp,
                bottom = 3.dp
            ),
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Keying by item id keeps each cell's composition tied to its item as the list changes.
        itemsIndexed(
            items = items,
            key = { _, item -> item.id }
        ) { index, item ->
            val selected = selectedItem.id == item.id
            // An item counts as in progress when its id appears in progressIds. The click handler
            // stores the index before forwarding the action.
            AiFaceItemUI(
                modifier = Modifier,
                item = item,
                index = index,
                selected = selected,
                showSelectedIcon = selected,
                inProgress = progressIds.contains(item.id),
                onClick = { clickedItem, clickedIndex ->
                    scrollListToIndex = clickedIndex
                    onAction(AiFaceAction.ItemClick(clickedItem))
                }
            )
        }
    }
}

// Status badge overlay (downloading, retry, etc.)
@Composable
fun AiFaceItemStatusUI(status: ScpTask, inProgress: Boolean) {
    // The Box fills the item frame so that badges can be anchored to its bottom-end corner.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // The first matching branch wins: ready and idle shows nothing, in progress or downloading
        // shows an animation, and failed or updated shows a retry icon. Any other status also
        // shows nothing.
        when {
            // Checked first, so a ready item that is not in progress shows no badge even if
            // another status check would also match.
            status.readyStatus.ready() && !inProgress -> Unit
            // Being in progress takes priority over every status, so a ready item that is still in
            // progress shows the animation.
            inProgress || status.readyStatus.downloading() -> {
                val lottieComposition by rememberLottieComposition(
                    spec = LottieCompositionSpec.Asset("lottie/item_downloading.json")
                )
                // With iterations set to Int.MAX_VALUE, the animation loops for as long as the
                // badge is shown.
                LottieAnimation(
                    composition = lottieComposition,
                    modifier = Modifier
                        .size(20.dp)
                        .align(Alignment.BottomEnd),
                    iterations = Int.MAX_VALUE,
                )
            }
            // This is checked only after the in-progress case, so a failed item being retried
            // shows the animation rather than the retry icon.
            status.readyStatus == StickerReadyStatus.FAILED_OR_UPDATED -> {
                Image(
                    painter = painterResource(id = R.drawable.contents_retry),
                    contentDescription = null,
                    modifier = Modifier
                        .width(20.dp)
                        .height(20.dp)
                        .align(Alignment.BottomEnd)
                )
            }
        }
    }
}

// Fixed-size frame of an item thumbnail
@Composable
fun AiFaceItemFrameUI(content: @Composable () -> Unit) {
    // Every thumbnail sits in a fixed 54×54 dp frame. The overlays inside fill this frame, and the
    // name text below uses the same 54 dp width.
    Surface(
        modifier = Modifier
            .size(width = 54.dp, height = 54.dp)
    ) {
        content()
    }
}

// Selection overlay
@Composable
fun AiFaceItemSelectedUI(showIcon: Boolean) {
    // The tint covers the whole frame, and the optional icon is centered over it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.ai_hair_selected_color)),
        contentAlignment = Alignment.TopStart
    ) {
        if (showIcon) {
            Image(
                painter = painterResource(id = R.drawable.filter_controlbar_icon),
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
 * AI Face Individual Item
 */
@Composable
fun AiFaceItemUI(
    modifier: Modifier,
    item: AiFaceItem,
    index: Int,
    selected: Boolean,
    showSelectedIcon: Boolean,
    inProgress: Boolean,
    onClick: (AiFaceItem, Int) -> Unit
) {
    // Main item UI
    Column(
        modifier = modifier
            .wrapContentSize()
            .clickable { onClick(item, index) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Icon frame with image
        AiFaceItemFrameUI {
            // Children are drawn in order, so each later one sits on top: thumbnail, selection
            // tint, status badge, then the VIP and new badges.
            Box {
                // Main thumbnail image
                Image(
                    painter = rememberAsyncImagePainter(
                        model = ImageLoadRequest.Builder(LocalContext.current)
                            .data(item.thumbnailUrl)
                            .withPlaceholder(R.color.white)
                            .build()
                    ),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )

                // Selection overlay
                if (selected) {
                    // showSelectedIcon controls only the icon. The tint is shown whenever the item
                    // is selected.
                    AiFaceItemSelectedUI(showIcon = showSelectedIcon)
                }

                // Progress badge
                AiFaceItemStatusUI(item.status, inProgress)

                // VIP badge
                if (item.isVip) {
                    // The VIP badge sits at the top-start corner.
                    Image(
                        painter = painterResource(id = R.drawable.style_vip_badge),
                        contentDescription = null,
                        modifier = Modifier
                            .width(22.dp)
                            .height(22.dp)
                            .align(Alignment.TopStart)
                    )
                }

                // New badge
                if (item.isNew) {
                    // The new badge is anchored at the same corner as the VIP badge and drawn
                    // after it, so it covers the VIP badge when an item is both.
                    Image(
                        painter = painterResource(id = R.drawable.style_new_badge),
                        contentDescription = null,
                        modifier = Modifier
                            .width(22.dp)
                            .height(22.dp)
                            .align(Alignment.TopStart)
                    )
                }
            }
        }

        // Item name text
        AutoResizeText(
            text = item.name,
            modifier = Modifier
                .width(54.dp)
                .height(20.dp)
                .padding(
                    top = 2.dp
                )
                .wrapContentHeight(Alignment.CenterVertically),
            fontSize = item.fontSize?.sp ?: dpToSp(12),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(color = colorResource(id = R.color.soda_gray70)),
            minFontSize = item.fontSize?.sp ?: dpToSp(8),
            onFontSizeChanged = { item.updateFontSize(it) }
        )
    }
}
