/*
 * Each test builds one, sets the alarm's hospital domain to domain() and reads requests once the
 * app's calls have settled. The server's own threads run handle and append to requests while the
 * test thread reads the list, so the list is copy-on-write and status is volatile. A test may
 * change status before acting to make the next POSTs fail.
 */
package com.vn.drameza.android.redsosmobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The hospital's server for the tests: HTTPS on localhost, with the certificate in localhost.p12
 * that surefire also makes the trust store. It records each POST and answers with {@link #status};
 * GET /logo.png serves a 7x5 PNG.
 */
final class LocalHttpsServer {

    /**
     * One recorded POST. authorization is null when the header was not sent, and form holds the
     * URL-decoded body fields.
     */
    static final class Request {
        String path;
        String authorization;
        final Map<String, String> form = new HashMap<>();
    }

    final List<Request> requests = new CopyOnWriteArrayList<>();
    /**
     * Read once per exchange, so a change applies to the requests that follow; GETs ignore it.
     */
    volatile int status = 200;
    private final HttpsServer server;

    LocalHttpsServer() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/localhost.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only the server's key is set, so clients are not asked for certificates.
        ssl.init(keys.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free loopback port, which domain() reads back.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    String domain() {
        return "localhost:" + server.getAddress().getPort();
    }

    /**
     * Gives loopj's and AsyncTask's threads time to deliver their last callbacks to the main
     * looper within the test that started them, then stops.
     */
    void stop() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        byte[] answer = new byte[0];
        int code = status;
        // Any GET, whatever its path, gets the PNG with status 200.
        if ("GET".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
            answer = png.toByteArray();
            code = 200;
        } else {
            Request request = new Request();
            request.path = exchange.getRequestURI().getPath();
            request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The body is split on & and each pair at its first =, so "idUser=user-7&sosId=42"
            // gives two fields; a pair with no = is skipped.
            for (String pair : body.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2) {
                    request.form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                            URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
                }
            }
            requests.add(request);
        }
        // With an empty answer the length is 0, which HttpExchange sends as a chunked body with no
        // data.
        exchange.sendResponseHeaders(code, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }
}
