package com.linecorp.sodacam.android.ep.policy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A snapshot with an AI preset marks the edit as needing the AI watermark and names the preset in the token. */
@RunWith(RobolectricTestRunner.class)
public class EPAiWatermarkViewModelTest {
  @Test
  public void aiPresetStepNeedsWatermarkAndGivesToken() {
    EPAiWatermarkViewModel viewModel = new EPAiWatermarkViewModel();
    viewModel.setPresetId(null);
    assertFalse(viewModel.getHasUnsavedChanges());
    assertNull(viewModel.getLatestWatermarkKey());

    viewModel.setPresetId("preset7");
    assertTrue(viewModel.getHasUnsavedChanges());
    String token = new String(Base64.decode(viewModel.getLatestWatermarkKey(), Base64.URL_SAFE), StandardCharsets.UTF_8);
    assertTrue(token, token.startsWith("CONTENT_PRODUCER_ID|") && token.endsWith("|preset7"));
  }
}
