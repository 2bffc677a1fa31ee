// Stands in for the app's account server (LoginServerInterface: login, register, password reset,
// and the e-mail / SMS service that delivers verification codes, whose codes it prints on its
// console). A small HTTP server on this machine (loopback only), doing the real work in memory.
// The app finds it through the system property teethcare.server (LoginServerInterface,
// HttpJsonUtils2). Add an endpoint with route(path, handler).
// It also stands in for the firmware-update check with its firmware file, and the feedback form
// (SettingFragment, FeedbackActivity): "server firmware 124" makes it hold firmware 1.2.4.
package com.jalribex.teethcare.phone;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** The setting the app reads: the base URL of its servers. */
    public static final String PROPERTY = "teethcare.server";
    /** The path of LoginServerInterface.ROOT_URL. */
    public static final String ROOT = "/jcloud/usercenter";
    /** App keys this server knows, with their secrets (the app's own placeholders). */
    static final Map<String, String> SECRETS = Map.of("YOUR_APP_KEY", "YOUR_APP_SECRET");

    static final int OK = 1, WRONG_PARAMETER = 5, PHONE_EXISTS = 10, NO_SUCH_USER = 1012,
            WRONG_PASSWORD = 1013, EMAIL_EXISTS = 1015, WRONG_CODE = 1368;

    public interface Route {
        void handle(HttpExchange exchange, Map<String, String> params) throws IOException;
    }

    final HttpServer http;
    final Map<String, String> passwords = new LinkedHashMap<>(); // account -> MD5 of the password
    final Map<String, String> tokens = new LinkedHashMap<>();    // account -> token
    final Map<String, String> codes = new LinkedHashMap<>();     // "account purpose" -> code
    private final SecureRandom random = new SecureRandom();

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route(ROOT + "/user/login", (ex, p) -> reply(ex, login(p)));
        route(ROOT + "/user/register", (ex, p) -> reply(ex, setPassword(p, "register")));
        route(ROOT + "/user/retrieve", (ex, p) -> reply(ex, setPassword(p, "reset")));
        route(ROOT + "/sms/sendEmail", (ex, p) -> reply(ex, sendCode(p, "userEmail")));
        route(ROOT + "/sms/send", (ex, p) -> reply(ex, sendCode(p, "phone")));
        route("/standin/codes", (ex, p) -> text(ex, lines(codes)));
        route("/standin/accounts", (ex, p) -> text(ex, lines(tokens)));
        route("/device/firmware/update", (ex, p) -> reply(ex, firmwareCheck(p)));
        route("/device/firmware/", this::firmwareFile);
        route("/intlsso/opinion/save", (ex, p) -> reply(ex, feedback(p)));
        route("/standin/firmware", (ex, p) -> text(ex, holdFirmware(Integer.parseInt(p.get("arg")))));
        route("/standin/feedback", (ex, p) -> text(ex, String.join("", feedback)));
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves path (and the paths below it): the handler gets the query and multipart form fields. */
    public void route(String path, Route route) {
        http.createContext(path, ex -> {
            try {
                route.handle(ex, params(ex));
            } catch (Exception e) {
                e.printStackTrace();
                ex.sendResponseHeaders(500, -1);
            } finally {
                ex.close();
            }
        });
    }

    /**
     * The server of this JVM: the one teethcare.server names, else one started here on a free
     * port, which the property then names (set before the app reads it). Returns its URL.
     */
    public static synchronized String shared() {
        if (System.getProperty(PROPERTY) == null) {
            String url;
            try {
                url = new StandInServer(0).url();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty(PROPERTY, url);
            System.out.println("[server] account server at " + url);
        }
        return System.getProperty(PROPERTY);
    }

    /**
     * The phone's "server ..." steps: "server" (its URL), "server codes" (the verification codes
     * issued: account, purpose, code), "server accounts" (account, token). "server WORD [ARG]"
     * asks the running server for /standin/WORD?arg=ARG. Prints the answer and returns it.
     */
    public static String command(String... args) {
        String url = shared();
        String out;
        if (args.length == 0 || args[0].equals("url")) {
            out = url + "\n";
        } else {
            try (InputStream in = new URL(url + "/standin/" + args[0] + (args.length > 1 ? "?arg=" + args[1] : "")).openStream()) {
                out = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (FileNotFoundException e) {
                throw new IllegalArgumentException("server: unknown command " + args[0]);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.out.print(out.isEmpty() ? "(none)\n" : out);
        return out;
    }

    /** Runs the server on its own: java ... StandInServer [port] (default 8090). */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("[server] account server at " + server.url()
                + "; run the app with -D" + PROPERTY + "=" + server.url());
    }

    // ---- the account server

    synchronized Object login(Map<String, String> p) {
        if (!signed(p) || account(p) == null || p.get("userpwd") == null) return code(WRONG_PARAMETER);
        String pwd = passwords.get(account(p));
        if (pwd == null) return code(NO_SUCH_USER);
        if (!pwd.equalsIgnoreCase(p.get("userpwd"))) return code(WRONG_PASSWORD);
        Map<String, Object> reply = code(OK);
        reply.put("data", tokens.get(account(p)));
        return reply;
    }

    /** Register (a new account) or reset (an existing one's password), with the code sent for it. */
    synchronized Object setPassword(Map<String, String> p, String purpose) {
        String account = account(p);
        if (!signed(p) || account == null || p.get("userpwd") == null || p.get("smsCode") == null) {
            return code(WRONG_PARAMETER);
        }
        int refused = check(p, account, purpose);
        if (refused != OK) return code(refused);
        if (!p.get("smsCode").equals(codes.get(account + " " + purpose))) return code(WRONG_CODE);
        codes.remove(account + " " + purpose);
        passwords.put(account, p.get("userpwd").toLowerCase());
        tokens.putIfAbsent(account, UUID.randomUUID().toString().replace("-", ""));
        System.out.println("[server] " + account + ": " + (purpose.equals("register") ? "registered" : "password reset"));
        return code(OK);
    }

    /** Sends (prints) a verification code: reqType en_zc / cn_zc to register, en_zh / cn_zh to reset. */
    synchronized Object sendCode(Map<String, String> p, String field) {
        String account = p.get(field), type = p.get("reqType");
        if (!signed(p) || account == null || account.isEmpty() || type == null) return code(WRONG_PARAMETER);
        String purpose = type.endsWith("_zc") ? "register" : type.endsWith("_zh") ? "reset" : null;
        if (purpose == null) return code(WRONG_PARAMETER);
        int refused = check(p, account, purpose);
        if (refused != OK) return code(refused);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account + " " + purpose, code);
        System.out.println("[server] " + (field.equals("phone") ? "SMS" : "e-mail") + " to " + account
                + ": your " + purpose + " code is " + code);
        return code(OK);
    }

    /** Registering needs a new account, a reset an existing one. */
    private int check(Map<String, String> p, String account, String purpose) {
        boolean exists = passwords.containsKey(account);
        if (purpose.equals("register") && exists) return p.containsKey("phone") ? PHONE_EXISTS : EMAIL_EXISTS;
        if (purpose.equals("reset") && !exists) return NO_SUCH_USER;
        return OK;
    }

    private static String account(Map<String, String> p) {
        String account = p.containsKey("userEmail") ? p.get("userEmail") : p.get("phone");
        return account == null || account.isEmpty() ? null : account;
    }

    /**
     * The app's signature: SHA-1 of "k=v&k=v" over the fields other than sign, keys sorted
     * ignoring case, with this server's secret for the app key as field "secret".
     */
    static boolean signed(Map<String, String> p) {
        String secret = SECRETS.get(p.get("appkey"));
        if (secret == null || p.get("sign") == null) return false;
        TreeMap<String, String> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        fields.putAll(p);
        fields.remove("sign");
        fields.put("secret", secret);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return hex("SHA-1", text.toString()).equalsIgnoreCase(p.get("sign"));
    }

    static String hex(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- firmware update and feedback (SettingFragment, FeedbackActivity)

    int firmwareVersion;      // the firmware this server holds, e.g. 124 for 1.2.4 (0: none)
    byte[] firmware;          // its DFU package
    final java.util.List<String> feedback = new java.util.ArrayList<>();

    /** GET type=teethcare&version=123: 1052 with the file's url and version when a newer one is held. */
    synchronized Object firmwareCheck(Map<String, String> p) {
        if (!"teethcare".equals(p.get("type")) || p.get("version") == null || !p.get("version").matches("\\d+")) return code(WRONG_PARAMETER);
        if (firmwareVersion <= Integer.parseInt(p.get("version"))) return code(OK);
        Map<String, Object> reply = code(1052);
        reply.put("data", Map.of("url", url() + "/device/firmware/teethcare_" + firmwareVersion + ".zip", "version", "" + firmwareVersion));
        return reply;
    }

    synchronized void firmwareFile(HttpExchange ex, Map<String, String> p) throws IOException {
        if (firmware != null && ex.getRequestURI().getPath().equals("/device/firmware/teethcare_" + firmwareVersion + ".zip")) {
            send(ex, "application/zip", firmware);
        } else {
            ex.sendResponseHeaders(404, -1);
        }
    }

    /** Holds a new firmware: a DFU package (manifest.json, application.bin and .dat) of that version. */
    synchronized String holdFirmware(int version) throws IOException {
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("manifest.json"));
            out.write("{\"manifest\":{\"application\":{\"bin_file\":\"application.bin\",\"dat_file\":\"application.dat\"}}}".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new java.util.zip.ZipEntry("application.bin"));
            out.write(new byte[1024]);
            out.putNextEntry(new java.util.zip.ZipEntry("application.dat"));
            out.write(new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) version, (byte) (version >> 8), 0, 0, 1, 0, (byte) 0xfe, (byte) 0xff, 0, 0});
        }
        firmwareVersion = version;
        firmware = zip.toByteArray();
        return "firmware " + version + " (" + firmware.length + " bytes)\n";
    }

    /** The feedback form (multipart): every field present is stored, then msgCode 1. */
    synchronized Object feedback(Map<String, String> p) {
        for (String field : new String[]{"appName", "osType", "name", "email", "topic", "content"}) {
            if (p.get(field) == null || p.get(field).isEmpty()) return code(WRONG_PARAMETER);
        }
        String entry = p.get("topic") + " from " + p.get("name") + " <" + p.get("email") + ">: " + p.get("content") + "\n";
        feedback.add(entry);
        System.out.print("[server] feedback " + entry);
        return code(OK);
    }

    // ---- HTTP plumbing

    private static final Pattern NAME = Pattern.compile("; name=\"([^\"]*)\"");

    /** The query's fields (URL-encoded) and a multipart/form-data body's fields. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                Matcher m = NAME.matcher(part.substring(0, head));
                if (!m.find()) continue;
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                p.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    static Map<String, Object> code(int msgCode) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("msgCode", msgCode);
        return reply;
    }

    /** Answers 200 with the value as JSON. */
    public static void reply(HttpExchange ex, Object value) throws IOException {
        send(ex, "application/json", new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    static void text(HttpExchange ex, String text) throws IOException {
        send(ex, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String lines(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) sb.append(e.getKey()).append(' ').append(e.getValue()).append('\n');
        return sb.toString();
    }
}
