/*
 * Sets text and auto-resize on a tooltip before it is attached, attaches it as the content view,
 * lets the main looper run, then reads its auto-size type.
 */
package com.fendezo.viewcomponent.xml.banner.tooltip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.core.widget.TextViewCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tooltip asked to resize its text shrinks it to fit once it is shown. */
@RunWith(RobolectricTestRunner.class)
public class TextTooltipTest {
  @Test
  public void autoResizeTurnsOnUniformAutoSizing() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    TextTooltip tooltip = new TextTooltip(activity);
    tooltip.setText("Tap and hold the shutter to record a video of your look");
    // Set before the view is attached. The effect is only checked after attachment.
    tooltip.setEnableAutoResize(true);

    activity.setContentView(tooltip);
    // Runs the work posted to the main looper once the view is attached, so the check sees its
    // result.
    shadowOf(Looper.getMainLooper()).idle();

    // TextViewCompat accepts the tooltip, so TextTooltip is a TextView.
    assertEquals(TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM, TextViewCompat.getAutoSizeTextType(tooltip));
  }
}
