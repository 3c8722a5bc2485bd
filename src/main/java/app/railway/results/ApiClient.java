/*
 * Performs synchronous HTTP GET requests with OkHttp and returns the response body as trimmed
 * text, or null. Each of the three public fetch methods assembles its own header set and hands the
 * finished request to execute, which builds a client from the shared static builder with 15-second
 * timeouts and runs the call. Two of the methods add an Authorization value read from
 * SharedPreferences, each from a differently named preferences file. The call blocks the calling
 * thread until a response arrives or a failure is thrown.
 */
package app.railway.results;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

/**
 * The client builder is static, so every request from every caller shares it; each request
 * builds its own headers.
 */
public final class ApiClient {

    /**
     * Shared by every request; buildClient reapplies the same timeout and retry settings to it
     * before each build, so the builder's state stays the same from call to call.
     */
    private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    static {
        MediaType.get("application/json; charset=utf-8");
        MediaType.get("image/png");
    }

    public static String fetchWithAuth(AppCompatActivity activity, String url) {
        Request.Builder builder = new Request.Builder();
        Headers.Builder headerBuilder = new Headers.Builder();
        headerBuilder.add("Accept", "application/json");
        headerBuilder.add("Content-Type", "application/json");
        headerBuilder.add("X-Requested-With", "XMLHttpRequest");
        try {
            // When no auth_header is stored, getString returns the default given here; the catch
            // covers any exception from the lookup itself, such as a null activity.
            headerBuilder.add("Authorization", activity.getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE).getString("auth_header", ""));
        }
        catch (Exception exception) {
            headerBuilder.add("Authorization", "YOUR_AUTH_TOKEN");
        }
        builder.headers(headerBuilder.build());
        builder.url(url);
        builder.method("GET", null);
        return execute(builder.build());
    }

    public static String fetchWithApiKey(Context context, String url, String apiKey) {
        Request.Builder builder = new Request.Builder();
        Headers.Builder headerBuilder = new Headers.Builder();
        headerBuilder.add("Accept", "application/json");
        headerBuilder.add("Content-Type", "application/json");
        headerBuilder.add("apiKey", apiKey);
        headerBuilder.add("X-Requested-With", "XMLHttpRequest");
        try {
            // Reads a different preferences file than fetchWithAuth, so a token saved under one
            // file name is not seen by the other method.
            headerBuilder.add("Authorization", context.getSharedPreferences("com.indian.railways.pnr", Context.MODE_PRIVATE).getString("auth_header", ""));
        }
        catch (Exception exception) {
            headerBuilder.add("Authorization", "YOUR_AUTH_TOKEN");
        }
        builder.headers(headerBuilder.build());
        builder.url(url);
        builder.method("GET", null);
        return execute(builder.build());
    }

    /**
     * Sends only the apiKey and deviceId headers, without the Accept, Content-Type,
     * X-Requested-With or Authorization headers the other two methods add.
     */
    public static String fetchWithDeviceId(String url, String apiKey) {
        Request.Builder builder = new Request.Builder();
        Headers.Builder headerBuilder = new Headers.Builder();
        headerBuilder.add("apiKey", apiKey);
        headerBuilder.add("deviceId", "YOUR_DEVICE_ID");
        builder.headers(headerBuilder.build());
        builder.url(url);
        builder.method("GET", null);
        return execute(builder.build());
    }

    private static OkHttpClient buildClient() {
        clientBuilder.readTimeout(15L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(15L, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(15L, TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure(true);
        // Each call builds a new OkHttpClient from the shared builder, so every request gets its
        // own client.
        return clientBuilder.build();
    }

    // Returns the trimmed body of a successful response, otherwise null.
    private static String execute(Request request) {
        try {
            // A non-2xx status yields null exactly as a network failure does, so callers cannot
            // tell the two apart from the return value alone.
            Response response = buildClient().newCall(request).execute();
            return response.isSuccessful() ? response.body().string().trim() : null;
        }
        catch (UnknownHostException e) {
            e.printStackTrace();
            // Host lookup failures and timeouts post message 0 to the main looper;
            // MainThreadHandler.handleMessage ignores every message, so nothing reacts to it.
            new MainThreadHandler(Looper.getMainLooper()).sendEmptyMessage(0);
            return null;
        }
        catch (SocketTimeoutException e) {
            e.printStackTrace();
            new MainThreadHandler(Looper.getMainLooper()).sendEmptyMessage(0);
            return null;
        }
        catch (IOException e) {
            // Any other I/O error, including a failed read of the body, is only logged and falls
            // through to return null without posting a message.
            e.printStackTrace();
        }
        return null;
    }
}
