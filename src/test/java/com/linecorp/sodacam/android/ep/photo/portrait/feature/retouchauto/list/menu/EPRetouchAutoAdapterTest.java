package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.list.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import com.fendezo.common.beauty.domain.model.Beauty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BeautyItem2;
import unnamed.RetouchAutoMenuListener;

/** The auto-retouch menu shows an item's name and VIP badge, and a tap reports that item. */
@RunWith(RobolectricTestRunner.class)
public class EPRetouchAutoAdapterTest {
  @Test
  public void showsTheItemAndReportsItsTap() {
    List<BeautyItem2> clicked = new ArrayList<>();
    RetouchAutoMenuListener listener = new RetouchAutoMenuListener() {
      @Override public void onItemClick(BeautyItem2 item, int position) { clicked.add(item); }
      @Override public Flow<Float> valueFlow(BeautyItem2 item) { return FlowKt.flowOf(0f); }
      @Override public Flow<Float> defaultValueFlow(BeautyItem2 item) { return FlowKt.flowOf(0f); }
      @Override public Flow<Float> originalValueFlow(BeautyItem2 item) { return FlowKt.flowOf(0f); }
      @Override public Flow<Boolean> selectedFlow(BeautyItem2 item) { return FlowKt.flowOf(false); }
      @Override public Flow<Boolean> activatedFlow(BeautyItem2 item) { return FlowKt.flowOf(false); }
      @Override public Flow<Boolean> visibilityFlow(BeautyItem2 item) { return FlowKt.flowOf(true); }
    };
    Beauty beauty = new Beauty();
    beauty.setKeyName("smooth");
    beauty.setVipOnly(true);
    BeautyItem2 item = new BeautyItem2.Slide(beauty, 0, "Smooth", 0.5f, 1f, false);

    EPRetouchAutoAdapter adapter = new EPRetouchAutoAdapter(listener);
    adapter.submitList(Collections.singletonList(item));
    FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
    EPRetouchAutoViewHolder holder = adapter.onCreateViewHolder(parent, 0);
    adapter.onBindViewHolder(holder, 0);

    assertEquals(View.VISIBLE, holder.itemView.findViewById(com.fendezo.soda.android.R.id.icon_vip).getVisibility());
    holder.itemView.performClick();
    assertEquals(1, clicked.size());
    assertSame(item, clicked.get(0));
  }
}
