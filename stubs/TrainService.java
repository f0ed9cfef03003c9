// Stand-in for the train service and the real-time status service, which can't be had here.
// Run: java stubs/TrainService.java PORT [timetable], from the project root; the timetable is
// stubs/timetable.txt unless given. JDK classes only. The app reaches it through the JVM proxy
// settings (http.proxyHost=127.0.0.1, http.proxyPort=PORT), so its URLs stay as written.
//   GET .../Locomotimes_2_5.ashx?q=FROM_TO_DDMMYYYYHHMM_CODES  solutions computed from the timetable
//   GET .../Locomotimes_RealTimeStatus_2_5.ashx?n=NUMBER        an HTML page of that train's stops
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TrainService {

    static final String ALL = " ( Tutte Le Stazioni )";
    /** A change shorter than this many minutes is flagged as ShortChangeInterval. */
    static final int SHORT_CHANGE = 10;

    record Stop(int time, String station) {}

    /** classes: class name to euro a minute of ride, or null where the train has no fare. */
    record Train(String number, String type, String company, String days,
                 Map<String, Double> classes, List<Stop> stops) {}

    /** One train ridden from stop index from to stop index to. */
    record Leg(Train train, int from, int to) {
        Stop start() { return train.stops.get(from); }
        Stop end() { return train.stops.get(to); }
    }

    static final List<Train> trains = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        String file = args.length > 1 ? args[1] : "stubs/timetable.txt";
        Train train = null;
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                train = null;
            } else if (line.contains("|")) {
                String[] f = line.split("\\|");
                Map<String, Double> classes = new LinkedHashMap<>();
                for (String c : f[4].split(";")) {
                    String[] kv = c.split("=");
                    classes.put(kv[0], kv[1].equals("Nd") ? null : Double.valueOf(kv[1]));
                }
                train = new Train(f[0], f[1], f[2], f[3], classes, new ArrayList<>());
                trains.add(train);
            } else {
                train.stops.add(new Stop(minutes(line.substring(0, 5)), line.substring(6)));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", TrainService::handle);
        server.start();
        System.out.println("TrainService listening on 127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String param = query == null || query.indexOf('=') < 0 ? ""
                : URLDecoder.decode(query.substring(query.indexOf('=') + 1), StandardCharsets.UTF_8);
        int status = 200;
        String type = "application/json";
        String body;
        if (path.endsWith("/Locomotimes_2_5.ashx")) {
            body = solutions(param);
        } else if (path.endsWith("/Locomotimes_RealTimeStatus_2_5.ashx")) {
            type = "text/html";
            body = status(param);
            if (body == null) {
                status = 404;
                body = "<html><body><h1>Treno " + html(param) + " non trovato</h1></body></html>";
            }
        } else {
            status = 404;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** q = FROM_TO_DDMMYYYYHHMM_CODES, codes joined by "-". */
    static String solutions(String q) {
        String[] parts = q.split("_", -1);
        if (parts.length != 4 || !parts[2].matches("\\d{12}") || parts[3].isEmpty()) {
            return error("Richiesta non valida: " + q);
        }
        LocalDate date;
        try {
            date = LocalDate.parse(parts[2].substring(0, 8),
                    DateTimeFormatter.ofPattern("ddMMuuuu").withResolverStyle(ResolverStyle.STRICT));
        } catch (RuntimeException e) {
            return error("Data non valida: " + parts[2].substring(0, 8));
        }
        int hour = Integer.parseInt(parts[2].substring(8, 10));
        int minute = Integer.parseInt(parts[2].substring(10, 12));
        if (hour > 23 || minute > 59) {
            return error("Ora non valida: " + parts[2].substring(8));
        }
        String from = parts[0], to = parts[1];
        List<String> codes = Arrays.asList(parts[3].split("-"));
        String weekday = String.valueOf(date.getDayOfWeek().getValue());
        List<Train> running = new ArrayList<>();
        for (Train t : trains) {
            if (t.days.contains(weekday) && codes.contains(t.type)) {
                running.add(t);
            }
        }

        List<List<Leg>> found = new ArrayList<>();
        for (Train a : running) {
            int i = firstAt(a, from, 0, hour * 60 + minute);
            if (i < 0) continue;
            int j = firstAt(a, to, i + 1, 0);
            if (j >= 0) {
                found.add(List.of(new Leg(a, i, j)));
                continue;
            }
            // One change: the first station after the departure where another train, which does
            // not call at the departure itself, leaves later for the arrival.
            for (Train b : running) {
                if (b == a || firstAt(b, from, 0, 0) >= 0) continue;
                for (int k = i + 1; k < a.stops.size(); k++) {
                    Stop change = a.stops.get(k);
                    int m = firstAt(b, change.station, 0, change.time);
                    int n = m < 0 ? -1 : firstAt(b, to, m + 1, 0);
                    if (n >= 0) {
                        found.add(List.of(new Leg(a, i, k), new Leg(b, m, n)));
                        break;
                    }
                }
            }
        }
        if (found.isEmpty()) {
            return error("Nessuna soluzione da " + from + " a " + to + " il " + date
                    + " dalle " + time(hour * 60 + minute));
        }
        found.sort(Comparator.comparingInt((List<Leg> s) -> s.get(0).start().time)
                .thenComparingInt(s -> s.get(s.size() - 1).end().time));
        List<String> items = new ArrayList<>();
        for (List<Leg> s : found) {
            items.add(item(s, parts[2].substring(0, 8)));
        }
        return "{\"ResponseCodes\":[{\"ResponseCode\":\"OK\",\"Message\":\"\"}],\"Items\":["
                + String.join(",", items) + "]}";
    }

    /** Index of the first stop from index start matching name and leaving at or after time, or -1. */
    static int firstAt(Train t, String name, int start, int time) {
        for (int i = start; i < t.stops.size(); i++) {
            Stop s = t.stops.get(i);
            if (s.time >= time && matches(name, s.station)) return i;
        }
        return -1;
    }

    /** "X ( Tutte Le Stazioni )" matches every station of X. */
    static boolean matches(String asked, String station) {
        if (asked.endsWith(ALL)) {
            return station.startsWith(asked.substring(0, asked.length() - ALL.length()) + " ");
        }
        return asked.equals(station);
    }

    static String item(List<Leg> legs, String date) {
        Leg first = legs.get(0), last = legs.get(legs.size() - 1);
        List<String> numbers = new ArrayList<>(), types = new ArrayList<>(), companies = new ArrayList<>();
        List<String> changes = new ArrayList<>(), stops = new ArrayList<>();
        boolean shortChange = false;
        for (int l = 0; l < legs.size(); l++) {
            Leg leg = legs.get(l);
            numbers.add(q(leg.train.number));
            types.add(q(leg.train.type));
            if (!companies.contains(leg.train.company)) companies.add(leg.train.company);
            if (l > 0) {
                stops.add(stop(legs.get(l - 1).end()));
                shortChange |= leg.start().time - legs.get(l - 1).end().time < SHORT_CHANGE;
            }
            for (int s = leg.from + 1; s < leg.to; s++) stops.add(stop(leg.train.stops.get(s)));
            if (legs.size() > 1) {
                changes.add(stop(leg.start()));
                changes.add(stop(leg.end()));
            }
        }
        // A class is priced where every leg has a fare for it; the others are "Nd" and the
        // solution can't be booked.
        List<String> classes = new ArrayList<>();
        boolean bookable = true;
        for (String name : first.train.classes.keySet()) {
            double cost = 0;
            boolean priced = true;
            for (Leg leg : legs) {
                Double rate = leg.train.classes.get(name);
                if (rate == null) priced = false;
                else cost += rate * (leg.end().time - leg.start().time);
            }
            bookable &= priced;
            classes.add("{\"Name\":" + q(name) + ",\"TicketCost\":"
                    + q(priced ? String.format(Locale.ITALY, "%.2f €", cost) : "Nd") + "}");
        }
        String booking = bookable ? "http://trains.example/Prenota.ashx?treni="
                + String.join("-", numbers).replace("\"", "") + "&data=" + date : "";
        int duration = last.end().time - first.start().time;
        return "{\"Company\":" + q(String.join(" + ", companies))
                + ",\"DepartureTime\":" + q(time(first.start().time))
                + ",\"DepartureStation\":" + q(first.start().station)
                + ",\"ArrivalTime\":" + q(time(last.end().time))
                + ",\"ArrivalStation\":" + q(last.end().station)
                + ",\"Duration\":" + q(String.format("%dh %02dm", duration / 60, duration % 60))
                + ",\"BookingUrl\":" + q(booking)
                + ",\"TrainNumbers\":[" + String.join(",", numbers) + "]"
                + ",\"ShortChangeInterval\":" + shortChange
                + ",\"TrainChanges\":[" + String.join(",", changes) + "]"
                + ",\"TrainClasses\":[" + String.join(",", classes) + "]"
                + ",\"TrainStops\":[" + String.join(",", stops) + "]"
                + ",\"TrainTypes\":[" + String.join(",", types) + "]}";
    }

    /** The real-time page of train n: its stops and scheduled times, or null when there is none. */
    static String status(String n) {
        for (Train t : trains) {
            if (t.number.equals(n)) {
                StringBuilder page = new StringBuilder("<html><body><h1>Treno " + t.type.toUpperCase()
                        + " " + t.number + "</h1><table>");
                for (Stop s : t.stops) {
                    page.append("<tr><td>").append(html(s.station)).append("</td><td>")
                            .append(time(s.time)).append("</td></tr>");
                }
                return page.append("</table></body></html>").toString();
            }
        }
        return null;
    }

    static String error(String message) {
        return "{\"ResponseCodes\":[{\"ResponseCode\":\"ERR\",\"Message\":" + q(message) + "}],\"Items\":[]}";
    }

    static String stop(Stop s) {
        return "{\"Station\":" + q(s.station) + ",\"Time\":" + q(time(s.time)) + "}";
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    static String time(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
