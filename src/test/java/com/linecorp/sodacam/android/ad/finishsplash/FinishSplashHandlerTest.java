/*
 * Two tests of the exit ad. One builds FinishSplashHandler over a bare FragmentActivity with a
 * host that counts finish calls, loads with no ad available and checks that the back press passes
 * through. The other shows FinishSplashFragment directly and sends back keys into its dialog. Both
 * idle the main looper after each step, so posted fragment transactions and callbacks run before
 * the asserts.
 */
package com.linecorp.sodacam.android.ad.finishsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.fendezo.soda.android.R;

import unnamed.AdManager;
import unnamed.FinishSplashHost;

/**
 * The finish-splash ad on exit (CameraActivity's handler over the app's ad controller): with no ad, back goes on; shown,
 * it opens with its hint hidden, its first back shows the hint, and a second back closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishSplashHandlerTest {
  @Test
  public void noFinishSplashAdLetsTheExitGoOn() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    // An array so that the anonymous host can change the count; a captured local int would have to
    // stay final.
    final int[] finishes = {0};
    FinishSplashHandler handler = FinishSplashHandler.Companion.create(activity.getLifecycle(), AdManager.getController(),
        new FinishSplashHost() {
          @Override public FragmentManager provideFragmentManager() { return activity.getSupportFragmentManager(); }
          @Override public void finish() { finishes[0]++; }
        });

    handler.loadAd(activity);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("no ad does not close the app by itself", 0, finishes[0]);
    // showSplash returns whether it took the back press; false means the caller goes on with its
    // own exit.
    assertFalse("the back press is not taken", handler.showSplash());
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("FinishSplashFragment"));
  }

  @Test
  public void theSplashsFirstBackShowsTheHintsWords() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    FinishSplashFragment splash = FinishSplashFragment.Companion.newInstance();
    // Shown on its own, without the handler, so the dialog's back handling is tested apart from ad
    // loading.
    splash.show(activity.getSupportFragmentManager(), "FinishSplashFragment");
    shadowOf(Looper.getMainLooper()).idle();
    Dialog dialog = splash.getDialog();
    TextView hint = dialog.findViewById(R.id.close_popup_text);
    assertFalse("the hint is hidden until the first back", hint.isShown());
    back(dialog);

    assertTrue("the hint shows after the first back", hint.isShown() && hint.getAlpha() > 0);
    assertFalse("the hint has words", hint.getText().toString().trim().isEmpty());
    assertFalse("the first back doesn't close the app", activity.isFinishing());
    back(dialog);
    assertTrue("the second back closes the app", activity.isFinishing());
  }

  private static void back(Dialog dialog) {
    // Both halves of the key press are sent, since a dialog acts on back at ACTION_UP; the looper
    // is idled so that work posted by the press runs.
    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    shadowOf(Looper.getMainLooper()).idle();
  }
}
