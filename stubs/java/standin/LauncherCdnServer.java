// Stand-in for the game's launcher server and CDN server, used by the launch-time resource update
// check (com.common.cdndownload). It is NOT the real server: it only builds the config text,
// the manifest and the files that the client code reads, from a folder of resources on disk.
//
// Both roles share one loopback port. The app posts to http://launcher.example:8001/notice_upgrade;
// the run maps launcher.example and cdn.example to this machine through a hosts file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

public final class LauncherCdnServer {
    private static final String LAUNCHER_PATH = "/notice_upgrade";
    private static final String CDN_DIR = "android";
    private static final String CONFIG_NAME = "cdn.txt";
    private static final String MANIFEST_NAME = "Mainfest.zip";

    /** What the CDN serves for one state of the resource folder. */
    private record Content(byte[] config, byte[] manifestGz, Map<String, byte[]> files) {
    }

    private final HttpServer server;
    private final String resourceVersion;
    private final String shortVersion;
    private final List<String> launcherRequests = new CopyOnWriteArrayList<>();
    private final List<String> requestedPaths = new CopyOnWriteArrayList<>();
    /** Read again at every GET of the config text. */
    private final File resourceDir;
    private volatile Content content;

    private LauncherCdnServer(int port, File resourceDir, String resourceVersion) throws IOException {
        this.resourceVersion = resourceVersion;
        this.shortVersion = shortVersion(resourceVersion);
        this.resourceDir = resourceDir;
        content = build(resourceDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Starts the server. resourceVersion must equal the app's meta-data "ResourceVersion"
     * ("f.s.t.v" or a single int), otherwise the client finds no matching manifest block.
     */
    public static LauncherCdnServer start(int port, File resourceDir, String resourceVersion) throws IOException {
        LauncherCdnServer s = new LauncherCdnServer(port, resourceDir, resourceVersion);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** JSON bodies received on POST /notice_upgrade, in order. */
    public List<String> launcherRequests() {
        return new ArrayList<>(launcherRequests);
    }

    /** Every request path (without query string) in order, including those answered with 404. */
    public List<String> requestedPaths() {
        return new ArrayList<>(requestedPaths);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            requestedPaths.add(path);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals(LAUNCHER_PATH)) {
                if (!method.equals("POST")) {
                    send(ex, 405, "text/plain; charset=utf-8", "POST only\n".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                launcherRequests.add(new String(body, StandardCharsets.UTF_8));
                String reply = "{\"Code\":\"cdn.example:" + port() + "\",\"Resource\":\""
                        + CDN_DIR + "/" + CONFIG_NAME + "\"}";
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else if (!method.equals("GET")) {
                send(ex, 405, "text/plain; charset=utf-8", "GET only\n".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/" + CDN_DIR + "/" + CONFIG_NAME)) {
                content = build(resourceDir);
                send(ex, 200, "text/plain; charset=utf-8", content.config());
            } else if (path.equals("/" + CDN_DIR + "/" + MANIFEST_NAME)) {
                send(ex, 200, "application/octet-stream", content.manifestGz());
            } else {
                String prefix = "/" + CDN_DIR + "/" + shortVersion + "/";
                byte[] file = path.startsWith(prefix) ? content.files().get(path.substring(prefix.length())) : null;
                if (file != null) {
                    send(ex, 200, "application/octet-stream", file);
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException | RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", (e + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Sends a body with Content-Length and without Content-Encoding. */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /**
     * Builds config, manifest and files from the folder. The manifest has one block: the version
     * line, one "projectVersion|filePath|md5|size|type|timerMillis|originalSize" line per file,
     * then "@". The client fetches a file by basename and timerMillis only, so the timer is bumped
     * when two files would get the same name.
     */
    private Content build(File dir) throws IOException {
        Path root = dir.toPath();
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(root)) {
            paths = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        StringBuilder manifest = new StringBuilder(resourceVersion).append('\n');
        Map<String, byte[]> files = new HashMap<>();
        for (Path p : paths) {
            String rel = root.relativize(p).toString().replace(File.separatorChar, '/');
            if (rel.contains("|") || rel.contains("\n") || rel.contains("\r") || !rel.equals(rel.trim())) {
                throw new IOException("file name not usable in the manifest: " + rel);
            }
            byte[] raw = Files.readAllBytes(p);
            byte[] gz = gzip(raw);
            String base = rel.substring(rel.lastIndexOf('/') + 1);
            long timer = Files.getLastModifiedTime(p).toMillis();
            while (files.containsKey(base + ".zip." + timer)) {
                timer++;
            }
            files.put(base + ".zip." + timer, gz);
            manifest.append(String.join("|", resourceVersion, rel, md5Hex(raw), String.valueOf(gz.length),
                    "res", String.valueOf(timer), String.valueOf(raw.length))).append('\n');
        }
        manifest.append("@\n");
        byte[] manifestBytes = manifest.toString().getBytes(StandardCharsets.UTF_8);
        byte[] manifestGz = gzip(manifestBytes);
        String md5 = md5Hex(manifestBytes);
        String config = "md5Hash=" + md5 + "\n"
                + "dataFileName=" + MANIFEST_NAME + "\n"
                + "dataSizeByte=" + manifestGz.length + "\n"
                + "version=" + resourceVersion + "\n"
                + "resVersion=" + md5.substring(0, 8) + "\n";
        return new Content(config.getBytes(StandardCharsets.UTF_8), manifestGz, files);
    }

    /** The client's VersionNumInfo.ToShortString: "f.s.t.v" gives "fstv", a single int v gives "119v". */
    private static String shortVersion(String version) {
        String[] parts = version.split("\\.", -1);
        try {
            if (parts.length == 4) {
                StringBuilder sb = new StringBuilder();
                for (String part : parts) {
                    sb.append(Integer.parseInt(part));
                }
                return sb.toString();
            }
            if (parts.length == 1) {
                return "119" + Integer.parseInt(version);
            }
        } catch (NumberFormatException e) {
            // falls through to the error below
        }
        throw new IllegalArgumentException("resourceVersion must be f.s.t.v or one int: '" + version + "'");
    }

    /** Java's GZIPOutputStream writes a 10-byte header with FLG=0 (no file name), as the client needs. */
    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(data);
        }
        return bytes.toByteArray();
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
