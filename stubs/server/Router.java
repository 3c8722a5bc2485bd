// Stand-in server (stubs/server): routes each request by Host header (without port), method and
// path prefix to a handler; the longest matching prefix wins. Unknown routes get 404 JSON.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Router implements HttpHandler {
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method, host, prefix;
        final Handler handler;

        Route(String method, String host, String prefix, Handler handler) {
            this.method = method;
            this.host = host;
            this.prefix = prefix;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** host is a name such as "api.indianrails.in", or "*" for any host. */
    public void get(String host, String pathPrefix, Handler handler) {
        routes.add(new Route("GET", host, pathPrefix, handler));
    }

    public void post(String host, String pathPrefix, Handler handler) {
        routes.add(new Route("POST", host, pathPrefix, handler));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Response res;
        String line = "";
        try {
            Request req = read(ex);
            String raw = ex.getRequestURI().getRawQuery();
            line = req.method + " " + req.scheme + "://" + req.host + req.path + (raw == null ? "" : "?" + raw);
            Route best = null;
            for (Route r : routes) {
                if (r.method.equals(req.method) && (r.host.equals("*") || r.host.equals(req.host))
                        && req.path.startsWith(r.prefix)
                        && (best == null || r.prefix.length() > best.prefix.length())) {
                    best = r;
                }
            }
            if (best == null) {
                res = Response.error(404, "no route for " + req.method + " " + req.host + req.path);
            } else {
                req.rest = req.path.substring(best.prefix.length());
                res = best.handler.handle(req);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            res = Response.error(500, e.toString());
        }
        System.out.println(line + " -> " + res.status + " " + res.body.length + "b");
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    private static Request read(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.toLowerCase(Locale.ROOT);
        if (host.startsWith("[")) host = host.substring(0, host.indexOf(']') + 1);
        else if (host.contains(":")) host = host.substring(0, host.indexOf(':'));
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                query.putIfAbsent(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object json = null;
        String t = body.trim();
        if (t.startsWith("{") || t.startsWith("[")) {
            try {
                json = Json.parse(t);
            } catch (RuntimeException ignored) {
                // not JSON after all: handlers still see the text
            }
        }
        return new Request(ex.getRequestMethod().toUpperCase(Locale.ROOT), ex instanceof HttpsExchange ? "https" : "http",
                host, ex.getRequestURI().getPath(), query, ex.getRequestHeaders(), body, json);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
