// Stand-in for the bus company's servers: the WebService the app calls for stops, lines, buses,
// notices, adverts, users and points (POST /service/<method>), the signed travel interfaces
// (/travel/<name>, /travel_api/getParm and getCityList), the analytics SDK's update check
// (/ums/update), reminders over MINA and the reminder push over MQTT (README, "Stand-ins").
package server;

import cn.com.jalbevan.base64.Base64;
import cn.com.jalbevan.utils.CryptValiUtil;
import cn.com.jalbevan.utils.RsaUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.time.Clock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs an HTTP server, a MINA text-line socket and an in-memory MQTT broker on 127.0.0.1. start
 * must run first: it loads Data, builds the query, transit, account and reminder helpers, and
 * draws a random 16-character tKey and an RSA key pair, so verifyCode and feedback only work after
 * it; a second start while running does nothing. Each MINA line goes to reminders.handle, and
 * every two seconds reminders.check pushes its messages through the broker. HTTP requests are
 * routed by path prefix: /service/ passes the fields arg0 to arg11 to a method switch and wraps
 * the Reply in a JSON envelope whose result is blanked unless the state is N0001. /travel/ and
 * /travel_api/ first check an MD5 sign over the request fields concatenated as text (tKey appended
 * where the interface needs it), then decrypt the 3DES parm and answer with gzip-compressed,
 * Base64-encoded JSON.
 */
public class BusServer {

    /** The clock every timetable, code and notice answer uses; tests may fix it. */
    public static volatile Clock clock = Clock.systemDefaultZone();

    /** While true every HTTP request fails with 503, as an unreachable server would; tests may set it. */
    public static volatile boolean unavailable;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String OK = "N0001";
    static final String NONE = "N0002";
    static final String ERROR = "N0003";

    private static String versionOverride;
    private static Integer mustUpdateOverride;

    private static HttpServer http;
    private static NioSocketAcceptor mina;
    private static Server mqtt;
    private static ScheduledExecutorService checker;
    private static int httpPort;

    private static Data data;
    private static BusQueries queries;
    private static Transit transit;
    private static Accounts accounts;
    private static Reminders reminders;
    /** Handed out by getParm: the key every travel sign includes, and the RSA key pair. */
    private static String tKey;
    private static KeyPair keys;

    /** A WebService answer: status word, result and the optional minRadius. */
    static class Reply {
        String state;
        Object result;
        Integer minRadius;
        String msg;
    }

    static Reply ok(Object result) {
        Reply r = new Reply();
        r.state = OK;
        r.result = result;
        return r;
    }

    static Reply none() {
        Reply r = new Reply();
        r.state = NONE;
        return r;
    }

    static Reply fail(String state, String msg) {
        Reply r = new Reply();
        r.state = state;
        r.msg = msg;
        return r;
    }

    /** A JSON object from key, value pairs, in order. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---- life cycle ----

    /** Starts HTTP, MINA and MQTT on 127.0.0.1 and the reminder check; does nothing if running. */
    public static synchronized void start(int httpPort, int minaPort, int mqttPort) throws IOException {
        if (http != null) {
            return;
        }
        data = Data.load();
        BusSimulation sim = new BusSimulation(data);
        queries = new BusQueries(data, sim);
        transit = new Transit(data);
        accounts = new Accounts(data);
        reminders = new Reminders(data, sim);
        tKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        try {
            keys = RsaUtil.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }

        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(mqttPort));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("netty.epoll", "false");
        mqtt = new Server();
        mqtt.startServer(new MemoryConfig(p));

