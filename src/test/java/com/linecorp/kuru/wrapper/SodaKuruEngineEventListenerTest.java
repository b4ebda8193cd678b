package com.linecorp.kuru.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.linecorp.kuru.FrameBufferPool;
import com.linecorp.kuru.KuruEngine;
import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.Mode;
import com.linecorp.kuru.impl.GroupFrameBuffer;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.UiEvent;

/**
 * A sticker script's async command comes from the Kuru engine as an event: the app's event listener runs
 * it (a progress update reaches the screen) and answers the script's callback, on the draw queue, with the
 * script's request id. A command the app doesn't know gets no answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SodaKuruEngineEventListenerTest {
  @Test
  public void asyncProgressReachesTheScreenAndTheScriptGetsItsAnswer() throws Exception {
    List<String[]> posted = new ArrayList<>();
    List<Runnable> drawQueue = new ArrayList<>();
    SodaKuruEngineEventListener listener = new SodaKuruEngineEventListener(null, new Rect(), Mode.IMAGE,
        new CompositeDisposable(), new SodaKuruEngineEventListener.ProcessHandler() {
          @Override public long getLoadedStickerId() { return 7L; }
          @Override public void runOnDraw(Runnable runnable) { drawQueue.add(runnable); }
        });
    // The native engine is not loaded here: the wrapper's post to it is recorded instead.
    KuruEngineWrapper engine = new KuruEngineWrapper(null, listener, false) {
      @Override public void postEventToKuru(String name, String data) { posted.add(new String[] {name, data}); }
    };
    listener.registerKuruEngine(engine);
    List<UiEvent> events = new ArrayList<>();
    listener.setUiEventListener(events::add);
    listener.setOnPause(false);

    listener.processEvent("Async.UpdateProgress",
        "{\"callback\":\"Hair.Callback\",\"requestId\":\"r7\",\"params\":\"{\\\"start\\\":0.25,\\\"duration\\\":4}\"}");
    listener.processEvent("Async.Teleport", "{\"requestId\":\"r8\"}");

    assertEquals(1, events.size());
    UiEvent.Progress progress = (UiEvent.Progress) events.get(0);
    assertEquals(0.25f, progress.getCurrent(), 0f);
    assertEquals(1f, progress.getTotal(), 0f);
    assertEquals(4, progress.getDurationSeconds());
    assertTrue(posted.isEmpty());
    assertEquals(1, drawQueue.size());
    drawQueue.get(0).run();
    assertEquals(1, posted.size());
    assertEquals("Hair.Callback", posted.get(0)[0]);
    JSONObject answer = new JSONObject(posted.get(0)[1]);
    assertEquals("r7", answer.getString("requestId"));
    assertTrue(answer.getJSONObject("params").getBoolean("success"));
  }

  /**
   * A frame buffer moved from one engine to the next (as a filter does on re-setup) keeps the live
   * engine when the earlier one is released; its next bind takes a texture from the live engine.
   */
  @Test
  public void aFrameBufferKeepsTheNewEngineWhenTheOldOneIsReleased() {
    KuruEngineWrapper first = engineWithTexture(11);
    KuruEngineWrapper second = engineWithTexture(22);
    GroupFrameBuffer buffer = new GroupFrameBuffer(first);
    buffer.onOutputSizeChanged(8, 8);
    buffer.setEngine(second);

    first.release();
    buffer.bind();

    assertEquals(1, buffer.lastTextureIds.size());
    assertEquals(22, buffer.getTextureId());
  }

  // The native engine is not loaded here: its buffer pool hands out the given texture id and its
  // release does nothing.
  private static KuruEngineWrapper engineWithTexture(int textureId) {
    KuruEngineWrapper engine = new KuruEngineWrapper(null, null, false);
    engine.kuruEngine = new KuruEngine(0L) {
      @Override public void release() { }
    };
    engine.bufferCache = new FrameBufferPool() {
      @Override public int bindFrameBufferAndGetTextureId(int width, int height) { return textureId; }
      @Override public void releaseUsage(int i) { }
      @Override public void clear() { }
    };
    engine.status.onNext(KuruEngineWrapper.Status.RESUME);
    return engine;
  }
}
