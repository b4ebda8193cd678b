/*
 * Under Robolectric, inflates the camera focus layout through its base binding's static inflate
 * and checks that the object returned is the CameraFocusBinding subclass.
 */
package android.databinding;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CameraFocusBaseBinding;
import unnamed.CameraFocusBinding;

/** A data-binding layout inflates to its binding class through DataBindingUtil's merged mapper. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
  @Test
  public void layoutInflatesToItsBinding() {
    // A null parent with attachToParent false only builds the view tree and adds it to no parent.
    CameraFocusBaseBinding binding = CameraFocusBaseBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()), null, false);
    assertTrue(binding instanceof CameraFocusBinding);
  }
}
