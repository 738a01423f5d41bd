// Stand-in for the report server http://www.mosquito-reports.example/dev/NMM/ (not reachable
// here): submit_presence.php stores a report in memory, read_presences.php answers the stored
// reports in a region, one row a place. Run: java -cp target/classes reportserver.ReportServer PORT
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportServer {
    /** The stored reports, oldest first: each the parameters of its submit_presence.php. */
    public final List<Map<String, String>> reports = new ArrayList<>();
    /** The query of each read_presences.php asked, oldest first. */
    public final List<String> reads = new ArrayList<>();
    private final HttpServer server;

    public ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/dev/NMM/submit_presence.php", exchange -> {
            Map<String, String> report = parameters(exchange);
            synchronized (this) {
                reports.add(report);
            }
            answer(exchange, "1");
        });
        server.createContext("/dev/NMM/read_presences.php", exchange -> {
            synchronized (this) {
                reads.add(exchange.getRequestURI().getRawQuery());
            }
            answer(exchange, read(parameters(exchange)));
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Rows "id_:_lat_:_lon_:_type_:_sum_:_n0_:_n1_:_n2_:_latest qta:_:" of the places within
     *  the centre plus or minus half the span, then the number of rows. */
    private synchronized String read(Map<String, String> q) {
        double lat = Double.parseDouble(q.get("pos_lat")), lon = Double.parseDouble(q.get("pos_lon"));
        double halfLat = Double.parseDouble(q.get("delta_lat")) / 2, halfLon = Double.parseDouble(q.get("delta_lon")) / 2;
        Map<String, List<Map<String, String>>> places = new LinkedHashMap<>();
        for (Map<String, String> r : reports) {
            if (Math.abs(Double.parseDouble(r.get("lat")) - lat) <= halfLat
                    && Math.abs(Double.parseDouble(r.get("lon")) - lon) <= halfLon) {
                places.computeIfAbsent(r.get("lat") + "," + r.get("lon"), k -> new ArrayList<>()).add(r);
            }
        }
        StringBuilder out = new StringBuilder();
        int row = 0;
        for (List<Map<String, String>> place : places.values()) {
            Map<String, String> latest = place.get(place.size() - 1);
            int sum = 0;
            int[] perType = new int[3];
            for (Map<String, String> r : place) {
                sum += Integer.parseInt(r.get("qta"));
                perType[Integer.parseInt(r.get("tip"))]++;
            }
            out.append(String.join("_:_", String.valueOf(++row), latest.get("lat"), latest.get("lon"),
                    latest.get("tip"), String.valueOf(sum), String.valueOf(perType[0]),
                    String.valueOf(perType[1]), String.valueOf(perType[2]), latest.get("qta"))).append(":_:");
        }
        return out.append(row).toString();
    }

    private static Map<String, String> parameters(HttpExchange exchange) {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ReportServer server = new ReportServer(Integer.parseInt(args[0]));
        System.out.println("report server stand-in on port " + server.port());
    }
}
