/*
 * Scores candidate preview sizes against a target size so the barcode camera can pick one, and
 * reports the preview as filling the whole target from the origin.
 */
package unnamed;

import android.graphics.Rect;
import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.PreviewScalingStrategy;

public class AspectRatioStrategy extends PreviewScalingStrategy {
  /**
   * Folds a ratio below 1 onto its reciprocal, so 0.5 and 2 both give 2 and an exact match gives
   * 1.
   */
  private static float invertIfSmall(float f) {
    return f < 1.0f ? 1.0f / f : f;
  }

  // Scores how close size is to size2 in both dimensions and aspect ratio.
  @Override
  protected float getScore(Size size, Size size2) {
    int i = size.width;
    if (i <= 0 || size.height <= 0) {
      return 0.0f;
    }
    float scaleScore =
        1.0f / invertIfSmall(i * 1.0f / size2.width) / invertIfSmall(size.height * 1.0f / size2.height);
    float aspectDiff = invertIfSmall(size.width * 1.0f / size.height / (size2.width * 1.0f / size2.height));
    // Example: 640x480 against 1280x960 gives scale ratios 0.5 and 0.5, each folded to 2, so
    // scaleScore is 0.25; the aspects match, so the score is 0.25. Cubing makes aspect mismatch
    // weigh more than scale.
    return scaleScore * (1.0f / aspectDiff / aspectDiff / aspectDiff);
  }

  @Override
  public Rect scalePreview(Size size, Size size2) {
    return new Rect(0, 0, size2.width, size2.height);
  }
}
