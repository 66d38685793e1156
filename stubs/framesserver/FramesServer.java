/*
 * Stand-in for the frames server, which cannot be had: a small HTTP server on this machine that
 * serves a data folder (stubs/frames-data) in the layout the app asks for. The catalogue and the
 * app-master JSON are computed from the folder, and a <kind>/<name>/<zip name> is zipped from the
 * folder <kind>/<name> on request, the zip name being <name> with its spaces dropped plus ".zip":
 * frame zips hold their <name>/ folder, sticker zips are flat.
 */
package framesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FramesServer {

    public static final String FRAMES_ENDPOINT = "frames.json";
    public static final String APP_DATA_PATH = "appdata";

    private final File root;
    private final HttpServer server;

    /** Serves root on the given loopback port; port 0 takes a free one. */
    public FramesServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL the app's server setting takes, ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The app-master URL, ready for "amid=N" to be appended. */
    public String appDataUrl() {
        return baseUrl() + APP_DATA_PATH + "?";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").substring(1);
        byte[] body;
        String type = "application/octet-stream";
        if (path.equals(FRAMES_ENDPOINT)) {
            body = catalogue().getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (path.equals(APP_DATA_PATH)) {
            body = appData(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else {
            body = file(path);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] file(String path) throws IOException {
        File file = new File(root, path);
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        File folder = file.getParentFile();
        if (file.getName().equals(zipName(folder)) && folder.isDirectory()) {
            boolean frame = folder.getParentFile().getName().endsWith("Frames");
            return zip(folder, frame ? folder.getName() + "/" : "");
        }
        return null;
    }

    /** The app takes zip names without spaces. */
    private static String zipName(File folder) {
        return folder.getName().replace(" ", "") + ".zip";
    }

    private static byte[] zip(File folder, String prefix) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : list(folder)) {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static File[] list(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private String catalogue() {
        StringBuilder json = new StringBuilder("{");
        for (String kind : new String[]{"3DFrames", "2DFrames", "PhotoFrames"}) {
            json.append(quote(kind)).append(":[");
            String sep = "";
            for (File dir : list(new File(root, kind))) {
                json.append(sep).append("{\"DirName\":").append(quote(dir.getName()))
                        .append(",\"ZipName\":").append(quote(zipName(dir)))
                        .append(",\"Smallpreview\":\"preview.jpg\"}");
                sep = ",";
            }
            json.append("],");
        }
        json.append(categories("Sticker", "Stickers")).append(',').append(categories("ABC", "ABCs"));
        String[][] images = {{"Backgrounds", "Background"}, {"Textures", "Texture"}, {"Patterns", "Pattern"}, {"Gradiants", "Gradiant"}};
        for (String[] kind : images) {
            json.append(',').append(quote(kind[0])).append(":[");
            String sep = "";
            for (File file : list(new File(root, kind[0]))) {
                json.append(sep).append('{').append(quote(kind[1])).append(':').append(quote(file.getName())).append('}');
                sep = ",";
            }
            json.append(']');
        }
        return json.append('}').toString();
    }

    private String categories(String key, String folder) {
        StringBuilder json = new StringBuilder(quote(key)).append(":[");
        String sep = "";
        for (File dir : list(new File(root, folder))) {
            json.append(sep).append('{').append(quote(key)).append(':').append(quote(dir.getName())).append(",\"Images\":[");
            String fileSep = "";
            for (File file : list(dir)) {
                json.append(fileSep).append(quote(file.getName()));
                fileSep = ",";
            }
            json.append("]}");
            sep = ",";
        }
        return json.append(']').toString();
    }

    /** The app-master entries of apps.txt newer than the asked AMID, one "AMID|DAID|package|name" a line. */
    private String appData(String query) throws IOException {
        int amid = query != null && query.startsWith("amid=") ? Integer.parseInt(query.substring(5)) : 0;
        StringBuilder apps = new StringBuilder();
        StringBuilder trending = new StringBuilder();
        for (String line : Files.readAllLines(new File(root, "apps.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] app = line.split("\\|");
            if (app.length < 4 || Integer.parseInt(app[0]) <= amid) {
                continue;
            }
            String sep = apps.length() == 0 ? "" : ",";
            apps.append(sep).append("{\"AMID\":").append(quote(app[0])).append(",\"DAID\":").append(quote(app[1]))
                    .append(",\"PackageName\":").append(quote(app[2])).append(",\"AppName\":").append(quote(app[3]))
                    .append(",\"IconPath\":\"icon.png\",\"FullScreenPath\":\"full.png\",\"Category\":\"Apps\",\"Status\":\"1\"}");
            trending.append(sep).append("{\"TTID\":").append(quote(app[0])).append(",\"AMID\":").append(quote(app[0])).append('}');
        }
        String success = apps.length() == 0 ? "0" : "1";
        return "{\"AppDataSuccess\":\"" + success + "\",\"TodayTrandingSuccess\":\"" + success + "\",\"AppMaster\":[" + apps
                + "],\"TodayTrandingMaster\":[" + trending + "]}";
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** Runs the server on its own: java framesserver.FramesServer <data folder> <port>. */
    public static void main(String[] args) throws IOException {
        FramesServer server = new FramesServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at " + server.baseUrl());
    }
}
