/*
 * Wires the gallery end screen's bottom menu. It finds five action groups in the given layout;
 * each click is posted through DelayedEventBus, logged, and forwarded as an EditLayout.EditTab to
 * the listener given to setActionListener. The menu hides itself whenever the view model's
 * fullMode emits true. A BottomMenuListener shares this object's fields to toggle the groups on
 * blur callbacks once registerListener attaches it, and one TooltipPopup is anchored on the
 * beauty-touch group by showBeautyTouch and dismissed by pauseVideo.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.app.Activity;
import android.view.View;

import com.linecorp.sodacam.android.edit.EditLayout;
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;
import com.linecorp.sodacam.android.utils.DelayedEventBus;
import com.fendezo.soda.android.R;

import unnamed.AceLogger;
import unnamed.GalleryBlurEffectListener;
import unnamed.GalleryController;
import unnamed.TooltipPopup;
import unnamed.TooltipPreferences;

public class GalleryBottomMenu {
    private final Activity owner;
    final GalleryViewModel model;
    final View thisLayout;

    // Top 1
    View styleGroup;

    //Top 2
    View filterGroup;

    //Top 3
    View beautyGroup;

    //Top 4
    View beautyTouchGroup;

    //Top 5
    View dslrGroup;

    /**
     * Built during field initialisation, before the constructor assigns the views; it reads them
     * only later, when a callback runs.
     */
    GalleryBlurEffectListener bottomListener = new BottomMenuListener(this);

    public interface OnActionListener {
        void onActionSelected(EditLayout.EditTab type);
    }

    private OnActionListener actionListener;

    private TooltipPopup playerHelper;

    public GalleryBottomMenu(Activity owner, View layout, GalleryViewModel model) {
        this.owner = owner;
        this.model = model;
        this.thisLayout = layout;

        // true hides the whole menu layout and false shows it again; either way, any animation on
        // the layout is cleared first.
        this.model.fullMode.asObservable().subscribe(full -> {
            if (full) {
                thisLayout.clearAnimation();
                thisLayout.setVisibility(View.GONE);
            } else {
                thisLayout.clearAnimation();
                thisLayout.setVisibility(View.VISIBLE);
            }
        });

        // Top 1
        styleGroup = thisLayout.findViewById(R.id.style_action_group);
        // A click is handled later through DelayedEventBus rather than inline. With no action
        // listener set, the click is dropped along with its log event. The log tags the media type
        // as video or photo from the current item, so a current item must exist when the click
        // runs.
        styleGroup.setOnClickListener(v -> DelayedEventBus.post(() -> {
            if (actionListener != null) {
                AceLogger.logEvent("galleryEnd", "bottom", "style", String.format("MT:%s", model.getCurrentGalleryItem().isVideo() ? "video" : "photo"));
                actionListener.onActionSelected(EditLayout.EditTab.STYLE);
            }
        }));

        // Top 2
        filterGroup = thisLayout.findViewById(R.id.filter_action_group);
        filterGroup.setOnClickListener(v -> DelayedEventBus.post(() -> {
            if (actionListener != null) {
                AceLogger.logEvent("galleryEnd", "bottom", "filter", String.format("MT:%s", model.getCurrentGalleryItem().isVideo() ? "video" : "photo"));
                actionListener.onActionSelected(EditLayout.EditTab.FILTER);
            }
        }));

        //Top 3
        beautyGroup = thisLayout.findViewById(R.id.beauty_action_group);
        beautyGroup.setOnClickListener(v -> DelayedEventBus.post(() -> {
            if (actionListener != null) {
                AceLogger.logEvent("galleryEnd", "bottom", "distortion", String.format("MT:%s", model.getCurrentGalleryItem().isVideo() ? "video" : "photo"));
                actionListener.onActionSelected(EditLayout.EditTab.BEAUTY);
            }
        }));

        //Top 4
        beautyTouchGroup = thisLayout.findViewById(R.id.beauty_touch_action_group);
        beautyTouchGroup.setOnClickListener(v -> DelayedEventBus.post(() -> {
            if (actionListener != null) {
                // Unlike the first three groups, this logs a short event with no media type and
                // turns off the stored beauty-touch tooltip flag before forwarding BEAUTY_TOUCH.
                AceLogger.logShortEvent("galleryEnd", "bottom", "manualslim");
                TooltipPreferences.getInstance().setBeautyTouchTooltipVisible(false);
                actionListener.onActionSelected(EditLayout.EditTab.BEAUTY_TOUCH);
            }
        }));

        //Top 5
        dslrGroup = thisLayout.findViewById(R.id.dslr_action_group);
        dslrGroup.setOnClickListener(v -> DelayedEventBus.post(() -> {
            if (actionListener != null) {
                AceLogger.logShortEvent("galleryEnd", "bottom", "dslr");
                actionListener.onActionSelected(EditLayout.EditTab.DSLR_EFFECT);
            }
        }));

        playerHelper = new TooltipPopup(owner);
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public void registerListener(GalleryController controller) {
        controller.addListener(bottomListener);
    }

    /**
     * Despite its name this only dismisses the beauty-touch tooltip popup; BottomMenuListener
     * calls it when a revert leaves a video current.
     */
    public void pauseVideo() {
        playerHelper.dismiss();
    }

    public void showBeautyTouch() {
        playerHelper.setAnchorView(beautyTouchGroup);
        playerHelper.show();
    }
}
