/*
 * Builds a reshape menu adapter from stub sources whose flows are all empty and whose counts are
 * zero. It submits one face shape toggle row followed by two reshape rows. The test checks the
 * view type reported for each kind of row, and checks that a row can be found by its beauty's key
 * name.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape;

import static org.junit.Assert.assertEquals;

import com.fendezo.common.beauty.domain.model.Beauty;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.list.EPReshapeMenuAdapter;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.EPFaceShapeItem;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeListItem;

import java.util.Arrays;
import java.util.Collections;

import kotlin.Pair;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FaceShapeStateSource;
import unnamed.ReshapeDataSource;
import unnamed.ReshapeListener;

/** The reshape menu puts the face shape toggle row first and finds a reshape row by its beauty. */
@RunWith(RobolectricTestRunner.class)
public class EPReshapeMenuAdapterTest {
  /**
   * Only the key name is set. That is all these rows need for the lookup below.
   */
  private static Beauty beauty(String key) {
    Beauty beauty = new Beauty();
    beauty.setKeyName(key);
    return beauty;
  }

  @Test
  public void rowsByTypeAndBeauty() {
    // This toggle source emits no events or states and reports zero items, so the toggle row binds
    // without content.
    ReshapeDataSource toggleSource = new ReshapeDataSource() {
      @Override public Flow getEventFlow() { return FlowKt.emptyFlow(); }
      @Override public Flow getStateFlow() { return FlowKt.emptyFlow(); }
      @Override public void reset() {}
      @Override public void setModel(EPFaceShapeItem model, int position) {}
      @Override public int getCount() { return 0; }
    };
    FaceShapeStateSource faceShapeSource = item -> FlowKt.emptyFlow();
    // Every listener flow is empty, so no row gets a selected, modified, new or icon state.
    ReshapeListener reshapeListener = new ReshapeListener() {
      @Override public void onItemClick(ReshapeListItem.Reshape item, int position) {}
      @Override public Flow<Boolean> selectedState(ReshapeListItem.Reshape item) { return FlowKt.emptyFlow(); }
      @Override public Flow<Pair<Boolean, Boolean>> modifiedState(ReshapeListItem.Reshape item) { return FlowKt.emptyFlow(); }
      @Override public Flow<Boolean> newState(ReshapeListItem.Reshape item) { return FlowKt.emptyFlow(); }
      @Override public Flow<Boolean> iconState(ReshapeListItem.Reshape item) { return FlowKt.emptyFlow(); }
    };
    EPReshapeMenuAdapter adapter = new EPReshapeMenuAdapter(toggleSource, faceShapeSource, reshapeListener);
    adapter.submitList(Arrays.asList(
        new ReshapeListItem.FaceShapeToggleItem(Collections.emptyList()),
        new ReshapeListItem.Reshape(beauty("eye"), 0, 0, 0f, 1f, false, false, new Pair<>(0, 0)),
        new ReshapeListItem.Reshape(beauty("nose"), 0, 0, 0f, 1f, false, false, new Pair<>(0, 0))));

    // The toggle row reports view type 1, and the reshape rows report 2.
    assertEquals(1, adapter.getItemViewType(0));
    assertEquals(2, adapter.getItemViewType(2));
    // A newly built Beauty with the same key name is found at index 2, so the lookup does not
    // depend on the submitted instance.
    assertEquals(2, adapter.indexOfBeauty(beauty("nose")));
    // A beauty that has no row gives -1.
    assertEquals(-1, adapter.indexOfBeauty(beauty("lip")));
  }
}
