/*
 * Requests reach one handler on a loopback HttpServer: paths under /uploads/ return stored bytes,
 * and every other path merges its query string and its form or multipart body into a Req, then,
 * holding the server's lock, resolves the access_token for non-open paths and runs the route
 * registered for that path. Routes refuse by throwing Refused, which handle turns into the code
 * and message of the reply. An order's status climbs 0 open, 1 taken, 2 confirmed by the
 * publisher, 3 service confirmed by the taker, 4 paid, 5 reviewed, and re-order sends a status of
 * 0 or 1 back to 0. Ids for users, addresses, orders, reviews, cards and uploads share one
 * counter.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A stand-in for the app's server (Constant.HOSTURL), written for this project: the real one can't
 * be had. It serves every endpoint AppApi calls on 127.0.0.1 with real in-memory state (users and
 * their tokens, sign-in codes, addresses, work types, orders and their status flow, reviews, bank
 * card, balance and ledger, uploaded images). Every answer is HTTP 200 with the envelope
 * {"code","msg","data"}: code "200" on success, "499" for an unknown access_token, "400" with the
 * reason for a refused request. The sign-in code is printed to stdout in place of the SMS.
 * POST /v1/order-pay/notify (charge_id), which the app never calls, plays the payment provider's
 * notice.
 */
public class StubServer {
    /**
     * List pages hold 20 rows: the order lists turn on "load more" only when a first page has more
     * than 10 rows, the grab list when it has more than 3.
     */
    static final int PAGE_SIZE = 20;
    static final Set<String> OPEN = Set.of("/v1/user/send-code", "/v1/user/create", "/v1/order-pay/notify");
    static final Map<String, String> WORK_TYPES = new LinkedHashMap<>();

    static {
        String[] names = {"保洁", "搬家", "家电维修", "水电安装", "开锁换锁", "家电清洗", "管道疏通", "月嫂", "保姆", "装修"};
        for (int i = 0; i < names.length; i++) WORK_TYPES.put(String.valueOf(i + 1), names[i]);
    }

    static class User {
        int uid, bankId;
        String phone, username, picture, frontImage, oppositeImage, bankNumber, bankName;
        Double longitude, latitude;
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        List<String> works = new ArrayList<>();
        List<JSONObject> addresses = new ArrayList<>(), ledger = new ArrayList<>(), reviews = new ArrayList<>();
    }

    static class Order {
        int id, status;
        String num, desc, price, serverTime, publishTime, address, work;
        List<String> images;
        User publisher, taker;
    }

    record Part(String filename, byte[] bytes) {}

    interface Route {
        Object run(Req q);
    }

    static class Refused extends RuntimeException {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<String, Order> charges = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int ids;

