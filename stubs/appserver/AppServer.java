/*
 * Stand-in for the app's own server, which cannot be had: a small working replacement that serves
 * on 127.0.0.1 (a free port) what the network plugin speaks. It answers the handshake with the
 * private half of the key pair made for it (the app holds the public half, network_handshake_pb),
 * turning parameter encryption on; reads the AES-encrypted parameters and sequence of *.action
 * requests of a session (its cookie) and encrypts their answers; reads and answers the force-RSA
 * path (login.action) with RSA; answers other paths under /api/ plainly. Each answer echoes the
 * request's method, path and parameters as it read them.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class AppServer {

    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgMCZnWFWIDPlwlfMBwuRxcc7XlS1s66GVD8pDcNEeWfbOPifk/hpp1ABb2wduyoS1MyLolT4ply5KowZjQjRNx2N45WoDOndg3b9vHJ92aHNUodtNWJ8Nl5Z0R77jCMonk2kAO1T1ylIw0FTdCRQQel4l5l39MdHBUJSj0lmsBzxMP8Uv8qYtVLQCPMvZVbzEeil4OXZ/HFtXWD+02iiy/pHqvFuSe7KII7AUqQizPP59RpSlBEcjPti47lD8P1W07DhgeH8zfUjdmKh9/wwlWoKvpBHpZzqaacdCSQo4zk8+AG0Co85xVympcWHYCG8TD5eL0OIIrWkU5pAICqthvDnOFkVBs1uu4JlADQPyFVKIdZYdEuevH8zczqNRDaXeVFtOtIGjqxe9Oy9kUl13kprMiQj+7SEkDtAuP1hpyf/rCROxPa5e2wJRV9C/0IQAFDSINpAaNYaFCjutV470jMWwdVbhu/eFWejEqR2g5qeSl7hXD6moS+kLSXc6WV/kRZsySK7WvTfvQh2lnUstLNjz8GBbWLoyHAUlH5G9hImsgMCnWmWezicZ+eCDFUFLI9Inytb/EgYHT4BjZp6bbIa+YNufdRNYPXktBMft9jJzg9UI6beqWBVYSKGqBoxDvyMyi3vilbSHsmHf+MnbhjrhIkTWS/lW6OTrlL+8GG9UR6lcr23HDovWQZPywjRnCnMm4qhAqWBIWMDYWvrzNJIRLbfbCI7RlB+67pn6jmUgoHvpLhXzmqwgPVhnD7UIwdxNSNGLrG7T9M2TTcNzJnWxJaGYADPK2xPmV=";

    public static final String HANDSHAKE_PATH = "/handshake.action";
    public static final String RSA_PATHS = "login.action";

    /** Each request's method and path, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, long[]> sequences = new ConcurrentHashMap<>();
    private final Map<String, String> aesKeys = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final Key privateKey;
    private final HttpServer server;

    public AppServer() throws Exception {
        privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        // Port 0 lets the system pick a free port, and url() reads it back, so callers must build
        // addresses through url() rather than a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path);
        int status = 200;
        String answer;
        try {
            if (path.equals(HANDSHAKE_PATH)) {
                answer = handshake(exchange, exchange.getRequestURI().getRawQuery());
            } else if (!path.startsWith("/api/")) {
                status = 404;
                answer = "no such path: " + path;
            } else {
                answer = serve(exchange, path, body);
            }
        } catch (Exception e) {
            status = 400;
            answer = "cannot read the request: " + e;
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** Reads the app's RSA-encrypted key request and answers, signed, the key and a sequence start. */
    private String handshake(HttpExchange exchange, String query) throws Exception {
        // The whole query is the request, in the app's base64 form and RSA-decrypted in 128-byte
        // blocks. step must leave step + 16 within key, or substring throws and the handler
        // answers 400.
        JSONObject request = new JSONObject(new String(rsa(Cipher.DECRYPT_MODE, decode(query), 128), StandardCharsets.UTF_8));
        int step = request.getInt("step");
        String key = request.getString("key");
        String session = UUID.randomUUID().toString();
        long sequence = random.nextInt(1000000);
        aesKeys.put(session, key.substring(step, step + 16));
        sequences.put(session, new long[]{sequence});
        exchange.getResponseHeaders().add("Set-Cookie", "HSID=" + session + "; Path=/");

        JSONObject result = new JSONObject().put("step", step).put("key", key).put("paramEncryType", "1")
                .put("blackActions", "").put("randomNumber", sequence);
        String answer = new JSONObject().put("data", new JSONObject().put("result", result)).toString();
        return encode(rsa(Cipher.ENCRYPT_MODE, answer.getBytes(StandardCharsets.UTF_8), 117));
    }

    private String serve(HttpExchange exchange, String path, String body) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        // Without an HSID cookie the session is empty and no AES key is found, so .action paths
        // other than login.action are read and answered plainly.
        String session = cookie.contains("HSID=") ? cookie.substring(cookie.indexOf("HSID=") + 5).split(";")[0] : "";
        String aesKey = aesKeys.get(session);

        if (path.endsWith("/" + RSA_PATHS)) {
            readForm(params, exchange.getRequestURI().getRawQuery(), null, false);
            readForm(params, body, null, true);
            String answer = echo(exchange, path, params);
            return new JSONObject().put("__BUSINESS",
                    encode(rsa(Cipher.ENCRYPT_MODE, answer.getBytes(StandardCharsets.UTF_8), 117))).toString();
        } else if (path.endsWith(".action") && aesKey != null) {
            readForm(params, exchange.getRequestURI().getRawQuery(), aesKey, false);
            readForm(params, body, aesKey, false);
            long[] sequence = sequences.get(session);
            synchronized (sequence) {
                // Each encrypted request must carry a sequence one above the last accepted one.
                // With a start of 500, the first call sends 501 and the next 502; a repeat or a
                // skip throws and gets 400, and the counter moves only on a match. The lock stops
                // two requests of one session from both taking the same number.
                if (!String.valueOf(sequence[0] + 1).equals(params.remove("sequence"))) {
                    throw new IllegalStateException("wrong sequence");
                }
                sequence[0]++;
            }
            return new JSONObject().put("__BUSINESS", encode(aes(Cipher.ENCRYPT_MODE, aesKey,
                    echo(exchange, path, params).getBytes(StandardCharsets.UTF_8)))).toString();
        }
        readForm(params, exchange.getRequestURI().getRawQuery(), null, false);
        readForm(params, body, null, false);
        return echo(exchange, path, params);
    }

    private static String echo(HttpExchange exchange, String path, Map<String, String> params) throws Exception {
        return new JSONObject().put("method", exchange.getRequestMethod()).put("path", path)
                .put("params", new JSONObject(params)).toString();
    }

    /** Adds a form's name=value pairs, each value decrypted with the AES key when one is given, or with RSA. */
    private void readForm(Map<String, String> params, String form, String aesKey, boolean rsa) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals < 0) {
                continue;
            }
            String value = URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
            byte[] plain = aesKey != null ? aes(Cipher.DECRYPT_MODE, aesKey, decode(value))
                    : rsa ? rsa(Cipher.DECRYPT_MODE, decode(value), 128) : null;
            params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                    plain == null ? value : new String(plain, StandardCharsets.UTF_8));
        }
    }

    /** RSA with the private key, block by block (117 bytes in, 128 out, for this 1024-bit key). */
    private byte[] rsa(int mode, byte[] data, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, privateKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }

    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    /** The app's base64 form: '+' as '!', '/' as '-'. */
    private static byte[] decode(String text) {
        return Base64.getDecoder().decode(text.replace('!', '+').replace('-', '/'));
    }

    private static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data).replace('+', '!').replace('/', '-');
    }
}
