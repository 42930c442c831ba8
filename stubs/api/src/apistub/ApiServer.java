// Stand-in for the app's API server: serves the sample catalogue, images, users and books (zipped on
// the fly) from a data folder on 127.0.0.1, refuses every serial, and records stats/report/track posts.
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiServer {

    private static final Pattern ROUTE = Pattern.compile(
            "^(.*/)(catalog|user|serial|stats|report|track|images/([A-Za-z0-9_.-]+)|books/(\\d+)\\.epub)$");
    private static final Pattern URL_FIELD = Pattern.compile(
            "(\"(?:image|cover|downloadurl)\"\\s*:\\s*\")(?!https?://)([^\"]*)\"");
    private static final Pattern RECORD = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*(\\d+)");
    private static final Pattern TOKEN = Pattern.compile("\"token\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final Map<String, List<String>> recorded = new HashMap<>();
    private final File logFile = new File(System.getProperty("java.io.tmpdir"), "api-recorded.log");

    private ApiServer(HttpServer server, ExecutorService executor, File dataDir) {
        this.server = server;
        this.executor = executor;
        this.dataDir = dataDir;
    }

    public static ApiServer start(int port, File dataDir) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService ex = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        });
        ApiServer api = new ApiServer(s, ex, dataDir);
        s.createContext("/", api::handle);
        s.setExecutor(ex);
        s.start();
        return api;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public List<String> recorded(String kind) {
        synchronized (recorded) {
            List<String> l = recorded.get(kind);
            return l == null ? new ArrayList<String>() : new ArrayList<>(l);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Matcher m = ROUTE.matcher(ex.getRequestURI().getPath());
            if (!m.matches()) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String ep = m.group(2);
            boolean post = ep.equals("stats") || ep.equals("report") || ep.equals("track");
            if (!ex.getRequestMethod().equals(post ? "POST" : "GET")) {
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if (post) {
                record(ep, new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                json(ex, 200, "{\"ok\":true}");
            } else if (ep.equals("catalog")) {
                catalog(ex, m.group(1));
            } else if (ep.equals("user")) {
                user(ex);
            } else if (ep.equals("serial")) {
                json(ex, 200, "{\"status\":\"false\"}");
            } else if (m.group(3) != null) {
                File f = new File(new File(dataDir, "images"), m.group(3));
                if (f.isFile()) send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                else send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            } else {
                File dir = new File(new File(dataDir, "books"), m.group(4));
                if (dir.isDirectory()) send(ex, 200, "application/epub+zip", zip(dir));
                else send(ex, 404, "text/plain", "no such book".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void catalog(HttpExchange ex, String prefix) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + server.getAddress().getPort();
        String base = "http://" + host + prefix;
        String text = new String(Files.readAllBytes(new File(dataDir, "catalog.json").toPath()), StandardCharsets.UTF_8);
        Matcher m = URL_FIELD.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String path = m.group(2).startsWith("/") ? m.group(2).substring(1) : m.group(2);
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + base + path + "\""));
        }
        m.appendTail(sb);
        json(ex, 200, sb.toString());
    }

    private void user(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI());
        String text = new String(Files.readAllBytes(new File(dataDir, "users.json").toPath()), StandardCharsets.UTF_8);
        Matcher r = RECORD.matcher(text);
        while (r.find()) {
            Matcher id = ID.matcher(r.group());
            Matcher token = TOKEN.matcher(r.group());
            if (id.find() && token.find() && id.group(1).equals(q.get("id")) && token.group(1).equals(q.get("token"))) {
                json(ex, 200, r.group());
                return;
            }
        }
        json(ex, 403, "{\"error\":\"forbidden\"}");
    }

    private void record(String kind, String body) throws IOException {
        synchronized (recorded) {
            recorded.computeIfAbsent(kind, k -> new ArrayList<>()).add(body);
            try (Writer w = new FileWriter(logFile, true)) {
                w.write(kind + " " + body + "\n");
            }
        }
    }

    private static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (uri.getRawQuery() == null) return q;
        for (String pair : uri.getRawQuery().split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    /** Zips a book's folder together with the files all books share (books/common). */
    private static byte[] zip(File dir) throws IOException {
        File common = new File(dir.getParentFile(), "common");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            byte[] mime = Files.readAllBytes(new File(common, "mimetype").toPath());
            ZipEntry e = new ZipEntry("mimetype");
            CRC32 crc = new CRC32();
            crc.update(mime);
            e.setMethod(ZipEntry.STORED);
            e.setSize(mime.length);
            e.setCompressedSize(mime.length);
            e.setCrc(crc.getValue());
            zos.putNextEntry(e);
            zos.write(mime);
            zos.closeEntry();
            for (File root : new File[] {common, dir}) {
                List<Path> files;
                try (Stream<Path> s = Files.walk(root.toPath())) {
                    files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
                }
                for (Path p : files) {
                    String name = root.toPath().relativize(p).toString().replace(File.separatorChar, '/');
                    if (name.equals("mimetype")) continue;
                    zos.putNextEntry(new ZipEntry(name));
                    zos.write(Files.readAllBytes(p));
                    zos.closeEntry();
                }
            }
        }
        return bos.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void json(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 18765;
        String env = System.getenv("BOOKR_API_URL");
        if (args.length > 0) port = Integer.parseInt(args[0]);
        else if (env != null && URI.create(env).getPort() > 0) port = URI.create(env).getPort();
        File data = new File(args.length > 1 ? args[1] : "stubs/api/data");
        start(port, data);
        System.out.println("API stand-in on http://127.0.0.1:" + port + "/ serving " + data.getAbsolutePath());
    }
}
