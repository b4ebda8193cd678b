/*
 * Shows one bottom-menu row: the mode's icon and title, a faded and disabled look when the mode is
 * off, and either a new mark or a VIP mark. Clicks and mark decisions go to the BottomMenuListener
 * shared with BottomMenuAdapter, keyed by the adapter position given to bind.
 */
package com.linecorp.sodacam.android.edit;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

import unnamed.BottomMenuListener;

class EditMenuViewHolder extends RecyclerView.ViewHolder {
    private final View menuIcon;
    private final View newMarkView;
    private final View vipMarkView;
    private final BottomMenuListener listener;

    public EditMenuViewHolder(View itemView, final BottomMenuListener listener) {
        super(itemView);

        this.listener = listener;

        menuIcon = itemView.findViewById(R.id.menu_icon);
        newMarkView = itemView.findViewById(R.id.new_mark_view);
        vipMarkView = itemView.findViewById(R.id.vip_mark_view);
    }

    private void onItemClick(int position, View view) {
        listener.onMenuClick(position);
    }

    public void bind(EditModeType editMode, boolean enable, int position) {
        // The click listener is replaced on every bind, so the captured position matches the row's
        // current position.
        itemView.setOnClickListener(view -> onItemClick(position, view));

        menuIcon.setBackgroundResource(editMode.getResId());
        TextView menuTitle = itemView.findViewById(R.id.menu_title);
        menuTitle.setText(editMode.getTxtId());

        if (enable) {
            itemView.setAlpha(1.0f);
        } else {
            itemView.setAlpha(0.4f);
        }

        boolean showNew = listener.isNewMark(position);
        // The new mark takes priority: isVipMenu is asked only when no new mark is shown, so the
        // two marks never appear together.
        if (showNew) {
            newMarkView.setVisibility(View.VISIBLE);
            vipMarkView.setVisibility(View.GONE);
        } else {
            newMarkView.setVisibility(View.GONE);
            boolean showVip = listener.isVipMenu(position);
            vipMarkView.setVisibility(showVip ? View.VISIBLE : View.GONE);
        }

        // A disabled view does not deliver clicks, so the listener set above fires only for
        // enabled modes.
        itemView.setEnabled(enable);
    }
}
