/*
 * Shows the beauty settings as a RecyclerView row list with an icon and a title. Tapping a row
 * reports the item to the Listener and redraws every row. Selection is stored separately in
 * selectedItem and matched by type. Items in changeTitleItem show their power as a percentage
 * instead of their name. notifyPowerChanged copies the selected power into the list and updates
 * which titles show numbers. It expects the list to hold the types in BeautyType declaration
 * order.
 */
package com.linecorp.sodacam.android.beauty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.model.UIType;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.List;
import com.linecorp.sodacam.android.beauty.BeautyItem;

public class BeautyListAdapter extends RecyclerView.Adapter<BeautyListAdapter.BeautyViewHolder> {

    public enum ColorTheme {
        WHITE,
        GRAY
    }

    /**
     * Detected once when the adapter is created, and then used to choose the row layout for every
     * holder.
     */
    private UIType uiType = UIType.detectUIType();

    private List<BeautyItem> items = new ArrayList<>();
    Listener listener;
    private BeautyItem selectedItem;
    /**
     * Items whose title shows a number. Membership is tested with BeautyItem.equals, so it is
     * effectively a set of types.
     */
    private List<BeautyItem> changeTitleItem = new ArrayList<>();
    private ColorTheme theme = ColorTheme.GRAY;

    /**
     * The given list becomes the backing list itself. Later calls to addAllItems clear and refill
     * that same list object.
     */
    public BeautyListAdapter(Listener listener, List<BeautyItem> items) {
        this.items = items;
        this.listener = listener;
    }


    /**
     * Stores copies, so changing the power on these items does not touch the caller's objects. The
     * list is not redrawn here.
     */
    public void addAllItems(List<BeautyItem> beautyItems) {
        items.clear();
        for (BeautyItem beautyItem : beautyItems) {
            items.add(new BeautyItem(beautyItem));
        }
    }

    /**
     * Nothing is attached when there is no listener, so rows are not clickable then.
     * notifyDataSetChanged after the callback redraws all rows, so a selection made in the
     * callback shows up.
     */
    private void bindClickListener(BeautyViewHolder holder, final BeautyItem item) {
        if (listener != null) {
            holder.entireView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickBeauty(item);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The selected row uses the selected icon and the secondary text color in both themes. Other
     * rows use the gray or the white icon set, depending on theme.
     */
    private void bindSelectedColor(BeautyViewHolder holder, BeautyItem item) {
        if (selectedItem != null && selectedItem.equals(item)) {
            holder.beautyTitle.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.soda_text_secondary_color));
            holder.beautyIcon.setImageResource(item.getIconSelectedResId());
        } else {
            if(theme == ColorTheme.GRAY) {
                holder.beautyTitle.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.soda_text_primary_color));
                holder.beautyIcon.setImageResource(item.getIconDefaultResId());
            } else {
                holder.beautyTitle.setTextColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.white));
                holder.beautyIcon.setImageResource(item.getWhiteIconDefaultResId());
            }
        }
    }

    @SuppressLint("CheckResult")
    private void bindTitle(BeautyViewHolder holder, BeautyItem item) {
        holder.beautyTitle.setText(item.getBeautyTitle());

        // The power is shown as a rounded percentage. For example, 0.456 becomes "46".
        if (changeTitleItem.contains(item)) {
            int power = Math.round(item.getPower() * 100);
            holder.beautyTitle.setText(String.valueOf(power));
        } else {
            holder.beautyTitle.setText(item.getBeautyTitle());
        }
    }

    public void clearNumberTitleItem() {
        if (changeTitleItem != null) {
            changeTitleItem.clear();
        }
    }

    @Nullable
    public BeautyItem getItem(int position) {
        // Returns null for any position at or past the end. For example, with 5 items, position 5
        // gives null.
        if (items.size() < position + 1) {
            return null;
        }
            return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<BeautyItem> getItems() {
        return items;
    }

    public BeautyItem getSelectedItem() {
        return selectedItem;
    }

    private boolean isAllType(BeautyItem item) {
        return item.getBeautyType() == BeautyType.All;
    }

    /**
     * Requires selectedItem to be set. Its type's declaration index is used as the list index, so
     * items must follow BeautyType order. The selected power is written into the list's own copy.
     */
    public void notifyPowerChanged() {
        BeautyItem item = items.get(selectedItem.getPosition());
        item.setPower(selectedItem.getPower());

        // Changing All switches every row to numbers. Changing a single type removes All's number,
        // because a fresh All item is equal to the listed one by type, and adds the selected type.
        if (isAllType(item)) {
            changeTitleItem.clear();
            changeTitleItem.addAll(items);
        } else {
            BeautyItem beautyItem = new BeautyItem(BeautyType.All);
            if (changeTitleItem.contains(beautyItem)) {
                changeTitleItem.remove(beautyItem);
            }

            if (!changeTitleItem.contains(selectedItem)) {
                changeTitleItem.add(selectedItem);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next bind, since no redraw is triggered here.
     */
    public void setColorTheme(ColorTheme theme){
        this.theme = theme;
    }

    public void setSelectedItem(BeautyItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public void onBindViewHolder(BeautyViewHolder holder, int position) {
        final BeautyItem item = getItem(position);
        if (item == null) {
            return;
        }

        bindSelectedColor(holder, item);
        bindTitle(holder, item);
        bindClickListener(holder, item);
    }

    @Override
    public BeautyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // TYPE_LONG and TYPE_SHORT have their own layouts. Any other UI type falls back to layout
        // type_b.
        if (uiType == UIType.TYPE_LONG) {
            v = inflater.inflate(R.layout.beauty_list_item_view_type_a_and_type_s, parent, false);
        } else if (uiType == UIType.TYPE_SHORT) {
            v = inflater.inflate(R.layout.beauty_list_item_view_type_c, parent, false);
        } else {
            v = inflater.inflate(R.layout.beauty_list_item_view_type_b, parent, false);
        }
        return new BeautyViewHolder(v);
    }

    public class BeautyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.entire_view)
        View entireView;
        @BindView(R.id.beauty_dot)
        ImageView beautyDot;
        @BindView(R.id.beauty_icon)
        ImageView beautyIcon;
        @BindView(R.id.beauty_title)
        TextView beautyTitle;

        public BeautyViewHolder(View itemView) {
            super(itemView);
            // Fills the four annotated fields through the generated view binding.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface Listener {
        void onClickBeauty(BeautyItem item);
    }

}
