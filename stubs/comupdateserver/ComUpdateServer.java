// Stand-in for the component update server: a small local HTTP server. Its list request
// (UpdateInfo.php?qt=upv&cate=components&psv=..&mapsv=..) is answered with the published packages
// of its data file (comupdateserver/packages.json: id, version, minPsv) that the asking platform
// version psv can run; each package (its descriptor config.txt naming the stand-in component
// entity, and com.apk) is built from that entry, its size and MD5 sum computed, and served under
// /dl/coms/. start() points the update list request at it (ComUpdateServerSetting).
package comupdateserver;

import com.baidu.mapframework.component2.storage.ComVersions;
import com.baidu.mapframework.component2.update.ComUpdateServerSetting;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ComUpdateServer {
    private static final String ENTITY = "com.baidu.components.standin.StandInComEntity";
    private static ComUpdateServer running;

    private final HttpServer server;
    private final String base;
    private final JSONArray published;

    private ComUpdateServer(JSONArray published) throws IOException {
        this.published = published;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    /** Starts the server once and points the update list request at it; returns its address. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new ComUpdateServer(readData());
        }
        ComUpdateServerSetting.setBaseUrl(running.base);
        return running.base;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
        ComUpdateServerSetting.setBaseUrl(null);
    }

    private static JSONArray readData() throws IOException {
        InputStream in = ComUpdateServer.class.getResourceAsStream("/comupdateserver/packages.json");
        if (in == null) {
            throw new IOException("no comupdateserver/packages.json");
        }
        try {
            return new JSONArray(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        try {
            if (path.endsWith("/UpdateInfo.php") && "upv".equals(query.get("qt"))) {
                body = updateList(query.get("psv")).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/dl/coms/") && path.endsWith(".zip")) {
                JSONObject entry = find(path.substring("/dl/coms/".length(), path.length() - 4));
                body = entry == null ? null : buildPackage(entry);
                type = "application/zip";
            }
        } catch (JSONException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The packages a platform of version psv can run, keyed by component id. */
    private JSONObject updateList(String psv) throws JSONException, IOException {
        JSONObject packages = new JSONObject();
        for (int i = 0; i < published.length(); i++) {
            JSONObject entry = published.getJSONObject(i);
            if (psv == null || ComVersions.compare(entry.optString("minPsv", "0"), psv) > 0) {
                continue;
            }
            byte[] zip = buildPackage(entry);
            JSONObject pkg = new JSONObject();
            pkg.put("version", entry.getString("version"));
            pkg.put("file", base + "/dl/coms/" + zipName(entry) + ".zip");
            pkg.put("filesize", zip.length);
            pkg.put("md5sum", md5(zip));
            pkg.put("force", 0);
            packages.put(entry.getString("id"), pkg);
        }
        JSONObject answer = new JSONObject();
        answer.put("result", new JSONObject().put("error", 0));
        answer.put("packages", packages);
        return answer;
    }

    private JSONObject find(String zipName) throws JSONException {
        for (int i = 0; i < published.length(); i++) {
            if (zipName(published.getJSONObject(i)).equals(zipName)) {
                return published.getJSONObject(i);
            }
        }
        return null;
    }

    private static String zipName(JSONObject entry) throws JSONException {
        return entry.getString("id") + "_" + entry.getString("version");
    }

    /** A component package: descriptor config.txt and com.apk. */
    private static byte[] buildPackage(JSONObject entry) throws JSONException, IOException {
        byte[] apk = zip("README", ("stand-in component " + entry.getString("id") + " "
                + entry.getString("version") + "\n").getBytes(StandardCharsets.UTF_8), null, null);
        JSONObject config = new JSONObject();
        config.put("id", entry.getString("id"));
        config.put("version", entry.getString("version"));
        config.put("entityClass", ENTITY);
        config.put("packageName", "com.baidu.components.standin");
        config.put("minPsv", entry.optString("minPsv", ""));
        config.put("apkMD5", md5(apk));
        return zip("config.txt", config.toString().getBytes(StandardCharsets.UTF_8), "com.apk", apk);
    }

    private static byte[] zip(String name1, byte[] data1, String name2, byte[] data2) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < 2; i++) {
            String name = i == 0 ? name1 : name2;
            if (name != null) {
                ZipEntry e = new ZipEntry(name);
                e.setTime(0);
                zip.putNextEntry(e);
                zip.write(i == 0 ? data1 : data2);
                zip.closeEntry();
            }
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
