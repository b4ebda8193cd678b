/*
 * Runs the HD skin view model against a local AI image server that is started before and stopped
 * after each test. A small JPEG is written to the app cache and requested, and the test polls
 * until the state leaves LOADING. It then checks that exactly one edit command was sent and that
 * it points at a readable answer image. Last, it sets a zero intensity and checks that a
 * SetIntensity command was sent and the modified flag was cleared.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.viewmodel.MutableCreationExtras;
import com.linecorp.sodacam.android.Deadline;

import com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin.model.EPHDSkinState;
import com.linecorp.sodacam.android.stub.AiImageServerStandIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxConvertKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.EditCommand;

/**
 * HD skin: the photo goes to the AI skin server (the AI image server stand-in here, which the setting points at), whose answer
 * image is put on the photo at the default intensity; moving the intensity to zero takes the
 * change off (nothing modified).
 */
@RunWith(RobolectricTestRunner.class)
public class EPHDSkinTest {
  /**
   * The server is started anew for each test and stopped after it, so no test sees another test's
   * server.
   */
  private AiImageServerStandIn aiServers;

  @Before
  public void startAiServers() throws Exception {
    aiServers = AiImageServerStandIn.start();
  }

  @After
  public void stopAiServers() {
    aiServers.stop();
  }

  @Test
  public void serverResultIsApplied() throws Exception {
    File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.jpg");
    // An 8x8 RGB image with one pixel set. Its width is checked again on the server's answer.
    BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
    image.setRGB(2, 2, 0xFFCC9988);
    // ImageIO.write returns false when it has no writer for the format, so this assertion guards
    // against the request running with an empty file.
    assertTrue(ImageIO.write(image, "jpg", photo));

    // The view model comes from its own factory with empty creation extras, so it gets whatever
    // dependencies the factory supplies itself.
    EPHDSkinViewModel viewModel = EPHDSkinViewModel.Companion.createFactory().create(EPHDSkinViewModel.class, new MutableCreationExtras());
    List<EditCommand> toController = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.getEventFlow(), EmptyCoroutineContext.INSTANCE).subscribe(toController::add);
    List<Object> errors = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.getErrorFlow(), EmptyCoroutineContext.INSTANCE).subscribe(errors::add);

    viewModel.requestHDSkin(photo.getPath());
    // The request is answered off the main thread. Each pass runs the main looper's queued tasks
    // and then sleeps 20 ms, until the state leaves LOADING or the deadline stops running.
    for (Deadline wait = Deadline.start(); wait.running() && viewModel.getState().getValue() == EPHDSkinState.LOADING; ) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
    // The collected errors are the assertion message, so a failed request shows why it failed.
    assertEquals(String.valueOf(errors), EPHDSkinState.SUCCESS, viewModel.getState().getValue());
    assertEquals(1, toController.size());
    String result = toController.get(0).toString();
    // Reads the path out of the command's text: everything after "filePath=" with the final
    // character dropped. For example, "X(filePath=/c/a.jpg)" gives "/c/a.jpg".
    String path = result.substring(result.indexOf("filePath=") + "filePath=".length(), result.length() - 1);
    BufferedImage answer = ImageIO.read(new File(path));
    assertEquals(8, answer.getWidth());
    assertTrue(viewModel.isModified().getValue());

    viewModel.setIntensity(0f);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(new EditCommand.SetIntensity(0f), toController.get(toController.size() - 1));
    assertFalse(viewModel.isModified().getValue());
  }
}