    public static synchronized StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server on http://127.0.0.1:" + s.port());
    }

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", ex -> {
            try (ex) {
                handle(ex);
            }
        });
        routes();
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The sign-in code last sent to this phone and not yet used, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    private void routes() {
        routes.put("/v1/user/send-code", q -> {
            String phone = q.str("mobile", "请填写手机号码");
            need(phone.matches("1\\d{10}"), "手机号码格式不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("[stub sms] " + phone + " code " + code);
            return new JSONObject();
        });
        routes.put("/v1/user/create", q -> {
            String phone = q.str("phone", "请填写手机号码"), code = q.str("code", "请填写验证码");
            need(codes.containsKey(phone), "请先获取验证码");
            need(codes.get(phone).equals(code), "验证码错误");
            codes.remove(phone);
            User u = users.computeIfAbsent(phone, k -> {
                User n = new User();
                n.uid = ++ids;
                n.phone = n.username = k;
                return n;
            });
            String token = randomId() + randomId();
            tokens.put(token, u);
            return info(u, token);
        });
        routes.put("/v1/user-extra/detail", q -> info(q.u, q.p.get("access_token")));
        routes.put("/v1/user-extra/create", q -> {
            q.u.username = q.str("username", "请填写用户名");
            if (q.has("picture")) q.u.picture = q.p.get("picture");
            if (q.has("front_image")) q.u.frontImage = q.p.get("front_image");
            if (q.has("opposite_image")) q.u.oppositeImage = q.p.get("opposite_image");
            return info(q.u, q.p.get("access_token"));
        });
        routes.put("/v1/work-type/index", q -> q.page(workTypes(WORK_TYPES.keySet())));
        routes.put("/v1/user-work/create", q -> {
            List<String> chosen = Arrays.stream(q.p.getOrDefault("work_id", "").split(","))
                    .map(String::trim).filter(s -> !s.isEmpty()).distinct().collect(Collectors.toList());
            need(WORK_TYPES.keySet().containsAll(chosen), "工种不存在");
            q.u.works = chosen;
            return obj("work", workTypes(chosen));
        });
        routes.put("/v1/address/create", q -> {
            JSONObject a = obj("id", ++ids, "address", q.str("address", "请填写地址"));
            q.u.addresses.add(a);
            return a;
        });
        routes.put("/v1/address/index", q -> q.page(q.u.addresses));
        routes.put("/v1/address/delete", q -> {
            int id = q.num("id", "地址不存在");
            need(q.u.addresses.removeIf(a -> a.getIntValue("id") == id), "地址不存在");
            return obj("id", id);
        });
        routes.put("/v1/order/detail", q -> obj("work_type", workTypes(WORK_TYPES.keySet()), "address", q.u.addresses));
        routes.put("/v1/user-position/create", q -> {
            q.u.longitude = q.coord("longitude");
            q.u.latitude = q.coord("latitude");
            return obj("longitude", q.u.longitude, "latitude", q.u.latitude);
        });
        routes.put("/v1/order/create", q -> {
            String work = q.str("work_id", "请选择工种");
            need(WORK_TYPES.containsKey(work), "工种不存在");
            int addressId = q.num("server_address", "请选择服务地址");
            JSONObject address = q.u.addresses.stream().filter(a -> a.getIntValue("id") == addressId)
                    .findFirst().orElseThrow(() -> new Refused("400", "请选择服务地址"));
            Order o = new Order();
            o.price = q.money("server_price", "服务价格不正确").toPlainString();
            o.serverTime = q.str("server_time", "请选择服务时间");
            o.desc = q.str("desc", "请填写订单需求");
            o.images = Arrays.stream(q.p.getOrDefault("order_image", "").split(","))
                    .filter(s -> !s.isEmpty()).collect(Collectors.toList());
            o.address = address.getString("address");
            o.work = work;
            o.publisher = q.u;
            o.id = ++ids;
            o.publishTime = now();
            o.num = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", o.id);
            orders.put(o.id, o);
            return obj("order_id", o.id, "order_num", o.num, "status", o.status);
        });
        routes.put("/v1/order/index", q -> q.page(issues(o -> o.publisher == q.u, q.u)));
        routes.put("/v1/order/server-index", q -> q.page(issues(o -> o.taker == q.u, q.u)));
        routes.put("/v1/order/order-list", q -> {
            double lng = q.coord("longitude"), lat = q.coord("latitude");
            List<Order> open = ordersWhere(o -> o.status == 0 && o.publisher != q.u);
            open.sort(Comparator.comparingDouble(o -> distance(lat, lng, o.publisher)));
            return q.page(open.stream().map(this::rob).collect(Collectors.toList()));
        });
        routes.put("/v1/order/view", q -> rob(q.order()));
        routes.put("/v1/order-pay/view", q -> {
            Order o = q.order();
            need(o.publisher == q.u || o.taker == q.u, "无权查看此订单");
            return issue(o, q.u);
        });
        routes.put("/v1/order-pay/create", q -> {
            Order o = q.order();
            need(o.publisher != q.u, "不能抢自己发布的订单");
            need(o.status == 0, "订单已被抢走");
            o.taker = q.u;
            o.status = 1;
            return state(o);
        });
        routes.put("/v1/order-pay/confirm", q -> state(q.advance(true, 1, 2)));
        routes.put("/v1/order-pay/confirm-service", q -> state(q.advance(false, 2, 3)));
        routes.put("/v1/order-pay/re-order", q -> {
            Order o = q.order();
            need(o.publisher == q.u, "无权操作此订单");
            need(o.status <= 1, "订单状态不允许此操作");
            o.status = 0;
            o.taker = null;
            o.publishTime = now();
            return state(o);
        });
        routes.put("/v1/order-pay/pay", q -> {
            String channel = q.str("type", "请选择支付方式");
            need(channel.equals("wx") || channel.equals("alipay"), "不支持的支付方式");
            Order o = q.advance(true, 3, 3);
            String id = "ch_" + randomId();
            charges.put(id, o);
            return obj("id", id, "object", "charge", "created", System.currentTimeMillis() / 1000, "paid", false,
                    "channel", channel, "order_id", o.id, "order_no", o.num, "currency", "cny",
                    "amount", new BigDecimal(o.price).movePointRight(2).intValueExact(),
                    "subject", "订单" + o.num, "body", o.desc);
        });
        routes.put("/v1/order-pay/notify", q -> {
            Order o = charges.get(q.str("charge_id", "支付单不存在"));
            need(o != null, "支付单不存在");
            need(o.status == 3, "订单状态不允许此操作");
            o.status = 4;
            BigDecimal amount = new BigDecimal(o.price);
            o.taker.balance = o.taker.balance.add(amount);
            ledger(o.taker, amount, "1");
            return state(o);
        });
        routes.put("/v1/evaluate/create", q -> {
            int technology = q.score("technology_score"), time = q.score("time_score"), polite = q.score("polite_score");
            String desc = q.str("desc", "请填写评价内容");
            Order o = q.advance(true, 4, 5);
            JSONObject review = obj("id", ++ids, "comment_user", q.u.username, "comment_picture", q.u.picture,
                    "technology_score", technology, "time_score", time, "polite_score", polite, "comment_desc", desc);
            o.taker.reviews.add(0, review);
            return review;
        });
        routes.put("/v1/evaluate/index", q -> q.page(q.u.reviews));
        routes.put("/v1/user-extra/with-draw-index", q -> account(q.u));
        routes.put("/v1/user-extra/with-draw", q -> {
            BigDecimal money = q.money("money", "提现金额不正确");
            need(money.compareTo(q.u.balance) <= 0, "余额不足");
            q.u.balance = q.u.balance.subtract(money);
            ledger(q.u, money, "2");
            return account(q.u);
        });
        routes.put("/v1/user-extra/with-draw-list", q -> q.page(q.u.ledger));
        routes.put("/v1/bank/create", q -> {
            String number = q.str("bank_number", "请填写银行卡号"), name = q.str("bank_fullname", "请填写开户银行");
            need(q.u.bankId == 0, "已绑定银行卡，请先解绑");
            q.u.bankId = ++ids;
            q.u.bankNumber = number;
            q.u.bankName = name;
            return card(q.u);
        });
        routes.put("/v1/bank/index", q -> card(q.u));
        routes.put("/v1/bank/delete", q -> {
            int id = q.num("bank_id", "银行卡不存在");
            need(q.u.bankId != 0 && q.u.bankId == id, "银行卡不存在");
            q.u.bankId = 0;
            q.u.bankNumber = q.u.bankName = null;
            return obj("bank_id", id);
        });
        routes.put("/v1/image/upload", q -> {
            need(!q.files.isEmpty(), "请选择图片");
            JSONArray list = new JSONArray();
            for (Part f : q.files) {
                int dot = f.filename().lastIndexOf('.');
                String name = ++ids + (dot < 0 ? "" : f.filename().substring(dot));
                uploads.put(name, f.bytes());
                list.add(obj("image", "/uploads/" + name));
            }
            return list;
        });
    }

    /** One request: the signed-in user (null on the open routes), its merged parameters and files. */
    class Req {
        User u;
        final Map<String, String> p;
        final List<Part> files;

        Req(Map<String, String> p, List<Part> files) {
            this.p = p;
            this.files = files;
        }

        boolean has(String k) {
            return p.get(k) != null && !p.get(k).trim().isEmpty();
        }

        String str(String k, String msg) {
            need(has(k), msg);
            return p.get(k).trim();
        }

        int num(String k, String msg) {
            try {
                return Integer.parseInt(str(k, msg));
            } catch (NumberFormatException e) {
                throw new Refused("400", msg);
            }
        }

        int score(String k) {
            int s = num(k, "评分应为0到5分");
            need(s >= 0 && s <= 5, "评分应为0到5分");
            return s;
        }

        double coord(String k) {
            try {
                return Double.parseDouble(str(k, "缺少定位数据"));
            } catch (NumberFormatException e) {
                throw new Refused("400", "定位数据不正确");
            }
        }

        BigDecimal money(String k, String msg) {
            try {
                BigDecimal m = new BigDecimal(str(k, msg)).setScale(2, RoundingMode.HALF_UP);
                need(m.signum() > 0, msg);
                return m;
            } catch (NumberFormatException e) {
                throw new Refused("400", msg);
            }
        }

        Order order() {
            Order o = orders.get(num("order_id", "订单不存在"));
            need(o != null, "订单不存在");
            return o;
        }

        /** The order moves from one status to the next when its publisher (or else its taker) asks. */
        Order advance(boolean byPublisher, int from, int to) {
            Order o = order();
            need((byPublisher ? o.publisher : o.taker) == u, "无权操作此订单");
            need(o.status == from, "订单状态不允许此操作");
            o.status = to;
            return o;
        }

        /** Pages are numbered from 1 (0 and below give the first); without a page field the whole list. */
        JSONObject page(List<?> all) {
            int size = has("page") ? PAGE_SIZE : Math.max(1, all.size());
            int from = Math.min(all.size(), (Math.max(1, has("page") ? num("page", "页码不正确") : 1) - 1) * size);
            return obj("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))),
                    "page", (all.size() + size - 1) / size);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/uploads/")) {
            byte[] bytes;
            synchronized (this) {
                bytes = uploads.get(path.substring("/uploads/".length()));
            }
            if (bytes == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
            ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            send(ex, bytes);
            return;
        }
        Req q = new Req(new HashMap<>(), new ArrayList<>());
        decode(ex.getRequestURI().getRawQuery(), q.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), q);
        } else {
            decode(new String(body, UTF_8), q.p);
        }
        JSONObject r;
        try {
            Route route = routes.get(path);
            if (route == null) throw new Refused("404", "接口不存在");
            synchronized (this) {
                if (!OPEN.contains(path)) {
                    q.u = tokens.get(q.p.get("access_token"));
                    if (q.u == null) throw new Refused("499", "登录已失效，请重新登录");
                }
                r = obj("code", "200", "msg", "成功", "data", route.run(q));
            }
        } catch (Refused e) {
            r = obj("code", e.code, "msg", e.getMessage());
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    /** Text parts become parameters; parts with a filename are the uploaded files, whatever their field name. */
    private static void multipart(byte[] body, String boundary, Req q) {
        Pattern name = Pattern.compile("\\bname=\"([^\"]*)\""), filename = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1);
            Matcher f = filename.matcher(headers), n = name.matcher(headers);
            if (f.find()) q.files.add(new Part(f.group(1), content));
            else if (n.find()) q.p.put(n.group(1), new String(content, UTF_8));
        }
    }

    String randomId() {
        return Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static void need(boolean ok, String msg) {
        if (!ok) throw new Refused("400", msg);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static List<JSONObject> workTypes(Iterable<String> ids) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : ids) list.add(obj("id", id, "work_name", WORK_TYPES.get(id)));
        return list;
    }

    /** UserInfoBean: always with a work list and address and userCard objects (the address blank when unset). */
    static JSONObject info(User u, String token) {
        return obj("access_token", token, "uid", u.uid,
                "detail", obj("username", u.username, "phone", u.phone, "picture", u.picture),
                "userCard", card(u), "work", workTypes(u.works),
                "address", u.addresses.isEmpty() ? obj("address", "") : u.addresses.get(u.addresses.size() - 1));
    }

    /** UserCardBean: the ID card images and the bound bank card (bank_id 0 when none). */
    static JSONObject card(User u) {
        return obj("front_image", u.frontImage, "opposite_image", u.oppositeImage, "bank_id", u.bankId,
                "bank_number", u.bankNumber, "bank_name", u.bankName, "owner", u.username);
    }

    /** UserAccountBean: balance and bank card. */
    static JSONObject account(User u) {
        return obj("money", u.balance.toPlainString(), "bank_id", u.bankId, "bank_number", u.bankNumber,
                "bank_fullname", u.bankName);
    }

    static void ledger(User u, BigDecimal money, String type) {
        u.ledger.add(0, obj("money", money.toPlainString(), "time", now(), "type", type));
    }

    static JSONObject state(Order o) {
        return obj("order_id", o.id, "status", o.status);
    }

    /** Newest first. */
    List<Order> ordersWhere(Predicate<Order> test) {
        List<Order> list = orders.values().stream().filter(test).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    List<JSONObject> issues(Predicate<Order> test, User viewer) {
        return ordersWhere(test).stream().map(o -> issue(o, viewer)).collect(Collectors.toList());
    }

    /** UserIssueBean, with server_user (UserServer) once someone has taken the order. */
    JSONObject issue(Order o, User viewer) {
        return obj("id", o.id, "order_num", o.num, "work_id", o.work, "image", o.images, "desc", o.desc, "server_price", o.price,
                "publish_time", o.publishTime, "address", o.address, "server_time", o.serverTime,
                "username", o.publisher.username, "phone", o.publisher.phone, "status", o.status,
                "server_user", o.taker == null ? null : server(o.taker, o.status),
                "currentIdStatus", o.taker == viewer ? 1 : 0);
    }

    /** UserServer: the taker, the orders whose service they completed, and their average scores. */
    JSONObject server(User t, int status) {
        return obj("picture", t.picture, "order_status", status, "username", t.username, "phone", t.phone,
                "order_num", ordersWhere(o -> o.taker == t && o.status >= 3).size(),
                "technology_score", average(t, "technology_score"), "polite_score", average(t, "polite_score"),
                "time_score", average(t, "time_score"));
    }

    static int average(User u, String score) {
        return (int) Math.round(u.reviews.stream().mapToInt(r -> r.getIntValue(score)).average().orElse(0));
    }

    /** RobOrderBean: id and order_id both name the order. */
    JSONObject rob(Order o) {
        return obj("id", String.valueOf(o.id), "order_id", o.id, "desc", o.desc, "server_address", o.address,
                "order_num", o.num, "server_price", o.price, "server_time", o.serverTime,
                "publish_time", o.publishTime, "image", o.images);
    }

    /** Kilometres from the point to the publisher's last reported position; unknown positions sort last. */
    static double distance(double lat, double lng, User u) {
        if (u.latitude == null) return Double.MAX_VALUE;
        double dLat = Math.toRadians(u.latitude - lat), dLng = Math.toRadians(u.longitude - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(u.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
