// Stand-in server (stubs/server): the local replacement of the remote railway servers the app
// calls (api.indianrails.in, www.railapp.example, updates.example, ...). JDK only: HTTP on port 80
// and HTTPS on port 443 of $STUB_IP (default 127.0.0.1); stubs/hosts maps the app's host names to
// that address. Every reply is computed from the data set in stubs/data.
// Usage: java -cp target/stubs/server Server <data dir> <PKCS12 keystore> <keystore password>

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {
    private Server() { }

    public static void main(String[] args) throws Exception {
        String ip = System.getenv().getOrDefault("STUB_IP", "127.0.0.1");
        Data data = Data.load(Paths.get(args[0]));
        Router router = new Router();
        StartupRoutes.register(router, data);
        PnrRoutes.register(router, data);
        LiveRoutes.register(router, data);
        TrainsRoutes.register(router, data);
        SeatRoutes.register(router, data);
        StationRoutes.register(router, data);

        char[] password = args[2].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", router);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stub server listening on " + ip + ":80 and " + ip + ":443, data " + args[0]);
    }
}
