/*
 * Runs the top and bottom bar of the gallery end screen. It wires the list, share and delete
 * buttons, keeps the position counter, and fades the whole bar out or in when the model's
 * full-mode flag changes. Share and delete clicks are dropped while AnimationStateHolder reports
 * an animation. Delete turns off both actions and asks for confirmation in a dialog. The list and
 * delete handlers call the controller directly, so setController must run before the user can tap
 * them, and it also registers this bar's blur-effect listener with that controller.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;
import com.linecorp.sodacam.android.utils.CustomAlertDialog;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.Callback;
import unnamed.GalleryBlurEffectListener;
import unnamed.GalleryController;
import unnamed.GalleryViewFragment;
import unnamed.MediaItem;
import unnamed.AceLogger;
import unnamed.AnimationStateHolder;

public class GalleryEndBarController {
    private final Activity owner;
    final GalleryViewModel model;
    private GalleryController controller;
    private ActionListener listener;
    /**
     * Built around this bar and handed to the controller only in setController, so it stays
     * unregistered until then.
     */
    private GalleryBlurEffectListener controlCallback = new ControlsVisibilityListener(this);

    View rootView;
    View shareButton;
    View deleteButton;
    private TextView countText;
    /**
     * Holds the running fade-out animators so a later show can cancel them before they finish.
     */
    private final ArrayList<ValueAnimator> hideAnimators = new ArrayList<>();


    public GalleryEndBarController(Activity owner, View view, GalleryViewModel model) {
        this.owner = owner;
        this.model = model;
        this.rootView = view;
        View listButton = view.findViewById(R.id.gallery_view_top_btn_gallery_list);
        shareButton = view.findViewById(R.id.gallery_view_btn_share);
        deleteButton = view.findViewById(R.id.gallery_view_btn_delete);

        // Uses the controller set through setController, which must already be present when the
        // button is tapped.
        listButton.setOnClickListener(v -> {
            AceLogger.logShortEvent("galleryEnd", "top", "list");
            controller.openGallery();
        });

        // When the screen was opened by a send action, the list button is removed from the layout.
        if (model.runFromSendAction) {
            listButton.setVisibility(View.GONE);
        }

        shareButton.setOnClickListener((v) -> {
            if (AnimationStateHolder.isAnimating()) {
                return;
            }
            AceLogger.logShortEvent("galleryEnd", "bottom", "share");
            // The share mode flips before the listener is told, so onShareClicked sees the new
            // mode.
            if (model.isShareMode()) {
                model.setShareMode(false);
            } else {
                model.setShareMode(true);
            }
            // The listener is optional, and both click paths skip it when none was set.
            if (listener != null) {
                listener.onShareClicked();
            }
        });

        deleteButton.setOnClickListener((v) -> {
            if (AnimationStateHolder.isAnimating()) {
                return;
            }
            AceLogger.logShortEvent("galleryEnd", "bottom", "delete");
            if (this.listener != null) {
                this.listener.onDeleteClicked();
            }
            // Both actions stay off while the dialog is open. Confirming calls loadData and leaves
            // them off, and only cancelling turns them back on here.
            setActionsEnabled(false);
            controller.notifyStop();
            CustomAlertDialog.Builder b = new CustomAlertDialog.Builder(owner);
            b.setContentRes(R.string.gallery_delete_alert);
            b.setPositiveButton(R.string.common_delete, (dialog, which) -> {
                controller.loadData();
            });
            b.setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                setActionsEnabled(true);
            });
            b.setCancelable2(false);
            b.show();
        });

        countText = (TextView) view.findViewById(R.id.gallery_view_top_text_count);

        rootView.setVisibility(View.VISIBLE);
        updateCountText();

        // A true value hides the bar over 200 ms and a false value shows it over 100 ms. Each
        // direction runs an alpha animator and a background-colour animator side by side.
        model.fullMode.getObservable().subscribe((Callback<Boolean>) (v) -> {
            if (v) {
                rootView.clearAnimation();

                ValueAnimator animator = new ValueAnimator();
                // The bar fades from 0.95 opacity to fully clear rather than starting from 1.
                animator.setFloatValues(0.95F, 0.0F);
                animator.setEvaluator(new FloatEvaluator());
                animator.addUpdateListener((animation) -> {
                    Float val = (Float) animation.getAnimatedValue();
                    rootView.setAlpha(val);
                });
                animator.setDuration(200L);
                animator.start();
                hideAnimators.add(animator);


                animator = new ValueAnimator();
                animator.setIntValues(Color.WHITE, Color.TRANSPARENT);
                animator.setEvaluator(new ArgbEvaluator());
                animator.addUpdateListener((animation) -> {
                    Integer val = (Integer) animation.getAnimatedValue();
                    rootView.setBackgroundColor(val);
                    // ArgbEvaluator reaches Color.TRANSPARENT (0) only at the end value, so the
                    // bar goes GONE only if the fade-out runs to its end.
                    if (val == Color.TRANSPARENT) {
                        rootView.setVisibility(View.GONE);
                    }
                });
                animator.setDuration(200L);
                animator.start();
                hideAnimators.add(animator);
            } else {
                rootView.clearAnimation();
                // Cancelling the pending fade-outs first stops a late frame from reaching
                // TRANSPARENT and hiding the bar again just after it was shown.
                for (ValueAnimator hideAnimator : hideAnimators) {
                    hideAnimator.cancel();
                }
                hideAnimators.clear();
                rootView.setVisibility(View.VISIBLE);

                // The fade-in animators are not tracked, so a following hide starts while they may
                // still be running.
                ValueAnimator animator = new ValueAnimator();
                animator.setFloatValues(0.0F, 0.95F);
                animator.setEvaluator(new FloatEvaluator());
                animator.addUpdateListener((animation) -> {
                    Float val = (Float) animation.getAnimatedValue();
                    rootView.setAlpha(val);
                });
                animator.setDuration(100L);
                animator.start();


                animator = new ValueAnimator();
                animator.setIntValues(Color.TRANSPARENT, Color.WHITE);
                animator.setEvaluator(new ArgbEvaluator());
                animator.addUpdateListener((animation) -> {
                    Integer val = (Integer) animation.getAnimatedValue();
                    rootView.setBackgroundColor(val);
                });
                animator.setDuration(100L);
                animator.start();
            }
        });
    }

    /**
     * The bar's top and bottom containers, which the blur edit hides and shows.
     */
    private View[] containers() {
        // Either lookup can return null when the layout lacks that id, so both callers skip null
        // entries.
        return new View[]{rootView.findViewById(R.id.gallery_view_top_layout),
                rootView.findViewById(R.id.gallery_view_bottom_main_layout)};
    }

    final void hideContainers() {
        for (View container : containers()) {
            if (container != null) {
                // Any running animation is cleared first so it cannot keep changing a container
                // that is now GONE.
                container.clearAnimation();
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With animate the containers fade in over 100 ms, as the bar does when full mode ends.
     */
    final void showContainers(boolean animate) {
        for (View container : containers()) {
            if (container != null) {
                container.setVisibility(View.VISIBLE);
                if (animate) {
                    container.setAlpha(0.0F);
                    container.animate().alpha(1.0F).setDuration(100L).start();
                } else {
                    container.setAlpha(1.0F);
                }
            }
        }
    }

    final void setActionsEnabled(boolean z) {
        setViewEnabled(this.deleteButton, z);
        setViewEnabled(this.shareButton, z);
    }

    /**
     * A disabled view stops taking clicks and drops to 20% opacity, while an enabled one goes back
     * to full opacity.
     */
    final void setViewEnabled(View view, boolean z) {
        view.setClickable(z);
        view.setAlpha(z ? 1.0f : 0.2f);
    }

    public void onResume() {
        // The actions come back on resume only when the fragment's static savedStateRestored flag
        // is set, and otherwise they keep their current state.
        if (GalleryViewFragment.savedStateRestored) {
            setActionsEnabled(true);
        }
    }

    public void updateCountText() {
        ArrayList<MediaItem> mediaItems = model.getGalleryItemModel().getItemList();
        // The model's position counts from zero, so position 2 in a list of 5 items shows "3/5".
        int current = model.getCurrentGalleryItemPosition() + 1;
        if (mediaItems != null) {
            int total = mediaItems.size();
            String str = String.format(Locale.getDefault(),"%d/%d", current, total);
            countText.setText(str);
        } else {
            // With no list at all the counter shows "0/0" whatever the current position is.
            countText.setText("0/0");
        }
    }

    // Enables the actions only while items remain, then refreshes the counter.
    static void refreshActions(GalleryEndBarController barController) {
        barController.setActionsEnabled(barController.model.getGalleryItemModel().getItemList().size() > 0);
        barController.updateCountText();
    }

    /**
     * Does the same as setActionsEnabled, for callers holding only a reference to the bar.
     */
    static void setButtonsEnabled(GalleryEndBarController barController, boolean z) {
        barController.setViewEnabled(barController.deleteButton, z);
        barController.setViewEnabled(barController.shareButton, z);
    }


    /**
     * Both callbacks run after the click has passed the animation check. onShareClicked runs after
     * the mode toggle, and onDeleteClicked runs before the buttons are turned off and the dialog
     * appears.
     */
    public interface ActionListener {
        void onShareClicked();

        void onDeleteClicked();
    }

    public void setController(GalleryController controller) {
        this.controller = controller;
        // The blur listener is registered on each call, and no code here removes it from an
        // earlier controller.
        controller.addListener(controlCallback);
    }

    public void setListener(ActionListener actionListener) {
        this.listener = actionListener;
    }
}
