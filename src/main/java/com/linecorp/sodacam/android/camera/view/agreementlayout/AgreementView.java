/*
 * Overlay shown over the camera that asks the user to accept the terms. It inflates one layout,
 * blocks touches from reaching the views beneath, sizes the agreement panel to fit below the
 * preview, and links the terms and privacy views to AgreementContentViewer. Tapping OK or the
 * blocking area calls hideAgreement once, which stores the agreement, opens the camera through the
 * controller, and slides the panel down. HideAnimationListener then fades the whole overlay out
 * when the slide ends.
 */
package com.linecorp.sodacam.android.camera.view.agreementlayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.utils.C;
import com.fendezo.soda.android.R;

import unnamed.AceLogger;
import unnamed.AgreementPrefs;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import unnamed.CameraTakeController;
import unnamed.EmptyCameraListener;
import unnamed.ScreenUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;

public class AgreementView extends FrameLayout {

    View thisLayout;
    private View agreementLayout;
    private CameraTakeController controller;
    /**
     * Created at field initialisation, so it exists before setController registers it.
     */
    private EmptyCameraListener listener = new AgreementViewEventListener(this);

    private View termsOfUseView;
    private View privacyPolicyView;
    private View okButton;

    public AgreementView( @NonNull Context context,  CameraTakeController controller) {
        super(context);
        initViews(context);
        setController(controller);
    }

    public void setController(CameraTakeController controller) {
        this.controller = controller;
        // The controller is dereferenced without a check here, so this constructor path needs a
        // non-null controller.
        controller.getEventController().addListener(listener);
    }

    public void initViews(Context context) {
        thisLayout = View.inflate(context, R.layout.agreement_layout, null);
        addView(thisLayout);

        // The touch listener consumes every touch on the overlay root, so the camera UI below
        // cannot be operated while it is shown.
        thisLayout.setOnTouchListener(new TouchBlocker(this));

        agreementLayout = thisLayout.findViewById(R.id.take_agreement_ui_layout);

        // The preview is assumed to be 4:3 at full screen width. For example, a 1080x2160 screen
        // gives a 1440 preview and 720 remaining; when that is taller than the panel's minimum
        // height, the panel grows to fill it.
        int previewHeight = ScreenUtils.getScreenWidth() * 4 / 3;
        int remainingHeight = ScreenUtils.getScreenHeight() - previewHeight;
        if (remainingHeight > agreementLayout.getMinimumHeight()) {
            // 프리뷰 비율인 4:3 x 3:4 비율을 넘어서는 경우(18:9 등).
            agreementLayout.getLayoutParams().height = remainingHeight;
        }

        termsOfUseView = thisLayout.findViewById(R.id.take_agreement_terms_of_use);
        termsOfUseView.setOnTouchListener(C.BUTTON_TOUCH_LISTENER);
        termsOfUseView.setOnClickListener(view -> {
            AgreementContentViewer.start(getContext(), AgreementContentViewer.ContentType2.TERM_OF_USE);
            AceLogger.logShortEvent("camera","intro", "terms");
        });

        privacyPolicyView = thisLayout.findViewById(R.id.take_agreement_privacy_policy);
        privacyPolicyView.setOnTouchListener(C.BUTTON_TOUCH_LISTENER);
        privacyPolicyView.setOnClickListener(view -> {
            AgreementContentViewer.start(getContext(), AgreementContentViewer.ContentType2.PRIVACY_POLICY);
            AceLogger.logShortEvent("camera","intro", "privacy");
        });

        okButton = thisLayout.findViewById(R.id.take_agreement_ok_btn);
        okButton.setOnTouchListener(C.BUTTON_TOUCH_LISTENER);
        okButton.setOnClickListener(view -> {
            // The check image is switched before hiding so the tap shows as checked during the
            // slide-out.
            okButton.findViewById(R.id.take_agreement_ok_img).setBackgroundResource(R.drawable.polish_checked);
            hideAgreement();
            AceLogger.logShortEvent("camera","intro", "agreeBtn");
        });

        // Tapping the blocking area counts as agreeing, just like the OK button, and only the
        // logged event differs.
        thisLayout.findViewById(R.id.take_agreement_blocking_view).setOnClickListener( view -> {
            hideAgreement();
            AceLogger.logShortEvent("camera","intro", "agreePreview");
        });
    }

    /**
     * Guards hideAgreement so that repeated taps during the animation neither store, open the
     * camera nor animate twice.
     */
    boolean hidden = false;

    private void hideAgreement() {
        if (hidden) {
            return ;
        }
        hidden = true;
        // The agreement is saved before the camera opens.
        AgreementPrefs.getInstance().setAgreed(true);

        // The XML constructors never set a controller, so this check keeps them from failing here.
        if (controller != null) {
            controller.openCamera(controller.getCameraId());
        }

        // The slide's end callback triggers the fade of the whole overlay; this call only moves
        // the inner panel.
        TranslateAnimationUtils.slide(agreementLayout, GONE, true, DIRECTION.TO_DOWN, new HideAnimationListener(this));
    }

    /**
     * These inflation constructors build the views but register no camera listener until
     * setController is called.
     */
    public AgreementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AgreementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

}
