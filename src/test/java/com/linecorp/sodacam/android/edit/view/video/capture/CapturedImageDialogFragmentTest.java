package com.linecorp.sodacam.android.edit.view.video.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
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

/** A frame captured from a video is shown with its own pixel size, above the given bottom margin. */
@RunWith(RobolectricTestRunner.class)
public class CapturedImageDialogFragmentTest {
  @Test
  public void showsTheFrameWithItsSize() throws Exception {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    File frame = new File(activity.getCacheDir(), "frame.jpg");
    try (FileOutputStream out = new FileOutputStream(frame)) {
      Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    CapturedImageDialogFragment dialog = CapturedImageDialogFragment.Companion.newInstance(frame.getPath(), 12);
    dialog.show(activity.getSupportFragmentManager(), "captured");
    shadowOf(Looper.getMainLooper()).idle();

    TextView tooltip = dialog.requireView().findViewById(R.id.tooltip_text);
    assertTrue(tooltip.getText().toString().endsWith("(40x30)"));
    ViewGroup.MarginLayoutParams params =
        (ViewGroup.MarginLayoutParams) dialog.requireView().findViewById(R.id.captured_image_layout).getLayoutParams();
    assertEquals(12, params.bottomMargin);
  }
}
