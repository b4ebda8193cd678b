/*
 * Binds single rows of the makeup category and content adapters to a FrameLayout parent. It checks
 * the visibility of the views in each row, the Glide request held by a row's image view, and the
 * progress view's animation. Download status is shared state taken from the app container, and the
 * test sets it back to INITIAL when it finishes.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.fendezo.common.beauty.domain.model.Content;
import com.fendezo.common.beauty.domain.model.Makeup;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.beauty.makeup.MakeupListItem;
import com.linecorp.sodacam.android.beauty.makeup.detail.ContentUiModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A VIP makeup row shows the VIP badge to a user who has not paid; a recycled content row bound to
 * an item without a thumbnail drops the load still pending for the item it showed before; a row
 * whose download finishes stops its progress animation.
 */
@RunWith(RobolectricTestRunner.class)
public class EPMakeupCategoryAdapterTest {
  /**
   * No paid state is set anywhere, so the row is bound for the default user.
   */
  @Test
  public void vipMakeupShowsBadgeForUnpaidUser() {
    Content vipContent = new Content();
    vipContent.setVipOnly(true);
    Makeup makeup = new Makeup();
    makeup.setId(3L);
    makeup.setKeyName("lip");
    makeup.setContents(Collections.singletonList(vipContent));

    EPMakeupCategoryAdapter adapter = new EPMakeupCategoryAdapter();
    // The makeup's only content is VIP-only, and that makes the row VIP.
    adapter.setItems(Collections.singletonList(new MakeupListItem(makeup, 0L, 0L, 0f, false, false)));
    FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
    // View type 0 is used for the category row, and position 0 is bound.
    EPMakeupCategoryAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
    adapter.onBindViewHolder(holder, 0);

    assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.makeup_icon_vip_badge).getVisibility());
    // The disabled overlay stays hidden, so the VIP row still shows as selectable.
    assertEquals(View.GONE, holder.itemView.findViewById(R.id.makeup_list_item_disabled).getVisibility());
  }

  @Test
  public void contentRowWithoutThumbnailDropsThePreviousItemsLoad() {
    // This item has a remote thumbnail, while the second item has none, so binding it goes through
    // the local path.
    Content remote = new Content();
    remote.setId(1L);
    remote.setThumbnail("http://127.0.0.1:9/remote.png");
    Content bundled = new Content();
    bundled.setId(2L);
    EPMakeupContentListAdapter adapter = new EPMakeupContentListAdapter();
    adapter.setMakeup(new Makeup());
    adapter.submitList(new ArrayList<>(Arrays.asList(
        new ContentUiModel.ContentItem(remote, false, false), new ContentUiModel.ContentItem(bundled, false, false))));
    // View type 1 is the content row, and one holder is bound twice to imitate recycling.
    EPMakeupContentListAdapter.ViewHolder holder =
        adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1);
    ImageView image = holder.itemView.findViewById(R.id.makeup_content_image);

    adapter.onBindViewHolder(holder, 0);
    // DrawableImageViewTarget reads the request that Glide stored on the ImageView. A non-null
    // result means the remote thumbnail load is pending on this row.
    assertNotNull(new DrawableImageViewTarget(image).getRequest());
    adapter.onBindViewHolder(holder, 1); // the same row, recycled for the bundled item
    // A null result means that binding an item without a thumbnail cleared the earlier request,
    // rather than leaving it to finish into the wrong row.
    assertNull(new DrawableImageViewTarget(image).getRequest());
  }

  @Test
  public void finishedDownloadStopsTheRowsProgressAnimation() {
    ContentUiModel.ContentItem item = new ContentUiModel.ContentItem(new Content(), false, false);
    // The status object is looked up by the item's asset and shared through the app container.
    // Changing it here changes what the adapter reads when it binds.
    unnamed.DefaultPolicy status = unnamed.AppContainer.getInstance().getStatus(item.getAsset());
    EPMakeupContentListAdapter adapter = new EPMakeupContentListAdapter();
    adapter.setMakeup(new Makeup());
    adapter.submitList(new ArrayList<>(Collections.singletonList(item)));
    EPMakeupContentListAdapter.ViewHolder holder =
        adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1);
    View progress = holder.itemView.findViewById(R.id.makeup_content_downloading_view);
    try {
      status.setStatus(com.fendezo.common.scp.model.StickerReadyStatus.DOWNLOADING);
      adapter.onBindViewHolder(holder, 0);
      // While the status is DOWNLOADING, binding starts an animation on the progress view.
      assertNotNull(progress.getAnimation());
      status.setStatus(com.fendezo.common.scp.model.StickerReadyStatus.READY);
      adapter.onBindViewHolder(holder, 0); // the row rebound once the download has finished
      assertEquals(View.GONE, progress.getVisibility());
      assertNull(progress.getAnimation());
    } finally {
      // The shared status is set back to INITIAL even if an assertion fails, so later tests do not
      // see a leftover download state.
      status.setStatus(com.fendezo.common.scp.model.StickerReadyStatus.INITIAL);
    }
  }
}