        mina = new NioSocketAcceptor();
        TextLineCodecFactory codec = new TextLineCodecFactory(StandardCharsets.UTF_8);
        codec.setDecoderMaxLineLength(1 << 20);
        codec.setEncoderMaxLineLength(1 << 20);
        mina.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
        mina.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                session.write(reminders.handle(message.toString()));
            }

            @Override
            public void exceptionCaught(IoSession session, Throwable cause) {
                session.closeNow();
            }
        });
        mina.setReuseAddress(true);
        mina.bind(new InetSocketAddress("127.0.0.1", minaPort));

        BusServer.httpPort = httpPort;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "bus-server-http");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", BusServer::handle);
        http.start();

        checker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "bus-server-reminders");
            t.setDaemon(true);
            return t;
        });
        checker.scheduleWithFixedDelay(() -> {
            try {
                reminders.check(BusServer::publish);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 1, 2, TimeUnit.SECONDS);
        System.out.println("[BusServer] listening on 127.0.0.1: http " + httpPort + ", mina " + minaPort
                + ", mqtt " + mqttPort);
    }

    public static synchronized void stop() {
        if (http == null) {
            return;
        }
        checker.shutdownNow();
        http.stop(0);
        mina.unbind();
        mina.dispose(true);
        mqtt.stopServer();
        http = null;
        mina = null;
        mqtt = null;
        checker = null;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 28081,
                args.length > 1 ? Integer.parseInt(args[1]) : 28082,
                args.length > 2 ? Integer.parseInt(args[2]) : 28083);
    }

    /** The app version the server calls current (the data's is "3.1.2"); for the update path. */
    public static void setVersion(String versionName, int isMustUpdate) {
        versionOverride = versionName;
        mustUpdateOverride = isMustUpdate;
    }

    /** The verify code last sent to a phone or e-mail address and not yet used (the server logs it too). */
    public static String verifyCode(String account) {
        return accounts.lastCode(account);
    }

    /** Feedback, advice, bug reports and pictures received so far. */
    public static List<Map<String, Object>> feedback() {
        return accounts.feedback;
    }

    private static void publish(String topic, String payload) {
        mqtt.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(payload.getBytes(StandardCharsets.UTF_8))).build(), "bus-server");
        System.out.println("[BusServer] push " + topic + " " + payload);
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (unavailable) {
                send(ex, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request req = new Request(ex);
            if (path.startsWith("/service/")) {
                // A few ms, as a network takes at least: screens that ask before they show (StopLineFragment) see their answer after.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                send(ex, 200, "application/json; charset=utf-8", envelope(service(path.substring(9), req)));
            } else if (path.startsWith("/travel/")) {
                send(ex, 200, "application/json; charset=utf-8", travel(path.substring(8), req));
            } else if (path.startsWith("/travel_api/")) {
                send(ex, 200, "application/json; charset=utf-8", travelApi(path.substring(12), req));
            } else if (path.equals("/ums/update")) {
                send(ex, 200, "application/json; charset=utf-8", envelope(update(req.get("version"), req.base)));
            } else if (path.startsWith("/adverts/")) {
                Data.Advert a = advert(path.substring(9).replaceAll("\\..*", ""));
                if (a == null) {
                    send(ex, 404, "text/plain", "no such advert".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", Images.solid(a.width, a.height, a.color));
                }
            } else if (path.equals("/examples/html.zip")) {
                send(ex, 200, "application/zip", htmlZip());
            } else {
                send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Form fields (url-encoded or multipart, plus the query string) and uploaded files. */
    static class Request {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final String base;

        Request(HttpExchange ex) throws IOException {
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + httpPort);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            parseForm(ex.getRequestURI().getRawQuery());
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        String get(String name) {
            return fields.get(name);
        }

        private void parseForm(String text) throws UnsupportedEncodingException {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                fields.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** Splits the body on the boundary; bytes map 1:1 to ISO-8859-1 chars while searching. */
        private void parseMultipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) {
                    files.put(name, bytes);
                } else {
                    fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String envelope(Reply r) {
        Map<String, Object> m = obj("state", r.state, "result", OK.equals(r.state) ? r.result : "");
        if (r.minRadius != null) {
            m.put("minRadius", r.minRadius);
        }
        if (r.msg != null) {
            m.put("msg", r.msg);
        }
        return GSON.toJson(m);
    }

    // ---- argument helpers ----

    private static int n(String s) {
        return Integer.parseInt(s.trim());
    }

    private static int n(String s, int dflt) {
        try {
            return n(s);
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** {lat, lng} from two texts, or null when they are missing, not numbers or 0,0. */
    static double[] position(String lat, String lng) {
        try {
            double a = Double.parseDouble(lat.trim());
            double b = Double.parseDouble(lng.trim());
            return a == 0 && b == 0 ? null : new double[]{a, b};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** An answer list, or "no data" when it is null or empty. */
    private static Reply list(List<Object> list) {
        return list == null || list.isEmpty() ? none() : ok(list);
    }

    // ---- WebService ----

    private static Reply service(String method, Request req) {
        String[] a = new String[12];
        for (int i = 0; i < a.length; i++) {
            a[i] = req.get("arg" + i);
        }
        try {
            return call(method, a, req.base);
        } catch (Accounts.Failure f) {
            return fail("8001".equals(f.state) ? "V0004" : f.state.startsWith("V") ? f.state : ERROR, f.getMessage());
        } catch (RuntimeException e) {
            return fail(ERROR, method + ": " + e);
        }
    }

    private static Reply call(String m, String[] a, String base) {
        switch (m) {
            // adverts, parameters, version, cities
            case "getAdvertNum":
                return ok(adverts(n(a[0], 0), a[1], base));
            case "getAdvertPic": {
                Data.Advert ad = advert(a[1]);
                return ad == null ? fail(ERROR, "no advert " + a[1])
                        : ok(Base64.encode(Images.solid(ad.width, ad.height, ad.color)));
            }
            case "getSysParam":
                return ok(one(obj("startPageTimes", data.sysParam.startPageTimes,
                        "homePageTimes", data.sysParam.homePageTimes)));
            case "getCurVersion": {
                boolean newer = newer(currentVersion(), a[1]);
                return ok(one(obj("curVersion", currentVersion(), "IsUpdate", newer ? 1 : 0,
                        "IsMustUpdate", newer ? mustUpdate() : 0)));
            }
            case "getAllBaseArea":
                return ok(cities());
            // stops and lines near a position
            case "getAroundBusStopByRadius": {
                double[] pos = position(a[1], a[2]);
                return pos == null ? fail(ERROR, "no position")
                        : list(queries.aroundStops(n(a[0]), pos[0], pos[1], Double.parseDouble(a[3])));
            }
            case "getAroundBusStopByRadiusNew": {
                double[] pos = position(a[1], a[2]);
                return pos == null ? fail(ERROR, "no position") : list(queries.aroundWithBuses(n(a[0]), pos[0], pos[1]));
            }
            case "getMainAroundBusStop": {
                double[] pos = position(a[1], a[2]);
                return pos == null ? fail(ERROR, "no position") : queries.mainAroundStops(n(a[0]), pos[0], pos[1]);
            }
            case "getMainBaseLineByBusStop":
            case "getBaseLineByBusStopNameNew":
            case "getBaseLineByBusStopName":
                return list(queries.linesAtStop(n(a[0]), a[1]));
            case "getBusStopByPos":
                return list(queries.stopByPos(n(a[0]), a[1], a[2], n(a[3])));
            case "getOtherLineInfByStopNew":
                // No other line at the stop is an empty list, which the screen tells as such.
                return ok(queries.otherLines(n(a[0]), n(a[1]), n(a[2])));
            case "getOtherLineByBusStopName":
                return list(queries.otherLinesByName(n(a[0]), n(a[1]), a[2]));
            // buses
            case "getArrivedBusInfo":
                return list(queries.arrivedBusInfo(n(a[0]), a[1]));
            case "getArrivedBusByLines":
                return list(queries.arrivedByLines(n(a[0]), a[1], a[2]));
            case "getAllBusByStopNew":
            case "getAllBusByStop":
                return list(queries.allBusByStop(n(a[0]), n(a[1]), n(a[2]), n(a[3])));
            case "getAllBus": {
                Data.Route r = queries.route(n(a[0]), n(a[1]), n(a[2]));
                return list(queries.busEntities(r, r.stops.size() - 1));
            }
            // line data and search
            case "getBusStopInfo":
                return list(queries.stopsOfLine(n(a[0]), n(a[1]), n(a[2])));
            case "getPlanTimeByLine":
                return list(queries.planTimes(n(a[0]), n(a[1]), n(a[2])));
            case "getGisLineInfo":
                return list(queries.gisLine(n(a[0]), n(a[1]), n(a[2])));
            case "getTransitGisInfo":
                return list(transit.gis(n(a[0]), n(a[1]), n(a[2]), n(a[3]), n(a[4]),
                        n(a[5], 0), n(a[6], 0), n(a[7], 0), n(a[8], 0)));
            case "getLineInfByLineNo": {
                Map<String, Object> line = queries.lineInfo(n(a[0]), n(a[1]));
                return line == null ? none() : ok(line);
            }
            case "getLineBusStop":
                return list(queries.search(n(a[0]), a[1], n(a[2], 0)));
            case "getBusStopNameByLikeName":
                return list(queries.stopsLike(n(a[0]), a[1]));
            case "getLineInfByLikeName":
                return list(queries.linesLike(n(a[0]), a[1]));
            case "getTransitPolicyNew":
                return list(transit.plans(n(a[0]), a[1], a[2], n(a[3], 1)));
            // notices
            case "getNoticeCountByTimeNew":
                return ok(newNotices(n(a[0]), a[1]).size());
            case "getNoticeTitleByTime": {
                List<Object> list = new ArrayList<>();
                for (Data.Notice x : newNotices(n(a[0]), a[1])) {
                    list.add(obj("id", x.id, "city", x.city, "title", x.title,
                            "contentSummary", x.contentSummary, "content", x.content, "time", x.time, "flag", 0));
                }
                return list(list);
            }
            case "getNoticeById":
                for (Data.Notice x : data.notices) {
                    if (x.id == n(a[1])) {
                        return ok(one(obj("id", x.id, "city", x.city, "title", x.title, "time", x.time,
                                "content", x.content)));
                    }
                }
                return none();
            // reminders
            case "getReminderState":
                return list(reminders.state(a[0]));
            case "removeReminder":
                return ok(reminders.remove(a[0]));
            // feedback
            case "setAdvice":
                return ok(one(obj("adviceNo", accounts.store("advice",
                        obj("content", a[0], "contact", a[1], "extra", a[2])))));
            case "uploadPicInfo":
                return ok(one(obj("picNo", accounts.store("picture", obj("arg0", a[0], "arg1", a[1],
                        "arg2", a[2], "arg3", a[3], "arg4", a[4], "arg5", a[5])))));
            case "saveFeedBackInfo":
                return ok(one(obj("feedbackNo", bugReport(a))));
            // users
            case "getVerifyCode": {
                String code = accounts.issueCode(a[0], a[1]);
                return ok(one(obj("effecticeTime", 60, "code", code)));
            }
            case "userRegister":
                return ok(one(obj("userNo", accounts.register(a[1], password(a[3]), a[4], null, null).userNo)));
            case "login": {
                Data.User u = accounts.login(a[0], password(a[1]));
                return ok(one(obj("netOrderNo", accounts.nextOrderNo(), "userNo", u.userNo)));
            }
            case "userForgetPwd":
                return ok(one(obj("userNo", accounts.resetPassword(a[0], password(a[1]), a[2]).userNo)));
            case "userChgPwd":
                return ok(one(obj("userNo", accounts.changePassword(a[0], password(a[2]), password(a[3])).userNo)));
            // points exchange
            case "getUserExchange":
                return ok(accounts.userExchange(n(a[1])));
            case "userExchangeGoods":
                return ok(one(obj("exchangeNo", accounts.exchangeGoods(n(a[1]), n(a[2]), n(a[3]), a[4]))));
            case "userExchangeQRcode":
                return ok(Base64.encode(Images.qr(accounts.exchangeCode(n(a[1]), a[2]))));
            default:
                return fail(ERROR, "unknown method " + m);
        }
    }

    private static List<Object> one(Object o) {
        List<Object> list = new ArrayList<>();
        list.add(o);
        return list;
    }

    /** saveFeedBackInfo: contact and content are Base64 text, images Base64 joined by "_". */
    private static int bugReport(String[] a) {
        List<Object> images = new ArrayList<>();
        if (a[9] != null && !a[9].isEmpty()) {
            for (String img : a[9].split("_")) {
                images.add(Base64.decode(img));
            }
        }
        int count = n(a[6], 0);
        if (count != images.size()) {
            throw new IllegalArgumentException(count + " images announced, " + images.size() + " sent");
        }
        return accounts.store("bug", obj("equipment", a[0],
                "contact", new String(Base64.decode(a[1] == null ? "" : a[1]), StandardCharsets.UTF_8),
                "content", new String(Base64.decode(a[2] == null ? "" : a[2]), StandardCharsets.UTF_8),
                "imgCodes", a[7], "imgTypes", a[8], "images", images));
    }

    /** A password sent RSA-encrypted with the public key of getParm; plain text passes as is. */
    private static String password(String text) {
        if (text == null) {
            throw new Accounts.Failure("8005", "no password");
        }
        try {
            return RsaUtil.decrypt(keys.getPrivate(), text);
        } catch (Exception e) {
            return text;
        }
    }

    private static Data.Advert advert(String no) {
        for (Data.Advert a : data.adverts) {
            if (String.valueOf(a.advertNo).equals(no == null ? "" : no.trim())) {
                return a;
            }
        }
        return null;
    }

    /** [{isGetParam, resultAdver}]: the city's adverts; isGetParam 1 when the parameters changed. */
    private static List<Object> adverts(int cityNo, String lastTime, String base) {
        boolean changed = lastTime == null || lastTime.isEmpty() || "null".equals(lastTime)
                || data.sysParam.updateTime.compareTo(lastTime) > 0;
        List<Object> ads = new ArrayList<>();
        for (Data.Advert a : data.adverts) {
            if (a.city == 0 || a.city == cityNo) {
                ads.add(obj("advertType", a.advertType, "advertNo", a.advertNo, "isLink", a.isLink,
                        "linkUrl", a.linkUrl, "fileType", a.fileType,
                        "filePath", base + "/adverts/" + a.advertNo + "." + a.fileType));
            }
        }
        return one(obj("isGetParam", changed ? 1 : 0, "resultAdver", ads));
    }

    private static List<Object> cities() {
        List<Object> list = new ArrayList<>();
        for (Data.City c : data.cities) {
            list.add(obj("no", c.no, "cityName", c.cityName, "provinceName", c.provinceName, "mobile", c.mobile,
                    "syncTime", c.syncTime, "provider", c.provider, "isTest", c.isTest, "cityIn", c.cityIn,
                    "planTime", c.planTime, "syncBus", c.syncBus, "syncSubway", c.syncSubway,
                    "syncGisline", c.syncGisline, "subwayImage", c.subwayImage));
        }
        return list;
    }

    /** Notices after "cityTime_allTime": the city's after the first, all-city ones after the second. */
    private static List<Data.Notice> newNotices(int cityNo, String noticeTime) {
        String[] t = (noticeTime == null ? "" : noticeTime).split("_", -1);
        String cityTime = t[0].equals("null") ? "" : t[0];
        String allTime = t.length < 2 || t[1].equals("null") ? "" : t[1];
        List<Data.Notice> list = new ArrayList<>();
        for (Data.Notice x : data.notices) {
            if ((x.city == cityNo && x.time.compareTo(cityTime) > 0) || (x.city == 0 && x.time.compareTo(allTime) > 0)) {
                list.add(x);
            }
        }
        list.sort((x, y) -> y.time.compareTo(x.time));
        return list;
    }

    private static String currentVersion() {
        return versionOverride != null ? versionOverride : data.version.versionName;
    }

    private static int mustUpdate() {
        return mustUpdateOverride != null ? mustUpdateOverride : data.version.isMustUpdate;
    }

    /** True when version a is newer than b ("3.2.0" vs "3.1.2"). */
    static boolean newer(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? n(x[i], 0) : 0;
            int q = i < y.length ? n(y[i], 0) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    /** UmsAgent's /ums/update: the newer version, or "no data" when the client is up to date. */
    private static Reply update(String clientVersion, String base) {
        if (!newer(currentVersion(), clientVersion)) {
            return none();
        }
        return ok(obj("version", currentVersion(), "isMustUpdate", mustUpdate(), "time", data.version.time,
                "apkUrl", base + "/apk/bus.apk", "description", data.version.description));
    }

    private static byte[] htmlZip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("html/"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("html/indexmor.html"));
            zip.write(data.indexPage.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---- travel interfaces (OkHttp) ----

    private static String travelReply(Object result) {
        byte[] gz = CryptValiUtil.compress(GSON.toJson(result));
        return GSON.toJson(obj("state", "200", "result", Base64.encode(gz), "msg", "ok"));
    }

    private static String travelError(String state, String msg) {
        return GSON.toJson(obj("state", state, "result", "", "msg", msg));
    }

    /** The decrypted parm after the sign and length checks; a Failure names what is wrong. */
    private static JsonObject parm(Request req, String signed) {
        String parm = req.get("parm");
        String sign = req.get("sign");
        if (parm == null || sign == null) {
            throw new Accounts.Failure("8005", "parm and sign are required");
        }
        if (!CryptValiUtil.encoderByMd52String(signed, null).equalsIgnoreCase(sign)) {
            throw new Accounts.Failure("8003", "验签失败");
        }
        String json;
        try {
            json = CryptValiUtil.decrypt3DES(parm);
        } catch (Exception e) {
            throw new Accounts.Failure("8005", "parm cannot be decrypted");
        }
        String lenth = req.get("lenth");
        if (lenth != null && !lenth.isEmpty() && n(lenth, -1) != json.length()) {
            throw new Accounts.Failure("8005", "lenth does not match parm");
        }
        return new JsonParser().parse(json).getAsJsonObject();
    }

    private static String str(JsonObject j, String key) {
        return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsString() : null;
    }

    private static String travelApi(String name, Request req) {
        // The app signs what it sends by plain concatenation: a value it leaves out was null, "null" in the sign.
        String base = signed(req, "parm") + signed(req, "time") + signed(req, "imei");
        try {
            if (name.equals("getParm")) {
                parm(req, base);
                return travelReply(obj("tKey", tKey, "publicKey", Base64.encode(keys.getPublic().getEncoded())));
            } else if (name.equals("getCityList")) {
                parm(req, base + tKey);
                List<Object> list = new ArrayList<>();
                for (Data.City c : data.cities) {
                    list.add(obj("cityNo", String.valueOf(c.no), "cityName", c.cityName, "cityCapital", c.cityCapital,
                            "cityNote", "0", "cityCodeCharge", "", "cityNoBus", 1, "creatDate", c.syncTime,
                            "planTime", c.planTime, "syncBus", c.syncBus, "syncSubway", c.syncSubway,
                            "syncGisline", c.syncGisline, "subwayImage", c.subwayImage,
                            "isTest", String.valueOf(c.isTest)));
                }
                return travelReply(obj("cityList", list));
            }
            return travelError("8005", "unknown interface " + name);
        } catch (Accounts.Failure f) {
            return travelError(f.state, f.getMessage());
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** A field as the app put it into the sign: String concatenation turns a null (left out of the form) into "null". */
    private static String signed(Request req, String name) {
        return String.valueOf(req.get(name));
    }

    private static String travel(String name, Request req) {
        try {
            JsonObject j = parm(req, signed(req, "parm") + signed(req, "time") + signed(req, "imei")
                    + signed(req, "token") + signed(req, "userId") + tKey);
            boolean mail = name.endsWith("ForInternational");
            String account = str(j, mail ? "email" : "mobile");
            switch (mail ? name.replace("ForInternational", "") : name) {
                case "login": {
                    Data.User u = accounts.login(account, password(str(j, "password")));
                    return travelReply(obj("id", 1, "userId", u.userId, "token", u.token, "userNo", u.userNo));
                }
                case "userRegister": {
                    Data.User u = accounts.register(account, password(str(j, "password")), str(j, "verifyCode"),
                            str(j, "userAge"), str(j, "userSex"));
                    return travelReply(obj("userId", u.userId, "userNo", u.userNo));
                }
                case "getVerifyCode":
                    return travelReply(obj("duration", "60", "code", accounts.issueCode(account, str(j, "verifyType"))));
                case "forgotPassword":
                    return travelReply(obj("userId", accounts.resetPassword(account, password(str(j, "password")),
                            str(j, "verifyCode")).userId));
                case "getNoticeList":
                    return travelReply(noticeList(j));
                case "getVersion": {
                    boolean newer = newer(currentVersion(), str(j, "versionNo"));
                    return travelReply(obj("versionNo", currentVersion(), "isUpdate", newer ? 1 : 0,
                            "isMustUpdate", newer ? mustUpdate() : 0, "time", data.version.time,
                            "apkUrl", req.base + "/apk/bus.apk", "description", data.version.description));
                }
                case "changePhone":
                case "changeEmail": {
                    boolean byMail = name.equals("changeEmail");
                    String kind = byMail ? "Email" : "Phone";
                    Data.User u = accounts.changeAccount(str(j, "userId"), str(j, "changeStep"),
                            password(str(j, "password")), str(j, "old" + kind), str(j, "new" + kind),
                            str(j, "verifyCode"), byMail);
                    return travelReply(obj("userId", u.userId, byMail ? "email" : "mobile", byMail ? u.email : u.mobile));
                }
                case "realName": {
                    String realName = new String(Base64.decode(nz(str(j, "name"))), StandardCharsets.UTF_8);
                    Data.User u = accounts.realName(str(j, "userId"), realName, str(j, "IdentityCardNo"));
                    return travelReply(obj("userId", u.userId, "realName", 1));
                }
                case "setFeedBack": {
                    byte[] file = req.files.get("file");
                    int no = accounts.store("feedback", obj("userId", str(j, "userId"),
                            "adviceType", str(j, "adviceType"), "cityNo", str(j, "cityNo"),
                            "adviceContent", new String(Base64.decode(nz(str(j, "adviceContent"))), StandardCharsets.UTF_8),
                            "file", file));
                    return travelReply(obj("feedbackNo", no));
                }
                default:
                    return travelError("8005", "unknown interface " + name);
            }
        } catch (Accounts.Failure f) {
            return travelError(f.state, f.getMessage());
        } catch (RuntimeException e) {
            return travelError("8005", String.valueOf(e));
        }
    }

    /** Notices of the city and of all cities, newest first, a page at a time when isPage is "1". */
    private static Map<String, Object> noticeList(JsonObject j) {
        List<Data.Notice> all = newNotices(n(nz(str(j, "cityNo")), 0), "_");
        int from = 0;
        int to = all.size();
        if ("1".equals(str(j, "isPage"))) {
            int size = Math.max(1, n(nz(str(j, "pageSize")), 10));
            from = Math.min(all.size(), (Math.max(1, n(nz(str(j, "page")), 1)) - 1) * size);
            to = Math.min(all.size(), from + size);
        }
        List<Object> list = new ArrayList<>();
        for (Data.Notice x : all.subList(from, to)) {
            list.add(obj("id", x.id, "city", x.city, "title", x.title, "contentSummary", x.contentSummary,
                    "content", x.content, "time", x.time));
        }
        return obj("total", all.size(), "noticeList", list);
    }
}
