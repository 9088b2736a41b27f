// Stand-in for the two servers the app calls and that can't be had here: the forest-stand server
// (lesywithout) and the weather service (weather). It listens on 127.0.0.1 and answers from its
// own data files, lesy.tsv and stanice.tsv.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class StubServers {
    /** Stands whose centre lies within the asked distance plus this many km are answered. */
    static final double AROUND_KM = 3;

    private StubServers() {
    }

    /** Starts both stand-ins on 127.0.0.1 at the port (0 picks a free one). */
    public static HttpServer start(int port, File dataDir) throws IOException {
        List<String[]> stands = read(new File(dataDir, "lesy.tsv"));
        List<String[]> stations = read(new File(dataDir, "stanice.tsv"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/lesywithout", exchange -> stands(exchange, stands));
        server.createContext("/weather", exchange -> weather(exchange, stations));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = start(port, new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("stand-in servers on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static List<String[]> read(File file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isBlank()) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /** lat carries the longitude and lng the latitude, as the app sends them. */
    private static void stands(HttpExchange exchange, List<String[]> stands) throws IOException {
        Map<String, String> q = query(exchange);
        double longitude;
        double latitude;
        double distance;
        try {
            longitude = Double.parseDouble(q.get("lat"));
            latitude = Double.parseDouble(q.get("lng"));
            distance = q.containsKey("distance") ? Double.parseDouble(q.get("distance")) : 0;
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"error\":\"lat and lng are required\"}");
            return;
        }
        Set<String> known = new HashSet<>();
        for (String id : q.getOrDefault("ids", "").split(",")) {
            known.add(id.trim());
        }
        StringBuilder out = new StringBuilder("[");
        for (String[] s : stands) {
            if (known.contains(s[0])) {
                continue;
            }
            double latMin = 90, latMax = -90, lngMin = 180, lngMax = -180;
            for (String point : s[11].split(";")) {
                String[] ll = point.split(",");
                double lat = Double.parseDouble(ll[0]);
                double lng = Double.parseDouble(ll[1]);
                latMin = Math.min(latMin, lat);
                latMax = Math.max(latMax, lat);
                lngMin = Math.min(lngMin, lng);
                lngMax = Math.max(lngMax, lng);
            }
            if (km(latitude, longitude, (latMin + latMax) / 2, (lngMin + lngMax) / 2) > distance + AROUND_KM) {
                continue;
            }
            if (out.length() > 1) {
                out.append(',');
            }
            out.append(String.format(Locale.ROOT,
                    "{\"id\":%s,\"hranice_zapad\":%s,\"hranice_vychod\":%s,\"hranice_jih\":%s,\"hranice_sever\":%s,"
                            + "\"SMISENOST\":\"%s\",\"slt\":\"%s\",\"nadm\":%s,\"bclm_ff\":%s,\"bor_eff\":%s,\"PD\":%s,"
                            + "\"LPI\":%s,\"ED\":%s,\"LSI\":%s,\"CONTAG\":%s,\"polygon_path\":\"%s\"}",
                    s[0], lngMin, lngMax, latMin, latMax, s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11]));
        }
        send(exchange, 200, out.append(']').toString());
    }

    private static void weather(HttpExchange exchange, List<String[]> stations) throws IOException {
        Map<String, String> q = query(exchange);
        // Any non-empty appid is accepted here, while the real weather service checks the key and
        // answers 401 for one that it does not know.
        if (q.getOrDefault("appid", "").isEmpty()) {
            send(exchange, 401, "{\"cod\":401,\"message\":\"Invalid API key.\"}");
            return;
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(q.get("lat"));
            lon = Double.parseDouble(q.get("lon"));
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"cod\":400,\"message\":\"wrong latitude or longitude\"}");
            return;
        }
        String[] nearest = null;
        for (String[] s : stations) {
            if (nearest == null || km(lat, lon, Double.parseDouble(s[1]), Double.parseDouble(s[2]))
                    < km(lat, lon, Double.parseDouble(nearest[1]), Double.parseDouble(nearest[2]))) {
                nearest = s;
            }
        }
        // The reply has only coord, main, name and cod; the real service's answer also carries
        // more fields, such as weather, wind and sys.
        send(exchange, 200, String.format(Locale.ROOT,
                "{\"coord\":{\"lon\":%s,\"lat\":%s},\"main\":{\"temp\":%s,\"temp_min\":%s,\"temp_max\":%s,"
                        + "\"pressure\":%s,\"humidity\":%s},\"name\":\"%s\",\"cod\":200}",
                nearest[2], nearest[1], nearest[3], nearest[4], nearest[5], nearest[6], nearest[7], nearest[0]));
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
