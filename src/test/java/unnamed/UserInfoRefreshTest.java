package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.linecorp.sodacam.android.Deadline;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.infra.BaseActivity;
import com.linecorp.sodacam.android.purchase.PriceFormatter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A VIP change on a screen reloads the signed-in user's profile from the user API (AppContainer.refreshUserInfo).
 * A sandbox of its own: the user API client keeps the server URL of its first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.userinforefreshtest")
public class UserInfoRefreshTest {
  @Test
  public void vipChangeReloadsTheSignedInUsersProfile() throws Exception {
    File data = Files.createTempDirectory("appserver").toFile();
    new File(data, "v1/user").mkdirs();
    Files.write(new File(data, "v1/user/me.json").toPath(),
        "{\"result\": {\"oid\": \"oid-7\", \"profileId\": \"profile-7\"}}".getBytes(StandardCharsets.UTF_8));
    LocalAppServer.start(data);
    AccountStore.INSTANCE.saveSession("session-7", "", "");
    Robolectric.buildActivity(BaseActivity.class).setup();
    try {
      PriceFormatter.updateSubscriptionState(true, false); // the test sets paid
      for (Deadline wait = Deadline.start(); wait.running() && AccountStore.INSTANCE.getUserOid().isEmpty(); ) {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertEquals("oid-7", AccountStore.INSTANCE.getUserOid());
    } finally {
      PriceFormatter.updateSubscriptionState(false, false);
    }
  }
}
