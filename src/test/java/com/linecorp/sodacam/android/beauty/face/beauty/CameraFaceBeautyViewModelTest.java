/*
 * Tests the live face beauty view model and the advanced second-depth list. The first test
 * replaces the manager's renderer with a java.lang.reflect.Proxy that logs each setter call. It
 * then pushes two powers into onChangedPower: one for the selected smooth beauty and one for an
 * eyes beauty that is never selected. The second test binds one FaceBeautyListItem to
 * AdvancedTwoDepthListAdapter in a horizontal RecyclerView, forces a fixed-size layout and counts
 * the attached children.
 */
package com.linecorp.sodacam.android.beauty.face.beauty;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.common.beauty.BeautyManager;
import com.fendezo.common.beauty.domain.model.Beauty;
import com.fendezo.common.beauty.domain.model.RenderType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BeautyRenderer;

/** Live face beauty: the slider's power for the selected beauty reaches the beauty engine, scaled by the
 *  beauty's intensity ratio; a power for an item that is not selected is dropped. */
@RunWith(RobolectricTestRunner.class)
public class CameraFaceBeautyViewModelTest {
  @Test
  public void sliderPowerOfTheSelectedBeautyReachesTheEngine() {
    List<String> engine = new ArrayList<>();
    BeautyManager manager = new BeautyManager(RuntimeEnvironment.getApplication(), BeautyManager.Location.CAMERA);
    // The engine side (Kuru, native) is recorded at the beauty renderer interface the converter calls.
    manager.setConfig((BeautyRenderer) Proxy.newProxyInstance(BeautyRenderer.class.getClassLoader(),
        new Class<?>[] {BeautyRenderer.class}, (proxy, method, args) -> {
          // A setter call is logged as its name, its first argument and its last argument, so
          // setSkinSmooth shows up with -1 first and the scaled power last.
          if (method.getName().startsWith("set")) engine.add(method.getName() + " " + args[0] + " " + args[args.length - 1]);
          // Returning null is enough for void setters; a proxied method with a primitive return
          // type would throw a NullPointerException on this null.
          return null;
        }));
    CameraFaceBeautyViewModel viewModel = new CameraFaceBeautyViewModel(manager);
    Beauty smooth = new Beauty();
    smooth.setId(3);
    smooth.setKeyName("skin");
    smooth.setRenderType(RenderType.SKIN_SMOOTH);
    // Worked number: ratio 0.5 times slider power 0.8 gives 0.4, the last value expected in the
    // engine log.
    smooth.setIntensityRatio(0.5f);
    Beauty eyes = new Beauty();
    eyes.setId(4);
    eyes.setRenderType(RenderType.DISTORTION);

    // Only the selected item's power is expected through, so the 0.3 for eyes, which is never
    // selected, must add nothing to the log.
    viewModel.setSelectedItem(smooth);
    viewModel.getOnChangedPower().onNext(new Pair<>(smooth, 0.8f));
    viewModel.getOnChangedPower().onNext(new Pair<>(eyes, 0.3f));

    // An exact one-entry list proves a single engine call: the smooth power was applied once, and
    // eyes sent nothing.
    assertEquals(List.of("setSkinSmooth -1 0.4"), engine);
    // The view model keeps the unscaled 0.8; the ratio is applied only on the way to the renderer.
    assertEquals(0.8f, viewModel.getPower(smooth), 0f);
  }

  @Test
  public void aTwoDepthListOfOneItemIsShown() {
    // The advanced tab's second-depth list (the nose items) holding a single item.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AdvancedTwoDepthListAdapter adapter = new AdvancedTwoDepthListAdapter(activity, item -> { });
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
    list.setAdapter(adapter);
    Beauty nose = new Beauty();
    nose.setId(5);
    nose.setKeyName("nose_size");
    // Only the item count matters here; the boolean flags are passed by position as the
    // constructor takes them.
    adapter.setItems(List.of(new FaceBeautyListItem(nose, true, false, true, false)));

    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 300);

    // getChildCount counts attached views, so 1 means the single item was bound and no other view
    // was added beside it.
    assertEquals(1, list.getChildCount());
  }
}
