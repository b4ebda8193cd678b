/*
 * Builds the button from an attribute set holding only the thumb radius, sizes and lays it out,
 * then draws it into a canvas that records the radius of each drawCircle call.
 */
package com.fendezo.viewcomponent.xml.button.check;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A thumb radius set in the layout is the one drawn once the button is sized. */
@RunWith(RobolectricTestRunner.class)
public class VCCheckButtonTest {
  @Test
  public void sizedButtonDrawsTheThumbRadiusOfItsAttribute() {
    VCCheckButton button = new VCCheckButton(RuntimeEnvironment.getApplication(),
        Robolectric.buildAttributeSet().addAttribute(R.attr.vcCheckThumbRadius, "5px").build());
    // An unspecified spec lets the button pick its own size, and layout then uses that size.
    int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    button.measure(unspecified, unspecified);
    button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());

    List<Float> radii = new ArrayList<>();
    // drawCircle is overridden without calling super, so circles are recorded but not painted.
    // Other drawing still goes to the 100×100 bitmap.
    button.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
      @Override
      public void drawCircle(float cx, float cy, float radius, Paint paint) {
        radii.add(radius);
      }
    });

    // Exactly one circle is drawn, so the recorded radius is the thumb's.
    assertEquals(1, radii.size());
    assertEquals(5f, radii.get(0), 0.001f);
  }
}
