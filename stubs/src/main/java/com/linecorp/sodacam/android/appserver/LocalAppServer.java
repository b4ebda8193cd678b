/*
 * Replacement for the app's own servers (config, filters, styles, banners, templates, device settings,
 * gallery overview, content downloads), which can't be reached here: a small HTTP server on the loopback
 * interface that answers each call from a data file. A request for /v1/filter/overview is answered with
 * <data dir>/v1/filter/overview.json (any other path is served as the file of that name, e.g. a zip under
 * <data dir>/files/); a path with no file gets 404. GET and POST are answered alike (a POST body is read and
 * dropped). start() points the app at it through the setting ServerEnvironment reads
 * (system property "soda.api.url").
 */
package com.linecorp.sodacam.android.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class LocalAppServer {

    /** The setting that ServerEnvironment.getApiUrl reads: the base URL of the app's API server. */
    public static final String API_URL_PROPERTY = "soda.api.url";

    /** Data files ship here, relative to the project root (the working directory of the build and the tests). */
    public static final String DEFAULT_DATA_DIR = "stubs/appserver";

    private static LocalAppServer running;

    private final HttpServer server;
    private final File dataDir;

    private LocalAppServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts the server over DEFAULT_DATA_DIR (once per process) and points the app at it. */
    public static synchronized LocalAppServer start() throws IOException {
        return start(new File(DEFAULT_DATA_DIR));
    }

    /**
     * Starts a server over dataDir on a free loopback port and sets the API URL setting to it. A server
     * already running over another directory is stopped first.
     */
    public static synchronized LocalAppServer start(File dataDir) throws IOException {
        if (running != null) {
            if (running.dataDir.getCanonicalFile().equals(dataDir.getCanonicalFile())) {
                return running;
            }
            running.stop();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        LocalAppServer appServer = new LocalAppServer(server, dataDir);
        server.createContext("/", appServer::handle);
        server.start();
        System.setProperty(API_URL_PROPERTY, appServer.baseUrl());
        running = appServer;
        return appServer;
    }

    /** http://127.0.0.1:port/ (with the slash that Retrofit's base URLs need). */
    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public synchronized void stop() {
        server.stop(0);
        if (running == this) {
            running = null;
            System.clearProperty(API_URL_PROPERTY);
        }
    }

    /** The data file that answers a request path: the file itself if it exists, else the path plus ".json". */
    File fileFor(String path) throws IOException {
        String relative = path.replaceAll("^/+", "");
        File root = dataDir.getCanonicalFile();
        File exact = new File(root, relative).getCanonicalFile();
        File json = new File(root, relative + ".json").getCanonicalFile();
        for (File candidate : new File[]{exact, json}) {
            // Nothing outside the data directory is served.
            if (candidate.isFile() && candidate.getPath().startsWith(root.getPath() + File.separator)) {
                return candidate;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            while (body.read(buffer) != -1) {
                // the request body is not used
            }
        }
        File file = fileFor(exchange.getRequestURI().getPath());
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = file.getName().endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("ETag", "\"" + file.lastModified() + "-" + bytes.length + "\"");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
