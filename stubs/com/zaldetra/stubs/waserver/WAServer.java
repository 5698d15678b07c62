// Stand-in for the WA report server, written for LV Studio's tests and manual runs; not the real product.
package com.zaldetra.stubs.waserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * A plain HTTP stand-in for the WA report server and its logical-view engine, on 127.0.0.1.
 * POST: the WA requests of server-protocol.md (dispatch on RequestType, XML replies);
 * GET: overlay bitmaps (lvsservlet / bmc-ctd-studio-lv-cgi.exe), images of imagesDir, help pages.
 * Usage: WAServer &lt;port&gt; &lt;reportFile&gt; [recfm] [imagesDir]
 */
public class WAServer {

    /** A request the server refuses: answered with an error reply. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int no;

        Failure(int no, String message) {
            super(message);
            this.no = no;
        }
    }

    /** A stored logical view. */
    private static final class View {
        String name, mask, type;
        List<String> script = new ArrayList<>();
        List<String> xpt = new ArrayList<>();
    }

    private static final String SEP = "%3F%23";   // encoded "?#" between the lines of a multi-line field

    private final HttpServer server;
    private final ExecutorService pool;
    private final String recfm;
    private final File imagesDir;
    private final List<List<String>> pages;
    private final Map<String, View> views = new HashMap<>();
    private int nextId = 1;
    private List<List<String>> fonts;

