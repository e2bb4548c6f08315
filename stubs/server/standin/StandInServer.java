// Stands in for the video site's servers (video.fc2.com API and files, converter upload, secure.id sign-up, help.fc2.com support form) on 127.0.0.1:80 and :443.
package standin;

import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves HTTP answers from one shared Store. start builds an RSA key pair and a 120×90 PNG, then
 * reseeds the store. On a daemon thread it then binds HTTP on port 80 at whatever address the host
 * name resolves to, plus HTTPS on 443 when stubs.keystore is set. handle parses the query and the
 * urlencoded or multipart body into params and files. It runs POSTs through Api while holding the
 * Store lock, answers image paths with the PNG and /file/ paths with a fixed 1024-byte body, and
 * answers anything else with 404. The bound servers are kept in a system property, so a later
 * start from another class loader only rebinds their "/" context to its own handler.
 */
public final class StandInServer {
    private static final Store STORE = new Store();
    private static boolean started;
    static KeyPair keys;
    static byte[] png;

    private StandInServer() {}

    /** Starts the servers once per JVM; a copy of this class in another class loader takes over the running servers. */
    public static synchronized void start() {
        if (started) return;
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            keys = g.generateKeyPair();
            BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 90; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, 0x3366cc + (y << 8));
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(img, "png", b);
            png = b.toByteArray();
            reset();
            HttpHandler h = StandInServer::handle;
            Object[] live = (Object[]) System.getProperties().get("standin.servers");
            if (live == null) {
                List<HttpServer> servers = new ArrayList<>();
                Exception[] failed = new Exception[1];
                Thread t = new Thread(() -> {
                    try {
                        InetAddress at = InetAddress.getByName("video.fc2.com"); // where stubs/hosts points the app
                        servers.add(HttpServer.create(new InetSocketAddress(at, 80), 50));
                        String ks = System.getProperty("stubs.keystore");
                        if (ks != null) {
                            KeyStore store = KeyStore.getInstance("PKCS12");
                            try (InputStream in = new FileInputStream(ks)) { store.load(in, "changeit".toCharArray()); }
                            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                            kmf.init(store, "changeit".toCharArray());
                            SSLContext ssl = SSLContext.getInstance("TLS");
                            ssl.init(kmf.getKeyManagers(), null, null);
                            HttpsServer https = HttpsServer.create(new InetSocketAddress(at, 443), 50);
                            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                            servers.add(https);
                        }
                        for (HttpServer s : servers) {
                            s.createContext("/", h);
                            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread d = new Thread(r); d.setDaemon(true); return d; }));
                            s.start();
                        }
                    } catch (Exception e) {
                        failed[0] = e;
                    }
                });
                t.setDaemon(true); // the servers' dispatcher threads inherit it, so they never hold the JVM open
                t.start();
                t.join();
                if (failed[0] != null) throw failed[0];
                System.getProperties().put("standin.servers", servers.toArray());
            } else {
                for (Object o : live) {
                    ((HttpServer) o).removeContext("/");
                    ((HttpServer) o).createContext("/", h);
                }
            }
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Reseeds the store from stubs/data/seed.tsv (system property stubs.dir, default "stubs"). */
    public static void reset() {
        try {
            STORE.load(dir().resolve("data/seed.tsv"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Store store() { return STORE; }

    static Path dir() { return Path.of(System.getProperty("stubs.dir", "stubs")); }

    private static void handle(HttpExchange ex) {
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            if (ex.getRequestURI().getRawQuery() != null) urlencoded(ex.getRequestURI().getRawQuery(), p);
            String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (ct.startsWith("multipart/") && b.find()) multipart(in, b.group(1), p, files);
            else urlencoded(new String(in, StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath();
            Api api = new Api(STORE, path, p, files);
            byte[] out;
            if (ex.getRequestMethod().equals("POST")) {
                synchronized (STORE) { out = api.run(); }
            } else if (path.matches(".*\\.(png|jpe?g|gif)")) {
                api.type = "image/png";
                out = png;
            } else if (path.startsWith("/file/")) {
                api.type = path.endsWith(".flv") ? "video/x-flv" : path.endsWith(".3gp") ? "video/3gpp" : "video/mp4";
                out = Arrays.copyOf("\0\0\0\u0018ftypmp42\0\0\0\0mp42isom".getBytes(StandardCharsets.ISO_8859_1), 1024);
            } else {
                api.status = 404;
                out = new byte[0];
            }
            api.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.getResponseHeaders().set("Content-Type", api.type);
            ex.sendResponseHeaders(api.status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    static void urlencoded(String s, Map<String, String> p) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int i = indexOf(all, delim, 0); i >= 0; ) {
            int start = i + delim.length;
            if (start + 1 < all.length && all[start] == '-' && all[start + 1] == '-') break;
            int next = indexOf(all, delim, start), head = indexOf(all, "\r\n\r\n".getBytes(), start);
            if (next < 0 || head < 0 || head > next) break;
            String h = new String(all, start, head - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(all, head + 4, next);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h);
            if (name.find()) {
                if (h.contains("filename=")) files.put(name.group(1), value);
                else p.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
            i = next;
        }
    }

    private static int indexOf(byte[] a, byte[] n, int from) {
        outer:
        for (int i = from; i <= a.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (a[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }
}
