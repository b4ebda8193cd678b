/*
 * Reads and writes tooltip state in the preference_tooltip SharedPreferences file, opened in
 * private mode (0) from the application context on every call. The layout picture tooltip keeps a
 * plain counter and shows while it stays below 2. The beauty and beauty-touch tooltips each store
 * a show count and a visible flag, and saving a count of 3 or more also clears the matching flag.
 * Writes go through apply, so they reach disk asynchronously.
 */
package unnamed;

import android.content.SharedPreferences;

import com.linecorp.sodacam.android.SodaApplication;

public final class TooltipPrefs {

  public static final TooltipPrefs INSTANCE = new TooltipPrefs();

  private TooltipPrefs() {
  }

  /**
   * These keys differ from the beautyTooltip keys used below, so the two beauty tooltips keep
   * separate counts and flags.
   */
  private static final String beautyTouchTooltipVisibleKey = "beautyTouchTooltipVisibleTarget";
  private static final String beautyTouchTooltipShowCountKey = "beautyTouchTooltipShowCount";

  /**
   * Example: with nothing stored, the default 0 gives true; after two increments the count is 2
   * and this returns false.
   */
  public final boolean shouldShowLayoutPictureTooltip() {
    SharedPreferences tooltipPreferences = SodaApplication
        .getContext()
        .getSharedPreferences("preference_tooltip", 0);

    // 2 : 툴팁 노출 횟수
    return tooltipPreferences.getInt("layoutPictureTooltipCount", 0) < 2;
  }

  public final void incrementLayoutPictureTooltipCount() {
    SharedPreferences tooltipPreferences = SodaApplication
        .getContext()
        .getSharedPreferences("preference_tooltip", 0);

    SharedPreferences.Editor editor = tooltipPreferences.edit();
    // A missing key reads as 0, so the first call stores 1.
    int currentCount = tooltipPreferences.getInt("layoutPictureTooltipCount", 0);

    editor.putInt("layoutPictureTooltipCount", currentCount + 1);
    editor.apply();
  }

  /**
   * Saves the 'show count' of beauty tooltip as {@code newCount}.
   */
  public final void saveBeautyTooltipShowCount(int newCount) {
    SharedPreferences tooltipPreferences = SodaApplication
        .getContext()
        .getSharedPreferences("preference_tooltip", 0);

    SharedPreferences.Editor editor = tooltipPreferences.edit();
    editor.putInt("beautyTooltipShowCount", newCount);
    editor.apply();

    // Set 'false' to visible target when show count becomes 3
    if (newCount >= 3) {
      // Any count of 3 or more clears the flag, even when jumping straight to 5; lower counts
      // leave it alone, and this path never sets it back to true.
      saveBeautyTooltipVisibleTarget(false);
    }
  }

  /**
   * Set beauty tooltip visible to {@code visible}.
   */
  public final void saveBeautyTooltipVisibleTarget(boolean visible) {
    SharedPreferences tooltipPreferences = SodaApplication
        .getContext()
        .getSharedPreferences("preference_tooltip", 0);

    SharedPreferences.Editor editor = tooltipPreferences.edit();
    editor.putBoolean("beautyTooltipVisibleTarget", visible);
    editor.apply();
  }

  public final void saveBeautyTouchTooltipShowCount(int newCount) {
    SharedPreferences preferences = SodaApplication
        .getContext()
        .getSharedPreferences("preference_tooltip", 0);

    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(beautyTouchTooltipShowCountKey, newCount);
    editor.apply();

    // Set 'false' to visible target when show count becomes 3
    if (newCount >= 3) {
      // Uses the same threshold of 3 as the beauty tooltip, applied to the beauty-touch keys.
      saveBeautyTouchTooltipVisible(false);
    }
  }

  public final void saveBeautyTouchTooltipVisible(boolean visible) {
    SharedPreferences preferences = SodaApplication
        .getContext()
        .getSharedPreferences("preference_tooltip", 0);

    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(beautyTouchTooltipVisibleKey, visible);
    editor.apply();
  }
}
