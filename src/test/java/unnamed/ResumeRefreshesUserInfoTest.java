package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.linecorp.sodacam.android.Deadline;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.infra.BaseActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A screen that comes back to the front reloads the signed-in user's profile, which may have changed while
 * the app was in the background (AppContainerHolder.onActivityResumed). A sandbox of its own: the user API client
 * keeps the server URL of its first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.resumerefreshesuserinfotest")
public class ResumeRefreshesUserInfoTest {
  private static void serveProfile(File data, String oid) throws Exception {
    Files.write(new File(data, "v1/user/me.json").toPath(),
        ("{\"result\": {\"oid\": \"" + oid + "\", \"profileId\": \"profile-" + oid + "\"}}").getBytes(StandardCharsets.UTF_8));
  }

  private static void waitForOid(String oid) throws Exception {
    for (Deadline wait = Deadline.start(); wait.running() && !oid.equals(AccountStore.INSTANCE.getUserOid()); ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void aResumedScreenReloadsTheSignedInUsersProfile() throws Exception {
    File data = Files.createTempDirectory("appserver").toFile();
    new File(data, "v1/user").mkdirs();
    serveProfile(data, "oid-1");
    LocalAppServer.start(data);
    AccountStore.INSTANCE.saveSession("session-1", "", "");

    ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
    waitForOid("oid-1");
    assertEquals("oid-1", AccountStore.INSTANCE.getUserOid());

    screen.pause().stop();
    serveProfile(data, "oid-2"); // changed while the app was in the background
    screen.restart().resume();
    waitForOid("oid-2");
    assertEquals("oid-2", AccountStore.INSTANCE.getUserOid());
    assertEquals("profile-oid-2", AccountStore.INSTANCE.getProfileId());
  }
}
