// Stand-in for the delivery backend behind URL.SERVICE: a small HTTP server on loopback that keeps riders and
// orders in memory, seeded from seed.json, and does the work of every endpoint the app calls.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers {returnCode, returnMsg, returnData}: "100" ok, "20011" when the auths header is missing or unknown (every
 * path but login), "10001" with a message for a refused request. Requests are form POSTs (UTF-8) or, for the two
 * photo uploads, multipart/form-data (file part multipartFile, text part orderID); GET /files/NAME serves an upload
 * and GET /apk/NAME the APK. Seed: riders (profile fields as personalInformation, plus password, allowed = may work,
 * orders = [template, status, days ago]), order templates (MobileOrder fields), openOrders made from the templates,
 * orderLimit, version and apkSize. Times are relative to now, as "yyyy-MM-dd HH:mm:ss".
 */
public class BackendServer {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String BAD = "10001";

    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    final List<Rider> riders = new ArrayList<>();
    final Map<String, Rider> tokens = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final byte[] apk;
    final int orderLimit;
    String version;
    boolean forced;

    /** A rider: info is sent as personalInformation; the rest stays here. */
    static class Rider {
        JsonObject info;
        String password;
        boolean allowed;
        String registrationID;

        int id() {
            return info.get("deliverymanID").getAsInt();
        }
    }

    static class Text1 {
        int takeGoodsType;
        int takeOrderType = 1;
    }

    /** An order under MobileOrder's field names; deliverymanID 0 = open (no rider). */
    static class Order {
        int orderID;
        String orderNum;
        int orderStatus;
        int deliverymanID;
        String businessName, businessAddress, businessPhone, customerName, customerAddress, customerPhone;
        String remark, carTypeName, takeGoodsPic, deliverGoodsPic;
        Float deliveryMoney;
        Double takeX, takeY, deliveryX, deliveryY;
        String createTime, takeGoodsTime, deliverGoodsTime, takeOrderTime, takeFoodTime, finishTime;
        /** The cancel time of a status 6 order. */
        String modifyTime;
        Text1 text1;
        ArrayList<ArrayList<String>> cargo, text2;
    }

    /** A refused request: the envelope carries code and message. */
    static class Refused extends RuntimeException {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    BackendServer(int port) throws IOException {
        JsonObject seed;
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        version = seed.get("version").getAsString();
        orderLimit = seed.get("orderLimit").getAsInt();
        apk = new byte[seed.get("apkSize").getAsInt()];
        byte[] fill = ("placeholder APK " + version + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < apk.length; i++)
            apk[i] = fill[i % fill.length];

        JsonArray templates = seed.getAsJsonArray("templates");
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime midnight = now.toLocalDate().atStartOfDay();
        // Halfway through today's elapsed time, so "today" stays today and in the past.
        long half = Duration.between(midnight, now).getSeconds() / 2;
        int id = 1000;
        for (JsonElement e : seed.getAsJsonArray("riders")) {
            Rider r = new Rider();
            r.info = e.getAsJsonObject().deepCopy();
            r.password = r.info.remove("password").getAsString();
            r.allowed = r.info.remove("allowed").getAsBoolean();
            riders.add(r);
            for (JsonElement oe : r.info.remove("orders").getAsJsonArray()) {
                JsonArray s = oe.getAsJsonArray();
                Order o = order(templates.get(s.get(0).getAsInt()), ++id);
                o.deliverymanID = r.id();
                o.orderStatus = s.get(1).getAsInt();
                LocalDateTime at = midnight.minusDays(s.get(2).getAsInt()).plusSeconds(half);
                times(o, at.minusMinutes(50));
                o.takeOrderTime = TIME.format(at.minusMinutes(o.orderStatus == 3 ? 0 : o.orderStatus == 4 ? 20 : 40));
                if (o.orderStatus == 4)
                    o.takeFoodTime = TIME.format(at);
                if (o.orderStatus == 5) {
                    o.takeFoodTime = TIME.format(at.minusMinutes(20));
                    o.finishTime = TIME.format(at);
                }
                if (o.orderStatus == 6)
                    o.modifyTime = TIME.format(at);
            }
        }
        int open = seed.get("openOrders").getAsInt();
        for (int i = 0; i < open; i++) {
            Order o = order(templates.get(i % templates.size()), ++id);
            // Later rounds of the templates move about 300 m north-east (pick-up) and east-south (delivery).
            double shift = 0.002 * (i / templates.size());
            o.takeX = Math.round((o.takeX + shift) * 1e6) / 1e6;
            o.takeY = Math.round((o.takeY + shift) * 1e6) / 1e6;
            o.deliveryX = Math.round((o.deliveryX + shift) * 1e6) / 1e6;
            o.deliveryY = Math.round((o.deliveryY - shift) * 1e6) / 1e6;
            o.deliveryMoney += i % 3;
            times(o, now.minusMinutes(7 * (open - i)));
        }

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1 at port (0 = a free one) with the seed loaded. */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** e.g. "http://127.0.0.1:PORT" */
    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Makes version the newest app version (getUpdateInfo); forced = androidForcedUpdate. */
    public synchronized void publishVersion(String version, boolean forced) {
        this.version = version;
        this.forced = forced;
    }

