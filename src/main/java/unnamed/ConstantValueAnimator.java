/*
 * Animation with an empty keyframe list whose value comes only from the value callback, which is
 * given the fallback object as both start and end values plus the current progress.
 */
package unnamed;

import java.util.Collections;

public class ConstantValueAnimator extends Factory {
  private final Object fallbackValue;

  public ConstantValueAnimator(ValueCallback valueCallback) {
    this(valueCallback, null);
  }

  public ConstantValueAnimator(ValueCallback valueCallback, Object obj) {
    super(Collections.EMPTY_LIST);
    setValueCallback(valueCallback);
    this.fallbackValue = obj;
  }

  @Override
  public Object getValue() {
    return this.valueCallback.transform(0.0f, 0.0f, this.fallbackValue, this.fallbackValue, getProgress(), getProgress(), getProgress());
  }

  @Override
  float getInitialFraction() {
    return 1.0f;
  }

  @Override
  Object computeValue(Keyframe2 keyframe, float f) {
    // The keyframe and fraction are ignored; every computed value is the callback's result.
    return getValue();
  }

  @Override
  public void cancelAnimation() {
    // Cancellation reaches the superclass only when a callback is set.
    if (this.valueCallback != null) {
      super.cancelAnimation();
    }
  }

  @Override
  public void setProgress(float f) {
    // Stores progress directly instead of going through the superclass.
    this.progress = f;
  }
}
