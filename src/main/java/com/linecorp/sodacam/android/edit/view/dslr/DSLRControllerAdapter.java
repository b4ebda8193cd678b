/*
 * Supplies the tick marks of a horizontal value dial as a fixed list of 26 items, each position
 * mapping to a value of position times 4, from 0 to 100. onBindViewHolder draws the item whose
 * value equals defaultPosition as the default marker, every fifth other item as a long bar and the
 * rest as short bars. onCreateViewHolder picks the item layout from colorTheme.
 */
package com.linecorp.sodacam.android.edit.view.dslr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendezo.soda.android.R;

public class DSLRControllerAdapter extends RecyclerView.Adapter<DSLRControllerAdapter.DSLRViewHolder> {


	/**
	 * Compared with a value from indexToValue, not with an index: 60 matches position 15.
	 */
	public static int defaultPosition = 60;

	public class DSLRViewHolder extends RecyclerView.ViewHolder{
		@BindView(R.id.entire_view)
		View entireView;
		@BindView(R.id.default_bar_group)
		View defaultBarGroup;
		@BindView(R.id.default_dot)
		View defaultDot;
		@BindView(R.id.default_bar)
		View defaultBar;
		@BindView(R.id.bar_group)
		View barGroup;
		@BindView(R.id.long_bar)
		View longBar;
		@BindView(R.id.bar)
		View bar;

		public DSLRViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}

	}


	private static int stepSize = 4;
	private static int itemCount = 26;

	private boolean showDefaultDot;
	DSLRControllerView.ColorTheme colorTheme;

	/**
	 * For index 15 this gives 60; with 26 items the largest value is 25 times 4, or 100.
	 */
	public int indexToValue(int index) {
		return index * stepSize;
	}

	@Override
	public void onBindViewHolder(DSLRViewHolder holder, int position) {
		// Every branch sets each group's visibility because holders are reused and keep whatever
		// the previous position left.
		if(indexToValue(position) == defaultPosition) {
			holder.barGroup.setVisibility(View.GONE);
			holder.defaultBarGroup.setVisibility(View.VISIBLE);
			if(showDefaultDot) {
				holder.defaultDot.setVisibility(View.VISIBLE);
			} else {
				holder.defaultDot.setVisibility(View.GONE);
			}
			holder.defaultBar.setVisibility(View.VISIBLE);
		} else {
			// Positions 0, 5, 10, 20 and 25 get the long bar; position 15 is taken first by the
			// default branch.
			if(position % 5 == 0) {
				holder.defaultBarGroup.setVisibility(View.GONE);
				holder.barGroup.setVisibility(View.VISIBLE);
				holder.longBar.setVisibility(View.VISIBLE);
				holder.bar.setVisibility(View.GONE);
			} else {
				holder.defaultBarGroup.setVisibility(View.GONE);
				holder.barGroup.setVisibility(View.VISIBLE);
				holder.longBar.setVisibility(View.GONE);
				holder.bar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public DSLRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater li = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = null;
		// The theme is read only when a holder is created, so a later change affects only holders
		// made afterwards; viewType is not used.
		if(colorTheme == DSLRControllerView.ColorTheme.GRAY) {
			view = li.inflate(R.layout.dslr_item_gray_theme_view, parent, false);
		} else {
			view = li.inflate(R.layout.dslr_item_white_theme_view, parent, false);
		}

		return new DSLRViewHolder(view);
	}


	@Override
	public int getItemCount() {
		return itemCount;
	}
}
