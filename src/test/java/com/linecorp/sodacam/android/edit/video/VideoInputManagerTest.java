/*
 * A new VideoInputManager starts released; prepare, given a surface on a SurfaceTexture and a file
 * Uri in the cache directory, creates a player, and release marks the manager released again. In
 * between, the player must have volume 0 and playWhenReady false.
 */
package com.linecorp.sodacam.android.edit.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video editor's player: prepare builds a muted, looping, paused player on the surface; release drops it. */
@RunWith(RobolectricTestRunner.class)
public class VideoInputManagerTest {
  @Test
  public void preparesAndReleasesThePlayer() {
    Application app = RuntimeEnvironment.getApplication();
    VideoInputManager manager = new VideoInputManager();
    assertTrue(manager.isReleased());

    Surface surface = new Surface(new SurfaceTexture(0));
    // The clip file is never created; only the player's setup is checked, not playback.
    manager.prepare(app, surface, Uri.fromFile(new File(app.getCacheDir(), "clip.mp4")), true, false);

    assertFalse(manager.isReleased());
    assertNotNull(manager.getPlayer());
    // Volume is compared to 0 with zero tolerance.
    assertEquals(0f, manager.getPlayer().getVolume(), 0f);
    assertFalse(manager.getPlayer().getPlayWhenReady());

    manager.release();
    assertTrue(manager.isReleased());
  }
}
