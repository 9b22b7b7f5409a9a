/*
 * Stand-in for the app's back end, which can't be had here: one HTTP server on loopback that
 * answers the app's calls from one JSON data file (default stubs/backend-data.json). Every answer
 * is computed from that data and the request. Times in the file are minutes from the server's
 * start, so a run is open for checking whenever the server is started.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BusBackend {

    public static final String SUCCESS = "99999";
    private static final String SESSION_COOKIE = "JSESSIONID";

    private final JsonObject data;
    private final long startMillis = System.currentTimeMillis();
    private final Set<String> doneRecords = ConcurrentHashMap.newKeySet();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final List<Map<String, String>> excpLogs = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public BusBackend(JsonObject data) {
        this.data = data;
    }

    public static JsonObject readData(String path) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The exception records that app_excp_log_insert has received. */
    public List<Map<String, String>> getExcpLogs() {
        return excpLogs;
    }

    public static void main(String[] args) throws IOException {
        BusBackend backend = new BusBackend(readData(args.length > 0 ? args[0] : "stubs/backend-data.json"));
        int port = backend.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Back end listening on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (path.endsWith("/noauth/api")) {
                reply(exchange, 200, "application/json", api(exchange, params));
            } else if (path.equals("/checkHelperLogin")) {
                reply(exchange, 200, "application/json", login(exchange, params));
            } else if (path.equals("/userLogout")) {
                String session = cookie(exchange, SESSION_COOKIE);
                if (session != null) {
                    sessions.remove(session);
                }
                reply(exchange, 200, "application/json", result(SUCCESS, "退出成功", new JsonObject()));
            } else if (path.startsWith("/h5/rule/")) {
                reply(exchange, 200, "text/html", page("隐私政策",
                        "<p>本应用仅为验票需要使用司机的手机号、乘客的座位与验票状态，不向第三方提供。</p>"));
            } else if (path.startsWith("/h5/followBuy/")) {
                reply(exchange, 200, "text/html", page("乘客健康填报",
                        "<p>请核对乘客的健康信息。</p><button onclick=\"busCheckTicket.actionFromJs()\">返回</button>"));
            } else {
                reply(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private String api(HttpExchange exchange, Map<String, String> params) {
        String action = params.getOrDefault("action", "");
        switch (action) {
            case "bg_get_link": {
                String host = exchange.getRequestHeaders().getFirst("Host");
                int colon = host.lastIndexOf(':');
                JsonObject link = new JsonObject();
                link.addProperty("serviceName", colon < 0 ? host : host.substring(0, colon));
                link.addProperty("port", colon < 0 ? "80" : host.substring(colon + 1));
                return ok(link);
            }
            case "bg_get_newest_version":
                return ok(data.getAsJsonObject("version"));
            case "bg_today_run":
                return ok(todayRun(params));
            case "bg_run_check":
                return ok(runCheck(exchange, params.get("driverMobile")));
            case "bg_car_seat_plan":
                return withRun(params, this::seatPlan);
            case "bg_classes_seat_check":
                return withRun(params, this::seatCheck);
            case "bg_classes_station_check":
                return withRun(params, this::stationCheck);
            case "bg_health_list":
                return withRun(params, this::healthList);
            case "bg_update_run_record": {
                JsonObject update = new JsonObject();
                boolean known = findRun("recordId", params.get("recordId")) != null;
                if (known) {
                    doneRecords.add(params.get("recordId"));
                }
                update.addProperty("updateStatus", known ? 1 : 0);
                return ok(update);
            }
            case "app_excp_log_insert":
                excpLogs.add(params);
                System.out.println("app_excp_log_insert " + params);
                return ok(new JsonObject());
            default:
                return result("10002", "未知的请求：" + action, null);
        }
    }

    private String login(HttpExchange exchange, Map<String, String> params) {
        for (JsonElement element : data.getAsJsonArray("drivers")) {
            JsonObject driver = element.getAsJsonObject();
            if (str(driver, "mobile").equals(params.get("mobile")) && str(driver, "password").equals(params.get("password"))) {
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, str(driver, "mobile"));
                exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
                JsonObject user = new JsonObject();
                for (String key : new String[]{"nickName", "realName", "alias", "mobile"}) {
                    user.addProperty(key, str(driver, key));
                }
                return ok(user);
            }
        }
        return result("10001", "手机号或密码错误", null);
    }

    private JsonObject todayRun(Map<String, String> params) {
        List<JsonObject> runs = driverRuns(params.get("driverMobile"));
        int start = Integer.parseInt(params.getOrDefault("start", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "10"));
        JsonArray page = new JsonArray();
        for (JsonObject run : runs.subList(Math.min(start, runs.size()), Math.min(start + limit, runs.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("startTime", time(run, "start", "HH:mm"));
            item.addProperty("endTime", time(run, "end", "HH:mm"));
            item.addProperty("lineName", str(run, "lineName"));
            item.addProperty("carNo", str(run, "carNo"));
            item.addProperty("departTime", time(run, "depart", "HH:mm"));
            page.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("runNum", runs.size());
        result.add("runList", page);
        JsonObject driver = find(data.getAsJsonArray("drivers"), "mobile", params.get("driverMobile"));
        result.addProperty("psgCheckStatus", driver == null ? "2" : str(driver, "psgCheckStatus"));
        return result;
    }

    private JsonObject runCheck(HttpExchange exchange, String driverMobile) {
        long now = System.currentTimeMillis();
        List<JsonObject> pending = new ArrayList<>();
        for (JsonObject run : driverRuns(driverMobile)) {
            if (!doneRecords.contains(str(run, "recordId")) && millis(run, "end") > now) {
                pending.add(run);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("currentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        if (pending.isEmpty()) {
            result.addProperty("checkType", 3);
            return result;
        }
        JsonObject open = millis(pending.get(0), "start") <= now ? pending.get(0) : null;
        int nextIndex = open == null ? 0 : 1;
        if (nextIndex < pending.size()) {
            JsonObject next = pending.get(nextIndex);
            JsonObject nextInfo = new JsonObject();
            nextInfo.addProperty("startTime", time(next, "start", "yyyy-MM-dd HH:mm"));
            nextInfo.addProperty("startRunDiff", (millis(next, "start") - now) / 60000);
            result.add("nextRunInfo", nextInfo);
        }
        if (open == null) {
            result.addProperty("checkType", 2);
            return result;
        }
        JsonObject runInfo = new JsonObject();
        for (String key : new String[]{"lineId", "classesId", "recordId", "lineName", "carNo"}) {
            runInfo.addProperty(key, str(open, key));
        }
        runInfo.addProperty("departTime", time(open, "depart", "HH:mm"));
        runInfo.addProperty("qrCodeUrl", "http://" + exchange.getRequestHeaders().getFirst("Host")
                + "/h5/followBuy/#/checkTicket?classesId=" + str(open, "classesId"));
        runInfo.addProperty("stopRunDiff", (millis(open, "end") - now) / 1000);
        result.addProperty("checkType", 1);
        result.add("runInfo", runInfo);
        result.addProperty("surplusRunNum", pending.size() - 1);
        return result;
    }

    private JsonObject seatPlan(JsonObject run) {
        JsonObject bus = data.getAsJsonObject("buses").getAsJsonObject(str(run, "bus"));
        int rows = bus.get("rows").getAsInt();
        String letters = str(bus, "left") + str(bus, "aisle") + str(bus, "right");
        JsonObject carModels = new JsonObject();
        carModels.addProperty("modelsName", str(bus, "modelsName"));
        carModels.addProperty("seatLeft", str(bus, "left").length());
        carModels.addProperty("seatRight", str(bus, "right").length());
        carModels.addProperty("seatRow", rows);
        carModels.addProperty("seatNum", validSeats(bus).size());
        JsonArray numberCoord = new JsonArray();
        for (int row = 1; row <= rows; row++) {
            numberCoord.add(coord(String.valueOf(row), 0, row));
        }
        JsonArray letterCoord = new JsonArray();
        for (int i = 0; i < letters.length(); i++) {
            char letter = letters.charAt(i);
            int attr = str(bus, "left").indexOf(letter) >= 0 ? 1 : str(bus, "aisle").indexOf(letter) >= 0 ? 3 : 2;
            letterCoord.add(coord(String.valueOf(letter), attr, i + 1));
        }
        JsonArray invalid = new JsonArray();
        for (JsonElement seat : bus.getAsJsonArray("invalid")) {
            JsonObject item = new JsonObject();
            item.add("invalidSeatNo", seat);
            invalid.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("carModels", carModels);
        result.add("numberCoord", numberCoord);
        result.add("letterCoord", letterCoord);
        result.add("invalidSeatNoList", invalid);
        return result;
    }

    private static JsonObject coord(String strucNo, int seatAttr, int sort) {
        JsonObject coord = new JsonObject();
        coord.addProperty("strucNo", strucNo);
        coord.addProperty("seatAttr", seatAttr);
        coord.addProperty("strucSort", sort);
        coord.addProperty("strucId", sort);
        return coord;
    }

    /** Seats that can be sold: every row and letter, less the aisle before the last row and the invalid seats. */
    private static List<String> validSeats(JsonObject bus) {
        int rows = bus.get("rows").getAsInt();
        String letters = str(bus, "left") + str(bus, "aisle") + str(bus, "right");
        Set<String> invalid = new HashSet<>();
        for (JsonElement seat : bus.getAsJsonArray("invalid")) {
            invalid.add(seat.getAsString());
        }
        List<String> seats = new ArrayList<>();
        for (int row = 1; row <= rows; row++) {
            for (char letter : letters.toCharArray()) {
                boolean aisle = row < rows && str(bus, "aisle").indexOf(letter) >= 0;
                String seat = row + String.valueOf(letter);
                if (!aisle && !invalid.contains(seat)) {
                    seats.add(seat);
                }
            }
        }
        return seats;
    }

    private JsonObject seatCheck(JsonObject run) {
        JsonArray seatNoList = new JsonArray();
        for (JsonObject ticket : tickets(run)) {
            JsonObject seat = new JsonObject();
            for (String key : new String[]{"seatNo", "seatStatus", "psgType", "mobile", "psgName", "psgIdno"}) {
                seat.add(key, ticket.get(key));
            }
            JsonObject station = find(array(run, "stations"), "stationId", str(ticket, "stationId"));
            seat.addProperty("upStationName", station == null ? "" : str(station, "name"));
            seatNoList.add(seat);
        }
        JsonObject result = new JsonObject();
        result.add("checkStatusMap", checkStatusMap(run));
        result.add("seatNoList", seatNoList);
        return result;
    }

    /** Status 1 unpaid, 2 booked and not checked, 3 checked, 5 checked by force. */
    private JsonObject checkStatusMap(JsonObject run) {
        int[] count = new int[6];
        for (JsonObject ticket : tickets(run)) {
            count[ticket.get("seatStatus").getAsInt()]++;
        }
        int vacancy = validSeats(data.getAsJsonObject("buses").getAsJsonObject(str(run, "bus"))).size() - tickets(run).size();
        JsonObject map = new JsonObject();
        map.addProperty("checkedNum", count[3] + count[5]);
        map.addProperty("notCheckedNum", count[2]);
        map.addProperty("notPayNum", count[1]);
        map.addProperty("vacancyNum", vacancy);
        map.addProperty("notBuyNum", vacancy + count[1]);
        return map;
    }

    private JsonObject stationCheck(JsonObject run) {
        Map<Integer, int[]> counts = new LinkedHashMap<>();
        for (JsonObject ticket : tickets(run)) {
            int status = ticket.get("seatStatus").getAsInt();
            int[] count = counts.computeIfAbsent(ticket.get("stationId").getAsInt(), id -> new int[2]);
            count[0] += status == 3 || status == 5 ? 1 : 0;
            count[1] += status >= 2 ? 1 : 0;
        }
        JsonArray stationList = new JsonArray();
        for (JsonElement element : array(run, "stations")) {
            JsonObject station = element.getAsJsonObject();
            int[] count = counts.getOrDefault(station.get("stationId").getAsInt(), new int[2]);
            JsonObject item = new JsonObject();
            item.add("stationId", station.get("stationId"));
            item.addProperty("upStationName", str(station, "name"));
            item.addProperty("checkNum", count[0]);
            item.addProperty("reserveNum", count[1]);
            stationList.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("checkStatusMap", checkStatusMap(run));
        result.add("stationList", stationList);
        return result;
    }

    private JsonArray healthList(JsonObject run) {
        JsonArray list = new JsonArray();
        for (JsonElement element : array(run, "health")) {
            JsonObject record = element.getAsJsonObject().deepCopy();
            record.addProperty("reportTime", time(record, "report", "yyyy-MM-dd HH:mm:ss"));
            record.remove("report");
            list.add(record);
        }
        return list;
    }

    private interface RunAnswer {
        JsonElement answer(JsonObject run);
    }

    private String withRun(Map<String, String> params, RunAnswer answer) {
        JsonObject run = findRun("classesId", params.get("classesId"));
        if (run == null || !str(run, "lineId").equals(params.get("lineId"))) {
            return result("10003", "班次不存在", null);
        }
        return ok(answer.answer(run));
    }

    private JsonObject findRun(String key, String value) {
        return find(data.getAsJsonArray("runs"), key, value);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (str(element.getAsJsonObject(), key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> driverRuns(String mobile) {
        List<JsonObject> runs = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("runs")) {
            if (str(element.getAsJsonObject(), "driver").equals(mobile)) {
                runs.add(element.getAsJsonObject());
            }
        }
        Collections.sort(runs, (a, b) -> Integer.compare(a.get("start").getAsInt(), b.get("start").getAsInt()));
        return runs;
    }

    private static List<JsonObject> tickets(JsonObject run) {
        List<JsonObject> tickets = new ArrayList<>();
        for (JsonElement element : array(run, "tickets")) {
            tickets.add(element.getAsJsonObject());
        }
        return tickets;
    }

    private static JsonArray array(JsonObject object, String key) {
        return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private long millis(JsonObject object, String minutesKey) {
        return startMillis + object.get(minutesKey).getAsLong() * 60000;
    }

    private String time(JsonObject object, String minutesKey, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis(object, minutesKey)));
    }

    private static String ok(JsonElement result) {
        return result(SUCCESS, "操作成功", result);
    }

    private static String result(String code, String msg, JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("_code", code);
        reply.addProperty("_msg", msg);
        reply.add("_result", result);
        return new Gson().toJson(reply);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
