package riderapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the rider app's REST server, which can't be had here (see shared/rider-api.md).
 * A plain HTTP server on 127.0.0.1 that loads outlets, riders, managers and orders from the JSON
 * data file it is given, keeps its state in memory and computes every answer from that state and
 * the request: session tokens, one-time codes (printed on the console in place of a text
 * message), duty status and last fix of each rider, and the orders offered, declined, taken and
 * moved one step at a time.
 *
 * Start: java -cp gson.jar stubs/rider-api/riderapi/RiderApiServer.java data.json 8080
 */
public final class RiderApiServer {

    /** The steps a taken order goes through, in order. */
    private static final List<Integer> STEPS = List.of(2011, 2012, 2010, 2005, 2013, 2006);
    private static final Map<Integer, String> STEP_NAMES = Map.of(2011, "Accepted by rider",
            2012, "Arrived at restaurant", 2010, "Order picked up", 2005, "On the way",
            2013, "Reached at location", 2006, "Delivered");
    private static final Set<Integer> ACTIVE = Set.of(2011, 2012, 2010, 2005, 2013);

    private final HttpServer server;
    private final Map<Integer, JsonObject> riders = new HashMap<>();
    private final Map<String, JsonObject> managers = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    /** Rider session token to rider id. */
    private final Map<String, Integer> sessions = new HashMap<>();
    /** Manager token to the manager it was issued for. */
    private final Map<String, JsonObject> managerTokens = new HashMap<>();
    /** The one-time code sent for each manager token. */
    public final Map<String, String> codes = new HashMap<>();
    private final Set<Integer> onDuty = new HashSet<>();
    private final Map<Integer, double[]> lastFix = new HashMap<>();
    /** "orderId/riderId" of each order a rider declined. */
    private final Set<String> declined = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    public RiderApiServer(Path dataFile, int port) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        Map<Integer, JsonObject> outlets = new HashMap<>();
        for (JsonElement e : data.getAsJsonArray("outlets")) {
            outlets.put(e.getAsJsonObject().get("outletId").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("riders")) {
            riders.put(e.getAsJsonObject().get("riderId").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("managers")) {
            managers.put(e.getAsJsonObject().get("restaurantNumber").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            JsonObject outlet = outlets.get(order.get("orderOutletId").getAsInt());
            order.addProperty("orderOutletName", outlet.get("name").getAsString());
            order.addProperty("orderOutletAddress", outlet.get("address").getAsString());
            order.addProperty("orderLat", outlet.get("latitude").getAsString());
            order.addProperty("orderLong", outlet.get("longitude").getAsString());
            order.addProperty("orderOutletDialingCode", outlet.get("dialingCode").getAsString());
            order.addProperty("orderOutletNumber", outlet.get("number").getAsString());
            orders.add(order);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        RiderApiServer api = new RiderApiServer(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Rider API stand-in on -Drider.api.url=" + api.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/public/index.php/";
    }

    public void stop() {
        server.stop(0);
    }

    private record Reply(int code, JsonObject body) {
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = "POST".equals(exchange.getRequestMethod())
                    ? call(name, form(body), exchange.getRequestHeaders().getFirst("Authorization"))
                    : refuse(405, "Only POST is served");
        } catch (RuntimeException e) {
            reply = refuse(400, "Bad request: " + e.getMessage());
        }
        byte[] bytes = reply.body().toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code(), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private Reply call(String name, Map<String, String> form, String token) {
        switch (name) {
            case "checkOutletOrderManagerDetails":
                return checkManager(form.getOrDefault("userName", ""));
            case "verifiedMobileNumberOutletManager":
                return verify(token, form.getOrDefault("otp", ""));
            case "outletRiderLoginWithPassword":
                return login(form.getOrDefault("username", ""), form.getOrDefault("password", ""));
            case "updateRiderStatus":
            case "updateRiderLocation":
            case "rejectOrderRequestByRider":
            case "updateOrderOnlineStatus":
            case "userLogout":
                break;
            default:
                return refuse(404, "Unknown call " + name);
        }
        Integer riderId = token == null ? null : sessions.get(token);
        if (riderId == null) {
            return refuse(401, "Authorization Time out Login Again");
        }
        switch (name) {
            case "updateRiderStatus":
                return riderStatus(riderId, form);
            case "updateRiderLocation":
                lastFix.put(riderId, new double[] {Double.parseDouble(form.get("latitude")),
                        Double.parseDouble(form.get("longitude"))});
                return orders(riderId);
            case "rejectOrderRequestByRider":
                return reject(riderId, form);
            case "updateOrderOnlineStatus":
                return moveOrder(riderId, form);
            default:
                sessions.remove(token);
                return ok("Logged out", new JsonArray());
        }
    }

    private Reply checkManager(String number) {
        JsonObject manager = managers.get(number);
        if (manager == null) {
            return refuse(404, "No outlet manager has the number " + number);
        }
        String token = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1_000_000));
        managerTokens.put(token, manager);
        codes.put(token, code);
        System.out.println("One-time code for " + number + ": " + code);
        JsonObject detail = new JsonObject();
        detail.addProperty("token", token);
        detail.add("userId", manager.get("userId"));
        return ok("Code sent", details(detail));
    }

    private Reply verify(String token, String otp) {
        JsonObject manager = token == null ? null : managerTokens.get(token);
        if (manager == null) {
            return refuse(401, "Authorization Time out Login Again");
        }
        if (!otp.equals(codes.get(token))) {
            return refuse(400, "Wrong verification code");
        }
        codes.remove(token);
        managerTokens.remove(token);
        return session(riders.get(manager.get("riderId").getAsInt()));
    }

    private Reply login(String username, String password) {
        for (JsonObject rider : riders.values()) {
            if (rider.get("username").getAsString().equals(username)
                    && rider.get("password").getAsString().equals(password)) {
                return session(rider);
            }
        }
        return refuse(400, "Wrong username or password");
    }

    private Reply session(JsonObject rider) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, rider.get("riderId").getAsInt());
        JsonObject detail = new JsonObject();
        detail.addProperty("token", token);
        for (String key : List.of("outletId", "riderId", "typeId", "firstName", "middleName", "lastName")) {
            detail.add(key, rider.get(key));
        }
        return ok("Login successful", details(detail));
    }

