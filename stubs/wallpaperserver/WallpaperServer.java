// Stand-in for the app's wallpaper server, which can't be had here. GET /wallpapers?offset=N
// answers a page of wallpapers.txt (its first line is the title, then one colour a wallpaper);
// GET /thumbs/I.png answers wallpaper I's image, a solid square of its colour.
// Run from the project's root: java stubs/wallpaperserver/WallpaperServer.java [port]
package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.StringJoiner;

import javax.imageio.ImageIO;

public final class WallpaperServer {
    static final int PAGE_SIZE = 16;

    public static HttpServer start(int port) throws IOException {
        List<String> lines = Files.readAllLines(Path.of("stubs/wallpaperserver/wallpapers.txt"));
        List<String> colours = lines.subList(1, lines.size());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/wallpapers", exchange -> {
            int offset = Integer.parseInt(exchange.getRequestURI().getQuery().replace("offset=", ""));
            int end = Math.min(offset + PAGE_SIZE, colours.size());
            StringJoiner items = new StringJoiner(",");
            for (int i = offset; i < end; i++) {
                items.add("{\"thumbUrl\":\"http://localhost:" + server.getAddress().getPort() + "/thumbs/" + i + ".png\"}");
            }
            String page = "{\"title\":\"" + lines.get(0) + "\",\"sections\":[{\"items\":[" + items
                    + "]}],\"offset\":" + (end < colours.size() ? end : -1) + "}";
            send(exchange, page.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/thumbs/", exchange -> {
            int index = Integer.parseInt(exchange.getRequestURI().getPath().replaceAll("\\D", ""));
            int colour = Color.decode(colours.get(index)).getRGB();
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, colour);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, png.toByteArray());
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }
}
