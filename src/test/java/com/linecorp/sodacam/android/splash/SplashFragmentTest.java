/*
 * Repeats the dialog test for the AndroidX SplashFragment: a splash with id 6 is stored and its
 * PNG written. The fragment then gets the SplashData under the "splash_data" argument and is added
 * to a FragmentActivity. Because the image loads off the main thread, the test polls until the
 * stored splash's last display time is nonzero or the Deadline runs out. It then checks that the
 * image and close button are visible and the time was kept. Clicking close and idling the looper
 * must remove the fragment.
 */
package com.linecorp.sodacam.android.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fendezo.soda.android.R;
import com.google.gson.Gson;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.splash.model.SplashData;
import com.linecorp.sodacam.android.splash.model.SplashModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SplashInfoStore;

/** The older splash screen, added to an activity, shows the stored splash image and closes on its button. */
@RunWith(RobolectricTestRunner.class)
public class SplashFragmentTest {
  @Test
  public void showsTheStoredImageAndClosesOnItsButton() throws Exception {
    SplashModel model = new Gson().fromJson("{\"splashes\": [{\"id\": 6, \"fileUrl\": \"http://cdn/splash6.png\","
        + " \"type\": \"IMAGE\", \"showCloseButton\": true, \"display\": {\"duration\": 3}}]}", SplashModel.class);
    SplashInfoStore.getInstance().saveSplashInfo(model);
    SplashData splash = model.getSplashes().get(0);
    File image = new File(splash.getLocalPath());
    image.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(image)) {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    SplashFragment splashScreen = new SplashFragment();
    Bundle args = new Bundle();
    // The fragment reads its splash from this key; putParcelable requires SplashData to be
    // Parcelable.
    args.putParcelable("splash_data", splash);
    splashScreen.setArguments(args);
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, splashScreen).commitNow();
    View root = splashScreen.requireView();
    // The loop ends when the stored display time turns nonzero or the Deadline expires; a
    // timed-out wait leaves the time at 0, which fails the last assertion below.
    for (Deadline wait = Deadline.start(); wait.running() && SplashInfoStore.getInstance().getSplashInfo().getSplashes().get(0).getLastDisplayTime() == 0; ) {
      Thread.sleep(20); // the image loads off the main thread, then the countdown starts
      // Each round sleeps for the loading thread, then runs main-looper tasks due within 10 ms so
      // a result posted from that thread takes effect.
      ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }
    assertEquals(View.VISIBLE, root.findViewById(R.id.imageView).getVisibility());
    assertEquals("the image is shown and its countdown started", View.VISIBLE, root.findViewById(R.id.closeBtn).getVisibility());
    assertTrue("the show time is kept", SplashInfoStore.getInstance().getSplashInfo().getSplashes().get(0).getLastDisplayTime() > 0);

    root.findViewById(R.id.closeBtn).performClick();
    // Idles the looper so the work the close click posts runs before isAdded is checked.
    ShadowLooper.idleMainLooper();
    assertFalse(splashScreen.isAdded());
  }
}
