/*
 * Writes a 64x36 JPEG into the activity's cache and shows the dialog for that path with a margin
 * of 40. It then drains the main looper so the dialog's view exists and has been laid out. Last,
 * it checks the margin, the size suffix of the tooltip and the image view's size. The expected
 * image size is worked out from the laid-out layout itself, so the check holds at any screen size
 * the runner emulates.
 */
package com.linecorp.sodacam.android.edit.view.video.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fendezo.soda.android.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A frame captured from the edited video is shown in the dialog: the tooltip gives the frame's own pixel
 * size, the picture is fitted to three quarters of the space, and the layout is lifted by the margin.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CapturedImageDialogFragmentTest {
  @Test
  public void showsTheCapturedFrameWithItsSize() throws Exception {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    File frame = new File(activity.getCacheDir(), "clip_1200.jpg");
    try (FileOutputStream out = new FileOutputStream(frame)) {
      // Whatever the JPEG quality, the decoded frame keeps its 64x36 dimensions, and those are
      // what the tooltip must report.
      Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
    }

    CapturedImageDialogFragment dialog = CapturedImageDialogFragment.Companion.newInstance(frame.getPath(), 40);
    dialog.show(activity.getSupportFragmentManager(), "CapturedImageDialogFragment");
    // The show transaction and the first layout run from the main looper; idling it runs them
    // before the view is read.
    shadowOf(Looper.getMainLooper()).idle();

    View root = dialog.requireView();
    View layout = root.findViewById(R.id.captured_image_layout);
    assertEquals(40, ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).bottomMargin);
    String tooltip = ((TextView) root.findViewById(R.id.tooltip_text)).getText().toString();
    // The tooltip text is the assertion message, so a failure prints the whole tooltip; only the
    // newline and the bracketed size at the end are fixed.
    assertTrue(tooltip, tooltip.endsWith("\n(64x36)"));
    View image = root.findViewById(R.id.captured_image_view);
    // Worked example: a 320x480 layout gives 320/64 = 5 and 480/36 ≈ 13.3, so width limits and
    // scale = 5 × 0.75 = 3.75, which gives a 240x135 image.
    float scale = Math.min(layout.getWidth() / 64f, layout.getHeight() / 36f) * 0.75f;
    // A zero width would make the scale zero, and the size checks below could then pass against a
    // 0x0 image.
    assertTrue(layout.getWidth() > 0);
    // The cast truncates, so 3.75 × 36 = 135.0 gives 135, and a fractional result is cut down, not
    // rounded.
    assertEquals((int) (64 * scale), image.getLayoutParams().width);
    assertEquals((int) (36 * scale), image.getLayoutParams().height);
  }
}
