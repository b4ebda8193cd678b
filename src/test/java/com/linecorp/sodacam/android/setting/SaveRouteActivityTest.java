/*
 * Reads the current save path from SaveRouteSettings before starting SaveRouteActivity. It then
 * checks that the screen's path text equals that path and that the confirm button starts
 * SetSaveRouteActivity.
 */
package com.linecorp.sodacam.android.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fendezo.soda.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SaveRouteSettings;

/** The save-location screen shows where photos are saved, and its button opens the location list. */
@RunWith(RobolectricTestRunner.class)
public class SaveRouteActivityTest {
  @Test
  public void showsTheSaveLocationAndOpensTheList() {
    // Read before the screen starts, so the expected value comes from the same settings the screen
    // displays.
    String path = SaveRouteSettings.getCurrentLocationPath();
    SaveRouteActivity activity = Robolectric.buildActivity(SaveRouteActivity.class).setup().get();
    assertEquals(path, ((TextView) activity.findViewById(R.id.location_path)).getText().toString());

    activity.findViewById(R.id.confirm_textview).performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(SetSaveRouteActivity.class.getName(), next.getComponent().getClassName());
  }
}
