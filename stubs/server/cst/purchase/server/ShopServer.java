// Stand-in for the shop API, which can't be had here. The JDK's HTTP server plus Gson, state in
// memory, loaded from a JSON data file (seed.json beside this file by default). Not the real backend.
package cst.purchase.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shop backend stand-in. Every path answers POST (GET too) with compact JSON
 * {"code":0,"message":...}; a refusal or any failure answers code 1 with a message.
 * Uploaded pictures are served back under img/ID.jpg and img/ID_s.jpg.
 * <p>{@link #data} holds the whole state (users, shop, categories, tags, goods, images, orders,
 * refunds, bills); the handlers mutate it while holding this server's lock, so a test that reads
 * or changes it should do so inside {@code synchronized (server)}.
 */
public final class ShopServer {
    static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern NOW = Pattern.compile("now(?:-((?:\\d+[dhm])+))?");
    private static final Pattern IMG = Pattern.compile("img/(\\d+)(_s)?\\.jpg");

    /** The whole in-memory state. Lock this server before touching it. */
    public final JsonObject data;
    private final HttpServer http;
    private final String baseUrl;
    private final Map<Integer, byte[]> files = new HashMap<>();
    private final ShopApi api;

    private ShopServer(HttpServer http, String seedText) {
        this.http = http;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        this.data = load(seedText.replace("{base}", baseUrl), baseUrl);
        this.api = new ShopApi(data, baseUrl, files);
        http.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1; port 0 picks a free one; dataFile null loads the shipped seed. */
    public static ShopServer start(int port, String dataFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ShopServer s = new ShopServer(http, readSeed(dataFile));
        http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** Args: [port (default 8085)] [data file]. Prints the base URL and serves until killed. */
    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085, args.length > 1 ? args[1] : null);
        System.out.println(s.baseUrl());
    }

    private static String readSeed(String dataFile) throws IOException {
        InputStream in = dataFile != null ? new FileInputStream(dataFile)
                : ShopServer.class.getResourceAsStream("/cst/purchase/server/seed.json");
        if (in == null) in = new FileInputStream("stubs/server/cst/purchase/server/seed.json");
        try {
            return new String(readAll(in), UTF8);
        } finally {
            in.close();
        }
    }

    /**
     * Parses the seed: "now-1d2h30m" times and bill month offsets become dates, images without URLs
     * get img/ID.jpg ones, and orders' items [[goods_id, quantity]] become goods lists with a price.
     */
    private static JsonObject load(String text, String base) {
        JsonObject d = new JsonParser().parse(text).getAsJsonObject();
        Calendar now = Calendar.getInstance();
        resolveTimes(d, now.getTimeInMillis());
        for (JsonElement e : d.getAsJsonArray("bills")) {
            JsonObject b = e.getAsJsonObject();
            Calendar c = (Calendar) now.clone();
            c.add(Calendar.MONTH, b.remove("month").getAsInt());
            int day = b.remove("day").getAsInt();
            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                    ? Math.min(day, now.get(Calendar.DAY_OF_MONTH)) : Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            b.addProperty("time", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        }
        for (JsonElement e : d.getAsJsonArray("images")) {
            JsonObject i = e.getAsJsonObject();
            if (!i.has("picture")) i.addProperty("picture", base + "img/" + i.get("image_id") + ".jpg");
            if (!i.has("thumbnail")) i.addProperty("thumbnail", base + "img/" + i.get("image_id") + "_s.jpg");
        }
        for (JsonElement e : d.getAsJsonArray("orders")) ShopApi.expandOrder(d, e.getAsJsonObject());
        return d;
    }

    private static void resolveTimes(JsonElement e, long now) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) resolveTimes(x, now);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                Matcher m = x.getValue().isJsonPrimitive() ? NOW.matcher(x.getValue().getAsString()) : null;
                if (m != null && m.matches()) {
                    long t = now;
                    Matcher p = Pattern.compile("(\\d+)([dhm])").matcher(m.group(1) == null ? "" : m.group(1));
                    while (p.find()) t -= Long.parseLong(p.group(1)) * ("d".equals(p.group(2)) ? 86400000L : "h".equals(p.group(2)) ? 3600000L : 60000L);
                    x.setValue(new JsonPrimitive(ShopApi.time().format(t)));
                } else {
                    resolveTimes(x.getValue(), now);
                }
            }
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            Matcher img = IMG.matcher(path);
            if (img.matches()) {
                byte[] bytes;
                synchronized (this) {
                    int id = Integer.parseInt(img.group(1));
                    bytes = api.imageById(id) == null ? null : files.containsKey(id) ? files.get(id) : placeholder(id);
                }
                if (bytes == null) send(ex, 404, "application/json;charset=utf-8", fail("图片不存在"));
                else send(ex, 200, bytes.length > 1 && bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg", bytes);
                return;
            }
            JsonObject out;
            try {
                JsonObject p = new JsonObject();
                Map<String, byte[]> uploads = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), p);
                parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body, p, uploads);
                synchronized (this) {
                    out = api.call(path, p, uploads);
                }
            } catch (Exception e) {
                out = new JsonObject();
                out.addProperty("code", 1);
                out.addProperty("message", e.getMessage() != null ? e.getMessage() : e.toString());
            }
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(out).getBytes(UTF8));
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static byte[] fail(String message) {
        return ("{\"code\":1,\"message\":\"" + message + "\"}").getBytes(UTF8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** Form-urlencoded, a JSON object (setAsJsonContent), or multipart with file parts. */
    private static void parseBody(String type, byte[] body, JsonObject p, Map<String, byte[]> uploads) throws IOException {
        if (body.length == 0) return;
        String ct = type == null ? "" : type.toLowerCase();
        if (ct.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!m.find()) throw new IOException("multipart 缺少 boundary");
            multipart(body, ("--" + m.group(1)).getBytes(UTF8), p, uploads);
            return;
        }
        String text = new String(body, UTF8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
        } else {
            form(text, p);
        }
    }

    private static void form(String text, JsonObject p) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            p.addProperty(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] b, byte[] delim, JsonObject p, Map<String, byte[]> uploads) {
        byte[] blank = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            if (start > b.length || b[start - 2] == '-') break;
            int headEnd = indexOf(b, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(b, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(b, start, headEnd - start, UTF8);
            Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head);
            byte[] value = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            if (name.find()) {
                if (head.toLowerCase().contains("filename=")) uploads.put(name.group(1), value);
                else p.addProperty(name.group(1), new String(value, UTF8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] b, byte[] x, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A plain coloured square for seed pictures that have no uploaded bytes. */
    private static byte[] placeholder(int id) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((id * 0.137f) % 1f, 0.45f, 0.9f));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
