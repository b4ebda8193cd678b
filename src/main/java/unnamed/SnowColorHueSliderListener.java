/*
 * Callbacks for a SnowColorHueSlider: the start of a hue change, each progress change, and its
 * end.
 */
package unnamed;

import com.fendezo.viewcomponent.xml.color.hue_slider.SnowColorHueSlider;

public interface SnowColorHueSliderListener {
  void onHueChanged(SnowColorHueSlider slider, float progress);

  void onHueChangeStart(SnowColorHueSlider slider);

  void onHueChangeEnd(SnowColorHueSlider slider);
}
