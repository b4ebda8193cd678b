/*
 * Tracks the current filter, makeup and style choices of an edit session, each starting from its
 * original item. A two-entry list records which kind of content was set most recently, because
 * each setter moves its kind to the front. isStyleActive uses that order, so a style counts only
 * when it was chosen after the last filter or makeup change and is not the original.
 */
package com.linecorp.sodacam.android.edit;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.kuru.makeup.MakeupManager;
import com.linecorp.sodacam.android.makeup.MakeupItem;
import com.linecorp.sodacam.android.style.StyleItemLocalFactory;
import com.linecorp.sodacam.android.style.model.StyleItem;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class EditState {
    /**
     * Always holds each kind exactly once. The setters remove their kind and then reinsert it at
     * index 0, so the list never grows.
     */
    private final ArrayList<EditContent> contentOrders = CollectionsKt.arrayListOf(new EditContent[]{EditContent.STYLE, EditContent.FILTER_OR_MAKE_UP});
    @NotNull
    private SodaFilterListModel filter = SodaFilterListModel.ORIGINAL_FILTER;
    @NotNull
    private MakeupItem makeup = new MakeupItem(MakeupManager.INSTANCE.createOrigianl());
    @NotNull
    private StyleItem style = StyleItemLocalFactory.INSTANCE.createOriginal();

    @NotNull
    public final MakeupItem getMakeup() {
        return makeup;
    }

    public final boolean isStyleActive() {
        EditContent editContent = contentOrders.get(0);
        Intrinsics.checkExpressionValueIsNotNull(editContent, "contentOrders[0]");
        // After setStyle and then setFilter, the order is [FILTER_OR_MAKE_UP, STYLE], so this
        // returns false even when the style is not the original.
        return editContent == EditContent.STYLE && !style.isOriginal();
    }

    public final void setFilter(@NotNull SodaFilterListModel value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        // Filter and makeup share one kind, so setting either of them moves that kind ahead of the
        // style.
        contentOrders.remove(EditContent.FILTER_OR_MAKE_UP);
        contentOrders.add(0, EditContent.FILTER_OR_MAKE_UP);

        filter = value;
    }

    @NotNull
    public final SodaFilterListModel getFilter() {
        return filter;
    }

    @NotNull
    public final StyleItem getStyle() {
        return style;
    }

    public final void setMakeup(@NotNull MakeupItem value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        contentOrders.remove(EditContent.FILTER_OR_MAKE_UP);
        contentOrders.add(0, EditContent.FILTER_OR_MAKE_UP);

        makeup = value;
    }

    public final void setStyle(@NotNull StyleItem value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        // Moves STYLE to the front so isStyleActive can report the new style.
        contentOrders.remove(EditContent.STYLE);
        contentOrders.add(0, EditContent.STYLE);

        style = value;
    }
}
