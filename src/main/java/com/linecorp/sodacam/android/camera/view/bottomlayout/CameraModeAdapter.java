/*
 * Feeds one row per CameraModel.CameraMode constant, in declaration order, to a RecyclerView and
 * tracks the selected row. Binding styles each row's TextView for the is916 setting, sets its text
 * from displayName, and marks it selected when its position equals selectedPosition. Each row gets
 * a CameraModeClickListener that reports its position to the callback given to
 * setOnItemClickListener. Changing is916 rebinds every row; changing the selection rebinds only
 * the old and new rows.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.fendezo.soda.android.R;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * A RecyclerView adapter for the CameraModel.CameraMode values.
 */
public final class CameraModeAdapter extends RecyclerView.Adapter {
    /**
     * Static accessor used by CameraModeClickListener to read the private callback at click time;
     * it returns null until setOnItemClickListener is called.
     */
    public static final Function1 getOnItemClick(CameraModeAdapter adapter) {
        return adapter.onItemClick;
    }

    private Function1<? super Integer, Unit> onItemClick;
    private boolean is916;
    /**
     * Starts at 0, so the first mode shows as selected until changed; it is not checked against
     * getItemCount.
     */
    private int selectedPosition;

    public final void setSelectedPosition(int position) {
        int previousPosition = selectedPosition;
        // Setting the current position again does nothing. Otherwise both rows rebind, e.g. moving
        // from 0 to 2 notifies positions 0 and 2 so each repaints its selected state.
        if (previousPosition != position) {
            selectedPosition = position;
            notifyItemChanged(previousPosition);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        // Row count is tied to the enum, so positions index values() directly and a new CameraMode
        // constant adds a row.
        return CameraModel.CameraMode.values().length;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void set916Mode(boolean is916) {
        this.is916 = is916;
        // Every row's text color and shadow depend on is916, so the whole list is rebound.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CameraModeViewHolder viewHolder = (CameraModeViewHolder) holder;
        if (viewHolder != null) {
            boolean is916 = this.is916;
            boolean selected = false;
            if (is916) {
                View itemView = viewHolder.itemView;
                // If itemView is not a TextView, the cast yields null and styling and text are
                // skipped, but click and selected state still apply.
                if (!(itemView instanceof TextView)) {
                    itemView = null;
                }
                TextView view = (TextView) itemView;
                if (view != null) {
                    Context context = SodaApplication.getContext();
                    // In is916 mode the text uses the 916 color selector and a half-alpha black
                    // shadow of radius 6 with no offset.
                    view.setTextColor(context.getResources().getColorStateList(R.color.camera_mode_text_color_selector_916));
                }
                View itemView1 = viewHolder.itemView;
                if (!(itemView1 instanceof TextView)) {
                    itemView1 = null;
                }
                TextView view1 = (TextView) itemView1;
                if (view1 != null) {
                    Context context = SodaApplication.getContext();
                    view1.setShadowLayer(6.0f, 0.0f, 0.0f, context.getResources().getColor(R.color.bg_black_alpha_50));
                }

            } else {
                View itemView = viewHolder.itemView;
                if (!(itemView instanceof TextView)) {
                    itemView = null;
                }
                TextView view = (TextView) itemView;
                if (view != null) {
                    Context context = SodaApplication.getContext();
                    view.setTextColor(context.getResources().getColorStateList(R.color.camera_mode_text_color_selector));
                }
                View itemView1 = viewHolder.itemView;
                if(!(itemView1 instanceof TextView)) {
                    itemView1 = null;
                }
                TextView view1 = (TextView) itemView1;
                if(view1 != null) {
                    // Outside is916 mode the radius stays 6 but the color is 0, which is fully
                    // transparent, so no shadow shows.
                    view1.setShadowLayer(6.0f, 0.0f, 0.0f, 0);
                }
            }
            View itemView2 = viewHolder.itemView;
            if (itemView2 != null) {
                // A new listener is made on every bind, capturing that bind's position.
                itemView2.setOnClickListener(new CameraModeClickListener(this, position));
            }
            CameraModel.CameraMode cameraMode = CameraModel.CameraMode.values()[position];
            View itemView3 = viewHolder.itemView;
            if (!(itemView3 instanceof TextView)) {
                itemView3 = null;
            }
            TextView view2 = (TextView) itemView3;
            if (view2 != null) {
                view2.setText(cameraMode != null ? cameraMode.displayName : null);
            }
            // Written on every bind, so a recycled view loses any earlier selected state.
            if (position == selectedPosition) {
                selected = true;
            }
            View itemView4 = viewHolder.itemView;
            if (itemView4 != null) {
                itemView4.setSelected(selected);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View inflate;
        if (parent == null) {
            // A null parent throws, because its context is needed to inflate the row.
            throw new NullPointerException();
        } else {
            // attachToRoot is false, so RecyclerView attaches the view itself.
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_mode_item_layout, parent, false);
            return new CameraModeViewHolder(inflate);
        }
    }

    /**
     * The callback receives the clicked row's position.
     */
    public final void setOnItemClickListener(@NotNull Function1<? super Integer, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }
}
