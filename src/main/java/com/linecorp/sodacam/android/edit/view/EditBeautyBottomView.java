/*
 * Bottom panel for editing beauty items. It inflates a layout with cancel and confirm buttons and
 * a grid of beauty items, and passes clicks to an OnBeautyActionListener through small listener
 * classes built with this view. Each time the panel is shown, it saves copies of the adapter's
 * items and selection, so restoreSavedState can put them back and report them through
 * onItemsSaved. When the selected item has type All, a power change is first copied to every item
 * and then passed to the adapter.
 */
package com.linecorp.sodacam.android.edit.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.beauty.BeautyItem;
import com.linecorp.sodacam.android.beauty.BeautyListAdapter;
import com.linecorp.sodacam.android.beauty.BeautyListItemLoader;
import com.linecorp.sodacam.android.beauty.BeautyType;
import com.linecorp.sodacam.android.camera.view.GridSpacingItemDecoration;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.ScreenUtils;

public class EditBeautyBottomView extends FrameLayout {
    private List<BeautyItem> savedItems = new ArrayList<>();
    private BeautyItem savedSelectedItem;
    private View rootView;
    private View cancel;
    private View confirmButton;
    private RecyclerView beautyListView;
    BeautyListAdapter beautyAdapter;
    /**
     * Package-private so helper listeners such as CancelClickListener can read it; it stays null
     * until setOnBtnClickListener is called.
     */
    OnBeautyActionListener listener;

    public interface OnBeautyActionListener {
        void onConfirm();
        void onCancel();
        void onItemChanged(BeautyItem beautyItem, boolean byUser);
        void onItemsSaved(List<BeautyItem> beautyItems);
    }

    public EditBeautyBottomView(@NonNull Context context) {
        super(context);
        initView();
    }

    public EditBeautyBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditBeautyBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EditBeautyBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the panel stays empty and beautyAdapter stays null, which is the
        // case notifyAdapterChanged checks for.
        if (inflater == null) {
            return;
        }

        rootView = inflater.inflate(R.layout.edit_beauty_bottom_view_layout, this, false);
        addView(rootView);

        cancel = rootView.findViewById(R.id.cancel);
        confirmButton = rootView.findViewById(R.id.confirm);
        beautyListView = rootView.findViewById(R.id.edit_beauty_list_view);

        cancel.setOnClickListener(new CancelClickListener(this));
        confirmButton.setOnClickListener(new BeautyBottomClickListener(this));

        beautyAdapter = new BeautyListAdapter(new BeautyItemClickListener(this), BeautyListItemLoader.getForEdit());
        beautyListView.setAdapter(beautyAdapter);

        // Screens at least 300dp wide get a five-column vertical grid with 60dp spacing, and
        // narrower screens get a single-row grid that scrolls sideways. For example, if
        // dpToPx(300) gives 900 px, a 1080 px screen takes the five-column branch and a 720 px
        // screen gets the horizontal row.
        if (ScreenUtils.getScreenWidth() >= DensityUtils.dpToPx(300.0f)) {
            beautyListView.setLayoutManager(new GridLayoutManager(getContext(), 5));
            beautyListView.addItemDecoration(new GridSpacingItemDecoration(5, DensityUtils.dpToPx(60.0f)));
        } else {
            beautyListView.setLayoutManager(
                    new GridLayoutManager(getContext(), 1, LinearLayoutManager.HORIZONTAL, false));
        }

        // Starts with an All item at power 0 selected, so getSelectedItem() already has a value
        // before the user picks anything and notifyPowerChanged can read its type.
        BeautyItem defaultItem = new BeautyItem(BeautyType.All);
        defaultItem.setPower(0);

        beautyAdapter.setSelectedItem(defaultItem);
        beautyAdapter.notifyDataSetChanged();
    }

    /**
     * Stops at the first item with non-zero power; an empty list gives false.
     */
    public boolean hasAnyPower() {
        for (BeautyItem item : beautyAdapter.getItems()) {
            if (item.getPower() != 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Depends on setVisibility(VISIBLE) having run first, because savedSelectedItem is only set
     * there. savedItems itself is passed to both the adapter and the listener, and the next
     * VISIBLE call clears and refills that same list.
     */
    public void restoreSavedState() {
        beautyAdapter.setSelectedItem(new BeautyItem(savedSelectedItem));
        beautyAdapter.addAllItems(savedItems);
        beautyAdapter.notifyDataSetChanged();

        if (listener != null) {
            listener.onItemsSaved(savedItems);
        }
    }

    public void notifyAdapterChanged() {
        if (beautyAdapter != null) {
            beautyAdapter.notifyDataSetChanged();
        }
    }

    public void clearNumberTitleItem() {
        beautyAdapter.clearNumberTitleItem();
        beautyAdapter.notifyDataSetChanged();
    }

    public List<BeautyItem> getBeautyItemList() {
        return beautyAdapter.getItems();
    }

    public BeautyItem getSelectedBeautyItem() {
        return beautyAdapter.getSelectedItem();
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            // The saved copies are built with new BeautyItem(...) instead of keeping the adapter's
            // own objects, so edits made while the panel is open do not change the saved values
            // that restoreSavedState reads back.
            savedSelectedItem = new BeautyItem(beautyAdapter.getSelectedItem());
            List<BeautyItem> items = beautyAdapter.getItems();
            savedItems.clear();
            for (BeautyItem item : items) {
                savedItems.add(new BeautyItem(item));
            }
        }

        // Runs on every visibility change, whether the panel is being hidden or shown.
        clearNumberTitleItem();
        super.setVisibility(visibility);
    }

    public void notifyPowerChanged() {
        // With an All item selected, its power is copied to every item first; for example,
        // selecting All at 40 sets each item's power to 40.
        if (beautyAdapter.getSelectedItem().getBeautyType() == BeautyType.All) {
            for (BeautyItem item : beautyAdapter.getItems()) {
                item.setPower(beautyAdapter.getSelectedItem().getPower());
            }
        }

        beautyAdapter.notifyPowerChanged();
    }

    public void setOnBtnClickListener(OnBeautyActionListener onBeautyActionListener) {
        this.listener = onBeautyActionListener;
    }
}