    private Reply riderStatus(int riderId, Map<String, String> form) {
        if (!String.valueOf(riderId).equals(form.get("riderId"))) {
            return refuse(400, "riderId does not match the session");
        }
        String status = form.getOrDefault("riderStatus", "");
        if (status.equals("1")) {
            onDuty.add(riderId);
            return ok("Rider is on duty", new JsonArray());
        }
        if (status.equals("0")) {
            onDuty.remove(riderId);
            return ok("Rider is off duty", new JsonArray());
        }
        return refuse(400, "riderStatus must be 1 or 0");
    }

    private Reply orders(int riderId) {
        JsonArray list = new JsonArray();
        if (onDuty.contains(riderId)) {
            for (JsonObject order : orders) {
                if (offered(order, riderId)) {
                    list.add(order);
                }
            }
        }
        if (list.isEmpty()) {
            for (JsonObject order : orders) {
                if (order.get("riderId").getAsInt() == riderId && ACTIVE.contains(latest(order))) {
                    list.add(order);
                }
            }
        }
        JsonArray data = new JsonArray();
        if (!list.isEmpty()) {
            Map<Integer, Integer> counts = new TreeMap<>();
            for (JsonObject order : orders) {
                if (order.get("riderId").getAsInt() == riderId) {
                    counts.merge(latest(order), 1, Integer::sum);
                }
            }
            JsonArray orderStatus = new JsonArray();
            counts.forEach((code, count) -> {
                JsonObject entry = new JsonObject();
                entry.addProperty("statusTypeId", code);
                entry.addProperty("orderCount", String.valueOf(count));
                orderStatus.add(entry);
            });
            JsonObject entry = new JsonObject();
            entry.add("details", list);
            entry.add("orderStatus", orderStatus);
            data.add(entry);
        }
        return ok("Orders", data);
    }

    private Reply reject(int riderId, Map<String, String> form) {
        JsonObject order = order(form.get("orderId"));
        if (order == null) {
            return refuse(404, "No order " + form.get("orderId"));
        }
        if (!String.valueOf(riderId).equals(form.get("riderId"))) {
            return refuse(400, "riderId does not match the session");
        }
        declined.add(order.get("orderId").getAsInt() + "/" + riderId);
        return ok("Order " + order.get("orderId").getAsInt() + " declined", new JsonArray());
    }

    private Reply moveOrder(int riderId, Map<String, String> form) {
        JsonObject order = order(form.get("orderId"));
        if (order == null) {
            return refuse(404, "No order " + form.get("orderId"));
        }
        int status = Integer.parseInt(form.getOrDefault("orderStatus", ""));
        int id = order.get("orderId").getAsInt();
        int latest = latest(order);
        if (status == STEPS.get(0)) {
            if (!offered(order, riderId)) {
                return refuse(400, "Order " + id + " is not offered to you");
            }
            order.addProperty("riderId", riderId);
        } else if (order.get("riderId").getAsInt() != riderId) {
            return refuse(400, "Order " + id + " is not yours");
        } else {
            int step = STEPS.indexOf(latest);
            if (step < 0 || step + 1 == STEPS.size() || STEPS.get(step + 1) != status) {
                return refuse(400, "Order " + id + " can't go from " + latest + " to " + status);
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject entry = new JsonObject();
        entry.addProperty("orderStatusCode", status);
        entry.addProperty("orderStatusName", STEP_NAMES.get(status));
        entry.addProperty("orderStatusTime", format.format(new Date()));
        JsonArray history = new JsonArray();
        history.add(entry);
        history.addAll(order.getAsJsonArray("orderStatus"));
        order.add("orderStatus", history);
        return ok("Order " + id + " is now " + STEP_NAMES.get(status), new JsonArray());
    }

    private boolean offered(JsonObject order, int riderId) {
        int latest = latest(order);
        return order.get("orderOutletId").getAsInt() == riders.get(riderId).get("outletId").getAsInt()
                && latest >= 2001 && latest <= 2004
                && order.get("riderId").getAsInt() == 0
                && !declined.contains(order.get("orderId").getAsInt() + "/" + riderId);
    }

    private static int latest(JsonObject order) {
        return order.getAsJsonArray("orderStatus").get(0).getAsJsonObject().get("orderStatusCode").getAsInt();
    }

    private JsonObject order(String orderId) {
        for (JsonObject order : orders) {
            if (order.get("orderId").getAsString().equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    private static JsonArray details(JsonObject detail) {
        JsonArray details = new JsonArray();
        details.add(detail);
        JsonObject entry = new JsonObject();
        entry.add("details", details);
        JsonArray data = new JsonArray();
        data.add(entry);
        return data;
    }

    private static Reply ok(String msg, JsonArray data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.addProperty("msg", msg);
        body.add("data", data);
        return new Reply(200, body);
    }

    private static Reply refuse(int code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("msg", msg);
        return new Reply(code, body);
    }
}
