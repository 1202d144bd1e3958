/*
 * Stand-in for the shop's WordPress JSON API server, which can't be had here (see the README). It
 * serves the shop from a JSON data file ("categories" and "posts" as the API gives them; a sample is
 * shop-sample.json beside this file) on a free loopback port, answering the actions the app calls:
 * get_posts, get_category_index, get_category_posts and respond/submit_comment. Comments are kept in
 * memory on their posts. Paths under /wp-content/uploads/ get the files under the folder uploads/
 * beside the data file. The app's https requests for the shop's host names are routed to it by a
 * URL handler installed once in the JVM; other hosts are not reached.
 */
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ShopServer implements HttpHandler {

    /** The shop host names in the app's code. */
    static final List<String> SHOP_HOSTS = Arrays.asList("www.shop-site.example", "www.velvetcloset.example", "www.store.example");
    /** Where the routing finds the running server's port: one JVM-wide value, read at each request. */
    static final String PORT_PROPERTY = "shop.server.port";
    static final String UPLOADS_PATH = "/wp-content/uploads/";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final JsonArray categories;
    private final JsonArray posts;
    private final File uploads;
    private final HttpServer server;

    /** Starts a server on the data file and routes the shop's host names to it. */
    public static ShopServer start(String dataFile) throws IOException {
        ShopServer shop = new ShopServer(dataFile);
        routeShopHosts();
        System.setProperty(PORT_PROPERTY, String.valueOf(shop.server.getAddress().getPort()));
        return shop;
    }

    private ShopServer(String dataFile) throws IOException {
        JsonObject data;
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        categories = data.getAsJsonArray("categories");
        posts = data.getAsJsonArray("posts");
        uploads = new File(new File(dataFile).getAbsoluteFile().getParentFile(), "uploads");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(UPLOADS_PATH)) {
            File upload = new File(uploads, path.substring(UPLOADS_PATH.length()));
            if (!upload.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            send(exchange, URLConnection.guessContentTypeFromName(upload.getName()), Files.readAllBytes(upload.toPath()));
            return;
        }
        JsonObject reply;
        synchronized (this) {
            reply = answer(query(exchange.getRequestURI().getRawQuery()));
        }
        send(exchange, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(Map<String, String> query) {
        String method = query.get("json");
        if ("get_posts".equals(method)) {
            return page(allPosts(null), query);
        } else if ("get_category_index".equals(method)) {
            JsonObject reply = ok();
            reply.addProperty("count", categories.size());
            reply.add("categories", categories.deepCopy());
            return reply;
        } else if ("get_category_posts".equals(method)) {
            JsonObject category = find(categories, query.get("id"));
            if (category == null) {
                return error("Not found.");
            }
            JsonObject reply = page(allPosts(category.get("id").getAsInt()), query);
            reply.add("category", category.deepCopy());
            return reply;
        } else if ("respond/submit_comment".equals(method)) {
            return submitComment(query);
        }
        return error("Unknown method '" + method + "'.");
    }

    /** The posts, newest first; only those of the category when it is given. */
    private List<JsonObject> allPosts(Integer categoryId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : posts) {
            JsonObject post = element.getAsJsonObject();
            if (categoryId == null || post.getAsJsonArray("categories").contains(new JsonPrimitive(categoryId))) {
                list.add(post);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("date").getAsString().compareTo(a.get("date").getAsString());
            }
        });
        return list;
    }

    /** One page of posts (count, page), each without the fields named in exclude. */
    private JsonObject page(List<JsonObject> list, Map<String, String> query) {
        int count = number(query.get("count"), 10);
        int page = number(query.get("page"), 1);
        List<String> exclude = query.containsKey("exclude") ? Arrays.asList(query.get("exclude").split(",")) : Collections.<String>emptyList();

        JsonArray shown = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(list.size(), page * count); i++) {
            JsonObject post = list.get(i).deepCopy();
            JsonArray postCategories = new JsonArray();
            for (JsonElement id : post.getAsJsonArray("categories")) {
                postCategories.add(find(categories, id.getAsString()));
            }
            post.add("categories", postCategories);
            for (String field : exclude) {
                post.remove(field);
            }
            shown.add(post);
        }
        JsonObject reply = ok();
        reply.addProperty("count", shown.size());
        reply.addProperty("count_total", list.size());
        reply.addProperty("pages", (list.size() + count - 1) / count);
        reply.add("posts", shown);
        return reply;
    }

    private JsonObject submitComment(Map<String, String> query) {
        JsonObject post = find(posts, query.get("post_id"));
        String name = query.get("name"), email = query.get("email"), content = query.get("content");
        if (post == null) {
            return error("Post ID '" + query.get("post_id") + "' not found.");
        }
        if (isBlank(name) || isBlank(email) || isBlank(content)) {
            return error("Please include all required arguments (name, email, content).");
        }
        if (!EMAIL.matcher(email).matches()) {
            return error("Please enter a valid email address.");
        }
        // Comment IDs are the highest ID on any post in memory plus one (highest 41 gives 42, none
        // gives 1); WordPress takes them from its database's own counter instead.
        int nextId = 1;
        for (JsonElement each : posts) {
            for (JsonElement comment : each.getAsJsonObject().getAsJsonArray("comments")) {
                nextId = Math.max(nextId, comment.getAsJsonObject().get("id").getAsInt() + 1);
            }
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextId);
        comment.addProperty("name", name);
        comment.addProperty("url", "");
        // The time comes from the JVM's default time zone, while WordPress stamps comment_date in
        // the time zone set for the site.
        comment.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        comment.addProperty("content", "<p>" + content + "</p>");
        comment.addProperty("parent", 0);
        // The comment shows on its post and in comment_count at once; WordPress can hold a new
        // comment for moderation and leave it off the post until it is approved.
        post.getAsJsonArray("comments").add(comment);
        post.addProperty("comment_count", post.getAsJsonArray("comments").size());

        JsonObject reply = comment.deepCopy();
        reply.addProperty("status", "ok");
        return reply;
    }

    private static JsonObject find(JsonArray array, String id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static int number(String value, int otherwise) {
        try {
            return Math.max(1, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.addProperty("error", message);
        return reply;
    }

    /**
     * Installs, once in the JVM, the https handler that sends the shop's host names to the port in
     * PORT_PROPERTY. A second install is refused by the JVM and changes nothing.
     */
    private static void routeShopHosts() {
        try {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    return "https".equals(protocol) ? new ShopRouting() : null;
                }
            });
        } catch (Error alreadyInstalled) {
            // A factory is already installed: it reads the port at each request.
        }
    }

    private static class ShopRouting extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String port = System.getProperty(PORT_PROPERTY);
            if (port == null || !SHOP_HOSTS.contains(url.getHost())) {
                throw new UnknownHostException(url.getHost());
            }
            String loopback = InetAddress.getLoopbackAddress().getHostAddress();
            return new URL("http", loopback, Integer.parseInt(port), url.getFile()).openConnection();
        }
    }
}
