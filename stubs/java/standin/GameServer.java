// Stand-in for the game's account and pay server: a plain in-memory HTTP server for local runs and tests.
// Nothing here comes from the real server; every reply is computed from the request and the stored state.
//
// WIRE CONTRACT (the client side, NetworkClient and the ApiEndpoint/Endpoint enums, should match it)
// - Request: HTTP POST to <baseUrl><endpoint>, endpoint = enum constant name in lower case (THIRD_LOGIN -> third_login).
//   Only the last path segment counts, so a prefix such as /api/v1/third_login also works.
//   Parameters come in the query string (HttpManager sends an empty body); form-encoded body params are read too.
//   Other parameters (gameId, productCode, sign ...) are ignored; deviceId is read where listed.
// - Reply: HTTP 200 with a flat JSON object {"code":int,"msg":String,...}; code 0 = ok. Errors are HTTP 200 too,
//   because HttpManager turns any non-2xx into a generic failure and drops msg; so NetworkClient should turn
//   code != 0 into onFailure(code, msg). Codes: 1 too many guest accounts (the code LoginManager/CommonUtils test),
//   100 missing parameter, 101 unknown accessToken, 102 account not found, 103 wrong password, 104 already bound,
//   105 required agreement refused, 106 order not found, 107 order not paid, 108 not allowed. Unknown endpoint: 404.
// - userType: 0 guest, 6 suid, 9 account, 16 e-mail; third channels use their ThirdChannel value.
//   query_bind reports fbBind (userType 2) and googleBind (userType 1): ThirdChannel FB and GOOGLE.
//
// endpoint           parameters read                                fields returned besides code and msg
// device_register    deviceId                                       deviceId, registered (0 first time, 1 again)
// init_config        -                                              every entry of initConfig() (InitConfig fields)
// tourist_login      deviceId                                       LOGIN RESULT; code 1 once the device hit the guest limit
// third_login        userType, cToken, cUid                         LOGIN RESULT; an unknown third uid creates an account
// check_reg          userType, cToken, cUid                         regState (1 registered, 0 not)
// account_psd_login  loginName, password                            LOGIN RESULT
// un_name_login      suid, password                                 LOGIN RESULT
// email_login        email, password                                LOGIN RESULT
// third_bind         accessToken, userType, cToken, cUid, extra     LOGIN RESULT, same token. userType 16 binds an e-mail:
//                                                                   cUid (or extra.email) and extra.password
// tourist_bind       accessToken, suid (guest account to keep)      LOGIN RESULT of the guest account, which takes over the
//                                                                   logins of the token's account (that one is removed)
// query_bind         accessToken                                    bindState: JSON text {"fbBind":0|1,"googleBind":0|1}, 0 = bound
// tourist_reset      accessToken, deviceId                          reset (guest accounts released for the device: 0|1)
// set_pwd            accessToken, password (6+ chars)               pwdStatus
// confirm_agreement  accessToken, <agreement key>=1|0 ...           accepted (keys answered 1)
// create_order       accessToken, goodsId, amount, currency, cpOrderId, customMsg
//                                                                   hgOrderNum, goodsId, amount, currency
// notify_order       hgOrderNum, orderId, status, amount            hgOrderNum, order_status (1 paid); status 2 = pending -> 107
// pay_more_order     accessToken, hgOrderNum                        hgOrderNum, order_status; 107 while not paid
//
// LOGIN RESULT: uid, suid (same value), accessToken, userType, username (login name or e-mail, absent if none),
//   pwdStatus, firstLogin, bindEmailState (1 = e-mail bound), saveAccountState (1 on the first login
//   of a third-party account), notShow (1 for guests), accountCancelling (being deleted: markCancelling),
//   protocolItems {needShow, accessToken, items[{key,title,url,required}]} (agreements not answered yet),
//   protocolSettingItems {accessToken, items[{key,title,url,checked}]} (all agreements, in configured order).
package standin;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class GameServer {

    public static final int GUEST = 0, SUID = 6, ACCOUNT = 9, EMAIL = 16;

    private static final class Account {
        final String uid;
        int userType;
        String loginName, password, email, emailPassword, deviceId;
        boolean loggedIn, cancelling;
        final Map<Integer, String> thirds = new LinkedHashMap<>();
        final Map<String, Boolean> agreements = new HashMap<>();

        Account(String uid, int userType) {
            this.uid = uid;
            this.userType = userType;
        }
    }

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> guestByDevice = new HashMap<>();
    private final Map<String, Integer> guestsMade = new HashMap<>();
    private final Set<String> devices = new HashSet<>();
    private final List<Map<String, Object>> agreementItems = new ArrayList<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Map<String, Object> initConfig = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private int nextUid = 100001;
    private int nextOrder = 1;
    private int guestLimit = 3;

    private GameServer(HttpServer http) {
        this.http = http;
        String host = http.getAddress().getAddress().getHostAddress();
        baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort() + "/";
        for (String on : new String[]{"showFb", "showGp", "showEmailLogin", "showUname", "showAccount", "showLoginBind",
                "showLoginSwitch", "showProtocol", "enableUnbind"}) {
            initConfig.put(on, 1);
        }
        for (String off : new String[]{"showPlayGame", "showVKID", "showGameWith", "showQk", "showTwitter", "showLine",
                "showHmsLogin", "showOPPOLogin", "showRegister", "showHelpDialog", "loginQuickly", "forceBindEmail",
                "showMailBindCenter"}) {
            initConfig.put(off, 0);
        }
        initConfig.putAll(map("helpTell", "", "email", "support@localhost", "fbFansPage", baseUrl + "page/fans",
                "userAgrUrl", baseUrl + "page/user", "privacyAgrUrl", baseUrl + "page/privacy",
                "ruleAgrUrl", baseUrl + "page/rule", "logoutUrl", baseUrl + "page/logout",
                "userAgrName", "User Agreement", "priAgrName", "Privacy Policy",
                "switches", map()));
    }

    /** Starts on the loopback address; port 0 picks a free port. */
    public static GameServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        GameServer server = new GameServer(http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds a login-name account (userType 9), or an e-mail account (userType 16) when the name holds '@'. */
    public synchronized String addAccount(String loginName, String password) {
        boolean mail = loginName.contains("@");
        if ((mail ? findByEmail(loginName) : findByLoginName(loginName)) != null) {
            throw new IllegalArgumentException("account exists: " + loginName);
        }
        Account a = newAccount(mail ? EMAIL : ACCOUNT);
        a.password = password;
        if (mail) {
            a.email = loginName;
            a.emailPassword = password;
            a.thirds.put(EMAIL, loginName);
        } else {
            a.loginName = loginName;
        }
        return a.uid;
    }

    /** Adds an agreement; it stays pending for every account until that account answers it (confirm_agreement). */
    public synchronized void addPendingAgreement(String key, String title, String url, boolean required) {
        agreementItems.add(map("key", key, "title", title, "url", url, "required", required));
    }

    /** Mutable map sent as the init_config reply. */
    public Map<String, Object> initConfig() {
        return initConfig;
    }

    /** Marks a login-name account as being deleted: its login results carry accountCancelling true. */
    public synchronized void markCancelling(String loginName) {
        findByLoginName(loginName).cancelling = true;
    }

    /** Guest accounts one device may create before tourist_login answers code 1 (default 3). */
    public synchronized void setGuestLimit(int limit) {
        guestLimit = limit;
    }

    /** Uid of the account a third-party account (its userType and id) logs in to, or null. */
    public synchronized String uidOfThird(int userType, String cUid) {
        Account a = findByThird(userType, cUid);
        return a == null ? null : a.uid;
    }

    /** Uid of the account a token was issued to, or null for a token this server never issued. */
    public synchronized String uidOfToken(String token) {
        return tokens.get(token);
    }

    /** Endpoint names received so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Copy of an order (hgOrderNum, uid, goodsId, amount, currency, cpOrderId, customMsg, state, storeOrderId) or null. */
    public synchronized Map<String, String> order(String id) {
        Map<String, String> o = orders.get(id);
        return o == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(o));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String body;
        if (path.startsWith("/page/")) {
            // Agreement and help pages named in initConfig, so a web view has something to load.
            body = "<html><body><h1>" + path.substring(6).replaceAll("[^A-Za-z0-9_-]", "") + "</h1></body></html>";
        } else {
            String endpoint = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
            requests.add(endpoint);
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            try (InputStream in = ex.getRequestBody()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(text, p);
                }
            }
            Map<String, Object> reply;
            try {
                synchronized (this) {
                    reply = dispatch(endpoint, p);
                }
                if (reply == null) {
                    status = 404;
                    reply = reply(404, "unknown endpoint: " + endpoint);
                }
            } catch (Fail f) {
                reply = reply(f.code, f.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                reply = reply(500, "server error: " + e);
            }
            body = JSON.toJSONString(reply);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> dispatch(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "device_register": return deviceRegister(p);
            case "init_config": return initConfigReply();
            case "tourist_login": return touristLogin(p);
            case "third_login": return thirdLogin(p);
            case "check_reg": return checkReg(p);
            case "account_psd_login": return passwordLogin(findByLoginName(need(p, "loginName")), p);
            case "un_name_login": return passwordLogin(accounts.get(need(p, "suid")), p);
            case "email_login": return emailLogin(p);
            case "third_bind": return thirdBind(p);
            case "tourist_bind": return touristBind(p);
            case "query_bind": return queryBind(p);
            case "tourist_reset": return touristReset(p);
            case "set_pwd": return setPassword(p);
            case "confirm_agreement": return confirmAgreement(p);
            case "create_order": return createOrder(p);
            case "notify_order": return notifyOrder(p);
            case "pay_more_order": return payMoreOrder(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- account endpoints

    private Map<String, Object> deviceRegister(Map<String, String> p) {
        String device = p.getOrDefault("deviceId", "");
        boolean again = !devices.add(device);
        return reply(0, again ? "device already registered" : "device registered", "deviceId", device, "registered", again ? 1 : 0);
    }

    private Map<String, Object> initConfigReply() {
        Map<String, Object> r = reply(0, "ok");
        synchronized (initConfig) {
            r.putAll(initConfig);
        }
        return r;
    }

    private Map<String, Object> touristLogin(Map<String, String> p) {
        String device = need(p, "deviceId");
        Account a = accounts.get(guestByDevice.get(device));
        if (a == null) {
            int made = guestsMade.getOrDefault(device, 0);
            check(made < guestLimit, 1, "too many guest accounts on this device (" + made + ")");
            a = newAccount(GUEST);
            a.deviceId = device;
            a.thirds.put(GUEST, a.uid);
            guestByDevice.put(device, a.uid);
            guestsMade.put(device, made + 1);
        }
        return login(a, "guest login ok");
    }

    private Map<String, Object> thirdLogin(Map<String, String> p) {
        int type = intParam(p, "userType");
        String cUid = thirdUid(type, p);
        Account a = findByThird(type, cUid);
        if (a == null) {
            check(!isOwnType(type), 102, "account not found: " + cUid);
            a = newAccount(type);
            a.thirds.put(type, cUid);
        }
        return login(a, "login ok");
    }

    private Map<String, Object> checkReg(Map<String, String> p) {
        int type = intParam(p, "userType");
        boolean known = findByThird(type, thirdUid(type, p)) != null;
        return reply(0, known ? "registered" : "not registered", "regState", known ? 1 : 0);
    }

    private Map<String, Object> passwordLogin(Account a, Map<String, String> p) {
        String password = need(p, "password");
        check(a != null, 102, "account not found");
        check(password.equals(a.password), 103, "wrong password");
        return login(a, "login ok");
    }

    private Map<String, Object> emailLogin(Map<String, String> p) {
        Account a = findByEmail(need(p, "email"));
        check(a != null, 102, "e-mail not registered");
        check(need(p, "password").equals(a.emailPassword), 103, "wrong password");
        return login(a, "login ok");
    }

    private Map<String, Object> thirdBind(Map<String, String> p) {
        String token = need(p, "accessToken");
        Account a = byToken(token);
        int type = intParam(p, "userType");
        check(type != GUEST && type != SUID && type != ACCOUNT, 108, "userType " + type + " cannot be bound");
        String cUid = thirdUid(type, p);
        Account owner = findByThird(type, cUid);
        check(owner == null, 104, owner == a ? "already bound to this account" : "already bound to another account");
        check(!a.thirds.containsKey(type), 104, "an account of type " + type + " is already bound to this user");
        a.thirds.put(type, cUid);
        if (type == EMAIL) {
            a.email = cUid;
            a.emailPassword = jsonField(p.get("extra"), "password");
        }
        if (a.userType == GUEST) {
            a.userType = type;
            guestByDevice.remove(a.deviceId);
        }
        return result(a, token, false, "bind ok");
    }

    private Map<String, Object> touristBind(Map<String, String> p) {
        Account current = byToken(need(p, "accessToken"));
        Account guest = accounts.get(need(p, "suid"));
        check(guest != null && guest.userType == GUEST, 108, "not a guest account: " + p.get("suid"));
        check(current.userType != GUEST, 108, "the logged-in account is a guest account");
        guest.userType = current.userType;
        guest.loginName = current.loginName;
        guest.email = current.email;
        guest.emailPassword = current.emailPassword;
        guest.password = current.password != null ? current.password : guest.password;
        guest.thirds.putAll(current.thirds);
        guest.agreements.putAll(current.agreements);
        guestByDevice.remove(guest.deviceId);
        accounts.remove(current.uid);
        tokens.values().removeIf(current.uid::equals);
        return login(guest, "guest account saved");
    }

    private Map<String, Object> queryBind(Map<String, String> p) {
        Account a = byToken(need(p, "accessToken"));
        Map<String, Object> state = map("fbBind", a.thirds.containsKey(2) ? 0 : 1, "googleBind", a.thirds.containsKey(1) ? 0 : 1);
        return reply(0, "ok", "bindState", JSON.toJSONString(state));
    }

    private Map<String, Object> touristReset(Map<String, String> p) {
        Account a = byToken(need(p, "accessToken"));
        String device = p.getOrDefault("deviceId", a.deviceId);
        int released = device != null && guestByDevice.remove(device) != null ? 1 : 0;
        return reply(0, released + " guest account(s) released", "reset", released);
    }

    private Map<String, Object> setPassword(Map<String, String> p) {
        Account a = byToken(need(p, "accessToken"));
        String password = need(p, "password");
        check(password.length() >= 6, 108, "password needs at least 6 characters");
        a.password = password;
        return reply(0, "password set", "pwdStatus", 1);
    }

    private Map<String, Object> confirmAgreement(Map<String, String> p) {
        Account a = byToken(need(p, "accessToken"));
        Map<String, Boolean> answers = new HashMap<>();
        List<String> accepted = new ArrayList<>();
        for (Map<String, Object> item : agreementItems) {
            String key = (String) item.get("key");
            if (p.containsKey(key)) {
                boolean yes = "1".equals(p.get(key)) || "true".equalsIgnoreCase(p.get(key));
                check(yes || !(Boolean) item.get("required"), 105, "agreement " + key + " is required");
                answers.put(key, yes);
                if (yes) {
                    accepted.add(key);
                }
            }
        }
        check(!answers.isEmpty(), 100, "no known agreement key sent");
        a.agreements.putAll(answers);
        return reply(0, answers.size() + " agreement answer(s) recorded", "accepted", accepted);
    }

    // ---------------------------------------------------------------- pay endpoints

    private Map<String, Object> createOrder(Map<String, String> p) {
        Account a = byToken(need(p, "accessToken"));
        String id = "HG" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        Map<String, String> o = new LinkedHashMap<>();
        o.put("hgOrderNum", id);
        o.put("goodsId", need(p, "goodsId"));
        o.put("amount", p.getOrDefault("amount", "0"));
        o.put("currency", p.getOrDefault("currency", ""));
        o.put("cpOrderId", p.getOrDefault("cpOrderId", ""));
        o.put("customMsg", p.getOrDefault("customMsg", ""));
        Map<String, Object> r = reply(0, "order created");
        r.putAll(o);
        o.put("uid", a.uid);
        o.put("state", "created");
        o.put("storeOrderId", "");
        orders.put(id, o);
        return r;
    }

    private Map<String, Object> notifyOrder(Map<String, String> p) {
        Map<String, String> o = orderOf(need(p, "hgOrderNum"));
        String storeId = p.getOrDefault("orderId", "");
        String amount = p.getOrDefault("amount", "0");
        check(!"2".equals(p.get("status")), 107, "purchase pending");
        check(!"paid".equals(o.get("state")) || o.get("storeOrderId").equals(storeId), 108,
                "order already paid by store order " + o.get("storeOrderId"));
        check(number(amount) == 0 || number(o.get("amount")) == 0 || number(amount) == number(o.get("amount")), 108,
                "amount " + amount + " does not match the order amount " + o.get("amount"));
        o.put("state", "paid");
        o.put("storeOrderId", storeId);
        return orderReply(o, "order paid");
    }

    private Map<String, Object> payMoreOrder(Map<String, String> p) {
        Account a = byToken(need(p, "accessToken"));
        Map<String, String> o = orderOf(need(p, "hgOrderNum"));
        check(o.get("uid").equals(a.uid), 108, "order belongs to another user");
        check("paid".equals(o.get("state")), 107, "order not paid yet");
        return orderReply(o, "order paid");
    }

    private Map<String, Object> orderReply(Map<String, String> o, String msg) {
        return reply(0, msg, "hgOrderNum", o.get("hgOrderNum"), "order_status", "paid".equals(o.get("state")) ? 1 : 0);
    }

    private Map<String, String> orderOf(String id) {
        Map<String, String> o = orders.get(id);
        check(o != null, 106, "order not found: " + id);
        return o;
    }

    // ---------------------------------------------------------------- state helpers

    private Account newAccount(int userType) {
        Account a = new Account(String.valueOf(nextUid++), userType);
        accounts.put(a.uid, a);
        return a;
    }

    private Account find(Predicate<Account> test) {
        return accounts.values().stream().filter(test).findFirst().orElse(null);
    }

    private Account findByLoginName(String name) {
        return find(a -> name.equals(a.loginName));
    }

    private Account findByEmail(String email) {
        return find(a -> email.equalsIgnoreCase(a.email));
    }

    private Account findByThird(int type, String cUid) {
        return type == EMAIL ? findByEmail(cUid) : find(a -> cUid.equals(a.thirds.get(type)));
    }

    private Account byToken(String token) {
        Account a = accounts.get(tokens.get(token));
        check(a != null, 101, "invalid accessToken, please log in again");
        return a;
    }

    /** The third-party uid: cUid, or for e-mail the "email" field of extra. A cToken is needed except for guest/e-mail. */
    private String thirdUid(int type, Map<String, String> p) {
        String cUid = p.getOrDefault("cUid", "");
        if (cUid.isEmpty() && type == EMAIL) {
            cUid = String.valueOf(jsonField(p.get("extra"), "email"));
        }
        check(!cUid.isEmpty() && !cUid.equals("null"), 100, "missing parameter: cUid");
        if (type != GUEST && type != EMAIL) {
            need(p, "cToken");
        }
        return cUid;
    }

    /** Issues a new token and builds the login result. */
    private Map<String, Object> login(Account a, String msg) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder("tk");
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), a.uid);
        boolean first = !a.loggedIn;
        a.loggedIn = true;
        return result(a, token.toString(), first, msg);
    }

    private Map<String, Object> result(Account a, String token, boolean firstLogin, String msg) {
        Map<String, Object> r = reply(0, msg, "uid", a.uid, "suid", a.uid, "accessToken", token, "userType", a.userType);
        String name = a.loginName != null ? a.loginName : a.email;
        if (name != null) {
            r.put("username", name);
        }
        r.putAll(map("pwdStatus", a.password == null ? 0 : 1, "firstLogin", firstLogin,
                "bindEmailState", a.email == null ? 0 : 1, "saveAccountState", !isOwnType(a.userType) && firstLogin ? 1 : 0,
                "notShow", a.userType == GUEST ? 1 : 0, "accountCancelling", a.cancelling));
        List<Object> pending = new ArrayList<>();
        List<Object> settings = new ArrayList<>();
        for (Map<String, Object> item : agreementItems) {
            Boolean answer = a.agreements.get(item.get("key"));
            if (answer == null) {
                pending.add(item);
            }
            settings.add(map("key", item.get("key"), "title", item.get("title"), "url", item.get("url"),
                    "checked", Boolean.TRUE.equals(answer)));
        }
        r.put("protocolItems", map("needShow", !pending.isEmpty(), "accessToken", token, "items", pending));
        r.put("protocolSettingItems", map("accessToken", token, "items", settings));
        return r;
    }

    // ---------------------------------------------------------------- small utilities

    private static boolean isOwnType(int type) {
        return type == GUEST || type == SUID || type == ACCOUNT || type == EMAIL;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> reply(int code, String msg, Object... keysAndValues) {
        Map<String, Object> r = map("code", code, "msg", msg);
        r.putAll(map(keysAndValues));
        return r;
    }

    private static void check(boolean ok, int code, String msg) {
        if (!ok) {
            throw new Fail(code, msg);
        }
    }

    private static String need(Map<String, String> p, String name) {
        String v = p.get(name);
        check(v != null && !v.isEmpty(), 100, "missing parameter: " + name);
        return v;
    }

    private static int intParam(Map<String, String> p, String name) {
        String v = need(p, name);
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(100, "not a number: " + name + "=" + v);
        }
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void parseForm(String text, Map<String, String> out) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!key.isEmpty()) {
                out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** One top-level string field of the "extra" JSON text, or null. */
    private static String jsonField(String json, String key) {
        return json == null ? null : JSON.parseObject(json).getString(key);
    }
}
