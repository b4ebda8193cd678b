/*
 * Tests ScpApiClient and LicenseCacheManager without a network. An OkHttp interceptor records each
 * request path and answers every request with the same overview JSON and an ETag header. The first
 * test checks the parsed overview, the ETag and the container id handed to AssetEventListener. It
 * also checks that an offline listener makes the fetch fail with NetworkException. The second test
 * gives LicenseCacheManager a FileLoader that writes a fixed text, then checks the download URL
 * and that the text lands at the path for the one listed licence type.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fendezo.common.scp.api.model.ScpResultContainer;
import com.fendezo.common.scp.data.remote.LicenseOverView;
import com.fendezo.common.scp.data.remote.LicenseType;
import com.linecorp.exception.NetworkException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SCP client reads the licence overview (with its ETag and container id) from the content server, answered
 * here by the HTTP client itself; the licence cache downloads a listed licence that is newer than the one it
 * holds into the licence's file.
 */
@RunWith(RobolectricTestRunner.class)
public class ScpLicenseOverviewTest {
  /**
   * The expiration date is Long.MAX_VALUE, as far ahead as a long allows, and the listed type is
   * the single type the cache is built with below.
   */
  private static final String OVERVIEW = "{\"containerId\":\"c7\",\"result\":{\"cdnPrefix\":\"https://cdn.test/\","
      + "\"licenseList\":[{\"type\":\"SENSETIME\",\"file\":\"st.lic\",\"expirationDate\":" + Long.MAX_VALUE
      + ",\"id\":3}]}}";

  /**
   * Both lists are filled from callbacks and read by the assertions, and JUnit's new instance per
   * test method starts them empty.
   */
  private final List<String> containerIds = new ArrayList<>();
  private final List<String> requests = new ArrayList<>();

  private OkHttpClient server() {
    // The interceptor returns a response without calling chain.proceed, so no connection is opened
    // and every URL gets the same 200 answer.
    return new OkHttpClient.Builder().addInterceptor(chain -> {
      requests.add(chain.request().url().encodedPath());
      // OkHttp's Response.Builder needs a request, protocol, code and message, or build throws.
      return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
          .header("ETag", "\"e1\"")
          .body(ResponseBody.create(OVERVIEW, MediaType.get("application/json"))).build();
    }).build();
  }

  private ScpApiClient client(boolean online) {
    // server is passed as a method reference rather than a built client, so the OkHttpClient is
    // created only when ScpApiClient invokes it.
    return new ScpApiClient(this::server, "http://scp.test/", new AssetEventListener() {
      // The online flag decides the network check, and false drives the failure case below.
      @Override public boolean isNetworkAvailable() { return online; }
      @Override public String getLicenseKey() { return "HIGH"; }
      @Override public void updateContainerId(String containerId) { containerIds.add(containerId); }
    }, null);
  }

  @Test
  public void readsTheLicenceOverview() throws Exception {
    // The overview is fetched with an empty string argument, and the recorded path must be exactly
    // /v1/license/overview.
    ScpResultContainer<LicenseOverView> answer = client(true).fetchLicenseOverview("").blockingGet();
    assertEquals(Collections.singletonList("/v1/license/overview"), requests);
    assertEquals("https://cdn.test/", answer.getResult().getCdnPrefix());
    assertEquals("st.lic", answer.getResult().getLicenseList().get(0).getFile());
    assertEquals("\"e1\"", answer.getEtag());
    assertEquals(Collections.singletonList("c7"), containerIds);

    // test().await() waits for the Single to end and collects its error instead of throwing, so
    // the error type can be checked.
    Throwable error = client(false).fetchLicenseOverview("").test().await().errors().get(0);
    assertTrue(error instanceof NetworkException);
  }

  @Test
  public void downloadsANewerLicence() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    List<String> urls = new ArrayList<>();
    // The loader creates the parent folders, writes the fixed text into the target file and
    // returns that file as the Single's value.
    FileLoader loader = (source, file) -> Single.fromCallable(() -> {
      urls.add(source);
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), "licence".getBytes(StandardCharsets.UTF_8));
      return file;
    });
    LicenseCacheManager cache = new LicenseCacheManager(context, client(true),
        Collections.singletonList(LicenseType.SENSETIME), loader);

    // getLicensesFromServer is expected to emit true after downloading the listed licence.
    assertTrue(cache.getLicensesFromServer().blockingGet());

    // The expected URL joins the CDN prefix, a license segment, the type name and the file name
    // from the overview.
    assertEquals(Collections.singletonList("https://cdn.test/license/SENSETIME/st.lic"), urls);
    // The same helper, called with false, gives the path where the downloaded licence is expected,
    // and the file there must hold the loader's text.
    File licence = new File(LicenseCacheManager.CacheDirHelper.getLicenseFilePath(context, LicenseType.SENSETIME, false));
    assertEquals("licence", new String(Files.readAllBytes(licence.toPath()), StandardCharsets.UTF_8));
  }
}
