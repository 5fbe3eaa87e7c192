/*
 * Stand-in for the ad network, which cannot be had here. It is not the network's code: it serves
 * the three addresses that unnamed.AdManager calls, so that the game's ad code runs end to end.
 * The game keeps its fixed ad-network URLs and is started with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, which sends them here.
 *
 * Run: java stubs/AdServer.java PORT [SHOWAT]
 * SHOWAT is the ad's ShowAt field, "banner" by default; "full" makes the game fetch the ad's url
 * as it loads the ad.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer {

    private static final String BASE = "/Advertisement/1.1/";

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String showAt = args.length > 1 ? args[1] : "banner";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, showAt);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("Ad server stand-in on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange, String showAt) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        if (path.equals(BASE + "GetUserAgent")) {
            String model = query.getOrDefault("model", "");
            text(exchange, model.isEmpty() ? "false" : "Mozilla/5.0 (" + model + ") Profile/MIDP-2.0 Configuration/CLDC-1.1");
        } else if (path.equals(BASE + "SetUserAgent")) {
            send(exchange, 200, "text/html", "<html><body>User agent set.</body></html>".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals(BASE + "GetAds")) {
            Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            System.out.println("  fields " + fields);
            String aid = fields.getOrDefault("aid", "");
            if (aid.isEmpty()) {
                text(exchange, "{}");
                return;
            }
            text(exchange, "{\"url\":\"" + host + BASE + "Click?aid=" + aid + "\","
                    + "\"image\":\"" + host + BASE + "Image?width=" + fields.get("width") + "&height=" + fields.get("height") + "\","
                    + "\"type\":\"image\",\"text\":\"Stand-in ad\",\"ShowAt\":\"" + showAt + "\",\"isAdFound\":\"true\","
                    + "\"BeaconURL\":\"" + host + BASE + "Beacon?aid=" + aid + "\"}");
        } else if (path.equals(BASE + "Image")) {
            BufferedImage image = new BufferedImage(Integer.parseInt(query.get("width")), Integer.parseInt(query.get("height")), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = image.getGraphics();
            graphics.setColor(new Color(0, 160, 255));
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } else if (path.equals(BASE + "Beacon") || path.equals(BASE + "Click")) {
            text(exchange, "ok");
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void text(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "text/plain", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
