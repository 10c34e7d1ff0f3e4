/*
 * Sends each business request as an HTTP form POST through call, which every public method uses
 * with its own name and its arguments in order. The result is an Object, the response text or an
 * Integer string resource, so callers must check its type before parsing it. Each call opens and
 * closes its own connection and keeps no state between calls.
 */
package cn.com.jalbevan.network;

import cn.com.jalbevan.R;
import cn.com.jalbevan.utils.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 业务接口。每个方法 POST 到 SERVER_URL/service/方法名，参数依次为 arg0..argN（null 不发送），
 * 返回服务端的原始 JSON 文本 {"state":..,"result":..}；超时返回 Integer R.string.error_timeout，
 * 其他失败返回 Integer R.string.error_unknown。All calls run on worker threads.
 */
public class WebService {

    /**
     * Connect may take up to 10 s and each single read may wait up to 20 s, so a reply that keeps
     * trickling in can take longer than 20 s in all.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;

    /**
     * Numbers each argument by its position in args, so a wrapper must pass its parameters in the
     * order the server expects.
     */
    private static Object call(String methodName, Object... args) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                // A skipped argument keeps its index: (5, null, 2) sends arg0=5&arg2=2, so the
                // server sees arg1 as missing rather than every later argument moving down.
                if (args[i] == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                // String.valueOf gives Java's own text, so 31.25 becomes "31.25"; URLEncoder turns
                // spaces into + and non-ASCII characters into percent-encoded UTF-8 bytes.
                form.append("arg").append(i).append('=')
                        .append(URLEncoder.encode(String.valueOf(args[i]), "UTF-8"));
            }
            // The body is turned into bytes first because the fixed-length mode below needs its
            // exact length in bytes.
            byte[] body = form.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(AppUtil.SERVER_URL + "/service/" + methodName).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Sends a Content-Length and no chunking; writing more or fewer bytes than this makes
            // the request fail.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200 gives error_unknown, and the body of that reply is not
            // read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return R.string.error_unknown;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Reads until read returns -1 at the end of the stream; the buffer grows to hold the
            // whole reply.
            while ((n = in.read(chunk)) >= 0) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            return R.string.error_timeout;
        } catch (Exception e) {
            e.printStackTrace();
            return R.string.error_unknown;
        } finally {
            // Runs on every path, so no connection stays open after a failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // ---- 线路 ----

    public static Object getLineInfByLikeName(Integer cityNo, String lineName) {
        // A null cityNo or lineName drops only that argument; the other keeps its index.
        return call("getLineInfByLikeName", cityNo, lineName);
    }

    /**
     * Primitive ints are never null, so both arguments are always sent.
     */
    public static Object getLineInfByLineNo(int cityNo, int lineNo) {
        return call("getLineInfByLineNo", cityNo, lineNo);
    }

    /**
     * A null type omits arg2 and leaves arg0 and arg1 as they are.
     */
    public static Object getLineBusStop(Integer cityNo, String keyword, Integer type) {
        return call("getLineBusStop", cityNo, keyword, type);
    }

    public static Object getOtherLineByBusStopName(Integer cityNo, Integer lineNo, String stopName) {
        return call("getOtherLineByBusStopName", cityNo, lineNo, stopName);
    }

    public static Object getOtherLineInfByStopNew(Integer cityNo, Integer lineNo, Integer stopNo) {
        return call("getOtherLineInfByStopNew", cityNo, lineNo, stopNo);
    }

    public static Object getBaseLineByBusStopName(int cityNo, String stopName) {
        return call("getBaseLineByBusStopName", cityNo, stopName);
    }

    /**
     * a1 and a2 go out as arg1 and arg2 unchanged; this class does not look at their content.
     */
    public static Object getBaseLineByBusStopNameNew(Integer cityNo, String a1, String a2) {
        return call("getBaseLineByBusStopNameNew", cityNo, a1, a2);
    }

    /**
     * Takes coordinates as strings, sent exactly as the caller formatted them.
     */
    public static Object getBusStopByPos(Integer cityNo, String lat, String lng, Integer lineNo) {
        return call("getBusStopByPos", cityNo, lat, lng, lineNo);
    }

    public static Object getGisLineInfo(int cityNo, int lineNo, int upDown) {
        return call("getGisLineInfo", cityNo, lineNo, upDown);
    }

    /**
     * Nine ints go out as arg0 to arg8 in the order listed, the plain parameters first and then
     * the e-prefixed ones; none can be skipped.
     */
    public static Object getTransitGisInfo(int cityNo, int lineNo, int upDown, int startStopNo, int endStopNo,
                                           int eLineNo, int eUpDown, int eStartStopNo, int eEndStopNo) {
        return call("getTransitGisInfo", cityNo, lineNo, upDown, startStopNo, endStopNo,
                eLineNo, eUpDown, eStartStopNo, eEndStopNo);
    }

    public static Object getPlanTimeByLine(int cityNo, int lineNo, int upDown) {
        return call("getPlanTimeByLine", cityNo, lineNo, upDown);
    }

    // ---- 站点与车辆 ----

    public static Object getAroundBusStopByRadius(int cityNo, double lat, double lng, int radius) {
        // lat and lng are doubles passed through String.valueOf, while the New variant below takes
        // strings the caller has already formatted.
        return call("getAroundBusStopByRadius", cityNo, lat, lng, radius);
    }

    public static Object getAroundBusStopByRadiusNew(Integer cityNo, String lat, String lng) {
        return call("getAroundBusStopByRadiusNew", cityNo, lat, lng);
    }

    public static Object getMainAroundBusStop(Integer cityNo, String lat, String lng) {
        return call("getMainAroundBusStop", cityNo, lat, lng);
    }

    public static Object getMainBaseLineByBusStop(Integer cityNo, String stopName, String lat, String lng,
                                                  Integer type) {
        return call("getMainBaseLineByBusStop", cityNo, stopName, lat, lng, type);
    }

    public static Object getBusStopInfo(int cityNo, int lineNo, int upDown) {
        return call("getBusStopInfo", cityNo, lineNo, upDown);
    }

    public static Object getBusStopNameByLikeName(Integer cityNo, String stopName) {
        return call("getBusStopNameByLikeName", cityNo, stopName);
    }

    public static Object getAllBus(int cityNo, int lineNo, int upDown) {
        return call("getAllBus", cityNo, lineNo, upDown);
    }

    public static Object getAllBusByStop(int cityNo, int lineNo, int upDown, int stopSerial) {
        return call("getAllBusByStop", cityNo, lineNo, upDown, stopSerial);
    }

    /**
     * queryKey is the fifth argument, so it goes out as arg4 whenever it is not null.
     */
    public static Object getAllBusByStopNew(Integer cityNo, Integer lineNo, Integer upDown, Integer stopSerial,
                                            String queryKey) {
        return call("getAllBusByStopNew", cityNo, lineNo, upDown, stopSerial, queryKey);
    }

    public static Object getArrivedBusByLines(Integer cityNo, String a1, String a2) {
        return call("getArrivedBusByLines", cityNo, a1, a2);
    }

    public static Object getArrivedBusInfo(Integer cityNo, String lineInfo) {
        return call("getArrivedBusInfo", cityNo, lineInfo);
    }

    /**
     * A null strategy omits arg3 while the city and both names keep their positions.
     */
    public static Object getTransitPolicyNew(Integer cityNo, String startName, String endName, Integer strategy) {
        return call("getTransitPolicyNew", cityNo, startName, endName, strategy);
    }

    // ---- 城市、参数、广告 ----

    public static Object getAllBaseArea() {
        // No arguments, so the body is empty and Content-Length is 0.
        return call("getAllBaseArea");
    }

    public static Object getSysParam(Integer cityNo) {
        return call("getSysParam", cityNo);
    }

    public static Object getCurVersion(Integer type, String versionName) {
        return call("getCurVersion", type, versionName);
    }

    /**
     * A null lastTime omits arg1, so the server receives no time value at all rather than an empty
     * one.
     */
    public static Object getAdvertNum(Integer cityNo, String lastTime, Integer type) {
        return call("getAdvertNum", cityNo, lastTime, type);
    }

    public static Object getAdvertPic(Integer type, Integer advertNo) {
        return call("getAdvertPic", type, advertNo);
    }

    // ---- 公告 ----

    public static Object getNoticeCountByTimeNew(Integer cityNo, String noticeTime) {
        return call("getNoticeCountByTimeNew", cityNo, noticeTime);
    }

    public static Object getNoticeTitleByTime(int cityNo, String noticeTime) {
        return call("getNoticeTitleByTime", cityNo, noticeTime);
    }

    public static Object getNoticeById(int cityNo, int noticeId) {
        return call("getNoticeById", cityNo, noticeId);
    }

    // ---- 用户 ----

    public static Object login(String a0, String a1, String a2, String a3, String a4, Integer a5,
                               String a6, String a7) {
        // Eight arguments, arg0 to arg7; a null one is left out while the rest keep their
        // positions.
        return call("login", a0, a1, a2, a3, a4, a5, a6, a7);
    }

    public static Object userRegister(String a0, String a1, String a2, String a3, String a4, Integer a5,
                                      String a6, String a7, String a8, String a9, Integer a10) {
        // Eleven arguments, so the last goes out as arg10.
        return call("userRegister", a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
    }

    public static Object getVerifyCode(String a0, String a1, String a2, String a3) {
        return call("getVerifyCode", a0, a1, a2, a3);
    }

    public static Object userForgetPwd(String a0, String a1, String a2) {
        return call("userForgetPwd", a0, a1, a2);
    }

    public static Object userChgPwd(String a0, Integer a1, String a2, String a3) {
        return call("userChgPwd", a0, a1, a2, a3);
    }

    // ---- 提醒：key 为 PushService.MQTT_CLIENT_ID + "/" + 设备号 ----

    public static Object getReminderState(String key) {
        // The key is the only argument, so it goes out as arg0.
        return call("getReminderState", key);
    }

    public static Object removeReminder(String key) {
        return call("removeReminder", key);
    }

    // ---- 意见反馈 ----

    public static Object setAdvice(String a0, String a1, String a2) {
        return call("setAdvice", a0, a1, a2);
    }

    /**
     * Six arguments, arg0 to arg5, each omitted only when it is null.
     */
    public static Object uploadPicInfo(Integer a0, Integer a1, Integer a2, String a3, Integer a4, String a5) {
        return call("uploadPicInfo", a0, a1, a2, a3, a4, a5);
    }

    public static Object saveFeedBackInfo(String a0, String a1, String a2, Integer a3, Integer a4, Integer a5,
                                          Integer a6, String a7, String a8, String a9, Integer a10) {
        // Eleven arguments like userRegister, the last sent as arg10.
        return call("saveFeedBackInfo", a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
    }

    // ---- 积分兑换 ----

    public static Object getUserExchange(Integer cityNo, Integer userNo) {
        return call("getUserExchange", cityNo, userNo);
    }

    public static Object userExchangeGoods(Integer a0, Integer a1, Integer a2, Integer a3,
                                           String a4, String a5, String a6, String a7) {
        // Eight arguments, the four Integers first as arg0 to arg3 and the Strings as arg4 to
        // arg7.
        return call("userExchangeGoods", a0, a1, a2, a3, a4, a5, a6, a7);
    }

    public static Object userExchangeQRcode(Integer cityNo, Integer userNo, String exchangeNo) {
        // exchangeNo goes out as arg2 after the city and user numbers.
        return call("userExchangeQRcode", cityNo, userNo, exchangeNo);
    }
}
