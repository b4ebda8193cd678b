/*
 * Lazily builds and animates the burst-shot options panel from a ViewStub. It is driven by two
 * LiveData streams of the shoot mode controller, observed for the owner's lifecycle: a visibility
 * pair shows or hides the panel, and a burst count selects the checked count button. The stub is
 * inflated on the first show only. Until then the group and root fields are null and their
 * accessors throw through NullChecks, which is why hideBurstView and the count observer test the
 * inflated flag first. Checked changes on either group go to ShootModeCheckListener, tagged 0 for
 * delay and 1 for count.
 */
package com.linecorp.sodacam.android.camera.view;

import androidx.lifecycle.LifecycleOwner;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioGroup;

import com.fendezo.soda.android.R;

import org.jetbrains.annotations.NotNull;

import unnamed.AceLogger;
import unnamed.VisibilityAnimator;
import unnamed.NullChecks;
import unnamed.ShootModeController;
import unnamed.SodaUtils;

public final class BurstShotView {
    /**
     * The controller supplies the visibility state, the burst count and the burst mode used for
     * logging.
     */
    private final ShootModeController burstShotController;
    private RadioGroup delayGroup;
    /**
     * This flag stays false until the first showBurstView has finished wiring both groups, and it
     * keeps the stub from being inflated twice.
     */
    private boolean inflated;
    private RadioGroup maxNumGroup;
    private View rootView;
    private final ViewStub viewStub;

    public BurstShotView(@NotNull LifecycleOwner lifecycleOwner, @NotNull ViewStub viewStub, @NotNull ShootModeController shootModeController) {
        // Each argument is checked for null, with its name used in the failure message.
        SodaUtils.requireNonNulls3(lifecycleOwner, "lifecycleOwner", viewStub, "viewStub", shootModeController, "burstShotController");
        this.viewStub = viewStub;
        this.burstShotController = shootModeController;
        // Both observers are registered at construction, so the panel reacts to controller changes
        // for as long as the lifecycle delivers them.
        this.burstShotController.getVisibilityState().observe(lifecycleOwner, new BurstVisibilityObserver(this));
        this.burstShotController.getBurstCount().observe(lifecycleOwner, new BurstCountObserver(this));
    }

