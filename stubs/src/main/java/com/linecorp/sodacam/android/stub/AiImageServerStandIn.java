package com.linecorp.sodacam.android.stub;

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
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Stand-in for the AI image servers (the vision API that GAN skin, AI hair and the scripts' server
 * requests call, and the "moon" AI drawing proxy of the AI face feature), which can't be had here.
 * It is a plain HTTP server on loopback that the AI features' own request and result code talks to:
 * <ul>
 *   <li>a token request (a path holding "auth" or "token") answers {"token":"stand-in-token"};</li>
 *   <li>a POST is an image request: the first file part of its multipart body (the "image" or
 *   "data" part that the callers upload) is sent back as the result, so the image passes through
 *   unchanged; a POST without a file part gets 400;</li>
 *   <li>a GET asks for an image that the server holds (a script's request without files): it
 *   answers a plain grey JPEG, since the stand-in holds no images.</li>
 * </ul>
 * No AI work is done and nothing leaves the machine. The setting that UrlType.aiServerBaseUrl reads
 * (system property "soda.ai.url") points the app at a stand-in: {@link #start()} sets it to the new
 * stand-in, as the start and the tests do.
 */
public final class AiImageServerStandIn {

    /** The setting that UrlType.aiServerBaseUrl reads. */
    public static final String AI_URL_PROPERTY = "soda.ai.url";

    private final HttpServer server;
    private final List<String> requestPaths = Collections.synchronizedList(new ArrayList<>());

    private AiImageServerStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts a stand-in on a free loopback port and points the AI server setting at it. */
    public static AiImageServerStandIn start() throws IOException {
        return start(0);
    }

    /** Starts a stand-in on this loopback port (0: a free one), as the AI server that answers there again. */
    public static AiImageServerStandIn start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AiImageServerStandIn standIn = new AiImageServerStandIn(server);
        server.createContext("/", standIn::handle);
        server.start();
        System.setProperty(AI_URL_PROPERTY, standIn.baseUrl());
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
        if (baseUrl().equals(System.getProperty(AI_URL_PROPERTY))) {
            System.clearProperty(AI_URL_PROPERTY);
        }
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            requestPaths.add(exchange.getRequestURI().getPath());
            String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            byte[] body = readAll(exchange.getRequestBody());
            if (path.contains("auth") || path.contains("token")) {
                send(exchange, 200, "application/json", "{\"token\":\"stand-in-token\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                send(exchange, 200, "image/jpeg", greyJpeg());
                return;
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Part image = contentType == null ? null : firstImagePart(body, contentType);
            if (image == null) {
                send(exchange, 400, "application/json", "{\"errorCode\":400}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, image.contentType, image.bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static final class Part {
        final String contentType;
        final byte[] bytes;

        Part(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /**
     * The first part of a multipart body that carries a file; its content type is kept when it
     * names an image, else image/jpeg is assumed (OkHttp's asRequestBody() sends none).
     */
    private static Part firstImagePart(byte[] body, String contentType) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = contentType.substring(b + "boundary=".length()).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0 || headerStart >= body.length) {
                return null;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0 || headerEnd > next) {
                return null;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.ISO_8859_1);
            if (headers.toLowerCase(Locale.ROOT).contains("filename=")) {
                String type = "image/jpeg";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        String value = line.substring("content-type:".length()).trim();
                        if (value.startsWith("image")) {
                            type = value;
                        }
                    }
                }
                int dataStart = headerEnd + 4;
                int dataEnd = next - 2; // the CRLF before the delimiter
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                return new Part(type, data);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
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
