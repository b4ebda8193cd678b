/*
 * Stores a one-splash SplashModel parsed from JSON in SplashInfoStore and writes an 8x8 PNG at the
 * splash's local path. It then adds SplashDialogFragment for that splash to a plain activity's
 * framework fragment manager. The test expects a drawable in the image view, a visible close
 * button and a last display time set on the stored splash. A click on close, followed by draining
 * the main looper and pending transactions, must remove the fragment.
 */
package com.linecorp.sodacam.android.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fendezo.soda.android.R;
import com.google.gson.Gson;
import com.linecorp.sodacam.android.splash.model.SplashData;
import com.linecorp.sodacam.android.splash.model.SplashModel;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SplashInfoStore;

/** The older splash overlay, added to an activity, shows the stored splash image and its close button. */
@RunWith(RobolectricTestRunner.class)
public class SplashDialogFragmentTest {
  @Test
  public void showsTheStoredImageAndClosesOnItsButton() throws Exception {
    SplashModel model = new Gson().fromJson("{\"splashes\": [{\"id\": 5, \"fileUrl\": \"http://cdn/splash.png\","
        + " \"type\": \"IMAGE\", \"showCloseButton\": true, \"display\": {\"duration\": 3}}]}", SplashModel.class);
    // The model is saved before the fragment shows, because the display-time assertion reads the
    // splash back from this store.
    SplashInfoStore.getInstance().saveSplashInfo(model);
    SplashData splash = model.getSplashes().get(0);
    // The path comes from the splash itself, so the image written there is the file the fragment
    // finds for this splash.
    File image = new File(splash.getLocalPath());
    image.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(image)) {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SplashDialogFragment splashScreen = SplashDialogFragment.newInstance(splash);
    // commitNow attaches the fragment and creates its view synchronously, so getView returns the
    // view on the next line.
    activity.getFragmentManager().beginTransaction().add(android.R.id.content, splashScreen).commitNow();
    View root = splashScreen.getView();
    assertNotNull(((ImageView) root.findViewById(R.id.imageView)).getDrawable());
    assertEquals(View.VISIBLE, root.findViewById(R.id.closeBtn).getVisibility());
    assertTrue("the show time is kept", SplashInfoStore.getInstance().getSplashInfo().getSplashes().get(0).getLastDisplayTime() > 0);

    root.findViewById(R.id.closeBtn).performClick();
    // Idling the main looper runs whatever the close click posted, and executePendingTransactions
    // finishes any queued removal before isAdded is checked.
    ShadowLooper.idleMainLooper();
    activity.getFragmentManager().executePendingTransactions();
    assertFalse(splashScreen.isAdded());
  }
}
