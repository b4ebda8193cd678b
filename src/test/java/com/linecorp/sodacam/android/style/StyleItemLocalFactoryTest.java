package com.linecorp.sodacam.android.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.style.model.StyleItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The built-in styles carry their local id and name; the first one is the original (no style). */
@RunWith(RobolectricTestRunner.class)
public class StyleItemLocalFactoryTest {
  @Test
  public void builtInStylesKeepTheirIdAndName() {
    StyleItem original = StyleItemLocalFactory.INSTANCE.createOriginal();
    assertTrue(original.isOriginal());
    assertEquals(0L, original.getStyleId());
    assertEquals("Original", original.getName());

    StyleItem grain = StyleItemLocalFactory.INSTANCE.get().get(0);
    assertEquals(5001L, grain.getStyleId());
    assertEquals("Grain", grain.getName());
  }
}
