// Stand-in for the P2P streaming SDK's loopback service (com.pp.hls). No P2P: a small HTTP server on 127.0.0.1
// answers the device verify call, plays a source through itself (from its download cache when the source was
// downloaded, else by a plain GET of the source) and downloads sources in the background into its cache: an HLS
// playlist with each of its segments, the stored playlist naming the segments at /cache/ on this service.
package com.pp;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class hls {
    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "hls");
        t.setDaemon(true);
        return t;
    };
    private static final ExecutorService workers = Executors.newCachedThreadPool(DAEMON);
    /** ck per source url, set by exec("update_ck"); newer than the ck in the player's url until another one comes. */
    private static final Map<String, String> cks = new ConcurrentHashMap<>();
    /** The ck that last came in a url, per source url. */
    private static final Map<String, String> urlCks = new ConcurrentHashMap<>();
    private static final Set<String> running = ConcurrentHashMap.newKeySet();
    private static ServerSocket server;
    private static File cacheDir;
    private static ExecutorService downloads;

    /**
     * Starts the service once and returns its port (the first free one from 7000); later calls return the same
     * port. p2pConfig is JSON with optional cache_dir (under java.io.tmpdir) and max_tasks (parallel downloads).
     */
    public static synchronized int start(String p2pConfig) {
        if (server != null) {
            return server.getLocalPort();
        }
        String dir = "p2p_cache";
        int maxTasks = 3;
        try {
            JSONObject config = new JSONObject(p2pConfig);
            dir = config.optString("cache_dir", dir);
            maxTasks = Math.max(1, config.optInt("max_tasks", maxTasks));
        } catch (Exception e) {
            // no or unreadable config: defaults
        }
        cacheDir = new File(System.getProperty("java.io.tmpdir"), dir);
        cacheDir.mkdirs();
        downloads = Executors.newFixedThreadPool(maxTasks, DAEMON);
        for (int port = 7000; server == null && port < 65536; port++) {
            try {
                server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException busy) {
                // taken: try the next port
            }
        }
        if (server == null) {
            return 0;
        }
        ServerSocket listening = server;
        DAEMON.newThread(() -> {
            while (true) {
                try {
                    Socket socket = listening.accept();
                    workers.execute(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        return listening.getLocalPort();
    }

    /** "update_ck": value becomes the ck sent for url. Returns 0, or -1 for an unknown command or no url. */
    public int exec(String cmd, String url, String value) {
        if ("update_ck".equals(cmd) && url != null && !url.isEmpty() && value != null) {
            cks.put(url, value);
            return 0;
        }
        return -1;
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            for (String header = requestLine; header != null && !header.isEmpty(); ) {
                header = in.readLine();
            }
            if (requestLine == null || requestLine.split(" ").length < 2) {
                return;
            }
            URI uri = new URI(requestLine.split(" ")[1]);
            Map<String, String> query = new HashMap<>();
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            OutputStream out = s.getOutputStream();
            String src = query.get("src");
            switch (uri.getPath()) {
                case "/control":
                    JSONObject reply = "verify".equals(query.get("msg"))
                            ? new JSONObject().put("code", 0).put("msg", "ok").put("device_id", query.get("device_id"))
                            : new JSONObject().put("code", -1).put("msg", "unknown msg");
                    respond(out, 200, "OK", "application/json", reply.toString());
                    break;
                case "/resource.m3u8":
                    play(out, src, query.get("ck"));
                    break;
                case "/cache":
                    File segment = new File(cacheDir, String.valueOf(query.get("name")).replaceAll("[^0-9a-z.]", ""));
                    if (segment.isFile()) {
                        try (InputStream body = new FileInputStream(segment)) {
                            stream(out, 200, "OK", "video/mp2t", segment.length(), body);
                        }
                    } else {
                        respond(out, 404, "Not Found", "text/plain", "not downloaded");
                    }
                    break;
                case "/download":
                    respond(out, 200, "OK", "application/json", download(src, query.get("ck")).toString());
                    break;
                default:
                    respond(out, 404, "Not Found", "text/plain", "not found");
            }
            out.flush();
        } catch (Exception e) {
            // client went away or bad request line: nothing to answer
        }
    }

    /** From the cache when src was downloaded, else a GET of src streamed back with its status and type. */
    private static void play(OutputStream out, String src, String ck) throws IOException {
        if (src == null || src.isEmpty()) {
            respond(out, 400, "Bad Request", "text/plain", "no src");
            return;
        }
        File cached = new File(cacheDir, id(src));
        if (cached.isFile()) {
            try (InputStream body = new FileInputStream(cached)) {
                stream(out, 200, "OK", src.contains(".m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream", cached.length(), body);
            }
            return;
        }
        HttpURLConnection conn = open(src, ck);
        try {
            int status = conn.getResponseCode();
            InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String type = conn.getContentType() != null ? conn.getContentType() : "application/octet-stream";
            stream(out, status, conn.getResponseMessage(), type, conn.getContentLengthLong(), body);
        } finally {
            conn.disconnect();
        }
    }

    /** Queues a background fetch of src into the cache (once per source) and names the resource. */
    private static JSONObject download(String src, String ck) throws Exception {
        if (src == null || src.isEmpty()) {
            return new JSONObject().put("resource", "").put("status", 0);
        }
        String id = id(src);
        File done = new File(cacheDir, id);
        if (!done.isFile() && running.add(id)) {
            downloads.execute(() -> {
                File part = new File(cacheDir, id + ".part");
                try {
                    byte[] body = fetch(src, ck);
                    if (body != null && src.contains(".m3u8")) {
                        // each segment is stored beside the playlist, which then names it on this service
                        StringBuilder playlist = new StringBuilder();
                        int n = 0;
                        for (String line : new String(body, StandardCharsets.UTF_8).split("\n")) {
                            if (!line.isEmpty() && !line.startsWith("#")) {
                                byte[] segment = fetch(new URL(new URL(src), line).toString(), ck);
                                if (segment == null) {
                                    return;
                                }
                                String name = id + "." + n++ + ".ts";
                                try (OutputStream file = new FileOutputStream(new File(cacheDir, name))) {
                                    file.write(segment);
                                }
                                line = "/cache?name=" + name;
                            }
                            playlist.append(line).append('\n');
                        }
                        body = playlist.toString().getBytes(StandardCharsets.UTF_8);
                    }
                    if (body != null) {
                        try (OutputStream file = new FileOutputStream(part)) {
                            file.write(body);
                        }
                        part.renameTo(done);
                    }
                } catch (IOException e) {
                    part.delete();
                } finally {
                    running.remove(id);
                }
            });
        }
        return new JSONObject().put("resource", id).put("status", 1);
    }

    /** The body of a GET of src, or null when it does not answer 200. */
    private static byte[] fetch(String src, String ck) throws IOException {
        HttpURLConnection conn = open(src, ck);
        try (InputStream in = conn.getResponseCode() == 200 ? conn.getInputStream() : null) {
            return in == null ? null : in.readAllBytes();
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String src, String ck) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(src).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        if (ck != null && !ck.equals(urlCks.put(src, ck))) {
            cks.remove(src); // a new url ck is newer than an earlier update
        }
        String sendCk = cks.containsKey(src) ? cks.get(src) : ck;
        if (sendCk != null && !sendCk.isEmpty()) {
            conn.setRequestProperty("ck", sendCk);
        }
        return conn;
    }

    /** Stream id of a source: hex MD5 of its url. */
    private static String id(String src) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void respond(OutputStream out, int status, String reason, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        stream(out, status, reason, type + "; charset=utf-8", bytes.length, new java.io.ByteArrayInputStream(bytes));
    }

    private static void stream(OutputStream out, int status, String reason, String type, long length, InputStream body) throws IOException {
        String head = "HTTP/1.1 " + status + " " + (reason != null ? reason : "") + "\r\nContent-Type: " + type
                + (length >= 0 ? "\r\nContent-Length: " + length : "") + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (body != null) {
            copy(body, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
