/*
 * Stand-in for the ad server (a server, not rebuilt): answers the SDK on loopback from what each
 * request asks. Run alone with `java stubs/server/AdServer.java [port]`; it reads the request key
 * ("rk") from src/main/resources/cn/alletia/nga/config/settings.properties.
 *
 * POST /ad/request   decrypts the request's data; a posId starting "tit" gets one seatbid, "none"
 *                    gets no ad, any other posId one 3rdsdks entry of the AFP platform (id 1)
 *                    whose slotId is the posId.
 * POST /stat/upload  decrypts and prints the stats logs, answers 200.
 * GET  /track        prints the tracking link, answers 200.
 * GET  /download     answers 302 to /files/nga_game.apk, a small file it serves.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AdServer {

    public static final byte[] FILE = "NGA stand-in package\n".getBytes(StandardCharsets.UTF_8);

    private final HttpServer http;
    private final SecretKeySpec key;
    private final String base;
    private final List<String> received = new ArrayList<>();

    public AdServer(int port, String requestKey) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(requestKey.getBytes(StandardCharsets.UTF_8));
        key = new SecretKeySpec(hash, 0, 16, "AES");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + http.getAddress().getPort();
        http.createContext("/ad/request", ex -> answer(ex, adResponse(decrypt(ex))));
        http.createContext("/stat/upload", ex -> {
            String logs = decrypt(ex);
            if (logs != null) {
                record("stat " + logs);
            }
            answer(ex, logs == null ? null : "{}");
        });
        http.createContext("/track", ex -> {
            record("track " + ex.getRequestURI());
            answer(ex, "");
        });
        http.createContext("/download", ex -> {
            record("download " + ex.getRequestURI());
            ex.getResponseHeaders().add("Location", base + "/files/nga_game.apk");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        http.createContext("/files/nga_game.apk", ex -> {
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(200, head ? -1 : FILE.length);
            if (!head) {
                ex.getResponseBody().write(FILE);
            }
            ex.close();
        });
        http.start();
    }

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream("src/main/resources/cn/alletia/nga/config/settings.properties")) {
            settings.load(in);
        }
        AdServer server = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8300, settings.getProperty("rk"));
        System.out.println("[ad-server] listening on " + server.getBase());
    }

    public String getBase() {
        return base;
    }

    /** What the server has been sent, a line each: "ad posId", "stat payload", "track uri", "download uri". */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void record(String line) {
        received.add(line);
        System.out.println("[ad-server] " + line);
    }

    private String adResponse(String request) {
        if (request == null) {
            return null;
        }
        Matcher m = Pattern.compile("\"posId\":\"([^\"]*)\"").matcher(request);
        String posId = m.find() ? m.group(1) : "";
        record("ad " + posId);
        String id = "\"impId\":\"" + UUID.randomUUID() + "\",\"bid\":\"" + (int) (Math.random() * 100 + 1) + "\"";
        if (posId.equals("none")) {
            return "{\"data\":{\"3rdsdks\":[],\"seatbids\":[]}}";
        } else if (posId.startsWith("tit")) {
            String track = base + "/track?pos=" + posId + "&e=";
            return "{\"data\":{\"3rdsdks\":[],\"seatbids\":[{" + id + ",\"title\":\"TIT ad " + posId
                    + "\",\"impTrackers\":[\"" + track + "imp\"],\"clickTrackers\":[\"" + track
                    + "click\"],\"downloadUrl\":\"" + base + "/download?pos=" + posId + "\"}]}}";
        }
        return "{\"data\":{\"3rdsdks\":[{\"platformId\":1,\"slotId\":\"" + posId + "\"," + id + "}],\"seatbids\":[]}}";
    }

    /** The request's data field, decrypted; null when it is missing or does not decrypt. */
    private String decrypt(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("\"data\":\"([^\"]*)\"").matcher(body);
        try {
            byte[] data = Base64.getDecoder().decode(m.find() ? m.group(1).replace("\\/", "/") : "");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOf(data, 16)));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            record("undecryptable request " + ex.getRequestURI());
            return null;
        }
    }

    private static void answer(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(json == null ? 400 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
