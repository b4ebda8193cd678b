package com.linecorp.sodacam.android.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for the AI image servers (the "moon" AI drawing proxy in front of BytePlus and the other
 * AI face, AI flash and AI hair engines), which can't be had here. It is a plain HTTP server on
 * loopback that the AI features' own request and result code talks to:
 * <ul>
 *   <li>a token request (a path holding "auth" or "token") answers {"token":"stand-in"};</li>
 *   <li>any other POST is an image request: the first image part of its multipart body (the
 *   "data" part that the callers upload) is sent back as the result, so the image passes through
 *   unchanged; a request without an image part gets 400.</li>
 * </ul>
 * No AI work is done and nothing leaves the machine.
 */
public final class AiImageServerStandIn {

    private static HttpServer server;

    private AiImageServerStandIn() {
    }

    /** The base URL (with a trailing slash) of the stand-in, started on first use. */
    public static synchronized String baseUrl() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("AI image server stand-in could not start", e);
            }
            server.createContext("/", AiImageServerStandIn::handle);
            server.start();
        }
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            byte[] body = readAll(exchange.getRequestBody());
            if (path.contains("auth") || path.contains("token")) {
                send(exchange, 200, "application/json", "{\"token\":\"stand-in\"}".getBytes(StandardCharsets.UTF_8));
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
}
