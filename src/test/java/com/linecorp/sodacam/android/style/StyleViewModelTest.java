package com.linecorp.sodacam.android.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.linecorp.sodacam.android.style.model.StyleItem;

import io.reactivex.observers.TestObserver;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Styles: picking a style is announced as a change from the previous one (the preview applies the new one),
 *  and its filter slider sets the filter strength the preview renders the style with, per quality mode. */
@RunWith(RobolectricTestRunner.class)
public class StyleViewModelTest {
  @Test
  public void pickedStyleIsAnnouncedAndItsSliderSetsTheRenderedStrength() {
    StyleViewModel styles = new StyleViewModel(false, false);
    TestObserver<Pair<StyleItem, StyleItem>> changes = styles.observeStyleChanges().test();
    TestObserver<StyleItem> current = styles.getCurrentStyleObservable().test();
    StyleItem grain = StyleItemLocalFactory.INSTANCE.get().get(0);

    styles.setCurrentStyleItem(grain);
    Pair<StyleItem, StyleItem> change = changes.values().get(changes.valueCount() - 1);
    assertSame(grain, change.getSecond());

    styles.applySliderPower(true, QualityMode.NATURAL, 0.35f);
    assertSame(grain, current.values().get(current.valueCount() - 1));
    assertEquals(0.35f, grain.getFilterPower(QualityMode.NATURAL, false), 0f);
    styles.applyMakeupPower(QualityMode.HIGH_QUALITY, 0.6f);
    assertEquals(0.6f, grain.getMakeupPower(QualityMode.HIGH_QUALITY, false), 0f);
    assertEquals(0.35f, grain.getFilterPower(QualityMode.NATURAL, false), 0f);
  }
}
