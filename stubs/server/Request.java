// Stand-in server (stubs/server): one HTTP request as a route handler sees it.

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Request {
    /** "GET", "POST", ... */
    public final String method;
    /** "http" or "https". */
    public final String scheme;
    /** Host header without the port, lower case. */
    public final String host;
    /** Path without the query, e.g. "/v1/trainsbetween/NDLS/HWH". */
    public final String path;
    /** The part of the path after the matched route prefix, e.g. "/NDLS/HWH". */
    public String rest = "";
    /** Query parameters, URL-decoded; the first value wins. */
    public final Map<String, String> query;
    /** Request headers; names as the client sent them (use header(name) to look one up). */
    public final Map<String, List<String>> headers;
    /** The body as UTF-8 text ("" when none). */
    public final String body;
    /** The body parsed as JSON (a Map or a List), or null when it is empty or not JSON. */
    public final Object json;

    Request(String method, String scheme, String host, String path, Map<String, String> query,
            Map<String, List<String>> headers, String body, Object json) {
        this.method = method;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body;
        this.json = json;
    }

    /** A query parameter, or "" when absent. */
    public String param(String name) {
        String v = query.get(name);
        return v == null ? "" : v;
    }

    /** A header value (name matched case-insensitively), or "" when absent. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
        }
        return "";
    }

    /** The JSON body as an object; an empty map when the body is no JSON object. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> jsonObject() {
        return json instanceof Map ? (Map<String, Object>) json : Collections.emptyMap();
    }

    /** A field of the JSON body as text ("" when absent or null). */
    public String field(String name) {
        Object v = jsonObject().get(name);
        return v == null ? "" : String.valueOf(v);
    }
}
