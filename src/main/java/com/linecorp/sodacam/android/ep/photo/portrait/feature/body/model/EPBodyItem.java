package com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.DiffUtil;

import com.fendezo.baobab.editor.image.beauty.BodyBeautyType;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The body items of the photo editor's body menu. Each wraps the engine's body type (baobabValue),
 * whose range, VIP flag and mesh need it takes over; keyName matches the video editor's
 * BodyBeautyType and the scheme's menu keys. NONE stands for no selection.
 */
public enum EPBodyItem {
    NONE(null, "", "", 0, 0),
    ALL_RATIO(BodyBeautyType.ALL_RATIO, "allbody", "", R.drawable.edit_body_all, R.string.edit_body_all),
    WHOLE_RATIO(BodyBeautyType.WHOLE_RATIO, "slim", "", R.drawable.edit_body_slim, R.string.edit_body_slim),
    HEAD_RATIO(BodyBeautyType.HEAD_RATIO, "head", "", R.drawable.edit_body_head, R.string.edit_body_head),
    WAIST_RATIO(BodyBeautyType.WAIST_RATIO, "waist", "", R.drawable.edit_body_waist, R.string.edit_body_waist),
    SHOULDER_RATIO(BodyBeautyType.SHOULDER_RATIO, "shoulder", "", R.drawable.edit_body_shoulder, R.string.edit_body_shoulder),
    SQUARE_SHOULDER(BodyBeautyType.SQUARE_SHOULDER_RATIO, "squareshoulder", "edit_body_square_shoulder",
            R.drawable.edit_body_square_shoulder, R.string.edit_body_square_shoulder),
    LONG_LEG_RATIO(BodyBeautyType.LONG_LEG_RATIO, "longleg", "", R.drawable.edit_body_longleg, R.string.edit_body_longleg),
    LEG_RATIO(BodyBeautyType.LEG_RATIO, "leg", "", R.drawable.edit_body_leg, R.string.edit_body_leg),
    HIP_RATIO(BodyBeautyType.HIP_RATIO, "pelvis", "", R.drawable.edit_body_pelvis, R.string.edit_body_pelvis),
    ARM(BodyBeautyType.ARM_RATIO, "arm", "edit_body_arm", R.drawable.edit_body_arm, R.string.edit_body_arm),
    NECK(BodyBeautyType.NECK_RATIO, "neck", "edit_body_neck", R.drawable.edit_body_neck, R.string.edit_body_neck),
    CHEST(BodyBeautyType.CHEST_RATIO, "chest", "edit_body_chest", R.drawable.edit_body_chest, R.string.edit_body_chest);

    /** The menu's items in display order, without NONE. */
    public static final List<EPBodyItem> allItems;

    /**
     * The items that ALL_RATIO drives: each follows ALL_RATIO's value times its adjust factor.
     */
    public static final List<EPBodyItem> adjustableItems;

    static {
        List<EPBodyItem> items = new ArrayList<>(Arrays.asList(values()));
        items.remove(NONE);
        allItems = Collections.unmodifiableList(items);
        adjustableItems = Collections.unmodifiableList(Arrays.asList(LONG_LEG_RATIO, WHOLE_RATIO, HEAD_RATIO));
    }

    private static final DiffUtil.ItemCallback<EPBodyItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<EPBodyItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull EPBodyItem oldItem, @NonNull EPBodyItem newItem) {
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(@NonNull EPBodyItem oldItem, @NonNull EPBodyItem newItem) {
            return oldItem == newItem;
        }
    };

    @Nullable
    private final BodyBeautyType baobabValue;
    private final String keyName;
    private final String tagName;
    @DrawableRes
    private final int imageRes;
    @StringRes
    private final int textRes;

    EPBodyItem(@Nullable BodyBeautyType baobabValue, String keyName, String tagName,
               @DrawableRes int imageRes, @StringRes int textRes) {
        this.baobabValue = baobabValue;
        this.keyName = keyName;
        this.tagName = tagName;
        this.imageRes = imageRes;
        this.textRes = textRes;
    }

    /** The items that ALL_RATIO sends its value to, each with its own sign (see getPositive). */
    public static List<EPBodyItem> ratioItems() {
        return adjustableItems;
    }

    public static DiffUtil.ItemCallback<EPBodyItem> diffCallback() {
        return DIFF_CALLBACK;
    }

    @Nullable
    public BodyBeautyType getBaobabValue() {
        return baobabValue;
    }

    public String getKeyName() {
        return keyName;
    }

    /** The new-mark tag key; empty for items that carry no new mark. */
    public String getTagName() {
        return tagName;
    }

    @DrawableRes
    public int getImageRes() {
        return imageRes;
    }

    @StringRes
    public int getTextRes() {
        return textRes;
    }

    public boolean isNone() {
        return this == NONE;
    }

    public float getMin() {
        return baobabValue == null ? 0f : baobabValue.getMin();
    }

    public float getMax() {
        return baobabValue == null ? 1f : baobabValue.getMax();
    }

    /** False where the engine takes the negated ratio. */
    public boolean getPositive() {
        return baobabValue == null || baobabValue.getPositive();
    }

    public boolean isVip() {
        return baobabValue != null && baobabValue.isVip();
    }

    public boolean getUseMesh() {
        return baobabValue != null && baobabValue.getUseMesh();
    }

    /** True where the range starts below zero (-1..1), so the seek bar is centred. */
    public boolean isFullDuplex() {
        return getMin() != 0f;
    }

    /** The value at which the item changes nothing. */
    public float getNoneValue() {
        return 0f;
    }

    /** The value an item starts at before the user moves it. */
    public float getDefault() {
        return 0f;
    }

    /**
     * The factor by which an adjustable item follows ALL_RATIO: +1 or -1, so that the item's own
     * value reaches the engine as ALL_RATIO's value does.
     */
    public float getAdjust() {
        return getPositive() ? 1f : -1f;
    }
}
