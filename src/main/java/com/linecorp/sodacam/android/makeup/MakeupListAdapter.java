/*
 * Binds a horizontal list of makeup items to RecyclerView cards and reports taps to an
 * OnMakeupClickListener. Each tap is routed by whether the item is ready. Selection is tracked by
 * id in selectedItem, which starts as a fresh "original" item; lastClickedItem records the most
 * recent tap. setItems, setSelectedItem and selectDefault do not notify, so callers must refresh
 * the list themselves. Each bind redraws a card fully from the item's ready status, the selection
 * and the color theme, because holders are recycled.
 */
package com.linecorp.sodacam.android.makeup;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.kuru.makeup.MakeupManager;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import unnamed.LoggerFactory;
import com.linecorp.sodacam.android.database.entity.ReadyStatus;
import unnamed.SodaUtils;
import unnamed.TaggedLogger;
import com.bumptech.glide.request.RequestOptions;

public class MakeupListAdapter extends RecyclerView.Adapter {

    static {
        TaggedLogger logger = LoggerFactory.DEFAULT;
    }

    private OnMakeupClickListener listener;
    private boolean bigSize;
    private List<MakeupItem> items = new ArrayList<>();
    /**
     * The adapter starts with the original (none) item selected; the MAKE_UP_DEFAULT id check in
     * binding relies on this. Selection is compared by id, so a separate instance is fine.
     */
    private MakeupItem selectedItem = new MakeupItem(MakeupManager.INSTANCE.createOrigianl());
    private MakeupItem lastClickedItem = new MakeupItem(MakeupManager.INSTANCE.createOrigianl());
    /**
     * Starts as GRAY. setColorTheme rebinds every row, because the theme changes the placeholder
     * drawable and the none-tile look.
     */
    private ColorTheme colorTheme = ColorTheme.GRAY;

    public MakeupListAdapter(OnMakeupClickListener listener, boolean bigSize) {
        this.listener = listener;
        this.bigSize = bigSize;
    }

    private boolean isDefaultItem(MakeupItem data) {
        return data != null && data.getId() == BuiltinMakeup.MAKE_UP_DEFAULT.getId();
    }

