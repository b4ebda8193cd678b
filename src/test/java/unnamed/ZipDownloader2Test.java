/*
 * Starts a loopback HTTP server that answers with a chunked body, downloads it through
 * ZipDownloader2.downloadFile into a temporary folder, and checks both the returned flag and that
 * the saved bytes equal the served ones.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A file served without a length (chunked) downloads whole and counts as downloaded. */
@RunWith(RobolectricTestRunner.class)
public class ZipDownloader2Test {
  /**
   * JUnit creates this folder before the test and deletes it afterwards, so the downloaded file
   * leaves nothing behind.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void aDownloadOfUnknownLengthSucceeds() throws Exception {
    byte[] bytes = "banner".getBytes(StandardCharsets.UTF_8);
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/banner.png", exchange -> {
      // 0 sends the body chunked: no Content-Length, so the body's length is -1
      exchange.sendResponseHeaders(200, 0);
      try (OutputStream body = exchange.getResponseBody()) {
        body.write(bytes);
      }
    });
    server.start();
    try {
      File file = new File(tmp.getRoot(), "banner.png");
      String url = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/banner.png";
      assertTrue(ZipDownloader2.downloadFile(url, file.getPath()));
      assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    } finally {
      // Stopping with delay 0 in finally frees the port even when an assertion fails.
      server.stop(0);
    }
  }
}
