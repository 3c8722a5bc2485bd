// Stand-in server (stubs/server): the start-up endpoints of the remote servers the app calls from
// Splash (getkey.php -> getdata1.php remote config) and MainActivity (train-list refresh).

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressWarnings("unchecked")
public final class StartupRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Issued token -> its server key. */
    private static final Map<String, String> ISSUED = new ConcurrentHashMap<>();

    private StartupRoutes() { }

    public static void register(Router router, Data data) {
        String api = "www.railapp.example";
        router.get(api, "/indian-railways-api/getkey.php", req -> {
            String token = randomHex(16), serverKey = randomHex(8);
            ISSUED.put(token, serverKey);
            return Response.json(Json.obj("token", token, "serverKey", serverKey));
        });
        router.get(api, "/indian-railways-api/getdata1.php", req -> {
            String key = ISSUED.get(req.param("token"));
            if (key == null || !key.equals(req.param("serverKey"))) {
                return Response.error(403, "unknown token or serverKey");
            }
            Map<String, Object> link = data.config();
            link.putAll((Map<String, Object>) data.meta("getdata1Extra"));
            return Response.json(Json.obj("link", List.of(link)));
        });
        router.get("updates.example", "/trains/update.json",
                req -> Response.json(Json.obj("train_verison", data.trainListVersion())));
        router.get("downloads.example", "/trains/trains.zip",
                req -> new Response(200, "application/zip", zip("trains.json",
                        Json.write(data.trainList(data.trainListVersion())))));
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static byte[] zip(String name, String content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry(name));
            z.write(content.getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return out.toByteArray();
    }
}
