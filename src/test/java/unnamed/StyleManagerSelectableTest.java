package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.style.model.StyleItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The next/previous-style swipe lands on the "Original" entry only where the list offers it. */
@RunWith(RobolectricTestRunner.class)
public class StyleManagerSelectableTest {
  @Test
  public void originalIsSelectableOnlyWhenOffered() {
    StyleItem original = StyleItem.Companion.empty();
    assertTrue(StyleManager.isSelectable(original, true));
    assertFalse(StyleManager.isSelectable(original, false));
  }
}
