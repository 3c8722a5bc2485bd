// Stand-in server (stubs/server): what a route handler returns.

import java.nio.charset.StandardCharsets;

public final class Response {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with the value written as JSON (Map, List, String, Number, Boolean). */
    public static Response json(Object value) {
        return json(200, value);
    }

    public static Response json(int status, Object value) {
        return text(status, "application/json; charset=utf-8", Json.write(value));
    }

    /** {"error": message} with the given status. */
    public static Response error(int status, String message) {
        return json(status, Json.obj("error", message));
    }

    public static Response text(int status, String contentType, String text) {
        return new Response(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response html(String html) {
        return text(200, "text/html; charset=utf-8", html);
    }
}
