package com.linecorp.sodacam.android.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.camera.CameraActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import unnamed.AppPreferences;
import unnamed.BeautyPreferences;
import unnamed.PermissionManager;

/**
 * Beauty migration: an update from an older install (its version code stored by that install's last start)
 * moves that install's original-mode makeup settings to their current keys when the camera loads its beauty data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class)
public class BeautyMigrationAtCameraStartTest {
  @Test
  public void anOlderInstallsMakeupSettingsAreMoved() throws InterruptedException {
    AppPreferences.getInstance().setAppVersionCode(802000); // the older install's last start
    BeautyPreferences.INSTANCE.setOriginalModeMigrated(false);
    SharedPreferences makeup = RuntimeEnvironment.getApplication().getSharedPreferences("MAKEUP", 0);
    makeup.edit().putBoolean("original_makeup_flipped_7", true).putLong("original_makeup_content_7", 71L).commit();

    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    Robolectric.buildActivity(CameraActivity.class).setup();
    for (Deadline wait = Deadline.start(); wait.running() && makeup.contains("original_makeup_flipped_7"); ) {
      Thread.sleep(50); // the beauty data loads on an io thread
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    assertFalse(makeup.contains("original_makeup_flipped_7"));
    assertEquals(true, makeup.getBoolean("makeup_flipped_7", false));
    assertEquals(71L, makeup.getLong("makeup_content_7", 0L));
  }
}
