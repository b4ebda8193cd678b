package com.linecorp.sodacam.android.renderer;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The video editor's render view gives its renderer the clip's size and its own: the renderer fits the frame into
 * the view (centred, keeping its aspect) and reports that rectangle, which the view uses as the image's
 * bounds for touches and guides.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRendererViewportTest {
  @Test
  public void aLandscapeClipIsFittedIntoThePortraitView() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    VideoEditRenderView view = new VideoEditRenderView(activity);
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 1080, 1920);
    List<RectF> reported = new ArrayList<>();
    view.videoRenderer().setSizeChangeListener(rect -> {
      reported.add(rect);
      return kotlin.Unit.INSTANCE;
    });

    // As setVideoSize does before it hands the size to the Kuru engine (a stand-in here, whose scene
    // config exists only once its GL thread started it).
    view.videoRenderer().updateViewport(1920, 1080, view.getWidth(), view.getHeight());

    assertEquals(new Rect(0, 656, 1080, 1264), view.getViewportRect());
    assertEquals(1, reported.size());
    assertEquals(new RectF(view.getViewportRect()), reported.get(0));
  }
}
