// Stand-in for Fast Android Networking's request (ANRequest with its GET and POST-JSON builders):
// the library is not served by any registry, so the HTTP work is handed to OkHttp here. The reply
// body is parsed with org.json, and every answer reaches the listener on the main thread.
package app.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import errors.NetworkError;
import listeners.JsonArrayListener;
import listeners.JsonResponseListener;
import network.NetworkHolder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an OkHttp request from the builder's URL and headers, and makes it a POST when a JSON
 * body is set; it then sends the request asynchronously. Each outcome, including a URL or header
 * that OkHttp refuses, ends in one call to deliver, which posts to the main looper. The public
 * getters pass exactly one listener, and that listener decides both how the body is parsed (object
 * or array) and which callback runs. Requests go through NetworkHolder.client, or through one
 * plain client made lazily while that is unset.
 */
public class ApiRequest<T> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient plainClient;

    private final ApiRequestBuilder<T> builder;

    public ApiRequest(ApiRequestBuilder<T> builder) {
        this.builder = builder;
    }

    /** A GET request. */
    public static class ApiRequestBuilder<T> {
        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();
        JSONObject jsonBody;

        public ApiRequestBuilder(String url) {
            this.url = url;
        }

        public ApiRequestBuilder<T> addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** Requests are sent at once, in the order they are made; the priority changes nothing. */
        public ApiRequestBuilder<T> setPriority(int priority) {
            return this;
        }
    }

    /** A POST request whose body is a JSON object (an empty one when none is set). */
    public static class Builder<T> extends ApiRequestBuilder<T> {
        public Builder(String url) {
            super(url);
            jsonBody = new JSONObject();
        }

        public Builder<T> setJsonBody(JSONObject body) {
            jsonBody = body;
            return this;
        }
    }

    public void getAsJsonObject(JsonResponseListener listener) {
        send(listener, null);
    }

    public void getAsJsonArray(JsonArrayListener listener) {
        send(null, listener);
    }

    private void send(final JsonResponseListener objectListener, final JsonArrayListener arrayListener) {
        Call call;
        try {
            Request.Builder request = new Request.Builder().url(builder.url);
            for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
            if (builder.jsonBody != null) {
                request.post(RequestBody.create(JSON, builder.jsonBody.toString()));
            }
            call = client().newCall(request.build());
        } catch (RuntimeException e) {
            // A URL or header OkHttp refuses: the request cannot be sent.
            deliver(objectListener, arrayListener, new NetworkError(0, "", "connectionError", e));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(objectListener, arrayListener, new NetworkError(0, "", "connectionError", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    deliver(objectListener, arrayListener, new NetworkError(0, "", "connectionError", e));
                    return;
                }
                if (!response.isSuccessful()) {
                    deliver(objectListener, arrayListener,
                            new NetworkError(response.code(), body, "responseFromServerError", null));
                    return;
                }
                try {
                    deliver(objectListener, arrayListener,
                            objectListener != null ? new JSONObject(body) : new JSONArray(body));
                } catch (JSONException e) {
                    deliver(objectListener, arrayListener, new NetworkError(response.code(), body, "parseError", e));
                }
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (NetworkHolder.client != null) {
            return NetworkHolder.client;
        }
        if (plainClient == null) {
            plainClient = new OkHttpClient();
        }
        return plainClient;
    }

    private static void deliver(final JsonResponseListener objectListener, final JsonArrayListener arrayListener,
                                final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof NetworkError) {
                    if (objectListener != null) {
                        objectListener.onError((NetworkError) result);
                    } else {
                        arrayListener.onError((NetworkError) result);
                    }
                } else if (objectListener != null) {
                    objectListener.onSuccess((JSONObject) result);
                } else {
                    arrayListener.onSuccess((JSONArray) result);
                }
            }
        });
    }
}
