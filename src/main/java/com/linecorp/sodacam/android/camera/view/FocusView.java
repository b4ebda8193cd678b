/*
 * Draws the tap-to-focus indicator and derives the camera focus area. showFocusAt resets all state
 * and, when centerFocus is set, places the image around the touch point and maps that box into a
 * rotated -1000..1000 area rectangle. It then plays the focusing animation, which hands over to
 * the blink, and schedules a fade-out that ends in clear(). The animatingTags set shared with the
 * listeners lets clear() cancel their follow-ups, because each listener acts at animation end only
 * if its tag is still present.
 */
package com.linecorp.sodacam.android.camera.view;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.linecorp.sodacam.android.SodaApplication;
import com.fendezo.soda.android.R;

import java.util.HashSet;

import unnamed.LoggerFactory;
import unnamed.TaggedLogger;

public class FocusView {
    /**
     * BlinkRunnable shares this alpha and step; they start at fully opaque and stepping down.
     */
    int alpha = 255;
    int alphaStep = -32;
    HashSet<String> animatingTags = new HashSet<>();
    /**
     * When this is false, the image stays centred and focusRect stays null.
     */
    private boolean centerFocus;
    Runnable blinkRunnable = new BlinkRunnable(this);
    ImageView activeImage;

    private View focusLayout;
    ImageView focusImage;
    private Rect focusRect;
    private Runnable hideRunnable = new FadeOutRunnable(this);

    static {
        TaggedLogger logger = LoggerFactory.logger;
    }

    public FocusView(View view, boolean tapToFocus) {
        this.focusLayout = view.findViewById(R.id.take_camera_focus_layout);
        this.focusImage = (ImageView) view.findViewById(R.id.take_camera_focus_image_view);
        this.focusImage.setVisibility(View.INVISIBLE);
        this.activeImage = this.focusImage;
        this.centerFocus = tapToFocus;
    }

    /**
     * If max is below min (the image is larger than the layout), the result is min. For example,
     * clamp(-20, 0, 980) is 0.
     */
    public static int clamp(int x, int min, int max) {
        return Math.max(Math.min(x, max), min);
    }

    public void setTapToFocus(boolean on) {
        this.centerFocus = on;
    }

    // Returns true when the tag was not pending (e.g. cleared meanwhile); removes it either way.
    boolean consumeAnimationTag(String tag) {
        boolean ret = !this.animatingTags.contains(tag);
        this.animatingTags.remove(tag);
        return ret;
    }

    /**
     * The tags are emptied before clearAnimation, so end callbacks fired by it find nothing
     * pending. It also cancels both posted runnables, restores full alpha and hides the image.
     */
    public void clear() {
        this.animatingTags.clear();
        this.activeImage = this.focusImage;
        this.activeImage.clearAnimation();
        this.activeImage.setAlpha(255);
        this.activeImage.removeCallbacks(this.hideRunnable);
        this.activeImage.removeCallbacks(this.blinkRunnable);
        this.activeImage.setVisibility(View.INVISIBLE);
    }

    /**
     * This is null until a focus has been shown with centerFocus set.
     */
    public Rect getFocusRect() {
        return this.focusRect;
    }

    public View getFocusLayout() {
        return this.focusLayout;
    }

    public void showFocusAt(Point touch) {
        clear();
        this.focusRect = null;

        RelativeLayout.LayoutParams lp0 = (RelativeLayout.LayoutParams) this.focusImage.getLayoutParams();
        lp0.setMargins(0, 0, 0, 0);
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT and -1 is RelativeLayout.TRUE, so the image
        // starts centred with no margins.
        lp0.addRule(13, -1);
        this.focusImage.setLayoutParams(lp0);

        if (this.centerFocus) {
            if (touch == null) {
                // A null touch point means the centre of the focus layout.
                touch = new Point(focusLayout.getWidth() / 2, focusLayout.getHeight() / 2);
            }

            ImageView focusImage = this.focusImage;

            int iw = focusImage.getLayoutParams().width;
            int ih = focusImage.getLayoutParams().height;

            int vw = focusLayout.getWidth();
            int vh = focusLayout.getHeight();

            // The top-left margin keeps the whole image inside the layout. For example, an image
            // 100 wide in a layout 1080 wide, touched at x 30, gets clamp(-20, 0, 980) = 0.
            int x0 = clamp(touch.x - iw / 2, 0, vw - iw);
            int y0 = clamp(touch.y - ih / 2, 0, vh - ih);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
            lp.setMargins(x0, y0, 0, 0);
            // Setting the rule to 0 removes the centring, so the margins take effect.
            lp.addRule(13, 0);
            focusImage.setLayoutParams(lp);

            iw = this.focusImage.getLayoutParams().width;
            ih = this.focusImage.getLayoutParams().height;

            vw = focusLayout.getWidth();
            vh = focusLayout.getHeight();

            iw = (int) (iw * 1.0f);
            ih = (int) (ih * 1.0f);

            x0 = clamp(touch.x - iw / 2, 0, vw - iw);
            y0 = clamp(touch.y - ih / 2, 0, vh - ih);

            // maps the focus area from view coordinates to the camera's -1000..1000 area space
            Matrix matrix = new Matrix();
            // The forward matrix rotates area coordinates by 90 degrees first, then scales them
            // and moves the area origin to the view centre; the inverse below takes the on-screen
            // box back into area coordinates.
            matrix.postScale(vw / 2000.0f, vh / 2000.0f);
            matrix.postTranslate(vw / 2.0f, vh / 2.0f);
            matrix.preRotate(90.0f);

            RectF rect = new RectF(x0, y0, x0 + iw, y0 + ih);
            Matrix invert = new Matrix();
            matrix.invert(invert);
            invert.mapRect(rect);
            Rect focusRect = new Rect();
            // The mapped float rectangle is rounded to integer bounds for the focus area.
            rect.round(focusRect);
            this.focusRect = focusRect;
        }
        this.focusImage.setVisibility(View.VISIBLE);

        Animation focusAnimation = AnimationUtils
                .loadAnimation(SodaApplication.getContext(), R.anim.focusing_started);
        this.focusImage.startAnimation(focusAnimation);
        focusAnimation.setAnimationListener(new FocusAnimationListener(this));
        // Both callbacks are removed before the fade is reposted, so only one fade stays pending.
        // With the fade's own 1 s start offset, fading begins about 2 s after showFocusAt.
        this.focusImage.removeCallbacks(this.blinkRunnable);
        this.focusImage.setAlpha(255);
        this.focusImage.removeCallbacks(this.hideRunnable);
        this.focusImage.postDelayed(this.hideRunnable, 1000L);
        this.activeImage = this.focusImage;
    }
}
