/*
 * Gives the lazy a lifecycle owner the test drives by hand, a preview whose only live member is a
 * state flow holding one rect, and a handler that logs each call as a string. The owner moves from
 * CREATED to RESUMED and then to DESTROYED, with an idle after each move. The test then checks the
 * first entry of the log, that the rect's width was logged, and the last entry. At the end the
 * lazy must report that it holds no value.
 */
package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.linecorp.sodacam.android.camera.widget.PinchZoomTextureView;
import com.linecorp.sodacam.android.ep.common.touchprevent.EditTouchPreventView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.EditPhotoUiHandler;

/**
 * A photo page's UI handler is built on first use, follows its owner's start and stop, takes the
 * preview's rect as its image bounds while started, and is released when the owner goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPhotoUiHandlerLazyTest {
  /**
   * A lifecycle owner whose state the test sets directly, without an activity.
   */
  private static final class Owner implements LifecycleOwner {
    final LifecycleRegistry registry = new LifecycleRegistry(this);

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
      return registry;
    }
  }

  /**
   * Logs the bounds by width alone, so "bounds 40.0" identifies the preview's 40x30 rect.
   */
  private static final class Handler implements EditPhotoUiHandler {
    final List<String> calls = new ArrayList<>();

    @Override public void setImageBounds(@NonNull RectF imageBounds) { calls.add("bounds " + imageBounds.width()); }
    @Override public void onStart() { calls.add("start"); }
    @Override public void onStop() { calls.add("stop"); }
    @Override public void release() { calls.add("release"); }
  }

  @Test
  public void followsTheOwnerAndThePreview() {
    Owner owner = new Owner();
    // Starting at CREATED means the handler, once built, has not yet seen a start.
    owner.registry.setCurrentState(Lifecycle.State.CREATED);
    // A MutableStateFlow always holds a current value, so any collector gets the 40x30 rect at
    // once, without a new emission.
    Flow<RectF> events = StateFlowKt.MutableStateFlow(new RectF(0f, 0f, 40f, 30f));
    // The members other than getEvents return empty rects or null; the test relies only on the
    // event flow.
    PhotoEditView preview = new PhotoEditView() {
      @Override public EditTouchPreventView getTouchPreventView() { return null; }
      @Override public RectF getClipRect() { return new RectF(); }
      @Override public void reset(Function0 onReady) { }
      @Override public PinchZoomTextureView getTextureView() { return null; }
      @Override public Flow<RectF> getEvents() { return events; }
      @Override public Rect getBounds() { return new Rect(); }
    };
    Handler handler = new Handler();
    // Each supplier is a factory; nothing is built before getValue.
    EditPhotoUiHandlerLazy lazy = new EditPhotoUiHandlerLazy(() -> owner, () -> preview, () -> handler);

    assertFalse(lazy.isInitialized());
    // The first getValue returns the supplied handler itself.
    assertSame(handler, lazy.getValue());
    // RESUMED passes through STARTED on the way, which is where start and the bounds are expected.
    owner.registry.setCurrentState(Lifecycle.State.RESUMED);
    ShadowLooper.idleMainLooper();
    // Moving to DESTROYED passes through the stopped states on the way down.
    owner.registry.setCurrentState(Lifecycle.State.DESTROYED);
    ShadowLooper.idleMainLooper();

    // Checked by presence, because this test does not fix where the bounds entry falls in the log.
    assertTrue(handler.calls.contains("bounds 40.0"));
    assertEquals("start", handler.calls.get(0));
    assertEquals("release", handler.calls.get(handler.calls.size() - 1));
    // After release the lazy reports that it holds no value.
    assertFalse(lazy.isInitialized());
  }
}
