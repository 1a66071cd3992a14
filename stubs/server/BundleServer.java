// Stand-in for the app's own API server, which cannot be had: a small working replacement for tests
// and README's start command, in memory (see BundleStore), on the JDK's HttpServer and Gson. It
// answers every call of co.torletro.api.BundleService (paths, verbs and JSON names as there and in
// api/model), serves the uploaded originals as the photos' images, and keeps what the app's Intercom
// client (/intercom/users) and Mixpanel (/mixpanel/track) send it. App errors come back as HTTP 200
// with status false and the error code; a call without a valid "Authorization: Bearer <token>" gets
// HTTP 401. A verification code is "texted" by printing it; lastCode(phone) gives it to a test.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BundleServer {
    public static final int DEFAULT_PORT = 8089;

    private final int port;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService executor;
    private BundleStore store;

    private final List<JsonElement> intercomUsers = Collections.synchronizedList(new ArrayList<JsonElement>());
    private final List<JsonElement> mixpanelEvents = Collections.synchronizedList(new ArrayList<JsonElement>());

    public BundleServer(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        BundleServer server = new BundleServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.start();
        System.out.println("BundleServer: listening on " + server.getBaseUrl());
    }

    /** starts with empty data */
    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new BundleStore("http://127.0.0.1:" + http.getAddress().getPort());
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** http://127.0.0.1:port, without a trailing slash */
    public String getBaseUrl() {
        return store.baseUrl;
    }

    /** the last verification code made for a phone number (as the app sent it), or null */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCode(phone);
        }
    }

    /** the push registration id the user's profile holds (PUT /profile gcm_key), or null */
    public String gcmKey(long userId) {
        synchronized (store) {
            return store.gcmKey(userId);
        }
    }

    /** the users the Intercom client posted, oldest first */
    public List<JsonElement> intercomUsers() {
        return copy(intercomUsers);
    }

    /** the events Mixpanel sent to /mixpanel/track, decoded, oldest first ({"event":..,"properties":{..}}) */
    public List<JsonElement> mixpanelEvents() {
        return copy(mixpanelEvents);
    }

    private static List<JsonElement> copy(List<JsonElement> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, List<String>> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }

        if (path.startsWith("/intercom/")) {
            // Every /intercom/ call, whatever its method or path, is kept and echoed back
            // unchanged, whereas Intercom's API answers with the user record it stores, which
            // carries fields of its own such as its id.
            JsonElement posted = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            intercomUsers.add(posted);
            sendJson(exchange, 200, posted);
        } else if (path.equals("/mixpanel/decide")) {
            // The decide answer is fixed with every list empty, so no in-app notifications,
            // surveys, event bindings or variants reach the app, unlike Mixpanel's decide
            // endpoint, which returns those set up for the project.
            sendJson(exchange, 200, new JsonParser().parse(
                    "{\"notifications\":[],\"surveys\":[],\"event_bindings\":[],\"variants\":[]}"));
        } else if (path.startsWith("/mixpanel/")) {
            // Only /mixpanel/track data is decoded and kept; any other Mixpanel path, such as
            // people updates sent to engage, gets the same "1" while its data is dropped, where
            // Mixpanel stores it.
            if (path.equals("/mixpanel/track")) {
                String data = new String(Base64.getMimeDecoder().decode(first(params, "data")), StandardCharsets.UTF_8);
                for (JsonElement element : new JsonParser().parse(data).getAsJsonArray()) {
                    mixpanelEvents.add(element);
                }
            }
            send(exchange, 200, "text/plain", "1\n".getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && path.matches("/photos/[0-9]+/(default|thumbnail)")) {
            BundleStore.PhotoRec photo;
            synchronized (store) {
                photo = store.image(Long.parseLong(path.split("/")[2]));
            }
            if (photo == null) {
                send(exchange, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "image/jpeg", photo.original);
            }
        } else {
            api(exchange, method, path, params, body);
        }
    }

    /** a BundleService call: HTTP 200 with status true and the answer, or status false and the error */
    private void api(HttpExchange exchange, String method, String path, Map<String, List<String>> params,
                     byte[] body) throws IOException {
        // "PUT /bundles/{id}/cover" and the like, with the number kept in id
        String[] segments = path.split("/");
        long id = 0;
        StringBuilder route = new StringBuilder(method).append(' ');
        for (int i = 1; i < segments.length; i++) {
            boolean number = segments[i].matches("[0-9]+");
            if (number) {
                id = Long.parseLong(segments[i]);
            }
            route.append('/').append(number ? "{id}" : segments[i]);
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;

        JsonObject answer;
        synchronized (store) {
            try {
                answer = call(route.toString(), id, params, body, token);
            } catch (Unauthorized e) {
                sendJson(exchange, 401, error(401));
                return;
            } catch (BundleStore.ApiError e) {
                answer = error(e.code);
            }
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", ("no such call: " + route).getBytes(StandardCharsets.UTF_8));
        } else {
            sendJson(exchange, 200, answer);
        }
    }

    private JsonObject call(String route, long id, Map<String, List<String>> p, byte[] body, String token) {
        JsonObject answer;
        switch (route) {
            case "POST /users":
                answer = store.register(first(p, "first_name"), first(p, "last_name"), first(p, "email"),
                        first(p, "password"));
                break;
            case "GET /users/check":
                answer = store.checkEmail(first(p, "email"));
                break;
            case "POST /login":
                answer = store.login(first(p, "email"), first(p, "password"));
                break;
            default:
                BundleStore.Account me = store.authenticate(token);
                if (me == null) {
                    throw new Unauthorized();
                }
                answer = authenticatedCall(me, route, id, p, body);
        }
        if (answer != null) {
            answer.addProperty("status", true);
            answer.addProperty("error", 0);
        }
        return answer;
    }

    private JsonObject authenticatedCall(BundleStore.Account me, String route, long id, Map<String, List<String>> p,
                                         byte[] body) {
        switch (route) {
            case "POST /verify":
                return store.verify(me, first(p, "value"), first(p, "code"));
            case "PUT /profile":
                return store.updateProfile(me, first(p, "first_name"), first(p, "last_name"), first(p, "gcm_key"));
            case "POST /contacts":
                return store.matchContacts(all(p, "phone"));
            case "GET /transactions":
                return store.transactions(me, number(p, "since"));
            case "POST /bundles":
                return store.createBundle(me, first(p, "title"));
            case "PUT /bundles/{id}":
                return store.updateTitle(me, id, first(p, "title"));
            case "DELETE /bundles/{id}":
                return store.deleteBundle(me, id);
            case "POST /bundles/{id}/members":
                List<Long> add = new ArrayList<>(), remove = new ArrayList<>();
                for (String value : all(p, "add")) {
                    add.add(Long.valueOf(value));
                }
                for (String value : all(p, "remove")) {
                    remove.add(Long.valueOf(value));
                }
                return store.updateMembers(me, id, add, remove, all(p, "invite_phone"), all(p, "invite_name"),
                        first(p, "message"));
            case "DELETE /bundles/{id}/members/me":
                return store.leaveBundle(me, id);
            case "PUT /bundles/{id}/cover":
                return store.setCover(me, id, number(p, "photo_id"));
            case "POST /bundles/join":
                return store.joinBundle(me, first(p, "shortlink"));
            case "GET /bundles/{id}/photos":
                return store.getPhotos(me, id);
            case "POST /bundles/{id}/photos":
                String latitude = first(p, "latitude"), longitude = first(p, "longitude"), orientation = first(p, "orientation");
                return store.createPhoto(me, id, number(p, "date"), first(p, "caption"),
                        latitude == null ? null : Double.valueOf(latitude),
                        longitude == null ? null : Double.valueOf(longitude),
                        orientation == null ? null : Integer.valueOf(orientation));
            case "PUT /photos/{id}/original":
                return store.uploadOriginal(me, id, body);
            case "PUT /photos/{id}":
                return store.updateCaption(me, id, first(p, "caption"));
            case "DELETE /photos/{id}":
                return store.deletePhoto(me, id);
            case "PUT /photos/{id}/like":
                return store.setLike(me, id, Boolean.parseBoolean(first(p, "like")));
            case "GET /photos/{id}/comments":
                return store.getComments(me, id);
            case "POST /photos/{id}/comments":
                return store.addComment(me, id, first(p, "text"));
            default:
                return null;
        }
    }

    private static class Unauthorized extends RuntimeException {
    }

    private static JsonObject error(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", false);
        answer.addProperty("error", code);
        return answer;
    }

    //
    // request and response plumbing
    //

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static List<String> all(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    /** a whole-number parameter, null when missing */
    private static Long number(Map<String, List<String>> params, String name) {
        String value = first(params, name);
        return value == null ? null : Long.valueOf(value);
    }

    private static void parseForm(String form, Map<String, List<String>> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            List<String> values = into.get(name);
            if (values == null) {
                into.put(name, values = new ArrayList<>());
            }
            values.add(value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }
}
