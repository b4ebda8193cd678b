/*
 * Registers an AiStyleImageEditor, built with a fresh EngineEventHandler and a lazy that holds a
 * null controller, as an observer of a hand-driven lifecycle. It moves the lifecycle to RESUMED
 * and then back to STARTED, and expects the handler's rendering flag to be true and then false.
 */
package com.fendezo.baobab.aistyle;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import kotlin.LazyKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AiStyleController;
import unnamed.EngineEventHandler;

/** The editor switches its engine handler's rendering on when its owner resumes and off when it pauses. */
@RunWith(RobolectricTestRunner.class)
public class AiStyleImageEditorTest {
  /**
   * A minimal LifecycleOwner whose registry the test drives directly, with no activity or
   * fragment.
   */
  private static final class Owner implements LifecycleOwner {
    final LifecycleRegistry registry = new LifecycleRegistry(this);

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
      return registry;
    }
  }

  @Test
  public void renderingFollowsTheOwner() {
    EngineEventHandler handler = new EngineEventHandler();
    AiStyleImageEditor editor = new AiStyleImageEditor(handler, LazyKt.<AiStyleController>lazyOf(null));
    Owner owner = new Owner();
    owner.registry.addObserver(editor);

    owner.registry.setCurrentState(Lifecycle.State.RESUMED);
    assertEquals(true, handler.getRenderingEnabled().getValue());

    // Dropping from RESUMED to STARTED dispatches ON_PAUSE, and that event is what must turn
    // rendering off.
    owner.registry.setCurrentState(Lifecycle.State.STARTED);
    assertEquals(false, handler.getRenderingEnabled().getValue());
  }
}
