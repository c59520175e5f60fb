// Stand-in for the school's servers, which can't be had here: its API (login and prospect data),
// its contact endpoint (prospect and prospect-score forms), the Parse server (installation saves,
// config), the RSS feeds and the files the data points to (book PDFs, covers, corrections,
// exercise pages). Plain Java on the JDK's HTTP server. It answers from school.json and files/
// beside this file; stubs/hosts points the hosts that the app names at this machine, port 80, and
// port 443 over TLS with the certificate in school.p12 (for push-server.example; the test JVM
// trusts it).
package school;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SchoolServer {
    private static final Path DIR = Paths.get(System.getProperty("school.dir", "stubs/server"));

    private final JSONObject data;
    private final HttpServer server;
    private final HttpsServer tlsServer;
    /** Forms received by the contact endpoint, in order. */
    public final List<Map<String, String>> contacts = new ArrayList<>();
    /** Parse objects saved, by class name then object id. */
    public final Map<String, Map<String, JSONObject>> parseObjects = new HashMap<>();

    public SchoolServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("school.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        tlsServer.createContext("/", this::handle);
    }

    /** TLS with the key pair of school.p12 */
    private static SSLContext tls() throws IOException {
        try {
            char[] password = "schoolpass".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream file = Files.newInputStream(DIR.resolve("school.p12"))) {
                keys.load(file, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public SchoolServer start() {
        server.start();
        tlsServer.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

            if (path.endsWith(".php") && "login".equals(query.get("tag"))) {
                // The app reads this body as ISO-8859-1: non-ASCII characters go as \\uXXXX
                send(exchange, 200, "application/json", ascii(login(query)));
            } else if (path.endsWith(".php") && "prospect".equals(query.get("tag"))) {
                send(exchange, 200, "application/json", ascii(prospect(query.get("plan_travail"))));
            } else if (path.endsWith("/traitementDemande")) {
                synchronized (contacts) {
                    contacts.add(form(body));
                }
                send(exchange, 200, "application/json", "{\"success\":\"OK\"}");
            } else if (path.startsWith("/parse/")) {
                // Every Parse reply here has status 200, even for a new object, which Parse
                // answers with 201 Created, and for the object-not-found error, which Parse sends
                // with 404.
                send(exchange, 200, "application/json", parse(exchange.getRequestMethod(), path.substring(7), body));
            } else if (data.getJSONObject("feeds").has(host + path)) {
                send(exchange, 200, "application/rss+xml; charset=utf-8", rss(data.getJSONObject("feeds").getJSONArray(host + path)));
            } else {
                Path file = DIR.resolve("files").resolve(host + path).normalize();
                if (file.startsWith(DIR.resolve("files")) && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "not found");
                }
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString());
        }
    }

    private String login(Map<String, String> query) throws JSONException {
        JSONArray students = data.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            JSONObject user = students.getJSONObject(i);
            if (user.getString("commande_numdossier").equals(query.get("commande_numdossier"))
                    && user.getString("commande_numcommande").equals(query.get("commande_numcommande"))) {
                return new JSONObject().put("success", "1").put("user", user).toString();
            }
        }
        return new JSONObject().put("success", "0").put("error", "1").toString();
    }

    private String prospect(String plan) throws JSONException {
        JSONObject plans = data.getJSONObject("prospects");
        if (plan == null || !plans.has(plan)) {
            return new JSONObject().put("success", "0").put("error", "1").toString();
        }
        return new JSONObject().put("success", "1").put("user", plans.getJSONObject(plan)).toString();
    }

    /** Parse REST: save and update objects, read the config. */
    private String parse(String method, String path, String body) throws JSONException {
        if (path.equals("config")) {
            return new JSONObject().put("params", data.getJSONObject("config")).toString();
        }
        String[] parts = path.split("/");
        if (parts.length >= 2 && parts[0].equals("classes")) {
            Map<String, JSONObject> objects;
            synchronized (parseObjects) {
                objects = parseObjects.computeIfAbsent(parts[1], k -> new HashMap<>());
            }
            JSONObject sent = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            String now = java.time.Instant.now().toString();
            // Only a POST to a bare class creates, and a three-part path updates whatever its
            // method: a GET or DELETE on a stored object applies its body and returns updatedAt,
            // where Parse would return or delete the object.
            if (parts.length == 2 && method.equals("POST")) {
                // Ids are the first ten characters of a UUID, so the ninth is always a hyphen,
                // unlike the alphanumeric ten-character ids Parse makes.
                String id = UUID.randomUUID().toString().substring(0, 10);
                objects.put(id, apply(new JSONObject().put("objectId", id), sent));
                return new JSONObject().put("objectId", id).put("createdAt", now).toString();
            }
            if (parts.length == 3 && objects.containsKey(parts[2])) {
                apply(objects.get(parts[2]), sent);
                return new JSONObject().put("updatedAt", now).toString();
            }
        }
        return new JSONObject().put("code", 101).put("error", "object not found").toString();
    }

    /** Sets the sent fields; an {"__op":"AddUnique","objects":[...]} field adds the values it lacks to the array. */
    private static JSONObject apply(JSONObject stored, JSONObject sent) throws JSONException {
        for (java.util.Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject op = sent.optJSONObject(key);
            // A value counts as present when its quoted JSON text appears anywhere in the stored
            // array's text, so "x" is not added to an array holding {"k":"x"}, where Parse
            // compares the elements themselves.
            if (op != null && "AddUnique".equals(op.optString("__op"))) {
                JSONArray values = stored.optJSONArray(key) != null ? stored.getJSONArray(key) : new JSONArray();
                JSONArray added = op.getJSONArray("objects");
                for (int i = 0; i < added.length(); i++) {
                    if (!values.toString().contains(JSONObject.quote(added.getString(i)))) values.put(added.get(i));
                }
                stored.put(key, values);
            } else {
                stored.put(key, sent.get(key));
            }
        }
        return stored;
    }

    private static String rss(JSONArray items) throws JSONException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Flux</title>\n");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            xml.append("<item><title>").append(escape(item.getString("title"))).append("</title><link>")
                    .append(escape(item.getString("link"))).append("</link>");
            if (item.has("thumbnail")) {
                xml.append("<media:thumbnail url=\"").append(escape(item.getString("thumbnail"))).append("\"/>");
                xml.append("<enclosure url=\"").append(escape(item.getString("thumbnail"))).append("\" type=\"image/png\"/>");
            }
            xml.append("</item>\n");
        }
        return xml.append("</channel></rss>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static String ascii(String json) {
        StringBuilder out = new StringBuilder();
        for (char c : json.toCharArray()) {
            out.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return out.toString();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
