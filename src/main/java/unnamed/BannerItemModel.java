/*
 * A plain mutable holder: every field starts null, or 0 for maxHeightRatio, and each setter stores
 * its argument as given, with no check or copy, so CameraPopupViewModel decides which fields a
 * given item fills.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * One camera popup banner item as CameraPopupViewModel builds it from PopupBannerJson: where it sits
 * (layoutParams), what it shows (bitmap, animationDrawable or bgColor) and what a tap opens.
 */
public class BannerItemModel {
    private String scheme;
    private String action;
    /**
     * scheme, action and actionType are stored independently; nothing here ties an action type to
     * the action text.
     */
    private String actionType;
    private String type;
    /**
     * Stays 0 until set; this class does not limit its range.
     */
    private double maxHeightRatio;
    private View adView;
    /**
     * Held by reference, so changing the params object after setting it changes what later readers
     * of this model see.
     */
    private ViewGroup.LayoutParams layoutParams;
    private Bitmap bitmap;
    /**
     * Bitmap and animationDrawable may both be set; the model does not pick one.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Colour kept as text; it is neither parsed nor checked here.
     */
    private String bgColor;
    private String tag;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getMaxHeightRatio() {
        return maxHeightRatio;
    }

    public void setMaxHeightRatio(double maxHeightRatio) {
        this.maxHeightRatio = maxHeightRatio;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public AnimationDrawable getAnimationDrawable() {
        return animationDrawable;
    }

    public void setAnimationDrawable(AnimationDrawable animationDrawable) {
        this.animationDrawable = animationDrawable;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
