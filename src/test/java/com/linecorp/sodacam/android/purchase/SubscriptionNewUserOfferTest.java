package com.linecorp.sodacam.android.purchase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.view.agreementlayout.AgreementContentViewer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPreferences;
import unnamed.PermissionManager;

/**
 * A new user who agrees and answers the permissions sees the subscription offer once; its terms word and
 * other-plans link take their touches.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, as in a new process: a camera screen paused in an earlier test of the shared sandbox records its
// lens for the reopen (BurstShotTracker, process-wide), and the first start's grant then reopens that lens before
// this screen has a camera controller
@Config(shadows = ShadowParametersWithViewAngles.class, instrumentedPackages = "sandbox.subscriptionnewuseroffertest")
public class SubscriptionNewUserOfferTest {
  private static void answer(CameraActivity camera, String permission) throws InterruptedException {
    PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
    assertArrayEquals(new String[] {permission}, asked.requestedPermissions);
    shadowOf(camera.getApplication()).grantPermissions(permission);
    camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});
    for (int i = 0; i < 10; i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the results come 500 ms later
    }
  }

  private static CameraActivity agreeAndGrant() throws InterruptedException {
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    camera.findViewById(R.id.take_agreement_ok_btn).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    answer(camera, Manifest.permission.CAMERA);
    answer(camera, Manifest.permission.POST_NOTIFICATIONS);
    return camera;
  }

  @Test(timeout = 120000)
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void theOfferShowsOnceAfterAgreeing() throws Exception {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(false);
    assertFalse(AppPreferences.getInstance().getSubscriptionNewUserShown());

    CameraActivity camera = agreeAndGrant();
    SubscriptionNewUserDialogFragmentFlavor offer = (SubscriptionNewUserDialogFragmentFlavor)
        camera.getSupportFragmentManager().findFragmentByTag(SubscriptionNewUserDialogFragment.TAG);
    assertNotNull(offer);
    assertTrue(AppPreferences.getInstance().getSubscriptionNewUserShown());

    // Its "Paid Service Terms" opens the paid terms, and its other-plans link the plans page (touches on the offer).
    WindowTouch.tap(offer.requireDialog(), offer.requireView().findViewById(R.id.subs_term));
    assertEquals("TERMS_OF_SUBSCRIPTION_PAID", shadowOf(camera).getNextStartedActivity().getStringExtra(
        AgreementContentViewer.ContentType.class.getName()));
    ViewPager2 pager = offer.requireView().findViewById(R.id.subscription_pager);
    WindowTouch.tap(offer.requireDialog(), pager.findViewById(R.id.options_text));
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    assertEquals(1, pager.getCurrentItem());

    // A later start of the camera does not offer it again.
    camera.finish();
    CameraActivity again = Robolectric.buildActivity(CameraActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(again.getSupportFragmentManager().findFragmentByTag(SubscriptionNewUserDialogFragment.TAG));
  }
}
