// Stand-in for Fast Android Networking's image-loader start-up: the app loads no images through
// the library, so there is nothing to start.
package network;

public final class NetworkInitializer {
    private NetworkInitializer() {
    }

    public static void initialize() {
    }
}
