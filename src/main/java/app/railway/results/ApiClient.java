package app.railway.results;

import B2.B_2;
import B2.r_2;
import B2.u_2;
import B2.v_2;
import B2.y_2;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

/**
 * Both builders are static, so every request from every caller shares them.
 */
public final class ApiClient {

    private static v_2.b_2 clientBuilder = new v_2.b_2();
    private static r_2.a_2 headerBuilder = new r_2.a_2();

    static {
        u_2.c("application/json; charset=utf-8");
        u_2.c("image/png");
    }

    public static String fetchWithAuth(AppCompatActivity activity, String url) {
        y_2.a_2 builder = new y_2.a_2();
        headerBuilder.g("Accept", "application/json");
        headerBuilder.g("Content-Type", "application/json");
        headerBuilder.g("X-Requested-With", "XMLHttpRequest");
        try {
            // If reading the stored header throws, a fixed Authorization value is sent instead; a
            // missing key sends an empty string.
            headerBuilder.g("Authorization", activity.getSharedPreferences("com.velrilio.irctc.railway", 0).getString("auth_header", ""));
        }
        catch (Exception exception) {
            headerBuilder.g("Authorization", "YOUR_AUTH_TOKEN");
        }
        builder.d(headerBuilder.d());
        builder.h(url);
        builder.e("GET", null);
        return execute(builder.b());
    }

    public static String fetchWithApiKey(Context context, String url, String apiKey) {
        y_2.a_2 builder = new y_2.a_2();
        headerBuilder.g("Accept", "application/json");
        headerBuilder.g("Content-Type", "application/json");
        headerBuilder.g("apiKey", apiKey);
        headerBuilder.g("X-Requested-With", "XMLHttpRequest");
        try {
            // Reads a different preferences file from fetchWithAuth, and also sends the apiKey
            // header.
            headerBuilder.g("Authorization", context.getSharedPreferences("com.indian.railways.pnr", 0).getString("auth_header", ""));
        }
        catch (Exception exception) {
            headerBuilder.g("Authorization", "YOUR_AUTH_TOKEN");
        }
        builder.d(headerBuilder.d());
        builder.h(url);
        builder.e("GET", null);
        return execute(builder.b());
    }

    /**
     * Sets only the apiKey and deviceId headers before building the request.
     */
    public static String fetchWithDeviceId(String url, String apiKey) {
        y_2.a_2 builder = new y_2.a_2();
        headerBuilder.g("apiKey", apiKey);
        headerBuilder.g("deviceId", "YOUR_DEVICE_ID");
        builder.d(headerBuilder.d());
        builder.h(url);
        builder.e("GET", null);
        return execute(builder.b());
    }

    /**
     * Each call applies three 15-second settings to the shared builder before building a client.
     */
    private static v_2 buildClient() {
        clientBuilder.d(15L, TimeUnit.SECONDS);
        clientBuilder.f(15L, TimeUnit.SECONDS);
        clientBuilder.c(15L, TimeUnit.SECONDS);
        clientBuilder.e();
        return clientBuilder.a();
    }

    // Returns the trimmed body of a successful response, otherwise an empty string.
    private static String execute(y_2 request) {
        String result;
        try {
            B_2 response = buildClient().m(request).c();
            result = response.V() ? response.c().N().trim() : "";
            return result;
        }
        catch (UnknownHostException unknownhostexception) {
            unknownhostexception.printStackTrace();
            result = "";
            // The empty message goes to MainThreadHandler, which ignores it.
            MainThreadHandler handler = new MainThreadHandler(Looper.getMainLooper());
            handler.sendEmptyMessage(0);
            return result;
        }
        catch (SocketTimeoutException sockettimeoutexception) {
            sockettimeoutexception.printStackTrace();
            result = "";
            MainThreadHandler handler1 = new MainThreadHandler(Looper.getMainLooper());
            handler1.sendEmptyMessage(0);
            return result;
        }
        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        return "";
    }
}
