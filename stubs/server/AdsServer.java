// Stand-in for the ads / app-market web service behind R.string.baseUrl, which can't be had here.
// It serves its lists and images from the data folder: "/" gives index.json, "/NAME.php" gives
// NAME.json, any other path the file of that name; a path with no file gets 404.
// Start it from the project root: java stubs/server/AdsServer.java [data folder] [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdsServer {

    public static void main(String[] args) throws IOException {
        final File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        System.out.println("AdsServer serving " + data + " on port " + port);
    }

    private static void answer(HttpExchange exchange, File data) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        if (name.isEmpty()) {
            name = "index.json";
        } else if (name.endsWith(".php")) {
            name = name.substring(0, name.length() - 4) + ".json";
        }
        File file = new File(data, name);
        exchange.getRequestBody().readAllBytes();
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json" : "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
