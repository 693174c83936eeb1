/*
 * Stand-in for the OCR download server behind OcrEngine.serverUrl, on loopback: a GET of
 * /ocr/NAME.zip answers the zip of the folder NAME under its root folder, each directory entry
 * written before the files inside it; anything else answers 404.
 */
package ocr.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class OcrServer {
    private final File root;
    private final HttpServer server;

    // Serves the folders under root on 127.0.0.1 at port, 0 for any free one.
    public OcrServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ocr/", this::handle);
        server.start();
    }

    // The value for OcrEngine.serverUrl.
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ocr/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/ocr/".length());
        File folder = new File(root, name.replaceFirst("\\.zip$", ""));
        byte[] body = new byte[0];
        int status = 404;
        if ("GET".equals(exchange.getRequestMethod()) && name.matches("[\\w-]+\\.zip") && folder.isDirectory()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                addFolder(zip, folder, "");
            }
            body = bytes.toByteArray();
            status = 200;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void addFolder(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] children = folder.listFiles();
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + child.getName() + "/"));
                zip.closeEntry();
                addFolder(zip, child, prefix + child.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + child.getName()));
                zip.write(Files.readAllBytes(child.toPath()));
                zip.closeEntry();
            }
        }
    }
}
