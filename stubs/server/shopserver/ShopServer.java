// Stand-in for the shop's backend server: one backend for every host name the app names, over http (port 80)
// and https (port 443), answering the paths the app posts to from a seeded catalogue and in-memory state.
// Usage: java -cp build/classes shopserver.ShopServer <data.json> <keystore.p12> <regions city.json>   (see start.sh)
package shopserver;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;

public class ShopServer {
    interface Handler { Object handle(Req r) throws Exception; }

    static final Map<String, Handler> routes = new HashMap<>();

    /** One request: path, the fields of the query string and the body, and uploaded files. */
    static final class Req {
        String method, path, host;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }
    }

    static void route(Handler h, String... paths) { for (String p : paths) routes.put(p, h); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The reply shape the callers read: code and status (1 = ok), msg, and data when there is some. */
    static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> r = m("code", 1, "status", 1, "msg", msg);
        if (data != null) r.put("data", data);
        return r;
    }

    static Map<String, Object> ok(Object data) { return ok("成功", data); }

    static Map<String, Object> fail(String msg) { return m("code", 0, "status", 0, "msg", msg); }

    /** Thrown by a handler to answer the failure shape with the message its caller shows. */
    static final class Refuse extends RuntimeException { Refuse(String msg) { super(msg, null, false, false); } }

    static void need(boolean cond, String msg) { if (!cond) throw new Refuse(msg); }

    /** The user that uid + userkey name, or the "please log in" answer. */
    static Db.User me(Req r) {
        Db.User u = Db.auth(r);
        need(u != null, "请先登录");
        return u;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Db.load(Paths.get(args[0]), Paths.get(args[2]));
        Users.register();
        Catalog.register();
        Cart.register();
        Members.register();
        Promo.register();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) { ks.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        for (ServerSocket ss : new ServerSocket[]{new ServerSocket(80, 50, local), ssl.getServerSocketFactory().createServerSocket(443, 50, local)})
            new Thread(() -> { while (true) try { Socket s = ss.accept(); pool.execute(() -> connection(s)); } catch (IOException e) { log("accept: " + e); } }).start();
        log("shop server stand-in listening on 127.0.0.1:80 and :443, " + routes.size() + " paths");
    }

    static final ExecutorService pool = Executors.newFixedThreadPool(8);

    static synchronized void log(String line) { System.out.println(line); System.out.flush(); }

    /**
     * One connection, one request (answered with Connection: close). The request line is read leniently: the app
     * puts raw "|", "+" and non-ASCII text into some query strings, which a strict URI parser refuses.
     */
    private static void connection(Socket s) {
        try (s) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] line = readLine(in).split(" ");
            if (line.length < 2) return;
            Map<String, String> headers = new HashMap<>();
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
            }
            byte[] body;
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) b.write(in.readNBytes(n));
                while (!readLine(in).isEmpty()) { }
                body = b.toByteArray();
            } else body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            Req r = new Req();
            r.method = line[0];
            r.host = headers.getOrDefault("host", "");
            int q = line[1].indexOf('?');
            r.path = decode(q < 0 ? line[1] : line[1].substring(0, q), false).replaceFirst("^https?://[^/]*", "").replaceFirst("^/+", "/");
            if (q >= 0) form(r, line[1].substring(q + 1));
            String type = headers.getOrDefault("content-type", "");
            int b = type.indexOf("boundary=");
            if (type.startsWith("multipart/") && b >= 0) multipart(r, body, type.substring(b + 9).replace("\"", "").split(";")[0].trim());
            else form(r, new String(body, StandardCharsets.UTF_8));
            Object[] out = answer(r);
            OutputStream o = new BufferedOutputStream(s.getOutputStream());
            byte[] data = (byte[]) out[2];
            o.write(("HTTP/1.1 " + out[0] + "\r\nContent-Type: " + out[1] + "\r\nContent-Length: " + data.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!r.method.equals("HEAD")) o.write(data);
            o.flush();
        } catch (Exception e) {
            if (!(e instanceof EOFException || e instanceof SocketException || e instanceof SocketTimeoutException || e instanceof SSLException)) e.printStackTrace(System.out);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) { if (b.size() == 0) throw new EOFException(); break; }
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    /** Status line, content type and body for a request. */
    private static Object[] answer(Req r) throws Exception {
        Handler h = routes.get(r.path);
        log(r.method + " " + r.host + r.path + " " + (r.p.isEmpty() ? "" : r.p) + (r.files.isEmpty() ? "" : " files=" + r.files.keySet()));
        if (h != null) {
            Object out;
            synchronized (Db.class) {
                try { out = h.handle(r); } catch (Refuse e) { out = fail(e.getMessage()); } catch (RuntimeException e) {
                    e.printStackTrace(System.out); // a request the handler could not read: answer the failure shape
                    out = fail("请求参数错误");
                }
            }
            return new Object[]{"200 OK", "application/json;charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8)};
        }
        if (r.path.matches("(?i).*\\.(png|jpe?g|gif|webp)")) {
            byte[] up;
            synchronized (Db.class) { up = Db.uploads.get(r.path.substring(1)); }
            return new Object[]{"200 OK", "image/png", up != null ? up : png(r.path)};
        }
        if (r.path.endsWith(".apk")) return new Object[]{"200 OK", "application/vnd.android.package-archive", apk()};
        byte[] page;
        synchronized (Db.class) { page = Promo.webPage(r); }
        if (page == null) return new Object[]{"404 Not Found", "text/plain", ("no such path: " + r.path).getBytes(StandardCharsets.UTF_8)};
        return new Object[]{"200 OK", "text/html;charset=utf-8", page};
    }

    private static String decode(String v, boolean plus) {
        try {
            return URLDecoder.decode(plus ? v : v.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return v;
        }
    }

    private static void form(Req r, String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            r.p.put(decode(e < 0 ? kv : kv.substring(0, e), true), e < 0 ? "" : decode(kv.substring(e + 1), true));
        }
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2; // past the boundary and its CRLF
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (head > 0 && head < next) {
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                String name = attr(headers, "name"), file = attr(headers, "filename");
                if (name != null) {
                    if (file != null) r.files.put(name, content);
                    else r.p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return mt.find() ? mt.group(1) : null;
    }

    private static final Map<String, byte[]> pngs = new java.util.concurrent.ConcurrentHashMap<>();

    /** A solid placeholder PNG whose colour follows the path, so different images look different. */
    static byte[] png(String path) {
        return pngs.computeIfAbsent(path, k -> {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(java.awt.Color.getHSBColor((k.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f));
            g.fillRect(0, 0, 200, 200);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { javax.imageio.ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
            return out.toByteArray();
        });
    }

    /** The update file the app downloads: a small archive standing in for the new version's package. */
    static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(out)) {
            z.putNextEntry(new java.util.zip.ZipEntry("META-INF/MANIFEST.MF"));
            z.write(("Manifest-Version: 1.0\nShop-Version: " + Db.seed.get("version") + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
