package com.linecorp.sodacam.android.beauty.face.analyze;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPreferences;
import unnamed.SmartBeautyPrefs;

/** Face analysis: the smart-beauty popup that starts the analysis opens on the camera for a returning user,
 *  and is not offered again the same day or once a face shape has been chosen. (The analysis itself runs in the Kuru
 *  engine's native code, which has no stand-in here.) */
@RunWith(RobolectricTestRunner.class)
public class FaceAnalyzeViewModelTest {
  @Test
  public void startPopupOpensOnceADayUntilAShapeIsChosen() {
    AppPreferences.getInstance().setAppNewUser(false);
    FragmentActivity camera = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    FaceAnalyzeViewModel analyze = new FaceAnalyzeViewModel();

    analyze.showPopupIfMeetTheCondition(camera, false);
    ShadowLooper.idleMainLooper();
    assertNotNull(camera.getSupportFragmentManager().findFragmentByTag("SmartBeautyFragment"));
    assertTrue(analyze.getValueOfIsPopupVisible());

    assertFalse(new FaceAnalyzeViewModel().needToShowStartPopup());
    SmartBeautyPrefs.INSTANCE.clearPopupDate();
    assertTrue(new FaceAnalyzeViewModel().needToShowStartPopup());
    SmartBeautyPrefs.INSTANCE.setSelectedShapeTime(false, 1L);
    assertFalse(new FaceAnalyzeViewModel().needToShowStartPopup());
  }
}
