/*
 * Stand-in for the game's app-data server: serves the files of one folder over HTTP on
 * 127.0.0.1:8765, where the string resource app_data_url points. The folder here holds the app
 * data (app-data.json) and a placeholder house ad image.
 */
package appdata;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

public class AppDataServer {
    public static final int PORT = 8765;

    private final HttpServer server;
    private volatile CountDownLatch held = new CountDownLatch(0);

    /** Starts serving the files of folder. */
    public AppDataServer(File folder) throws IOException {
        final File root = folder.getAbsoluteFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            File file = new File(root, exchange.getRequestURI().getPath().substring(1));
            boolean found = file.isFile() && file.getParentFile().equals(root);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".png") ? "image/png"
                    : file.getName().endsWith(".json") ? "application/json" : "text/html");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Keeps each answer back until release(), as a slow network would. */
    public void hold() {
        held = new CountDownLatch(1);
    }

    public void release() {
        held.countDown();
    }

    public void stop() {
        release();
        server.stop(0);
    }
}
