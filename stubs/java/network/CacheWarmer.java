// Stand-in for Fast Android Networking's request-queue start-up: app.network.ApiRequest hands its
// requests to OkHttp's own dispatcher, so there is no queue to start.
package network;

public final class CacheWarmer {
    private CacheWarmer() {
    }

    public static void warm() {
    }
}
