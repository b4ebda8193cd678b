/*
 * Shows the intro agreement screen, with separate toggles for the terms of use and the privacy
 * policy plus links that open each document. Each toggle flips its button's selected state and
 * alpha, records a usage event and then rechecks both buttons. When both are selected, the next
 * step is prepared and enabled, and the agreement layout slides down out of view. setController
 * registers a state listener on the controller's state observable.
 */
package com.linecorp.sodacam.android.camera.view.agreementlayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.utils.TouchListeners;
import com.fendezo.soda.android.R;

import unnamed.CameraController;
import unnamed.IntroNavigator;
import unnamed.NextStepController;
import unnamed.ScreenUtils;
import unnamed.StateListener;
import unnamed.UsageTracker;
import unnamed.ViewAnimator;

public class EnhancedAgreementView extends FrameLayout {
    View rootView;
    private View termsOfUseAgreeArea;
    private View privacyPolicyAgreeArea;
    private View termsOfUseLink;

    private View privacyPolicyLink;

    private View termsOfUseButton;
    private View privacyPolicyButton;
    private View agreementUiLayout;
    private CameraController controller;
    private StateListener stateListener = new AgreementStateListener(this);

    public EnhancedAgreementView(Context context) {
        super(context);
        initViews(context);
    }

    public EnhancedAgreementView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EnhancedAgreementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors call this; the layout is inflated without a parent and then added as
     * this view's only child.
     */
    private void initViews(final Context context) {
        View view = View.inflate(context, R.layout.enhanced_agreement_layout, null);
        addView(view);
        rootView = view;
        rootView.setOnTouchListener(new RootTouchListener(this));


        agreementUiLayout = rootView.findViewById(R.id.take_agreement_ui_layout);


        // Height of a 4:3 area at full screen width; with a 1080 by 1920 screen that is 1440,
        // leaving 480 for the agreement layout, which is used only if it exceeds the layout's
        // minimum height.
        int rectHeight = ScreenUtils.getScreenWidth() * 4 / 3;
        int statusBarHeight = ScreenUtils.getScreenHeight() - rectHeight;

        if (statusBarHeight > agreementUiLayout.getMinimumHeight()) {
            agreementUiLayout.getLayoutParams().height = statusBarHeight;
        }


        termsOfUseAgreeArea = rootView.findViewById(R.id.take_agreement_terms_of_use);
        termsOfUseAgreeArea.setOnClickListener(new TermsAreaClickListener(this));
        termsOfUseButton = rootView.findViewById(R.id.terms_of_use_btn);
        termsOfUseButton.setOnClickListener(new TermsButtonClickListener(this));
        termsOfUseLink = rootView.findViewById(R.id.terms_of_use);
        termsOfUseLink.setOnTouchListener(TouchListeners.CONSUME_TOUCH);
        termsOfUseLink.setOnClickListener(TermsLinkClickListener.INSTANCE);
        privacyPolicyAgreeArea = rootView.findViewById(R.id.take_agreement_privacy_policy);
        privacyPolicyAgreeArea.setOnClickListener(new PrivacyAreaClickListener(this));

        privacyPolicyButton = rootView.findViewById(R.id.privacy_policy_btn);
        privacyPolicyButton.setOnClickListener(new PrivacyButtonClickListener(this));

        privacyPolicyLink = rootView.findViewById(R.id.privacy_policy);
        privacyPolicyLink.setOnTouchListener(TouchListeners.CONSUME_TOUCH);
        privacyPolicyLink.setOnClickListener(PrivacyLinkClickListener.INSTANCE);

    }

    final static void openTermsOfUse() {
        IntroNavigator.openTerms();
        UsageTracker.track("Camera", "intro", "terms");
    }

    final static void openPrivacyPolicy() {
        IntroNavigator.openPrivacy();
        UsageTracker.track("Camera", "intro", "privacy");
    }

    /**
     * The button's selected state is the agreement flag: unselected shows at alpha 0.2, selected
     * at 1.0.
     */
    public final void togglePrivacyAgreement() {
        if (privacyPolicyButton.isSelected()) {
            privacyPolicyButton.setSelected(false);
            privacyPolicyButton.setAlpha(0.2f);
            UsageTracker.track("Camera", "intro", "privacyCancel");
        } else {
            privacyPolicyButton.setSelected(true);
            privacyPolicyButton.setAlpha(1.0f);
            UsageTracker.track("Camera", "intro", "privacyAgree");
        }

        updateNextStep();
    }

    public final void toggleTermsAgreement() {
        if (termsOfUseButton.isSelected()) {
            termsOfUseButton.setSelected(false);
            termsOfUseButton.setAlpha(0.2f);
            UsageTracker.track("Camera", "intro", "termsCancel");
        } else {
            termsOfUseButton.setSelected(true);
            termsOfUseButton.setAlpha(1.0f);
            UsageTracker.track("Camera", "intro", "termsAgree");
        }

        updateNextStep();
    }

    /**
     * The controller must be non-null, since its state observable is read immediately.
     */
    public void setController(CameraController controller) {
        this.controller = controller;
        controller.getStateObservable().addListener(stateListener);
    }

    private void updateNextStep() {
        // Acts only when both agreements are selected; clearing one afterwards does not reverse
        // the transition.
        if (termsOfUseButton.isSelected() && privacyPolicyButton.isSelected()) {
            NextStepController.prepare();
            NextStepController.setNextEnabled(true);

            ViewAnimator.animate(agreementUiLayout, GONE, true, ViewAnimator.Direction.TO_DOWN, new SlideAnimationListener(this));
        }
    }
}
