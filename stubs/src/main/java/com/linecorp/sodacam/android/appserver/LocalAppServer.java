/*
 * Replacement for the app's own servers (config, filters, styles, banners, templates, device settings,
 * gallery overview, content downloads), which can't be reached here: a small HTTP server on the loopback
 * interface that answers each call from a data file. A request for /v1/filter/overview is answered with
 * <data dir>/v1/filter/overview.json (any other path is served as the file of that name, e.g. a zip under
 * <data dir>/files/); a path that ends in an id and has no file of its own is answered with its parent's file
 * (/v1/template/update/like/401 with v1/template/update/like.json); a path with no file gets 404. A POST to
 * /v1/template/update/like/<id> (increase=true or false) or /v1/template/update/create/<id> is kept (in memory), and
 * later template answers count it into that template's "likeCount" or "createCount". GET and POST
 * are answered alike (a POST body is read and dropped), except a POST to a ".../detail" path: its body names ids
 * ({"styleIds": [..]} or {"templateIds": [..]}), and the answer is the path's data file with each list under
 * "result" cut down to the entries with those ids. A GET with a "templateIdCursor" (the id of the last template
 * of the page before) gets the entries of each such list after that id, so the next page is empty rather than
 * the same again. A POST to a ".../search" path whose body holds a "query" ({"query": "cat"}) gets the entries of each
 * such list whose "name", "title" or "keywords" hold that word (any case). In a JSON data file the text {baseUrl} is answered as this server's own base URL
 * (baseUrl(), e.g. http://127.0.0.1:41234/), so a list's "cdnPrefix" ("{baseUrl}files/") makes the app fetch its
 * downloads and thumbnails from <data dir>/files/ here. start() points the app at it through the setting
 * ServerEnvironment reads (system property "soda.api.url").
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalAppServer {

    /** The setting that ServerEnvironment.getApiUrl reads: the base URL of the app's API server. */
    public static final String API_URL_PROPERTY = "soda.api.url";

    /** Data files ship here, relative to the project root (the working directory of the build and the tests). */
    public static final String DEFAULT_DATA_DIR = "stubs/appserver";

    /** Stands in a JSON data file for the server's own base URL (see the header). */
    public static final String BASE_URL_PLACEHOLDER = "{baseUrl}";

    private static LocalAppServer running;

    private final HttpServer server;
    private final File dataDir;
    /** The likes and creates posted per template id ("likeCount"/"createCount" -> id -> count). */
    private final Map<String, Map<Long, Long>> templateCounts = new ConcurrentHashMap<>();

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
     * already running over another directory is stopped first; one running over dataDir is reused.
     */
    public static synchronized LocalAppServer start(File dataDir) throws IOException {
        if (running != null) {
            if (running.dataDir.getCanonicalFile().equals(dataDir.getCanonicalFile())) {
                // The setting is one for the whole process: point it at this server again, in case a server
                // started since (by another test sandbox, which has its own copy of this class) moved it.
                System.setProperty(API_URL_PROPERTY, running.baseUrl());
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
        // A path ending in an id (a template's like or create count) is answered by its parent's file.
        int slash = relative.lastIndexOf('/');
        if (slash > 0 && relative.substring(slash + 1).matches("\\d+")) {
            return fileFor(relative.substring(0, slash));
        }
        return null;
    }

    /** The entries of each list under "result" whose "id" is among the ids the request body names. */
    static byte[] detailsOf(byte[] data, byte[] requestBody) throws JSONException {
        Set<Long> ids = new HashSet<>();
        JSONObject request = new JSONObject(new String(requestBody, StandardCharsets.UTF_8));
        for (Iterator<String> keys = request.keys(); keys.hasNext(); ) {
            JSONArray list = request.optJSONArray(keys.next());
            for (int i = 0; list != null && i < list.length(); i++) {
                ids.add(list.getLong(i));
            }
        }
        return eachResultList(data, list -> {
            JSONArray kept = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                if (ids.contains(list.getJSONObject(i).getLong("id"))) {
                    kept.put(list.getJSONObject(i));
                }
            }
            return kept;
        });
    }

    /** The entries of each list under "result" that come after the entry whose "id" is the cursor (all, if none has it). */
    static byte[] pageAfter(byte[] data, long cursor) throws JSONException {
        return eachResultList(data, list -> {
            int start = 0;
            for (int i = 0; i < list.length(); i++) {
                if (list.optJSONObject(i) != null && list.getJSONObject(i).optLong("id", Long.MIN_VALUE) == cursor) {
                    start = i + 1;
                }
            }
            JSONArray page = new JSONArray();
            for (int i = start; i < list.length(); i++) {
                page.put(list.get(i));
            }
            return page;
        });
    }

    /** The entries of each list under "result" whose name, title or keywords hold the request body's "query". */
    static byte[] matchesOf(byte[] data, byte[] requestBody) throws JSONException {
        String query = new JSONObject(new String(requestBody, StandardCharsets.UTF_8)).optString("query")
                .toLowerCase(java.util.Locale.ROOT);
        return eachResultList(data, list -> {
            JSONArray kept = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.optJSONObject(i);
                String words = entry == null ? "" : entry.optString("name") + " " + entry.optString("title") + " "
                        + entry.optString("keywords");
                if (words.toLowerCase(java.util.Locale.ROOT).contains(query)) {
                    kept.put(entry);
                }
            }
            return kept;
        });
    }

    /** What a cut keeps of one list. */
    private interface ListCut {
        JSONArray apply(JSONArray list) throws JSONException;
    }

    /** The data file with each list under "result" replaced by what the cut keeps of it. */
    private static byte[] eachResultList(byte[] data, ListCut cut) throws JSONException {
        JSONObject answer = new JSONObject(new String(data, StandardCharsets.UTF_8));
        JSONObject result = answer.getJSONObject("result");
        for (Iterator<String> keys = result.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONArray list = result.optJSONArray(key);
            if (list != null) {
                result.put(key, cut.apply(list));
            }
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static final Pattern TEMPLATE_UPDATE = Pattern.compile("/v1/template/update/(like|create)/(\\d+)");

    /** Keeps a posted like (or its undo, increase=false) or create of a template. */
    private void recordTemplateUpdate(String path, String query) {
        Matcher update = TEMPLATE_UPDATE.matcher(path);
        if (update.matches()) {
            String field = update.group(1).equals("like") ? "likeCount" : "createCount";
            long step = "false".equals(queryValue(query, "increase")) ? -1 : 1;
            templateCounts.computeIfAbsent(field, k -> new ConcurrentHashMap<>())
                    .merge(Long.parseLong(update.group(2)), step, Long::sum);
        }
    }

    /** A template answer with the kept likes and creates counted into each template's entry. */
    private byte[] withTemplateCounts(byte[] data) throws JSONException {
        if (templateCounts.isEmpty() || new JSONObject(new String(data, StandardCharsets.UTF_8)).optJSONObject("result") == null) {
            return data;
        }
        return eachResultList(data, list -> {
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.optJSONObject(i);
                for (Map.Entry<String, Map<Long, Long>> counts : templateCounts.entrySet()) {
                    Long kept = entry == null ? null : counts.getValue().get(entry.optLong("id", Long.MIN_VALUE));
                    if (kept != null) {
                        entry.put(counts.getKey(), entry.optLong(counts.getKey()) + kept);
                    }
                }
            }
            return list;
        });
    }

    /** The value of a query parameter, or null. */
    private static String queryValue(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] requestBody;
        try (InputStream body = exchange.getRequestBody()) {
            requestBody = body.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod())) {
            recordTemplateUpdate(path, exchange.getRequestURI().getQuery());
        }
        File file = fileFor(path);
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (file.getName().endsWith(".json")) {
            bytes = new String(bytes, StandardCharsets.UTF_8).replace(BASE_URL_PLACEHOLDER, baseUrl())
                    .getBytes(StandardCharsets.UTF_8);
        }
        String cursor = queryValue(exchange.getRequestURI().getQuery(), "templateIdCursor");
        try {
            if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/detail")) {
                bytes = detailsOf(bytes, requestBody);
            } else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/search")) {
                bytes = matchesOf(bytes, requestBody);
            } else if (cursor != null && cursor.matches("\\d+") && Long.parseLong(cursor) > 0) {
                bytes = pageAfter(bytes, Long.parseLong(cursor));
            }
            if (path.contains("/template") && file.getName().endsWith(".json")) {
                bytes = withTemplateCounts(bytes);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        String type = file.getName().endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("ETag", "\"" + file.lastModified() + "-" + bytes.length + "\"");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
