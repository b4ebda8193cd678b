/*
 * Checks that face shapes given to the adapter after its first layout appear in the shape row. The
 * test builds a horizontal RecyclerView in an activity and lays it out once while the shape list
 * is empty. It then sets two shapes, lays the list out again and counts the children of the row at
 * adapter position 1. layOut forces measure and layout at a fixed pixel size, so rows are bound
 * without waiting for a window pass. Listener answers every callback with null, false or nothing,
 * so the adapter runs without a view model.
 */
package com.linecorp.sodacam.android.beauty;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.common.beauty.domain.BeautyResources;
import com.fendezo.common.beauty.domain.model.FaceShape;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyListItem;
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeListItem;
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeViewModel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The face shapes that arrive after the list was first laid out show in its shape row. */
@RunWith(RobolectricTestRunner.class)
public class GalleryReshapeListAdapterTest {
  @Test
  public void shapesSetAfterTheFirstLayoutShow() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
    GalleryReshapeListAdapter adapter = new GalleryReshapeListAdapter(new BeautyResources(activity), new Listener());
    list.setAdapter(adapter);
    activity.setContentView(list);
    layOut(list); // the shape row is made while the shape list is still empty

    adapter.setFaceShapeList(Arrays.asList(
        new FaceShapeListItem(new FaceShape(), true), new FaceShapeListItem(new FaceShape(), false)));
    // The second pass lets the RecyclerView apply the update that setFaceShapeList queued, so the
    // count below is read after the existing row is rebound.
    layOut(list);

    // findViewHolderForAdapterPosition returns null when no holder is attached at that position,
    // which would end the test in a NullPointerException rather than a failed assertion.
    LinearLayout row = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.face_shape_list);
    assertEquals(3, row.getChildCount()); // the leading space and the two shapes
  }

  private static void layOut(RecyclerView list) {
    // EXACTLY specs fix the list at 1080 by 300 px, whatever screen the activity has; measure has
    // to run before layout.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 300);
  }

  /**
   * getFaceShapeViewModel returns null, so this test relies on the adapter paths it reaches coping
   * with a null view model.
   */
  private static class Listener implements GalleryReshapeListAdapter.Listener {
    @Override public FaceShapeViewModel getFaceShapeViewModel() { return null; }
    @Override public void onClickBeautyItem(FaceBeautyListItem item) { }
    @Override public void onClickShapeItem(FaceShapeListItem item) { }
    @Override public boolean isSelectedBeauty() { return false; }
    @Override public boolean shapeListVisible() { return false; }
    @Override public void onclickFaceButton() { }
  }
}
