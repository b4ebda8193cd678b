/*
 * Saves FULL in the CameraPrefs singleton, builds CameraRatioViewModel, subscribes a TestObserver
 * to observeRatio(), then sets ONE_TO_ONE through both setters.
 */
package com.linecorp.sodacam.android.camera;

import com.linecorp.sodacam.android.camera.model.AspectRatioType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CameraPrefs;

/** The camera's aspect ratio starts from the saved setting and each change reaches the observers once. */
@RunWith(RobolectricTestRunner.class)
public class CameraRatioViewModelTest {
  @Test
  public void ratioStartsFromTheSavedSettingAndFollowsChanges() {
    // The save must come before the constructor for FULL to be the first value the observer sees.
    CameraPrefs.getInstance().setAspectRatio(AspectRatioType.FULL);
    CameraRatioViewModel viewModel = new CameraRatioViewModel();
    io.reactivex.observers.TestObserver<AspectRatioType> ratios = viewModel.observeRatio().test();
    viewModel.setRatio(AspectRatioType.ONE_TO_ONE);
    viewModel.setRatioAndOpenCamera(AspectRatioType.ONE_TO_ONE, false);
    // Three inputs yield two values: the saved FULL, then ONE_TO_ONE once, because the second,
    // equal set adds nothing.
    ratios.assertValues(AspectRatioType.FULL, AspectRatioType.ONE_TO_ONE);
  }
}
