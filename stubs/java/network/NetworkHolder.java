// Stand-in for Fast Android Networking's shared OkHttp client: AppController sets it at start-up
// and app.network.ApiRequest sends through it (through a plain client while it is unset).
package network;

import okhttp3.OkHttpClient;

public final class NetworkHolder {
    public static OkHttpClient client;

    private NetworkHolder() {
    }
}