    /**
     * Enables or disables every button in the delay group one by one. It throws if called before
     * the panel has been inflated.
     */
    private final void setDelayGroupEnabled(boolean z) {
        RadioGroup radioGroup = this.delayGroup;
        if (radioGroup != null) {
            int childCount = radioGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                RadioGroup radioGroup2 = this.delayGroup;
                if (radioGroup2 != null) {
                    View childAt = radioGroup2.getChildAt(i);
                    NullChecks.checkValueNotNull(childAt, "delayGroup.getChildAt(i)");
                    childAt.setEnabled(z);
                } else {
                    NullChecks.throwUninitialized("delayGroup");
                    throw null;
                }
            }
            return;
        }
        NullChecks.throwUninitialized("delayGroup");
        throw null;
    }

    /**
     * These static accessors let the observer and listener classes reach the private state.
     */
    public static final ShootModeController getBurstShotController(BurstShotView burstShotView) {
        return burstShotView.burstShotController;
    }

    public static final RadioGroup getDelayGroup(BurstShotView burstShotView) {
        RadioGroup radioGroup = burstShotView.delayGroup;
        if (radioGroup != null) {
            return radioGroup;
        }
        NullChecks.throwUninitialized("delayGroup");
        throw null;
    }

    public static final RadioGroup getMaxNumGroup(BurstShotView burstShotView) {
        RadioGroup radioGroup = burstShotView.maxNumGroup;
        if (radioGroup != null) {
            return radioGroup;
        }
        NullChecks.throwUninitialized("maxNumGroup");
        throw null;
    }

    public static final boolean isInflated(BurstShotView burstShotView) {
        return burstShotView.inflated;
    }

    /**
     * Does nothing before inflation or when the panel is not visible (0 is View.VISIBLE).
     * Otherwise it animates the panel to GONE (8) over 300 ms.
     */
    public static final void hideBurstView(BurstShotView burstShotView, boolean z) {
        if (burstShotView.inflated) {
            View view = burstShotView.rootView;
            if (view != null) {
                if (view.getVisibility() == 0) {
                    View view2 = burstShotView.rootView;
                    if (view2 != null) {
                        VisibilityAnimator.animateVisibilityWithDuration(view2, 8, z, 300);
                        // The burst mode event is logged only when a visible panel is actually
                        // hidden.
                        AceLogger.logEvent("camera", "top", "burst", burstShotView.burstShotController.getBurstMode().getNdsData());
                        return;
                    }
                    NullChecks.throwUninitialized("rootView");
                    throw null;
                }
                return;
            }
            NullChecks.throwUninitialized("rootView");
            throw null;
        }
    }

    /**
     * Like setDelayGroupEnabled, this throws if the panel has not been inflated yet.
     */
    public static final void setDelayEnabled(BurstShotView burstShotView, boolean z) {
        burstShotView.setDelayGroupEnabled(z);
    }

    /**
     * The first call inflates the panel and wires it; every call then animates the panel to
     * visible over 300 ms.
     */
    public static final void showBurstView(BurstShotView burstShotView, boolean z) {
        if (!burstShotView.inflated) {
            // ViewStub.inflate works only once, since the stub replaces itself, so this is guarded
            // by the inflated flag.
            View inflate = burstShotView.viewStub.inflate();
            NullChecks.checkValueNotNull(inflate, "viewStub.inflate()");
            burstShotView.rootView = inflate;
            View view = burstShotView.rootView;
            if (view != null) {
                View findViewById = view.findViewById(R.id.burst_delay_group);
                NullChecks.checkValueNotNull(findViewById, "rootView.findViewById<Ra…>(R.id.burst_delay_group)");
                burstShotView.delayGroup = (RadioGroup) findViewById;
                View view2 = burstShotView.rootView;
                if (view2 != null) {
                    View findViewById2 = view2.findViewById(R.id.burst_shot_num_group);
                    NullChecks.checkValueNotNull(findViewById2, "rootView.findViewById<Ra….id.burst_shot_num_group)");
                    burstShotView.maxNumGroup = (RadioGroup) findViewById2;
                    RadioGroup radioGroup = burstShotView.maxNumGroup;
                    if (radioGroup != null) {
                        radioGroup.setOnCheckedChangeListener(new ShootModeCheckListener(1, burstShotView));
                        RadioGroup radioGroup2 = burstShotView.delayGroup;
                        if (radioGroup2 != null) {
                            // The delay buttons start disabled and unchecked. The check is cleared
                            // before the listener is attached, so clearing it does not trigger the
                            // new listener.
                            burstShotView.setDelayGroupEnabled(false);
                            radioGroup2.clearCheck();
                            radioGroup2.setOnCheckedChangeListener(new ShootModeCheckListener(0, burstShotView));
                            // The flag is set only after both groups are found and wired.
                            burstShotView.inflated = true;
                        } else {
                            NullChecks.throwUninitialized("delayGroup");
                            throw null;
                        }
                    } else {
                        NullChecks.throwUninitialized("maxNumGroup");
                        throw null;
                    }
                } else {
                    NullChecks.throwUninitialized("rootView");
                    throw null;
                }
            } else {
                NullChecks.throwUninitialized("rootView");
                throw null;
            }
        }
        // This runs on every call, including the first one after inflation.
        View view3 = burstShotView.rootView;
        if (view3 != null) {
            VisibilityAnimator.animateVisibilityWithDuration(view3, 0, z, 300);
        } else {
            NullChecks.throwUninitialized("rootView");
            throw null;
        }
    }
}