    @Nullable
    public MakeupItem findItemById(long id) {
        for (MakeupItem item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public void setColorTheme(ColorTheme colorTheme) {
        this.colorTheme = colorTheme;
        notifyDataSetChanged();
    }

    /**
     * Both fields are set so the last tap and the selection agree. There is no notify here.
     */
    public void setSelectedItem(MakeupItem item) {
        selectedItem = item;
        lastClickedItem = item;
    }

    /**
     * Returns -1 only when nothing is selected. Otherwise it returns the index of the first item
     * whose id matches the argument, or 0 when none matches.
     */
    public int getItemPosition(MakeupItem item) {
        if (selectedItem == null) {
            return -1;
        }

        int index = 0;
        for (MakeupItem listItem : items) {
            if (listItem.getId() == item.getId()) {
                return index;
            }

            index++;
        }

        return 0;
    }

    /**
     * lastClickedItem is recorded even when no listener is set. Readiness decides which callback
     * runs, and the whole list is then redrawn. Selection is not changed here.
     */
    public void onItemClicked(MakeupItem item) {
        if (item == null) {
            return;
        }

        lastClickedItem = item;
        if (listener != null) {
            if (!item.isReady()) {
                listener.onItemNotReady(item);
                notifyDataSetChanged();
            } else {
                listener.onItemReady(item);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<MakeupItem> getItems() {
        return items;
    }

    public MakeupItem getLastClickedItem() {
        return lastClickedItem;
    }

    @Nullable
    public MakeupItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Uses the same id matching: -1 with no selection, and 0 when the selected id is not in the
     * list.
     */
    public int getSelectedItemPosition() {
        if (selectedItem == null) {
            return -1;
        }
        int index = 0;
        for (MakeupItem listItem : items) {
            if (listItem.getId() == selectedItem.getId()) {
                return index;
            }

            index++;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only creates MakeupItemViewHolder.
        MakeupItemViewHolder viewHolder = (MakeupItemViewHolder) holder;

        MakeupItem item = items.get(position);
        if (item == null) {
            return;
        }

        // Both the card and the separate default-item image forward taps, because showNoneState
        // hides the card and shows the image.
        viewHolder.entireView.setOnClickListener(view -> onItemClicked(items.get(position)));
        viewHolder.defaultItemImage.setOnClickListener(view -> onItemClicked(items.get(position)));

        // Visibility is reset on every bind. A recycled holder may come from a none tile, where
        // the card was hidden.
        viewHolder.entireView.setVisibility(View.VISIBLE);
        viewHolder.defaultItemImage.setVisibility(View.GONE);

        // The placeholder and error image follow the theme: the black variant for WHITE, the plain
        // one otherwise.
        int invalidNameRes = R.drawable.invalid_name;
        if (colorTheme == ColorTheme.WHITE) {
            invalidNameRes = R.drawable.invalid_name_black_theme;
        }

        // The none item gets its own tile instead of a thumbnail. Other built-ins load a drawable
        // resource through Glide, and downloaded items load their CDN URL.
        if (item.isBuiltin()) {
            if (isDefaultItem(item)) {
                showNoneState(viewHolder, false);
            } else {
                Glide.with(SodaApplication.getContext())
                        .load(Integer.valueOf(item.builtinType.getThumbnailResId()))
                        .apply(RequestOptions.placeholderOf(invalidNameRes))
                        .apply(RequestOptions.errorOf(invalidNameRes))
                        .apply(new RequestOptions().centerCrop())
                        .into(viewHolder.thumbnailImage);
            }
        } else {
            Glide.with(SodaApplication.getContext())
                    .load(item.getThumbnailUrl())
                    .apply(RequestOptions.placeholderOf(invalidNameRes))
                    .apply(RequestOptions.errorOf(invalidNameRes))
                    .apply(new RequestOptions().centerCrop())
                    .into(viewHolder.thumbnailImage);
        }

        viewHolder.nameText.setVisibility(isDefaultItem(item) ? View.GONE : View.VISIBLE);
        viewHolder.nameText.setText(item.getName());
        viewHolder.nameText.setBackgroundColor(item.getThumbnailColor());
        SodaUtils.setTextColorRes(R.color.white, viewHolder.nameText);

        // Selection is matched by id. The check overlay uses the thumbnail color at 87% of its
        // alpha, so an opaque color with alpha 255 becomes round(221.85) = 222.
        boolean isCurrentItem = selectedItem != null && selectedItem.getId() == item.getId();
        if (isCurrentItem) {
            if (isDefaultItem(item)) {
                viewHolder.checkedImage.setVisibility(View.GONE);
                showNoneState(viewHolder, true);
            } else {
                viewHolder.checkedImage.setVisibility(View.VISIBLE);
                int thumbnailColor = item.getThumbnailColor();
                int alphaColor = Math.round(Color.alpha(thumbnailColor) * 0.87f);
                int redColor = Color.red(thumbnailColor);
                int greenColor = Color.green(thumbnailColor);
                int blueColor = Color.blue(thumbnailColor);
                viewHolder.checkedImage.setBackgroundColor(Color.argb(alphaColor, redColor, greenColor, blueColor));
            }
        } else {
            viewHolder.checkedImage.setVisibility(View.GONE);
        }

        // The none item has dividers on both sides. The last row gets only the back divider, and
        // other rows get none.
        if (isDefaultItem(item)) {
            viewHolder.groupDividerBack.setVisibility(View.VISIBLE);
            viewHolder.groupDividerFront.setVisibility(View.VISIBLE);
        } else if (items.size() - 1 == position) {
            viewHolder.groupDividerBack.setVisibility(View.VISIBLE);
            viewHolder.groupDividerFront.setVisibility(View.GONE);
        } else {
            viewHolder.groupDividerBack.setVisibility(View.GONE);
            viewHolder.groupDividerFront.setVisibility(View.GONE);
        }

        if (item.needsDownload()) {
            viewHolder.downloadView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.downloadView.setVisibility(View.GONE);
        }

        // Overlays are cleared and the spinner cancelled before being re-decided from the ready
        // status, because the holder may still show a previous item's state. Built-ins return
        // null, so they get no overlay.
        viewHolder.statusShadow.setVisibility(View.GONE);
        viewHolder.downloadView.setVisibility(View.GONE);
        viewHolder.downloadingIcon.setVisibility(View.GONE);
        viewHolder.rotateAnimator.cancel();
        ReadyStatus readyStatus = item.getReadyStatus();
        if (readyStatus != null) {
            // None, failed or outdated items show the shadow and the download icon. While
            // downloading, the shadow and the spinning icon show instead.
            if (readyStatus.isNoneOrFailedOrOutdated()) {
                viewHolder.statusShadow.setVisibility(View.VISIBLE);
                viewHolder.downloadView.setVisibility(View.VISIBLE);
            } else if (readyStatus instanceof ReadyStatus.Downloading) {
                viewHolder.rotateAnimator.start();
                viewHolder.statusShadow.setVisibility(View.VISIBLE);
                viewHolder.downloadingIcon.setVisibility(View.VISIBLE);
            }
        }

        if (item.hasNewMark()) {
            viewHolder.newMarkView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newMarkView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout depends on the bigSize flag given at construction. Both layouts must contain
        // every view id the holder looks up.
        LayoutInflater inflater = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        if (bigSize) {
            return new MakeupItemViewHolder(inflater.inflate(R.layout.makeup_list_view_for_big_size, parent, false));
        } else {
            return new MakeupItemViewHolder(inflater.inflate(R.layout.makeup_list_view, parent, false));
        }
    }

    /**
     * The list reference is stored as given, without a copy or a notify, so later changes to it
     * show up in the adapter.
     */
    public void setItems(List<MakeupItem> items) {
        this.items = items;
    }

    /**
     * Replaces the card with the default image. The selected look is used regardless of theme;
     * unselected, the WHITE theme gets the 916 variant and other themes get the gray one.
     */
    private void showNoneState(MakeupItemViewHolder viewHolder, boolean selected) {
        viewHolder.entireView.setVisibility(View.GONE);
        viewHolder.nameText.setVisibility(View.GONE);
        viewHolder.defaultItemImage.setVisibility(View.VISIBLE);

        if (selected) {
            viewHolder.defaultItemImage.setImageResource(R.drawable.style_none_w);
            viewHolder.defaultItemImage.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(),
                    R.color.style_default_color_selected_34));
        } else if (colorTheme == ColorTheme.WHITE) {
            viewHolder.defaultItemImage.setImageResource(R.drawable.style_none_w_916);
            viewHolder.defaultItemImage.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(),
                    R.color.style_default_color_916));
        } else {
            viewHolder.defaultItemImage.setImageResource(R.drawable.style_none_g);
            viewHolder.defaultItemImage.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(),
                    R.color.style_default_color_34));
        }
    }

    /**
     * Caches each card's views and a spinner animator once, so binding only changes visibility,
     * images and colors.
     */
    public class MakeupItemViewHolder extends RecyclerView.ViewHolder {
        private View entireView;
        private ImageView thumbnailImage;
        private ImageView checkedImage;
        private TextView nameText;
        private View groupDividerBack;
        private View groupDividerFront;
        private View newMarkView;
        private View statusShadow;
        private View downloadView;
        private View downloadingIcon;
        private final ObjectAnimator rotateAnimator;
        private ImageView defaultItemImage;

        public MakeupItemViewHolder(View itemView) {
            super(itemView);

            entireView = itemView.findViewById(R.id.make_up_item_view);
            thumbnailImage = (ImageView) itemView.findViewById(R.id.make_up_image_view);
            checkedImage = (ImageView) itemView.findViewById(R.id.make_up_checked);
            nameText = (TextView) itemView.findViewById(R.id.make_up_text_view);
            groupDividerBack = itemView.findViewById(R.id.makeup_group_divider_back);
            groupDividerFront = itemView.findViewById(R.id.make_up_group_divider_front);
            newMarkView = itemView.findViewById(R.id.makeup_item_new_mark);
            statusShadow = itemView.findViewById(R.id.status_shadow);
            downloadView = itemView.findViewById(R.id.makeup_download_view);
            downloadingIcon = itemView.findViewById(R.id.downloading_icon);
            defaultItemImage = (ImageView) itemView.findViewById(R.id.makeup_default_item);

            // One full turn every 350 ms, linear and repeating forever. Only onBindViewHolder
            // starts and cancels it.
            rotateAnimator = ObjectAnimator.ofFloat(downloadingIcon, "rotation", 0f, 360f);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(350);
        }
    }

    public enum ColorTheme {
        WHITE, GRAY
    }

    /**
     * Receives taps: onItemReady for items that can be applied now, and onItemNotReady for items
     * that still need a download.
     */
    public interface OnMakeupClickListener {
        void onItemReady(MakeupItem item);

        void onItemNotReady(MakeupItem item);
    }

    /**
     * Selects the original (no makeup, MAKE_UP_DEFAULT's id) entry, the same item the fields start
     * with. Sends no notify.
     */
    public void selectDefault() {
        setSelectedItem(new MakeupItem(MakeupManager.INSTANCE.createOrigianl()));
    }
}
