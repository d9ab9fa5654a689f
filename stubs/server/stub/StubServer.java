package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the sign-in, billing and game servers the SDK calls (not the real services): one
 * in-process server on 127.0.0.1:443 (https) and :80 (http). stubs/hosts points the code's host
 * names here; the certificate is the one build/android.sh makes. Each host's API is a Handler,
 * and every answer is computed from the request and the in-memory Store.
 */
public final class StubServer {

    /** A request as the handlers see it: host, path, and the query and form parameters merged. */
    public static final class Request {
        public final String host;
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;

        Request(String host, String method, String path, String body) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    /** A reply: status, content type and body. */
    public static final class Reply {
        final int status;
        final String type;
        final String body;

        public Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(String body) {
            return new Reply(200, "application/json; charset=utf-8", body);
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain", "not found");
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final Map<String, Handler> HANDLERS = new HashMap<>();
    private static boolean started;

    static {
        FusionApi fusion = new FusionApi();
        HANDLERS.put("rh-api.primary.example", fusion);
        HANDLERS.put("rh-api.staging.example", fusion);
        HANDLERS.put(H5GamePage.HOST, new H5GamePage());
        LmApi lm = new LmApi();
        for (String host : new String[]{"pf-api.gamehub.example", "pf-api.gamehub-test.example", "pf-log.gamehub.example",
                "pf-log.gamehub-test.example", "pf-pay.primary.example", "sdk-config.example", "config.example", "sdk.example"}) {
            HANDLERS.put(host, lm);
        }
        FusionApi.CHANNEL_VERIFIERS.put("daqian", LmApi::verifyLogin);
        HANDLERS.put("xy-api.primary.example", new XyApi());
        HANDLERS.put("yy-api.primary.example", new YyApi());
        FusionApi.CHANNEL_VERIFIERS.put("yxfan", YyApi::verify);
    }

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("JKS");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS sets up its curves once, through the first provider of EC parameters;
        // Robolectric's Conscrypt cannot give them, so it steps aside while that happens.
        Provider[] providers = Security.getProviders();
        int conscrypt = -1;
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().equals("Conscrypt")) {
                conscrypt = i;
                Security.removeProvider("Conscrypt");
            }
        }
        try {
            ssl.createSSLEngine().getSupportedCipherSuites();
            javax.net.ssl.SSLSession unused = ssl.createSSLEngine().getSession();
        } finally {
            if (conscrypt >= 0) {
                Security.insertProviderAt(providers[conscrypt], conscrypt + 1);
            }
        }

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", StubServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        started = true;
    }

    private static void serve(HttpExchange exchange) {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(bytes);
            String body = bytes.toString(StandardCharsets.UTF_8.name());
            Request request = new Request(host, exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body);
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body, request.params);
            }
            Handler handler = HANDLERS.get(host);
            Reply reply = handler == null ? Reply.notFound() : handler.handle(request);
            byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the client is gone
            }
        } finally {
            exchange.close();
        }
    }

    static void parse(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