    public WAServer(int port, File report, String recfm, File imagesDir) throws IOException {
        this.recfm = recfm == null ? "FB" : recfm;
        this.imagesDir = imagesDir;
        this.pages = readPages(Files.readAllBytes(report.toPath()));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "wa-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        // started from a daemon thread so that the dispatcher thread is a daemon too
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: WAServer <port> <reportFile> [recfm] [imagesDir]");
            System.exit(2);
        }
        WAServer s = new WAServer(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? args[2] : "FB",
                args.length > 3 ? new File(args[3]) : null);
        System.out.println("WA stand-in listening on http://127.0.0.1:" + s.getPort() + "/");
        System.out.flush();
        new CountDownLatch(1).await();   // serve until killed
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod();
            if (method.equalsIgnoreCase("POST")) {
                byte[] body = ex.getRequestBody().readAllBytes();
                send(ex, 200, "text/xml; charset=UTF-8", post(body));
            } else if (method.equalsIgnoreCase("GET")) {
                get(ex);
            } else {
                notFound(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", new byte[0]);
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private void get(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        if (ex.getRequestURI().getRawFragment() != null && query != null) {
            query += "#" + ex.getRequestURI().getRawFragment();
        }
        if (path.endsWith("/lvsservlet") || path.endsWith("/bmc-ctd-studio-lv-cgi.exe")) {
            int u = query == null ? -1 : query.indexOf("url=");
            if (u < 0 || !query.startsWith("request=getbitmap")) {
                notFound(ex);
                return;
            }
            String url = query.substring(u + 4);
            int p = url.indexOf("&proxy=");
            if (p >= 0) {
                url = url.substring(0, p);
            }
            String name = url.replaceAll("[?#].*$", "");
            File f = image(name.substring(name.lastIndexOf('/') + 1));
            if (f != null) {
                send(ex, 200, imageType(f.getName()), Files.readAllBytes(f.toPath()));
                return;
            }
            byte[] bytes;
            String type;
            try {
                if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                    throw new IOException("not an http url");
                }
                URLConnection c = new URL(url).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(10000);
                try (InputStream in = c.getInputStream()) {
                    bytes = in.readAllBytes();
                }
                type = c.getContentType() != null ? c.getContentType() : imageType(name);
            } catch (IOException | IllegalArgumentException e) {
                notFound(ex);
                return;
            }
            send(ex, 200, type, bytes);
        } else if (path.endsWith("/wwhelp.htm")) {
            String topic = "";
            if (query != null) {
                for (String item : query.split("&")) {
                    if (item.startsWith("topic=")) {
                        topic = decode(item.substring(6));
                    }
                }
            }
            String t = Xml.escape(topic);
            String html = "<html><head><title>LV Studio help: " + t + "</title></head><body><h1>" + t
                    + "</h1></body></html>";
            send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            File f = image(path.substring(path.lastIndexOf('/') + 1));
            if (f == null) {
                notFound(ex);
            } else {
                send(ex, 200, imageType(f.getName()), Files.readAllBytes(f.toPath()));
            }
        }
    }

    // a plain file of imagesDir named by a (still encoded) path segment, or null
    private File image(String segment) {
        String name = decode(segment);
        if (imagesDir == null || name.isEmpty() || name.equals(".") || name.equals("..")
                || name.contains("/") || name.contains("\\")) {
            return null;
        }
        File f = new File(imagesDir, name);
        return f.isFile() ? f : null;
    }

    private static String imageType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".bmp")) {
            return "image/bmp";
        }
        return "application/octet-stream";
    }

    // ---- WA requests ----

    private byte[] post(byte[] body) {
        Map<String, String> f = fields(body);
        Xml x = new Xml(true);
        x.open("wa_root");
        try {
            String type = f.get("RequestType");
            if (type == null) {
                throw new Failure(2, "Missing field RequestType");
            }
            switch (type) {
                case "GetDefaultPreferences":
                    x.open("defaultpreferences").open("preferences");
                    for (Map.Entry<String, String> e : WAScript.DEFAULTS.entrySet()) {
                        x.data(e.getKey(), e.getValue());
                    }
                    x.close("preferences").close("defaultpreferences");
                    break;
                case "reportlistwindow":
                    x.open("reportlistfields").open("lines").open("report").open("recfm").text("text", recfm)
                            .close("recfm").close("report").close("lines").close("reportlistfields");
                    break;
                case "GetPage":
                    getPage(f, x);
                    break;
                case "FontList":
                    for (int i = 0; i < 2; i++) {
                        String list = i == 0 ? "fixfontlist" : "varfontlist";
                        x.open(list);
                        for (String name : fonts().get(i)) {
                            x.text("font_name", name);
                        }
                        x.close(list);
                    }
                    break;
                case "CreateLogicalView":
                    create(f, x);
                    break;
                case "SaveLogicalView":
                    save(f, x);
                    break;
                case "ParseLogicalView":
                    parse(f, x);
                    break;
                case "ApplyWithPage": {
                    String cc = f.getOrDefault("CCColumns", "0");
                    WAApply a = new WAApply(lines(need(f, "ReportText")), lines(need(f, "LogicalViewText")),
                            cc.equals("1") ? 1 : 0, decode(f.getOrDefault("CCType", "")));
                    a.write(x);
                    break;
                }
                default:
                    throw new Failure(1, "Unknown request type " + type);
            }
        } catch (Failure e) {
            return error(e.no, e.getMessage());
        } catch (IllegalArgumentException e) {
            return error(5, "Invalid logical view script: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return error(99, "Internal error: " + e);
        }
        return x.close("wa_root").bytes();
    }

    private static byte[] error(int no, String message) {
        return new Xml(true).open("wa_root").open("params").text("errorno", String.valueOf(no))
                .text("errorstring", message).close("params").close("wa_root").bytes();
    }

    private void getPage(Map<String, String> f, Xml x) {
        String num = decode(need(f, "pagenum"));
        int n;
        try {
            n = Integer.parseInt(num.trim());
        } catch (NumberFormatException e) {
            throw new Failure(3, "Invalid page number " + num);
        }
        if (n < 1 || n > pages.size()) {
            throw new Failure(3, "Page " + n + " does not exist (the report has " + pages.size() + " pages)");
        }
        x.open("getpage").data("numberofpages", String.valueOf(pages.size()));
        x.open("i18ninfo").data("encoding", "UTF-8").data("orgencoding", "ISO-8859-1").data("language", "English")
                .close("i18ninfo");
        x.open("reporttext");
        List<String> page = pages.get(n - 1);
        for (int i = 0; i < page.size(); i++) {
            x.data("line" + i, page.get(i));
        }
        x.close("reporttext").close("getpage");
    }

    private synchronized void create(Map<String, String> f, Xml x) {
        View v = new View();
        v.name = decode(need(f, "LogicalViewName"));
        v.mask = decode(need(f, "ReportMask"));
        v.type = decode(need(f, "LogicalViewType"));
        v.script = checked(f.containsKey("LogicalViewText") ? lines(f.get("LogicalViewText")) : new ArrayList<>());
        v.xpt = checkedXpt(f.containsKey("XptDefText") ? lines(f.get("XptDefText")) : new ArrayList<>());
        String id = String.valueOf(nextId++);
        views.put(id, v);
        x.open("creation").data("succesful", "true").data("logicalviewid", id).close("creation");
    }

    private synchronized void save(Map<String, String> f, Xml x) {
        String id = decode(need(f, "LogicalViewID"));
        View v = views.get(id);
        if (v == null) {
            throw new Failure(4, "Logical view " + id + " not found");
        }
        String name = decode(need(f, "LogicalViewName"));
        List<String> script = checked(f.containsKey("LogicalViewText") ? lines(f.get("LogicalViewText")) : new ArrayList<>());
        List<String> xpt = f.containsKey("XptDefText") ? checkedXpt(lines(f.get("XptDefText"))) : v.xpt;
        v.name = name;
        v.script = script;
        v.xpt = xpt;
        x.data("save", "true");
    }

    private synchronized void parse(Map<String, String> f, Xml x) {
        String id = decode(need(f, "LogicalViewID"));
        View v = views.get(id);
        if (v == null) {
            throw new Failure(4, "Logical view " + id + " not found");
        }
        x.open("logicalviewscript");
        Xml cmds = new Xml(false);
        for (String line : v.script) {
            String k = WAScript.keyword(line);
            if (k.equals("VERSION")) {
                int[] ver = WAScript.version(line);
                x.open("lvversion").data("major", String.valueOf(ver[0])).data("minor", String.valueOf(ver[1]))
                        .close("lvversion");
            } else if (k.equals("NUMFORMAT")) {
                x.open("num_format");
                for (Map.Entry<String, String> e : WAScript.numFormat(line).entrySet()) {
                    x.data(e.getKey(), e.getValue());
                }
                x.close("num_format");
            } else if (!k.isEmpty() && !k.equals("DEFAULTFONT")) {
                WAScript.parse(line).writeTree(cmds);
            }
        }
        x.open("lvcommands").raw(cmds).close("lvcommands");
        if (!v.xpt.isEmpty()) {
            WAScript.writeXpt(v.xpt, x);
        }
        x.close("logicalviewscript");
    }

    // a script to store: every line must parse
    private static List<String> checked(List<String> script) {
        WAScript.read(script, new ArrayList<>());
        List<String> out = new ArrayList<>();
        for (String line : script) {
            if (!WAScript.keyword(line).isEmpty()) {
                out.add(line);
            }
        }
        return out;
    }

    private static List<String> checkedXpt(List<String> xpt) {
        List<String> out = new ArrayList<>();
        for (String line : xpt) {
            if (!line.trim().isEmpty()) {
                out.add(line);
            }
        }
        WAScript.writeXpt(out, new Xml(false));
        return out;
    }

    private static String need(Map<String, String> f, String name) {
        String v = f.get(name);
        if (v == null) {
            throw new Failure(2, "Missing field " + name);
        }
        return v;
    }

    // fixed-pitch families (equal 'i' and 'W' widths) and the others, each led by the JVM's logical font
    // (the editor takes the first installed one)
    private synchronized List<List<String>> fonts() {
        if (fonts == null) {
            List<String> fixed = new ArrayList<>(List.of("Monospaced"));
            List<String> var = new ArrayList<>(List.of("Dialog"));
            FontRenderContext frc = new FontRenderContext(null, false, false);
            for (String name : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
                Font font = new Font(name, Font.PLAIN, 12);
                double i = font.getStringBounds("i", frc).getWidth();
                double w = font.getStringBounds("W", frc).getWidth();
                if (!fixed.contains(name) && !var.contains(name)) {
                    (Math.abs(i - w) < 0.01 ? fixed : var).add(name);
                }
            }
            fonts = List.of(fixed, var);
        }
        return fonts;
    }

    // ---- report pages ----

    // pages are separated by form feeds; the newline before a form feed is dropped with it
    static List<List<String>> readPages(byte[] bytes) {
        String text = text(bytes).replace("\r\n", "\n");
        String[] chunks = text.split("\f", -1);
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < chunks.length; i++) {
            String c = chunks[i];
            if (c.endsWith("\n")) {
                c = c.substring(0, c.length() - 1);
            }
            if (c.isEmpty() && (i == 0 || i == chunks.length - 1) && chunks.length > 1) {
                continue;   // a form feed at the very start or end
            }
            List<String> page = new ArrayList<>();
            for (String line : c.split("\n", -1)) {
                page.add(line);
            }
            pages.add(page);
        }
        return pages;
    }

    // ---- request decoding (server-protocol.md 1.3) ----

    static Map<String, String> fields(byte[] body) {
        Map<String, String> m = new HashMap<>();
        for (String item : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
            if (item.isEmpty()) {
                continue;
            }
            int eq = item.indexOf('=');
            String name = decode(eq < 0 ? item : item.substring(0, eq));
            m.putIfAbsent(name, eq < 0 ? "" : item.substring(eq + 1));
        }
        return m;
    }

    // a multi-line field: split on the still-encoded separator, then decode each line
    static List<String> lines(String raw) {
        List<String> out = new ArrayList<>();
        for (String s : raw.split(Pattern.quote(SEP), -1)) {
            out.add(decode(s));
        }
        return out;
    }

    // '+' -> space, %XX -> byte, other characters are raw bytes; then UTF-8 if valid, else ISO-8859-1
    static String decode(String raw) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '+') {
                b.write(' ');
            } else if (c == '%' && i + 2 < raw.length() && hex(raw.charAt(i + 1)) >= 0 && hex(raw.charAt(i + 2)) >= 0) {
                b.write(hex(raw.charAt(i + 1)) * 16 + hex(raw.charAt(i + 2)));
                i += 2;
            } else {
                b.write(c & 0xFF);
            }
        }
        return text(b.toByteArray());
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    static String text(byte[] bytes) {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
    }

    /** A compact XML writer: escaped text, no whitespace between elements, never CDATA. */
    static final class Xml {
        private final StringBuilder sb = new StringBuilder();

        Xml(boolean declaration) {
            if (declaration) {
                sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            }
        }

        Xml open(String name) {
            sb.append('<').append(name).append('>');
            return this;
        }

        Xml close(String name) {
            sb.append("</").append(name).append('>');
            return this;
        }

        /** &lt;name&gt;value&lt;/name&gt; */
        Xml text(String name, String value) {
            return open(name).append(value).close(name);
        }

        /** &lt;name&gt;&lt;data&gt;value&lt;/data&gt;&lt;/name&gt; */
        Xml data(String name, String value) {
            return open(name).text("data", value).close(name);
        }

        Xml raw(Xml other) {
            sb.append(other.sb);
            return this;
        }

        private Xml append(String value) {
            sb.append(escape(value));
            return this;
        }

        byte[] bytes() {
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }

        // characters XML 1.0 cannot carry become spaces
        static String escape(String s) {
            StringBuilder out = new StringBuilder(s.length());
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '&':
                        out.append("&amp;");
                        break;
                    case '<':
                        out.append("&lt;");
                        break;
                    case '>':
                        out.append("&gt;");
                        break;
                    case '"':
                        out.append("&quot;");
                        break;
                    case '\'':
                        out.append("&apos;");
                        break;
                    default:
                        out.append(c < 0x20 && c != '\t' || c == 0xFFFE || c == 0xFFFF ? ' ' : c);
                }
            }
            return out.toString();
        }
    }
}
