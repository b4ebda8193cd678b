package com.linecorp.sodacam.android.setting;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.WindowTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.LanguageHelper;

/** Tapping a language in the language screen stores it, and the app's screens then open in that language. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingLanguageActivityTest {
  /** Touches the row at its place on the laid-out screen (the rows were a list high, under the region list). */
  private static void tapRow(SettingLanguageActivity screen, int position) {
    RecyclerView list = screen.findViewById(R.id.language_list);
    list.scrollToPosition(position);
    WindowTouch.layOut(screen);
    WindowTouch.tap(screen, list.getLayoutManager().findViewByPosition(position));
  }

  @Test
  public void choosingKoreanOpensTheAppInKorean() {
    SettingLanguageActivity screen = Robolectric.buildActivity(SettingLanguageActivity.class).setup().get();
    tapRow(screen, DebugLanguage.KO.ordinal());
    assertEquals(DebugLanguage.KO, LanguageHelper.getLanguage());

    SettingLanguageActivity next = Robolectric.buildActivity(SettingLanguageActivity.class).setup().get();
    assertEquals("ko", next.getResources().getConfiguration().getLocales().get(0).getLanguage());

    tapRow(next, DebugLanguage.SYSTEM.ordinal());
    assertEquals(DebugLanguage.SYSTEM, LanguageHelper.getLanguage());
  }
}
