package com.linecorp.sodacam.android.setting;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.LanguageHelper;

/** Tapping a language in the language screen stores it, and the app's screens then open in that language. */
@RunWith(RobolectricTestRunner.class)
public class SettingLanguageActivityTest {
  private static void tapRow(RecyclerView list, int position) {
    list.scrollToPosition(position);
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 4000);
    View row = list.getLayoutManager().findViewByPosition(position);
    float x = row.getLeft() + row.getWidth() / 2f;
    float y = row.getTop() + row.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void choosingKoreanOpensTheAppInKorean() {
    SettingLanguageActivity screen = Robolectric.buildActivity(SettingLanguageActivity.class).setup().get();
    tapRow(screen.findViewById(R.id.language_list), DebugLanguage.KO.ordinal());
    assertEquals(DebugLanguage.KO, LanguageHelper.getLanguage());

    SettingLanguageActivity next = Robolectric.buildActivity(SettingLanguageActivity.class).setup().get();
    assertEquals("ko", next.getResources().getConfiguration().getLocales().get(0).getLanguage());

    tapRow(next.findViewById(R.id.language_list), DebugLanguage.SYSTEM.ordinal());
    assertEquals(DebugLanguage.SYSTEM, LanguageHelper.getLanguage());
  }
}
