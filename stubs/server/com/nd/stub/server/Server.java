// Stand-in for the app's backend: the HTTP server behind R.config.webapi_url, webhis_url, webimageapi_url and apk_version.
package com.nd.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server on 127.0.0.1. Paths: /api/&lt;action&gt; and /his/&lt;action&gt; (need the `auth`
 * header, else 403), /img/&lt;action&gt; and /apk/&lt;action&gt; (no headers). Its state is a {@link Store}
 * seeded from stubs/server/seed.json and the parts' data files beside it; the `auth` pair is webapi_user,webapi_pwd of
 * src/main/res/values/config.xml. Both are found from the working directory or this class's location
 * upward, or under the folder named by -Dstub.root.
 */
public final class Server {

    /** The parts of the backend; a new part is one more entry here. */
    static final Api[] PARTS = {new StartApi(), new AccountApi(), new ServiceApi(), new NewsApi(), new ChatApi(), new BrowseApi(),
            new OrderApi()};

    private static final Map<Integer, Server> RUNNING = new HashMap<>();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final String auth;
    private final Map<String, Api.Handler> routes = new LinkedHashMap<>();

    /** Starts the server on that port, or returns the one already running there in this JVM. */
    public static synchronized Server start(int port) throws IOException {
        Server s = RUNNING.get(port);
        if (s == null) {
            s = new Server(port);
            RUNNING.put(port, s);
        }
        return s;
    }

    /** Runs the server on 18089 (or the port given) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }

    private Server(int port) throws IOException {
        Path root = root();
        // seed.json and each part's data file beside it (browse.json, ...), merged by their top-level keys
        JsonObject seed = new JsonObject();
        try (java.util.stream.Stream<Path> files = Files.list(root.resolve("stubs/server"))) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json")).sorted()::iterator) {
                JsonParser.parseString(new String(Files.readAllBytes(f), StandardCharsets.UTF_8))
                        .getAsJsonObject().entrySet().forEach(e -> seed.add(e.getKey(), e.getValue()));
            }
        }
        store = new Store(seed);
        String config = new String(Files.readAllBytes(root.resolve("src/main/res/values/config.xml")),
                StandardCharsets.UTF_8);
        auth = config("webapi_user", config) + "," + config("webapi_pwd", config);
        for (Api part : PARTS) {
            part.register(this);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** The folder holding stubs/server/seed.json: -Dstub.root, else from the working dir or the class location upward. */
    private static Path root() throws IOException {
        if (System.getProperty("stub.root") != null) {
            return Paths.get(System.getProperty("stub.root"));
        }
        Path[] starts = {Paths.get("").toAbsolutePath(), null};
        try {
            CodeSource cs = Server.class.getProtectionDomain().getCodeSource();
            starts[1] = cs == null ? null : Paths.get(cs.getLocation().toURI());
        } catch (Exception e) {
            // no class location: the working directory alone is searched
        }
        for (Path start : starts) {
            for (Path d = start; d != null; d = d.getParent()) {
                if (Files.isRegularFile(d.resolve("stubs/server/seed.json"))) {
                    return d;
                }
            }
        }
        throw new IOException("stubs/server/seed.json not found; run from the repo or set -Dstub.root");
    }

    private static String config(String name, String xml) {
        Matcher m = Pattern.compile("name=\"" + name + "\"[^>]*>([^<]*)<").matcher(xml);
        return m.find() ? m.group(1).replace("&amp;", "&") : "";
    }

    /** Registers a handler for a route such as "api/Check/forcedupgrade" or "img/pic/*" (see {@link Api}). */
    public void on(String route, Api.Handler handler) {
        routes.put(route.toLowerCase(), handler);
    }

    /** The server's state. */
    public Store store() {
        return store;
    }

    /** Puts the state back to the seed. */
    public void reset() {
        store.reset();
    }

    /** Stops the server; a later start(port) makes a new one with the seed state. */
    public void stop() {
        synchronized (Server.class) {
            RUNNING.values().remove(this);
        }
        http.stop(0);
        pool.shutdownNow();
    }

    /** The handler of that exact route, else of the longest "...*" route the path starts with. */
    private Api.Handler route(String path) {
        if (routes.containsKey(path)) {
            return routes.get(path);
        }
        String best = null;
        for (String k : routes.keySet()) {
            if (k.endsWith("*") && path.startsWith(k.substring(0, k.length() - 1))
                    && (best == null || k.length() > best.length())) {
                best = k;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(1);
        int slash = path.indexOf('/');
        String base = slash < 0 ? path : path.substring(0, slash);
        String action = Call.decode(slash < 0 ? "" : path.substring(slash + 1).replace("+", "%2B"));
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        Call c = new Call(ex.getRequestMethod().toUpperCase(), action, ex.getRequestURI().getRawQuery(), body,
                ex.getRequestHeaders().getFirst("sid"),
                host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort(), store);
        Api.Handler h = route((base + "/" + action).toLowerCase());
        String sentAuth = ex.getRequestHeaders().getFirst("auth");
        if ((base.equals("api") || base.equals("his")) && !auth.equals(sentAuth == null ? "" : decodeAuth(sentAuth))) {
            c.message(403, "没有权限");
        } else if (h == null) {
            c.message(404, "没有此接口: " + path);
        } else {
            try {
                synchronized (store) {
                    h.handle(c);
                }
            } catch (Exception e) {
                e.printStackTrace();
                c.send(500, "text/plain; charset=utf-8", String.valueOf(e));
            }
        }
        if (Boolean.getBoolean("stub.log")) {
            System.err.println("stub " + c.method + " " + ex.getRequestURI() + " uid=" + c.uid() + " -> " + c.status);
        }
        ex.getResponseHeaders().set("Content-Type", c.type);
        ex.sendResponseHeaders(c.status, c.answer.length == 0 ? -1 : c.answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(c.answer);
        }
    }

    private static String decodeAuth(String header) {
        try {
            return new String(Base64.getDecoder().decode(header.replaceAll("\\s", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
