// Stand-in for the news sites' RSS servers: a small local HTTP server that the app reaches through
// the JVM's proxy properties (http.proxyHost/http.proxyPort). It answers each feed address with the
// file stubs/feeds/<host><path>, and 404 where there is none.
// Standalone: java stubs/server/feedserver/FeedServer.java [port]
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FeedServer {

    private final HttpServer mServer;
    private final Path mRoot;

    public FeedServer(Path root, int port) throws IOException {
        mRoot = root.toAbsolutePath().normalize();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::answer);
        mServer.start();
    }

    /**
     * Serves stubs/feeds of the project, found from the working folder.
     */
    public static FeedServer start() throws IOException {
        return new FeedServer(Paths.get("stubs", "feeds"), 0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * Points the JVM's proxy at this server, so every http address reaches it; https is sent here
     * too, so that nothing leaves the machine.
     */
    public void useAsProxy() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(getPort()));
        }
    }

    public void stop() {
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        Path file = host == null || uri.getPath() == null ? null
                : mRoot.resolve(host + uri.getPath()).normalize();
        if (file != null && file.startsWith(mRoot) && Files.isRegularFile(file)) {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    public static void main(String[] args) throws IOException {
        FeedServer server = new FeedServer(Paths.get("stubs", "feeds"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("feed server on 127.0.0.1:" + server.getPort());
    }
}
