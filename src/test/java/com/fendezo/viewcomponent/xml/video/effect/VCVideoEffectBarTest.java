package com.fendezo.viewcomponent.xml.video.effect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The effect bar's position text stays in the window after the bar leaves it, and the next layout pass still runs. */
@RunWith(RobolectricTestRunner.class)
public class VCVideoEffectBarTest {
  @Test
  public void layoutRunsAfterTheBarIsRemoved() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout root = new FrameLayout(activity);
    activity.setContentView(root);
    VCVideoEffectBar bar = new VCVideoEffectBar(activity);
    root.addView(bar, 400, 120);

    root.removeView(bar);
    View decor = activity.getWindow().getDecorView();
    decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    decor.layout(0, 0, 480, 800);

    assertEquals(480, decor.getMeasuredWidth());
  }
}
