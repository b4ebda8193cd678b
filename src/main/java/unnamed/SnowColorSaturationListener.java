/*
 * Callbacks from a SnowColorSaturationView: touch down, move with saturation and brightness
 * values, up and cancel, plus a hue change notice.
 */
package unnamed;

import com.fendezo.viewcomponent.xml.color.saturation.SnowColorSaturationView;

public interface SnowColorSaturationListener {
    void onTouchCancel(SnowColorSaturationView view);

    void onTouchDown(SnowColorSaturationView view);

    void onTouchMove(SnowColorSaturationView view, float saturation, float brightness);

    void onTouchUp(SnowColorSaturationView view);

    void onHueChanged(SnowColorSaturationView view);
}
