package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.viewHolder;

import android.view.View;
import android.view.ViewGroup;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.DividerFilterListModel;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.fendezo.soda.android.R;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata(d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J(\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u00052\u0006\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u0012H\u0016R\u0016\u0010\u0007\u001a\n \b*\u0004\u0018\u00010\u00030\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0016\u0010\t\u001a\n \b*\u0004\u0018\u00010\u00030\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0013", d2 = {"Lcom/linecorp/sodacam/android/filter/adapter/filterListAdapter/viewHolder/DivideViewHolder;",
        "Lcom/linecorp/sodacam/android/filter/adapter/filterListAdapter/viewHolder/AbstractViewHolder;", "itemView",
        "Landroid/view/View;", "thumbnailSize", "", "(Landroid/view/View;I)V", "leftSpace", "kotlin.jvm.PlatformType",
        "rightSpace", "update", "", "item",
        "Lcom/linecorp/sodacam/android/filter/adapter/filterListAdapter/model/SodaFilterListModel;", "position",
        "isLastItem", "", "colorTheme",
        "Lcom/linecorp/sodacam/android/filter/adapter/filterListAdapter/FilterListAdapter$ColorTheme;",
        "app_globalArmAllRelease"}, mv = {1, 1, 15})
public final class DivideViewHolder extends AbstractViewHolder {
    private final View leftSpace;
    private final View rightSpace;

    public DivideViewHolder(@NotNull View itemView, int thumbnailSize) {
        super(itemView);
        this.leftSpace = itemView.findViewById(R.id.left_space);
        this.rightSpace = itemView.findViewById(R.id.right_space);
        View dividerLine = itemView.findViewById(R.id.filter_divider_line);
        Intrinsics.checkExpressionValueIsNotNull(dividerLine, "itemView.findViewById<Vi…R.id.filter_divider_line)");
        android.view.ViewGroup.LayoutParams params = dividerLine.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            params = null;
        }
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
        if (mlp != null) {
            mlp.height = thumbnailSize;
        }
    }

    @Override
    public void update(@NotNull SodaFilterListModel item, int position, boolean isLastItem, @NotNull FilterListAdapter.ColorTheme colorTheme) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intrinsics.checkParameterIsNotNull(colorTheme, "colorTheme");
        if (item instanceof DividerFilterListModel) {
            View leftSpace = this.leftSpace;
            Intrinsics.checkExpressionValueIsNotNull(leftSpace, "leftSpace");
            boolean leftSpaceVisible = ((DividerFilterListModel) item).getHasLeftSpace();
            Intrinsics.checkParameterIsNotNull(leftSpace, "$this$setVisibility");
            if (leftSpaceVisible) {
                leftSpace.setVisibility(0);
            } else {
                leftSpace.setVisibility(8);
            }
            View rightSpace = this.rightSpace;
            Intrinsics.checkExpressionValueIsNotNull(rightSpace, "rightSpace");
            boolean rightSpaceVisible = ((DividerFilterListModel) item).getHasRightSpace();
            Intrinsics.checkParameterIsNotNull(rightSpace, "$this$setVisibility");
            if (rightSpaceVisible) {
                rightSpace.setVisibility(0);
            } else {
                rightSpace.setVisibility(8);
            }
        }
    }
}
