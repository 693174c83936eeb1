/*
 * Tests the download package with three cases. The first checks FileDownloader's callback and
 * listener events, both for a 3 MB body served by a local HttpServer and for a path with no
 * handler. The second runs ZipUtils.unzip on an archive that includes an entry climbing out of the
 * target folder. The third checks StreamUtils.copyStream on random bytes. The listener is static,
 * so tearDown clears it and stops the server after each test. events records every callback in
 * arrival order and is compared whole, which fixes the exact sequence.
 */
package ocr.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * 3,000,000 bytes, large enough that the downloader reports it through onLargeFileDetected
     * with exactly that size.
     */
    private final byte[] body = new byte[3_000_000];
    private final List<String> events = new ArrayList<>();
    private HttpServer server;

    @After
    public void tearDown() {
        FileDownloader.setListener(null);
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * The seed 1 gives the same body on every run. Binding the loopback address on port 0 picks a
     * free port, and the URL uses the port actually bound. Only /big has a handler.
     */
    private String serve() throws Exception {
        new Random(1).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/big", exchange -> {
            // Declaring the exact length sends a fixed-length response rather than a chunked one.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The assertions read events as soon as this returns, so they rely on download having called
     * back before returning.
     */
    private void download(String url, File file) {
        FileDownloader.download(url, file, new DownloadCallback() {
            public void onSuccess() {
                events.add("success");
            }

            public void onError(Exception e) {
                events.add("error");
            }
        });
    }

    @Test
    public void downloadsAndReports() throws Exception {
        String base = serve();
        FileDownloader.setListener(new DownloadListener() {
            public void onStart(String urlStr, String filename) {
                events.add("start");
            }

            // Progress is reported many times, but only the first report in a run is recorded, so
            // the expected list holds one progress entry. The check reads the last event, so it
            // relies on onStart having been recorded before.
            public void onProgress(int progress, int fileSize, String filename) {
                if (!events.get(events.size() - 1).equals("progress")) {
                    events.add("progress");
                }
            }

            public void onResult(boolean success, String message) {
                // The message is kept only on success, so the expected "result true " requires an
                // empty success message. A failure's text is not checked.
                events.add("result " + success + " " + (success ? message : ""));
            }

            public void onLargeFileDetected(int fileSize, String filename, String message) {
                events.add("large " + fileSize);
            }
        });
        File file = Files.createTempFile("big", ".bin").toFile();
        download(base + "/big", file);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // The large-file notice must come before start, followed by a single progress run, and the
        // callback's success must come before the listener's result.
        assertEquals(List.of("large 3000000", "start", "progress", "success", "result true "), events);

        events.clear();
        // The same file is reused. Since /missing has no handler, the download must end in the
        // error callback and a false result, with no start or progress events.
        download(base + "/missing", file);
        assertEquals(List.of("error", "result false "), events);
    }

    @Test
    public void unzipKeepsEntriesInsideAndReportsFailure() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        File zip = new File(dir, "a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"sub/", "sub/f.txt", "deep/g.txt", "../outside.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.endsWith("/") ? new byte[0] : "text".getBytes());
                out.closeEntry();
            }
        }
        assertTrue(ZipUtils.unzip(zip, dir + "/out"));
        assertTrue(new File(dir, "out/sub").isDirectory());
        assertEquals("text", Files.readString(new File(dir, "out/sub/f.txt").toPath()));
        assertEquals("text", Files.readString(new File(dir, "out/deep/g.txt").toPath()));
        // unzip still returns true with the climbing entry present, but nothing may be written one
        // level above out. The test does not check whether that entry was skipped or placed inside
        // out.
        assertFalse(new File(dir, "outside.txt").exists());
        // A plain text file is not a zip archive, so unzip must return false rather than throw.
        assertFalse(ZipUtils.unzip(new File(dir, "out/sub/f.txt"), dir + "/bad"));
    }

    @Test
    public void copyStreamCopiesEveryByte() throws Exception {
        // Random bytes from seed 2 make any dropped, repeated or reordered byte show in the
        // comparison.
        byte[] data = new byte[5000];
        new Random(2).nextBytes(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.copyStream(new ByteArrayInputStream(data), out);
        assertArrayEquals(data, out.toByteArray());
    }
}