    /** Starts alone on port args[0] (or a free one), prints the URL and runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    Order order(JsonElement template, int id) {
        Order o = gson.fromJson(template, Order.class);
        o.orderID = id;
        if (o.text1 == null)
            o.text1 = new Text1();
        o.text2 = o.cargo;
        orders.add(o);
        return o;
    }

    /** Creation time, the booked pick-up (+30 min) and delivery (+90 min) times, and the order number. */
    static void times(Order o, LocalDateTime created) {
        o.createTime = TIME.format(created);
        o.takeGoodsTime = TIME.format(created.plusMinutes(30));
        o.deliverGoodsTime = TIME.format(created.plusMinutes(90));
        o.orderNum = DateTimeFormatter.ofPattern("yyyyMMdd").format(created) + o.orderID;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/") || path.startsWith("/apk/")) {
                boolean isApk = path.startsWith("/apk/");
                byte[] data = isApk ? apk : files.get(path.substring(7));
                System.err.println(ex.getRequestMethod() + " " + path + " -> " + (data == null ? 404 : 200));
                if (data == null)
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else
                    send(ex, 200, isApk ? "application/vnd.android.package-archive" : "image/jpeg", data);
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean multi = type != null && type.startsWith("multipart/form-data");
            byte[] file = multi ? multipart(body, type, p) : null;
            if (!multi)
                form(new String(body, StandardCharsets.UTF_8), p);
            JsonObject env = new JsonObject();
            try {
                Object data;
                synchronized (this) {
                    data = api(path, ex.getRequestHeaders().getFirst("auths"), p, file);
                }
                env.addProperty("returnCode", "100");
                env.addProperty("returnMsg", "成功");
                env.add("returnData", gson.toJsonTree(data));
            } catch (Refused r) {
                env.addProperty("returnCode", r.code);
                env.addProperty("returnMsg", r.getMessage());
            } catch (NumberFormatException | DateTimeException e) {
                env.addProperty("returnCode", BAD);
                env.addProperty("returnMsg", "参数错误");
            }
            StringBuilder line = new StringBuilder(ex.getRequestMethod() + " " + path);
            for (Map.Entry<String, String> e : p.entrySet())
                line.append(' ').append(e.getKey()).append('=').append(e.getKey().equals("password") ? "***" : e.getValue());
            if (file != null)
                line.append(" multipartFile=").append(file.length).append(" bytes");
            JsonElement answer = env.get("returnData");
            System.err.println(line + " -> " + env.get("returnCode").getAsString()
                    + (answer != null && answer.isJsonPrimitive() ? " " + answer : ""));
            send(ex, 200, "application/json;charset=UTF-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The endpoints; returns returnData or throws Refused. */
    Object api(String path, String token, Map<String, String> p, byte[] file) {
        if (path.equals("/mobileLogin/login")) {
            Rider r = rider(param(p, "userName"));
            if (r == null || !r.password.equals(param(p, "password")))
                throw new Refused(BAD, "用户名或密码错误");
            String t = new BigInteger(130, random).toString(32);
            tokens.put(t, r);
            JsonObject d = new JsonObject();
            d.addProperty("result", "登录成功");
            d.addProperty("token", t);
            return d;
        }
        Rider r = token == null ? null : tokens.get(token);
        if (r == null)
            throw new Refused("20011", "登录已失效，请重新登录");
        int me = r.id();
        LocalDate today = LocalDate.now();
        String now = TIME.format(LocalDateTime.now());
        switch (path) {
            case "/mobileOrder/getMobileDeliveryman": {
                List<Order> done = list(me, 5);
                JsonObject d = new JsonObject();
                d.addProperty("businessAndStaStatus", r.allowed);
                d.addProperty("totalCommission", String.valueOf(money(done)));
                d.addProperty("totalOrderNums", done.size());
                d.add("personalInformation", r.info);
                return d;
            }
            case "/mobileOrder/listMobileOrder": {
                int status = Integer.parseInt(param(p, "orderStatus"));
                int page = Integer.parseInt(param(p, "pageNum"));
                int rows = Integer.parseInt(param(p, "pageRow"));
                if (page < 1 || rows < 1)
                    throw new Refused(BAD, "参数错误");
                List<Order> all = list(status == 0 ? 0 : me, status);
                if (status >= 5 && p.get("startTime") != null && p.get("endTime") != null)
                    all = between(all, LocalDate.parse(p.get("startTime")), LocalDate.parse(p.get("endTime")));
                all.sort((a, b) -> {
                    int c = stamp(b).compareTo(stamp(a));
                    return c != 0 ? c : b.orderID - a.orderID;
                });
                int from = Math.min((page - 1) * rows, all.size());
                JsonObject d = new JsonObject();
                d.add("list", gson.toJsonTree(all.subList(from, Math.min(from + rows, all.size()))));
                d.addProperty("totalPage", (all.size() + rows - 1) / rows);
                d.addProperty("totalCount", all.size());
                return d;
            }
            case "/mobileOrder/getRobOrderNums":
                return list(me, 3).size() + list(me, 4).size() < orderLimit;
            case "/mobileOrder/updateMobileOrder": {
                if (!"3".equals(param(p, "orderStatus")))
                    throw new Refused(BAD, "参数错误");
                Order o = find(p);
                if (o == null)
                    return 1;
                if (o.orderStatus != 0 || o.deliverymanID != 0)
                    return 2;
                if (!r.allowed)
                    throw new Refused(BAD, "当前账号不能接单");
                if (list(me, 3).size() + list(me, 4).size() >= orderLimit)
                    throw new Refused(BAD, "接单数量已达上限");
                o.deliverymanID = me;
                o.orderStatus = 3;
                o.takeOrderTime = now;
                return 0;
            }
            case "/mobileOrder/updateOrderStatus": {
                Order o = find(p);
                int to = Integer.parseInt(param(p, "orderStatus"));
                if (o == null || o.deliverymanID != me || (to != 4 && to != 5) || o.orderStatus != to - 1)
                    return false;
                o.orderStatus = to;
                if (to == 4)
                    o.takeFoodTime = now;
                else
                    o.finishTime = now;
                return true;
            }
            case "/mobileOrder/addTakeGoodsPic":
            case "/mobileOrder/addDeliverGoodsPic": {
                Order o = find(p);
                if (o == null || o.deliverymanID != me)
                    throw new Refused(BAD, "订单不存在");
                if (file == null)
                    throw new Refused(BAD, "缺少参数 multipartFile");
                String name = new BigInteger(80, random).toString(32) + ".jpg";
                files.put(name, file);
                String u = url() + "/files/" + name;
                if (path.endsWith("TakeGoodsPic"))
                    o.takeGoodsPic = u;
                else
                    o.deliverGoodsPic = u;
                JsonObject d = new JsonObject();
                d.addProperty("orderID", o.orderID);
                d.addProperty("success", true);
                d.addProperty("url", u);
                return d;
            }
            case "/mobileOrder/getStationOrder": {
                Order o = find(p);
                if (o == null)
                    throw new Refused(BAD, "订单不存在");
                return o;
            }
            case "/mobileOrder/updateMobileDeliveryman": {
                boolean start = "1".equals(param(p, "workStatus"));
                if (!r.allowed)
                    return start ? 1 : 3;
                r.info.addProperty("workStatus", start ? 1 : 0);
                return start ? 0 : 2;
            }
            case "/mobileOrder/getIncome": {
                // Today; week = today and the 6 days before; month = today and the 29 days before (the app's
                // 7- and 30-day charts use the same days).
                List<Order> done = list(me, 5);
                List<Order> day = between(done, today, today);
                List<Order> week = between(done, today.minusDays(6), today);
                List<Order> month = between(done, today.minusDays(29), today);
                JsonObject a = new JsonObject(), b = new JsonObject(), c = new JsonObject();
                a.addProperty("allTodayOrderCount", day.size());
                a.addProperty("allTodayMoney", money(day));
                b.addProperty("allWeekMoney", money(week));
                b.addProperty("allWeekOrderCount", week.size());
                c.addProperty("allMonthMoney", money(month));
                c.addProperty("allMonthIncomeOrderCount", month.size());
                JsonObject d = new JsonObject();
                d.add("list", gson.toJsonTree(Arrays.asList(a, b, c)));
                return d;
            }
            case "/mobileOrder/getDayInWeekIncome":
                return days(me, today.minusDays(6), today, "allDayMoney");
            case "/mobileOrder/getDayInMonthIncome":
                return days(me, today.minusDays(29), today, "allDayMoney");
            case "/mobileOrder/getDayInAnyTimeIncome":
                return days(me, LocalDate.parse(param(p, "startTime")), LocalDate.parse(param(p, "endTime")), "allTodayMoney");
            case "/mobileOrder/getUpdateInfo": {
                JsonObject d = new JsonObject();
                d.addProperty("androidVision", version);
                d.addProperty("androidUrl", url() + "/apk/app-" + version + ".apk");
                d.addProperty("androidForcedUpdate", forced);
                return d;
            }
            case "/mobileOrder/getRegistrationID":
                r.registrationID = param(p, "registrationID");
                return true;
            default:
                throw new Refused(BAD, "接口不存在");
        }
    }

    Rider rider(String userName) {
        for (Rider r : riders)
            if (r.info.get("userName").getAsString().equals(userName))
                return r;
        return null;
    }

    Order find(Map<String, String> p) {
        int id = Integer.parseInt(param(p, "orderID"));
        for (Order o : orders)
            if (o.orderID == id)
                return o;
        return null;
    }

    /** The rider's orders in that status (rider 0 = open orders). */
    List<Order> list(int rider, int status) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders)
            if (o.deliverymanID == rider && o.orderStatus == status)
                out.add(o);
        return out;
    }

