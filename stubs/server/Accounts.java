package server;

import static server.BusServer.obj;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Users (by phone or e-mail), their verify codes, points and goods exchanges, and the feedback
 * the app sends. All in memory for the server run; the users of data.json are the start.
 */
class Accounts {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int CODE_MINUTES = 10;

    /** A failure with the status word the caller answers with. */
    static class Failure extends RuntimeException {
        final String state;

        Failure(String state, String msg) {
            super(msg);
            this.state = state;
        }
    }

    static class Code {
        String code;
        LocalDateTime expires;
    }

    static class Exchange {
        int exchangeNo;
        int userNo;
        int goodsNo;
        int num;
        LocalDateTime time;
        LocalDateTime endTime;
        int state = 1;      // 1 unused, 0 used
    }

    private final Data data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Code> codes = new HashMap<>();
    private final List<Exchange> exchanges = new ArrayList<>();
    /** Feedback, advice, bug reports and uploaded pictures, in arrival order. */
    final List<Map<String, Object>> feedback = new ArrayList<>();
    private int nextUserNo = 10001;
    private int nextExchangeNo = 1001;
    private int nextOrderNo = 1;

    Accounts(Data data) {
        this.data = data;
        if (data.users == null) {
            data.users = new ArrayList<>();
        }
        for (Data.User u : data.users) {
            nextUserNo = Math.max(nextUserNo, u.userNo + 1);
        }
        if (data.exchanges != null) {
            for (Data.Exchange d : data.exchanges) {
                Exchange e = new Exchange();
                e.exchangeNo = d.exchangeNo;
                e.userNo = d.userNo;
                e.goodsNo = d.goodsNo;
                e.num = d.num;
                e.time = LocalDateTime.parse(d.time, TIME);
                e.endTime = LocalDateTime.parse(d.endTime, TIME);
                exchanges.add(e);
                nextExchangeNo = Math.max(nextExchangeNo, e.exchangeNo + 1);
            }
        }
    }

    static LocalDateTime now() {
        return LocalDateTime.now(BusServer.clock);
    }

    /** Phone numbers as given, e-mail addresses in lower case. */
    static String key(String account) {
        return account == null ? "" : account.trim().toLowerCase(Locale.ROOT);
    }

    synchronized Data.User find(String account) {
        String k = key(account);
        for (Data.User u : data.users) {
            if (k.equals(u.mobile) || k.equals(u.email)) {
                return u;
            }
        }
        return null;
    }

    synchronized Data.User byNo(int userNo) {
        for (Data.User u : data.users) {
            if (u.userNo == userNo) {
                return u;
            }
        }
        return null;
    }

