/*
 * A bottom panel on the edit screen that lists styles horizontally and keeps the selection in a
 * StyleViewModel scoped to the hosting activity. The adapter, the view model and the click
 * listener classes all act on this view's package-private fields. Three LiveData observers only
 * redraw the list. Each time the panel becomes visible it stores a clone of the selected style,
 * and applyEditPowers later writes that snapshot back. Next and previous navigation asks
 * StyleItemsManager for a neighbour and lets the adapter select it only if it is downloaded.
 */
package com.linecorp.sodacam.android.edit.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager;
import com.linecorp.sodacam.android.style.StyleItemLocalFactory;
import com.linecorp.sodacam.android.style.StyleItemsManager;
import com.linecorp.sodacam.android.style.StyleListAdapter;
import com.linecorp.sodacam.android.style.StyleViewModel;
import com.linecorp.sodacam.android.style.model.StyleItem;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;

public class EditStyleBottomView extends FrameLayout {
	private View rootView;
	private View cancelButton;
	private View confirmButton;
	RecyclerView styleRecyclerView;
	OnStyleActionListener listener;
	StyleListAdapter styleListAdapter;
	StyleViewModel styleViewModel;
	boolean selectionEnabled = true;
	/**
	 * Clone of the selection taken by setVisibility(VISIBLE). applyEditPowers dereferences it, so
	 * it needs at least one earlier VISIBLE call.
	 */
	private StyleItem savedSelectedItem;

	public EditStyleBottomView(@NonNull Context context) {
		super(context);
		initView();
	}

	public EditStyleBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public EditStyleBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public EditStyleBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	/**
	 * A negative position means the adapter has no selected item, so no scroll is done.
	 */
	void scrollToSelectedItem() {
		int position = styleListAdapter.getSelectedItemPosition();
		if(position >= 0) {
			styleRecyclerView.smoothScrollToPosition(position);
		}
	}

	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// If there is no inflater the view stays empty and every field set below stays null.
		if (layoutInflater == null) {
			return;
		}
		rootView = layoutInflater.inflate(R.layout.edit_style_bottom_view_layout, this, false);
		addView(rootView);
		cancelButton = rootView.findViewById(R.id.cancel);
		confirmButton = rootView.findViewById(R.id.confirm);
		styleRecyclerView = rootView.findViewById(R.id.edit_style_list_view);

		cancelButton.setOnClickListener(new StyleCancelClickListener(this));
		confirmButton.setOnClickListener(new StyleConfirmClickListener(this));

		// The cast means the view must be created with a FragmentActivity context. Because the
		// model is activity-scoped, other views of the same activity share this selection.
		styleViewModel = ViewModelProviders.of((FragmentActivity)getContext()).get(StyleViewModel.class);

		styleListAdapter = new StyleListAdapter(DensityUtils.dpToPx(54.0f));
		styleListAdapter.setStyleViewModel(styleViewModel);

		styleViewModel.getLiveStyleItems().observe((FragmentActivity)getContext(), s -> {
			styleListAdapter.notifyDataSetChanged();
		});
		// Null selections are ignored here, while list changes and data-set events always redraw.
		styleViewModel.getLiveSelectedItem().observe((FragmentActivity) getContext(), s -> {
			if(s != null) {
				styleListAdapter.notifyDataSetChanged();
			}
		});
		styleViewModel.getOnDataSetChanged().observe((FragmentActivity) getContext(), b -> {
			styleListAdapter.notifyDataSetChanged();
		});

		styleListAdapter.setOnStyleClickListener(new StyleClickListener(this));
		styleRecyclerView.setAdapter(styleListAdapter);
		RecyclerView.LayoutManager layoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		styleRecyclerView.setLayoutManager(layoutManager);
		
		// Loads the manager's edited list and then forces a fresh original selection, so a newly
		// built panel always starts on the original item, scrolled to position 0.
		styleListAdapter.setItems(StyleItemsManager.INSTANCE.getEditedStyleItemList());
		resetToOriginal();
		styleListAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns false when the selected style has no id or is the original entry. It expects the
	 * view model to hold a non-null selection.
	 */
	public boolean hasEditableSelection() {
		StyleItem selectedItem = this.styleViewModel.getSelectedItem();
		if(selectedItem.getStyleId() == null) {
			return false;
		}
		return !this.styleViewModel.getSelectedItem().isOriginal();
	}

	/**
	 * Restores the snapshot as the selection and copies its filter and makeup powers onto every
	 * list item with the same id. Null ids are mapped to -1, so a snapshot without an id matches
	 * list items without an id. For example, a snapshot with id 7 and filter power 0.6 gives each
	 * item with id 7 a filter power of 0.6.
	 */
	public void applyEditPowers() {
		styleViewModel.setSelectedItem(savedSelectedItem);
		styleListAdapter.setLastClickedItem(savedSelectedItem);

		long styleId = savedSelectedItem.getStyleId() != null ? savedSelectedItem.getStyleId(): -1;
		for (StyleItem item : styleListAdapter.getItems()) {
			long id = item.getStyleId() != null ? item.getStyleId() : -1;
			if(styleId == id) {
				item.setEditFilterPower(savedSelectedItem.getEditFilterPower());
				item.setEditMakeupPower(savedSelectedItem.getEditMakeupPower());
			}
		}
		styleListAdapter.notifyDataSetChanged();
	}

	public StyleItem getSelectedStyleItem() {
		return styleViewModel.getSelectedItem();
	}

	public void refreshList() {
		if(styleListAdapter != null) {
			styleListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a new original item on every call instead of reusing one from the list, then scrolls
	 * back to the first position.
	 */
	public void resetToOriginal() {
		styleViewModel.setSelectedItem(StyleItemLocalFactory.INSTANCE.createOriginal());
		styleListAdapter.notifyDataSetChanged();
		styleRecyclerView.smoothScrollToPosition(0);
	}

	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}

	/**
	 * Works out the next style from the current selection. The adapter only applies it when a
	 * listener is registered, and only if the item is downloaded.
	 */
	public void setNextStyle() {
		StyleItem selectedItem = getSelectedStyleItem();
		StyleItem item = StyleItemsManager.INSTANCE.getItemNext(selectedItem, true);
		if (this.listener != null) {
			styleListAdapter.selectItemIfDownloaded(item);
		}
	}

	public void setOnBtnClickListener(OnStyleActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Mirror of setNextStyle using the previous item; nothing changes when no listener is set.
	 */
	public void setPreviewStyle() {
		StyleItem selectedItem = getSelectedStyleItem();
		StyleItem item = StyleItemsManager.INSTANCE.getItemPrev(selectedItem, true);
		if (this.listener != null) {
			styleListAdapter.selectItemIfDownloaded(item);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Snapshotting happens only on VISIBLE. The clone is taken so that later edits to the live
		// selection do not change what applyEditPowers restores.
		if(visibility == VISIBLE) {
			this.savedSelectedItem = (StyleItem) styleViewModel.getSelectedItem().clone();
			List<StyleItem> savedStyleItems = new ArrayList<>();
			for (StyleItem item : styleListAdapter.getItems()) {
				savedStyleItems.add((StyleItem) item.clone());
			}
			int position = styleListAdapter.getSelectedItemPosition();
			if(position >= 0) {
				styleRecyclerView.smoothScrollToPosition(position);
			}
		}
		// The state is saved and the scroll requested before the visibility actually changes.
		super.setVisibility(visibility);
	}

	public interface OnStyleActionListener {
		void onConfirm();
		void onStyleSelected(StyleItem item, boolean smoothScroll);
		void onReset();
		void onCancel();
	}

}
