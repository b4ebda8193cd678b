/*
 * Drives ReshapePresetManagementFragment against the real preset DAO. The first test clears the
 * table, inserts two presets through ReshapePresetViewModel, selects the second, shows the
 * fragment, clicks confirm and waits for the change subject to emit. It then checks the emitted
 * titles in order, that the second preset has a new id, and that both the selection and the stored
 * row follow that id. The second test binds a preset to a view holder whose thumbnail still shows
 * an older drawable and expects the image to be cleared.
 */
package com.linecorp.sodacam.android.edit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.fendezo.common.beauty.BeautyManager;
import com.fendezo.common.beauty.domain.model.FaceShape;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.beauty.face.ReshapePresetModel;
import com.linecorp.sodacam.android.edit.ReshapePresetViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppGraph;
import unnamed.ReshapePresetEntity;

/**
 * The gallery editor's "my reshape presets" management: it lists the stored presets, and Done saves the
 * list again; the saved rows get new ids, and the preset the face had selected stays selected under its
 * new id.
 */
@RunWith(RobolectricTestRunner.class)
public class ReshapePresetManagementFragmentTest {
  /**
   * Every preset differs only by title; the ids that are asserted later come from insertPreset,
   * not from the -1 passed here.
   */
  private static ReshapePresetModel preset(String title) {
    return new ReshapePresetModel(-1, title, "", Collections.emptyMap(), new Pair<>(FaceShape.Companion.getNONE(), 0.5f), false);
  }

  /**
   * Each round sleeps 10 ms for background work and then runs what was posted to the main looper,
   * so n rounds wait about n times 10 ms.
   */
  private static void settle(int rounds) throws InterruptedException {
    for (int i = 0; i < rounds; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void doneSavesThePresetsAndTheSelectionFollowsItsPreset() throws Exception {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    ReshapePresetViewModel presets = new ViewModelProvider(activity).get(ReshapePresetViewModel.class);
    presets.setBeautyManager(new BeautyManager(activity, BeautyManager.Location.IMAGE_EDIT));
    // The app database outlives a test in the shared sandbox: start from no stored presets.
    Single.fromCallable(() -> {
      // DAO calls run on the io scheduler and are blocked on, which keeps them off the main thread
      // the test runs on.
      AppGraph.getInstance().reshapePresetDao().deleteAll();
      return true;
    }).subscribeOn(Schedulers.io()).blockingGet();
    // insertPreset yields a boxed Long; unboxing to long and then narrowing to int gives the id
    // the selection uses.
    int first = (int) (long) presets.insertPreset(preset("Slim")).subscribeOn(Schedulers.io()).blockingGet();
    int second = (int) (long) presets.insertPreset(preset("Big eyes")).subscribeOn(Schedulers.io()).blockingGet();
    // The second preset is selected so the test can check that the selection follows it after Done
    // rewrites the rows.
    presets.setSelectedTrackId(second);
    // The observer subscribes before the click, so it receives the list that Done emits.
    TestObserver<List<ReshapePresetModel>> changes = presets.getChangeSubject().test();

    ReshapePresetManagementFragment fragment = ReshapePresetManagementFragment.Companion.newInstance();
    // commitNow adds the fragment synchronously, and settle(50) then gives its list about half a
    // second to load.
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    settle(50);
    fragment.requireView().findViewById(R.id.confirm_text).performClick();
    // Waits until the Deadline, one settle round at a time, for the first emission, which the
    // assertions read as values().get(0).
    for (Deadline wait = Deadline.start(); wait.running() && changes.values().isEmpty(); ) {
      settle(1);
    }

    List<ReshapePresetEntity> rows = Single.fromCallable(() -> AppGraph.getInstance().reshapePresetDao().getAll())
        .subscribeOn(Schedulers.io()).blockingGet();
    // Exactly two rows means the saved list replaced the old rows rather than being added to them.
    assertEquals(2, rows.size());
    List<String> titles = new ArrayList<>();
    for (ReshapePresetModel model : changes.values().get(0)) {
      titles.add(model.getTitle());
    }
    assertEquals(List.of("Slim", "Big eyes"), titles);
    // Index 1 is "Big eyes", matching the title order asserted above.
    int newSecond = changes.values().get(0).get(1).getId();
    // The new id must differ from both original ids: if the inserts returned 1 and 2, the resaved
    // second preset is neither.
    assertTrue(newSecond != first && newSecond != second);
    assertEquals(newSecond, presets.getSelectedTrackId());
    // rows.get(1) relies on getAll returning the rows in the order they were saved.
    assertEquals(newSecond, rows.get(1).getId());
  }

  @Test
  public void aRecycledRowOfAPresetWithNoThumbnailShowsNoImage() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    android.view.View row = android.view.LayoutInflater.from(activity)
        .inflate(R.layout.reshape_preset_management_view_holder, null, false);
    // The listener does nothing, because only bind's effect on the thumbnail is checked.
    ReshapeManagementViewHolder holder = new ReshapeManagementViewHolder(row, new ReshapeManagementListAdapter.ReshapeActionListener() {
      @Override public void onDragStart(ReshapeManagementViewHolder h) {}
      @Override public void onModifyClick(ReshapePresetModel preset) {}
      @Override public void onDeleteClick(ReshapePresetModel preset) {}
    });
    android.widget.ImageView thumbnail = row.findViewById(R.id.image_view);
    // The thumbnail of the preset the row showed before it was recycled.
    thumbnail.setImageDrawable(new android.graphics.drawable.ColorDrawable(0xffff0000));

    // The red drawable makes a stale thumbnail detectable: bind must clear it for a preset with no
    // thumbnail.
    holder.bind(preset("Slim"));

    assertNull(thumbnail.getDrawable());
  }
}
