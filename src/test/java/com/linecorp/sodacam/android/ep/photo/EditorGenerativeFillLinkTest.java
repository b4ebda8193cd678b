/*
 * Opens an editor, then launches the scheme activity with the link as a VIEW intent and takes the
 * intent it starts. That intent is handed to the editor activity that is already open, as a new
 * intent, the way a running activity receives one. The checks then read the same editor's page
 * state and fragment tree.
 */
package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.linecorp.sodacam.android.ep.EPActivity;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.EPGenerativeFillFragment;
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsFeature;
import com.linecorp.sodacam.android.scheme.SchemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The link soda://editscreen?tab=bgextension, sent to the app while the photo editor is open, opens the tools tab and
 * in it generative fill (background extension).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadedEditor.ShadowRenderer.class, instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru"})
public class EditorGenerativeFillLinkTest {
  @Test
  public void bgextensionLinkOpensGenerativeFill() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();

    Robolectric.buildActivity(SchemeActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse("soda://editscreen?tab=bgextension"))).setup();
    LoadedEditor.idle();
    // Returns the oldest started intent not yet taken; if the scheme activity started nothing, it
    // is null and the next line throws.
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(EPActivity.class.getName(), next.getComponent().getClassName());
    // Delivers the intent to the open activity instead of building a second one, so the checks
    // below read the editor opened first.
    loaded.controller.newIntent(next);
    LoadedEditor.idle();

    assertEquals(EPContent.TOOLS, loaded.page.getContent());
    assertEquals(EPToolsFeature.GENERATIVE_FILL, loaded.page.getFeature());
    // The generative fill screen is searched for among the editor fragment's child fragments.
    assertTrue(LoadedEditor.find(loaded.editor.getChildFragmentManager(), EPGenerativeFillFragment.class) != null);
  }
}
