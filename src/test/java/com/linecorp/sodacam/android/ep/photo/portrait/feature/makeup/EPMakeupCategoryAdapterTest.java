package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.fendezo.common.beauty.domain.model.Content;
import com.fendezo.common.beauty.domain.model.Makeup;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.beauty.makeup.MakeupListItem;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A VIP makeup row shows the VIP badge to a user who has not paid. */
@RunWith(RobolectricTestRunner.class)
public class EPMakeupCategoryAdapterTest {
  @Test
  public void vipMakeupShowsBadgeForUnpaidUser() {
    Content vipContent = new Content();
    vipContent.setVipOnly(true);
    Makeup makeup = new Makeup();
    makeup.setId(3L);
    makeup.setKeyName("lip");
    makeup.setContents(Collections.singletonList(vipContent));

    EPMakeupCategoryAdapter adapter = new EPMakeupCategoryAdapter();
    adapter.setItems(Collections.singletonList(new MakeupListItem(makeup, 0L, 0L, 0f, false, false)));
    FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
    EPMakeupCategoryAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
    adapter.onBindViewHolder(holder, 0);

    assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.makeup_icon_vip_badge).getVisibility());
    assertEquals(View.GONE, holder.itemView.findViewById(R.id.makeup_list_item_disabled).getVisibility());
  }
}
