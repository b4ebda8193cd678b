/*
 * Stand-in of the AI image servers (the vision API that GAN skin, AI hair and the scripts' server
 * requests call): a plain HTTP server on the loopback interface. It answers any token request
 * ("…/token" or "…/auth…") with a token, and any other request with a plain grey JPEG image, the
 * processed photo of a server that does no processing. UrlType.aiServerBaseUrl points the app at
 * it.
 */
package aiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public final class AiServerStandIn {

    private final HttpServer server;
    private final List<String> requestPaths = Collections.synchronizedList(new ArrayList<>());

    private AiServerStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts the stand-in on a free loopback port. */
    public static AiServerStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AiServerStandIn standIn = new AiServerStandIn(server);
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    /** "http://localhost:port/" */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The paths asked for, in order. */
    public List<String> requestPaths() {
        return new ArrayList<>(requestPaths);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requestPaths.add(path);
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        byte[] body;
        String type;
        if (path.contains("token") || path.contains("auth")) {
            body = "{\"token\":\"stand-in-token\"}".getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else {
            body = greyJpeg();
            type = "image/jpeg";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] greyJpeg() throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