    /** When the order reached its status: created, grabbed, picked up, finished, cancelled. */
    static String stamp(Order o) {
        switch (o.orderStatus) {
            case 3: return o.takeOrderTime;
            case 4: return o.takeFoodTime;
            case 5: return o.finishTime;
            case 6: return o.modifyTime;
            default: return o.createTime;
        }
    }

    /** Orders whose stamp falls on a day from..to (inclusive). */
    static List<Order> between(List<Order> list, LocalDate from, LocalDate to) {
        List<Order> out = new ArrayList<>();
        for (Order o : list) {
            LocalDate d = LocalDate.parse(stamp(o).substring(0, 10));
            if (!d.isBefore(from) && !d.isAfter(to))
                out.add(o);
        }
        return out;
    }

    static float money(List<Order> list) {
        double sum = 0;
        for (Order o : list)
            sum += o.deliveryMoney;
        return (float) (Math.round(sum * 100) / 100.0);
    }

    /** {list: [{dayTime "MM-dd", allDayOrderCount, moneyField}]} for the days from..to with completed orders. */
    JsonObject days(int me, LocalDate from, LocalDate to, String moneyField) {
        List<Order> done = list(me, 5);
        JsonArray list = new JsonArray();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            List<Order> day = between(done, d, d);
            if (day.isEmpty())
                continue;
            JsonObject e = new JsonObject();
            e.addProperty("dayTime", DateTimeFormatter.ofPattern("MM-dd").format(d));
            e.addProperty("allDayOrderCount", day.size());
            e.addProperty(moneyField, money(day));
            list.add(e);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    static String param(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null)
            throw new Refused(BAD, "缺少参数 " + name);
        return v;
    }

    static void form(String body, Map<String, String> p) throws IOException {
        for (String kv : body.split("&")) {
            if (kv.isEmpty())
                continue;
            int eq = kv.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    /** Puts the text parts into p and returns the multipartFile part's bytes (null if it is missing). */
    static byte[] multipart(byte[] body, String type, Map<String, String> p) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find())
            throw new Refused(BAD, "参数错误");
        byte[] sep = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
        byte[] file = null;
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int next = indexOf(body, sep, at + sep.length);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            if (next < 0 || head < 0 || head > next)
                break;
            Matcher m = name.matcher(new String(body, at, head - at, StandardCharsets.UTF_8));
            byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
            if (m.find()) {
                if (m.group(1).equals("multipartFile"))
                    file = data;
                else
                    p.put(m.group(1), new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return file;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++)
                if (a[i + j] != b[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }
}
