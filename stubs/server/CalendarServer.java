/*
 * Small working replacement of the Google Calendar API v3 and of the app's version API, which
 * can't be reached here. It listens on 127.0.0.1, keeps calendars and events in memory and answers
 * the calls the app makes: calendarList.list, calendars.insert, events.list, events.insert,
 * events.update and events.delete (assigning ids and the updated time as the API does), and
 * GET /1/version with the version it was started with.
 */
package server;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Calendar;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.Events;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class CalendarServer {
    private static final String CALENDARS = "/calendar/v3/calendars";

    private final JsonFactory json = new GsonFactory();
    private final HttpServer http;
    private final String version;
    private final Map<String, Calendar> calendars = new LinkedHashMap<String, Calendar>();
    private final Map<String, Map<String, Event>> events = new LinkedHashMap<String, Map<String, Event>>();
    private int lastId;
    /** The last update time given, so each change gets a later one. */
    private long lastUpdate;

    /** Starts on the given loopback port (0 for a free one). */
    public CalendarServer(int port, String version) throws IOException {
        this.version = version;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            try {
                answer(exchange);
            } catch (RuntimeException e) {
                send(exchange, 400, null);
            }
        });
        http.start();
    }

    /** The root URL to give the Calendar client, and under which /1/version answers. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The events of a calendar, by id, as the server holds them now. */
    public synchronized Map<String, Event> events(String calendarId) {
        return events.get(calendarId);
    }

    public synchronized List<Calendar> calendars() {
        return new ArrayList<Calendar>(calendars.values());
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().split("/");
        String route = exchange.getRequestURI().getPath();
        if (method.equals("GET") && route.equals("/1/version")) {
            GenericJson body = new GenericJson();
            body.set("android_version", version);
            send(exchange, 200, body);
        } else if (method.equals("GET") && route.equals("/calendar/v3/users/me/calendarList")) {
            List<CalendarListEntry> items = new ArrayList<CalendarListEntry>();
            for (Calendar c : calendars.values()) {
                items.add(new CalendarListEntry().setId(c.getId()).setSummary(c.getSummary())
                        .setTimeZone(c.getTimeZone()));
            }
            send(exchange, 200, new CalendarList().setItems(items));
        } else if (method.equals("POST") && route.equals(CALENDARS)) {
            Calendar calendar = read(exchange, Calendar.class).setId(newId() + "@group.calendar");
            calendars.put(calendar.getId(), calendar);
            events.put(calendar.getId(), new LinkedHashMap<String, Event>());
            send(exchange, 200, calendar);
        } else if (route.startsWith(CALENDARS + "/") && path.length >= 6 && path[5].equals("events")
                && events.containsKey(path[4])) {
            answerEvents(exchange, method, events.get(path[4]), path.length > 6 ? path[6] : null);
        } else {
            send(exchange, 404, null);
        }
    }

    private void answerEvents(HttpExchange exchange, String method, Map<String, Event> calendar,
            String eventId) throws IOException {
        if (eventId == null && method.equals("GET")) {
            send(exchange, 200, new Events().setItems(new ArrayList<Event>(calendar.values())));
        } else if (eventId == null && method.equals("POST")) {
            Event event = read(exchange, Event.class).setId(newId());
            calendar.put(event.getId(), event.setUpdated(now()));
            send(exchange, 200, event);
        } else if (eventId == null || !calendar.containsKey(eventId)) {
            send(exchange, 404, null);
        } else if (method.equals("PUT")) {
            Event event = read(exchange, Event.class).setId(eventId);
            calendar.put(eventId, event.setUpdated(now()));
            send(exchange, 200, event);
        } else if (method.equals("DELETE")) {
            calendar.remove(eventId);
            send(exchange, 204, null);
        } else if (method.equals("GET")) {
            send(exchange, 200, calendar.get(eventId));
        } else {
            send(exchange, 405, null);
        }
    }

    private String newId() {
        return "e" + (++lastId);
    }

    /** The update time, never equal to the one before it, as each change is a new version. */
    private DateTime now() {
        lastUpdate = Math.max(System.currentTimeMillis(), lastUpdate + 1);
        return new DateTime(lastUpdate);
    }

    /** Reads a request body, gzipped as the client sends it by default. */
    private <T> T read(HttpExchange exchange, Class<T> type) throws IOException {
        InputStream body = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(body);
        }
        return json.fromInputStream(body, StandardCharsets.UTF_8, type);
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : json.toByteArray(body);
        if (body != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
