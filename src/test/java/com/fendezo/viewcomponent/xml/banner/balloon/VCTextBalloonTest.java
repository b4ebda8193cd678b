/*
 * Puts an anchor view into the activity's content frame, shows a balloon at it and checks where
 * the balloon is attached before and after dismiss.
 */
package com.fendezo.viewcomponent.xml.banner.balloon;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fendezo.viewcomponent.common.model.resource.UiText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A text balloon shown at an anchor covers the activity's window, and dismissing it takes it away. */
@RunWith(RobolectricTestRunner.class)
public class VCTextBalloonTest {
  @Test
  public void showsOverTheWindowAndDismisses() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    View anchor = new View(activity);
    // The anchor is added next to the new content layout, so it is attached to the window before
    // the balloon looks it up.
    activity.setContentView(new FrameLayout(activity));
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(anchor, 100, 100);
    VCTextBalloon balloon = new VCTextBalloon(activity);
    balloon.setText(new UiText.DynamicString("Tap to retouch"));

    balloon.show(anchor);
    // assertSame on the decor view: the balloon is added directly to the window's root, not to the
    // content frame.
    assertSame(activity.getWindow().getDecorView(), balloon.getParent());

    balloon.dismiss();
    // A null parent means dismiss removed the balloon from the decor view.
    assertNull(balloon.getParent());
  }
}