    synchronized Data.User byId(String userId) {
        for (Data.User u : data.users) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    // ---- verify codes ----

    /**
     * Issues a 6-digit code for a phone (11 digits) or an e-mail address. verifyType 1 =
     * register (the account must be new), 2 = forgotten password (it must exist), else binding.
     */
    synchronized String issueCode(String account, String verifyType) {
        String k = key(account);
        boolean mail = k.contains("@");
        if (mail ? !k.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : !k.matches("1\\d{10}")) {
            throw new Failure("8901", mail ? "邮件发送失败" : "短信发送失败");
        }
        if ("1".equals(verifyType) && find(k) != null) {
            throw new Failure("8001", "该账户已注册请直接登录");
        }
        if ("2".equals(verifyType) && find(k) == null) {
            throw new Failure("8002", "该账户不存在");
        }
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expires = now().plusMinutes(CODE_MINUTES);
        codes.put(k, c);
        System.out.println("[BusServer] verify code for " + k + ": " + c.code);
        return c.code;
    }

    /** The code last issued for the account and not yet used, or null. */
    synchronized String lastCode(String account) {
        Code c = codes.get(key(account));
        return c == null ? null : c.code;
    }

    /** Checks and uses up the code last issued for the account. */
    synchronized void checkCode(String account, String code) {
        Code c = codes.get(key(account));
        if (c == null || code == null || !c.code.equals(code.trim()) || now().isAfter(c.expires)) {
            throw new Failure("8004", "验证码错误");
        }
        codes.remove(key(account));
    }

    // ---- users ----

    synchronized Data.User register(String account, String password, String code, String age, String sex) {
        if (find(account) != null) {
            throw new Failure("8001", "该账户已注册请直接登录");
        }
        checkCode(account, code);
        Data.User u = new Data.User();
        u.userNo = nextUserNo++;
        u.userId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String k = key(account);
        if (k.contains("@")) {
            u.email = k;
        } else {
            u.mobile = k;
        }
        u.password = password;
        u.points = data.newUserPoints;
        u.userAge = age;
        u.userSex = sex;
        data.users.add(u);
        return u;
    }

    synchronized Data.User login(String account, String password) {
        Data.User u = find(account);
        if (u == null) {
            throw new Failure("8002", "该账户不存在");
        }
        if (!u.password.equals(password)) {
            throw new Failure("8004", "密码错误");
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u;
    }

    int nextOrderNo() {
        synchronized (this) {
            return nextOrderNo++;
        }
    }

    synchronized Data.User resetPassword(String account, String password, String code) {
        Data.User u = find(account);
        if (u == null) {
            throw new Failure("8002", "该账户不存在");
        }
        checkCode(account, code);
        u.password = password;
        return u;
    }

    synchronized Data.User changePassword(String account, String oldPassword, String newPassword) {
        Data.User u = login(account, oldPassword);
        u.password = newPassword;
        return u;
    }

    /**
     * Changes a user's phone or e-mail in two steps: step 1 checks the password for the old
     * account, step 2 also needs the code issued to the new one.
     */
    synchronized Data.User changeAccount(String userId, String step, String password, String oldAccount,
                                         String newAccount, String code, boolean mail) {
        Data.User u = byId(userId);
        if (u == null || !key(oldAccount).equals(mail ? u.email : u.mobile)) {
            throw new Failure("8002", "该账户不存在");
        }
        if (!u.password.equals(password)) {
            throw new Failure("8004", "密码错误");
        }
        if (!"1".equals(step)) {
            if (find(newAccount) != null) {
                throw new Failure("8001", "该账户已注册");
            }
            checkCode(newAccount, code);
            if (mail) {
                u.email = key(newAccount);
            } else {
                u.mobile = key(newAccount);
            }
        }
        return u;
    }

    synchronized Data.User realName(String userId, String name, String idCard) {
        Data.User u = byId(userId);
        if (u == null) {
            throw new Failure("8002", "该账户不存在");
        }
        if (name == null || name.isEmpty() || idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            throw new Failure("8005", "身份信息有误");
        }
        u.realName = name;
        u.idCard = idCard;
        return u;
    }

    // ---- points and the exchange of goods ----

    private Data.Goods goods(int goodsNo) {
        for (Data.Goods g : data.goods) {
            if (g.goodsNo == goodsNo) {
                return g;
            }
        }
        return null;
    }

    /** Pieces of the goods exchanged today by all users. */
    private int exchangedToday(int goodsNo) {
        int n = 0;
        LocalDate today = now().toLocalDate();
        for (Exchange e : exchanges) {
            if (e.goodsNo == goodsNo && e.time.toLocalDate().equals(today)) {
                n += e.num;
            }
        }
        return n;
    }

    private Exchange latest(int userNo) {
        Exchange last = null;
        for (Exchange e : exchanges) {
            if (e.userNo == userNo) {
                last = e;
            }
        }
        return last;
    }

    /** 2 = no code yet, 1 = an unused code, 0 = the code was used, 3 = the code expired. */
    private int state(Exchange e) {
        if (e == null) {
            return 2;
        }
        if (e.state == 0) {
            return 0;
        }
        return now().isAfter(e.endTime) ? 3 : 1;
    }

    /** [{exchangeNo, exchangeState, exchangeTime, exchangeEndTime, appScore, exchangeGoods[]}] */
    synchronized List<Object> userExchange(int userNo) {
        Data.User u = byNo(userNo);
        if (u == null) {
            throw new Failure("N0003", "no user " + userNo);
        }
        Exchange e = latest(userNo);
        List<Object> goods = new ArrayList<>();
        for (Data.Goods g : data.goods) {
            goods.add(obj("goodsNo", g.goodsNo, "goodsType", g.goodsType, "goodsScore", g.goodsScore,
                    "expiryStart", g.expiryStart, "expiryEnd", g.expiryEnd, "isExpiry", g.isExpiry,
                    "exchanceLimit", g.exchanceLimit, "goodsContent", g.goodsContent,
                    "goodsDayLimit", g.goodsDayLimit,
                    "goodsDaySurplus", Math.max(0, g.goodsDayLimit - exchangedToday(g.goodsNo)),
                    "goodsRule", g.goodsRule, "areaContent", g.areaContent, "otherContent", g.otherContent));
        }
        List<Object> list = new ArrayList<>();
        list.add(obj("exchangeNo", e == null ? 0 : e.exchangeNo, "exchangeState", state(e),
                "exchangeTime", e == null ? "" : TIME.format(e.time),
                "exchangeEndTime", e == null ? "" : TIME.format(e.endTime),
                "appScore", u.points, "exchangeGoods", goods));
        return list;
    }

    /** Exchanges points for goods; the new exchange code's number, or a V00xx failure. */
    synchronized int exchangeGoods(int userNo, int goodsNo, int num, String verifyCode) {
        Data.User u = byNo(userNo);
        if (u == null) {
            throw new Failure("N0003", "no user " + userNo);
        }
        Data.Goods g = goods(goodsNo);
        if (g == null) {
            throw new Failure("V0039", "exchange goods do not exist");
        }
        String today = now().toLocalDate().toString();
        if (g.isExpiry == 1 && (today.compareTo(g.expiryStart) < 0 || today.compareTo(g.expiryEnd) > 0)) {
            throw new Failure("V0045", "exchange goods out of date");
        }
        if (state(latest(userNo)) == 1) {
            throw new Failure("V0041", "an unused exchange code exists");
        }
        if (g.exchanceLimit == 1) {
            for (Exchange e : exchanges) {
                if (e.userNo == userNo && e.goodsNo == goodsNo) {
                    throw new Failure("V0037", "already exchanged");
                }
            }
        }
        if (verifyCode != null && !verifyCode.isEmpty()) {
            String account = u.mobile != null ? u.mobile : u.email;
            try {
                checkCode(account, verifyCode);
            } catch (Failure f) {
                throw new Failure("V0042", "exchange code error");
            }
        }
        if (num < 1 || num > g.goodsDayLimit || (g.exchanceLimit == 1 && num > 1)) {
            throw new Failure("V0046", "too many pieces");
        }
        if (num > g.goodsDayLimit - exchangedToday(goodsNo)) {
            throw new Failure("V0047", "not enough goods left today");
        }
        if (u.points < g.goodsScore * num) {
            throw new Failure("V0040", "not enough points");
        }
        u.points -= g.goodsScore * num;
        Exchange e = new Exchange();
        e.exchangeNo = nextExchangeNo++;
        e.userNo = userNo;
        e.goodsNo = goodsNo;
        e.num = num;
        e.time = now();
        e.endTime = e.time.plusDays(data.exchangeValidDays);
        exchanges.add(e);
        return e.exchangeNo;
    }

    /** The text the QR image of an unused exchange code holds. */
    synchronized String exchangeCode(int userNo, String exchangeNo) {
        Exchange found = null;
        for (Exchange e : exchanges) {
            if (e.userNo == userNo && String.valueOf(e.exchangeNo).equals(exchangeNo)) {
                found = e;
            }
        }
        if (found == null) {
            throw new Failure("V0036", "exchange code does not exist");
        }
        if (found.state == 0) {
            throw new Failure("V0037", "exchange code used");
        }
        if (now().isAfter(found.endTime)) {
            throw new Failure("V0038", "exchange code expired");
        }
        return "EX" + found.exchangeNo + "-" + userNo;
    }

    // ---- feedback ----

    synchronized int store(String kind, Map<String, Object> fields) {
        fields.put("kind", kind);
        fields.put("time", TIME.format(now()));
        feedback.add(fields);
        System.out.println("[BusServer] " + kind + " #" + feedback.size() + " stored");
        return feedback.size();
    }
}
