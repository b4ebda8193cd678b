/*
 * Builds a FloatingBannerStore over its own shared preferences file and asks PopupConditionChecker
 * whether two banners, each with a different clear type, should display. It asks before and after
 * the store records a tap or display counts. Separate ids b1 and b2 keep the two rules from
 * reading each other's records.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fendezo.common.san.feature.popup.model.DisplayClearType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A floating banner's clear rule reads the banner store: a tapped clear button and spent display counts hide it. */
@RunWith(RobolectricTestRunner.class)
public class FloatingBannerClearCheckTest {
  @Test
  public void storedTapsAndCountsClearTheBanner() {
    FloatingBannerStore store = new FloatingBannerStore(
        RuntimeEnvironment.getApplication().getSharedPreferences("banner_test", Context.MODE_PRIVATE));
    // For BUTTON_TAP the count argument is 0; only the stored tap decides.
    assertTrue(PopupConditionChecker.INSTANCE.shouldDisplay(DisplayClearType.BUTTON_TAP, 0, store, "b1"));
    store.markClearButtonTapped("b1");
    assertFalse(PopupConditionChecker.INSTANCE.shouldDisplay(DisplayClearType.BUTTON_TAP, 0, store, "b1"));

    // Limit 2 with no displays recorded: 0 < 2, so the banner shows.
    assertTrue(PopupConditionChecker.INSTANCE.shouldDisplay(DisplayClearType.DISPLAY_COUNT, 2, store, "b2"));
    store.incrementDisplayCount("b2");
    store.incrementDisplayCount("b2");
    // Two increments reach the limit of 2, so the banner is hidden.
    assertFalse(PopupConditionChecker.INSTANCE.shouldDisplay(DisplayClearType.DISPLAY_COUNT, 2, store, "b2"));
  }
}
