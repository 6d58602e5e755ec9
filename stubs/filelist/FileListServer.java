// Stand-in for the mod file-list web service that the update check asks: a small HTTP server on this
// machine that lists the jar files of one folder as {"files":[{name, display, versions, url}]}.
package filelist;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileListServer {
    /** "+mc1.20.1" in a file name names the game version it is built for. */
    private static final Pattern GAME_VERSION = Pattern.compile("\\+mc([0-9.]+?)\\.jar$");
    private final HttpServer http;

    /** Serves the listing of folder at http://127.0.0.1:&lt;port&gt;/ (port 0: any free one). */
    public FileListServer(File folder, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ex -> {
            byte[] body = list(folder).toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        http.start();
    }

    /** java filelist.FileListServer &lt;folder&gt; [port]: serves that folder until stopped. */
    public static void main(String[] args) throws IOException {
        FileListServer server = new FileListServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Listing the jars of " + args[0] + " at " + server.url());
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    private JsonObject list(File folder) {
        JsonArray files = new JsonArray();
        File[] jars = folder.listFiles((d, n) -> n.endsWith(".jar"));
        if (jars != null) Arrays.stream(jars).sorted().forEach(f -> {
            JsonObject o = new JsonObject();
            o.addProperty("name", f.getName());
            o.addProperty("display", f.getName());
            JsonArray versions = new JsonArray();
            Matcher m = GAME_VERSION.matcher(f.getName());
            if (m.find()) versions.add(m.group(1));
            o.add("versions", versions);
            o.addProperty("url", url() + "files/" + f.getName());
            files.add(o);
        });
        JsonObject root = new JsonObject();
        root.add("files", files);
        return root;
    }
}
