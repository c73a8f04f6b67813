// Local stand-in of the app's server API (not the real service): a JDK HTTP server on loopback that
// answers every request the app makes (see ApiConstants and ApiService) from its own in-memory
// users, hosts, calls, messages and payment orders, seeded from seed.json beside this file (on the
// test class path).
// Run it with ApiServer.start() and point the app at base() with ApiConstants.setBase(base()).
// Gates: a new user has no coins and no VIP and payment orders stay unpaid; only a test's own Java
// call (creditCoins, setVip, markPaid) changes that.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE = 10;

    private final JsonObject seed;
    private final JsonObject cfg;
    private final HttpServer http;
    private final String base;
    private final Random random = new Random();
    private final Map<Integer, Account> accounts = new TreeMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> guests = new HashMap<>();
    private final Map<Integer, Otp> otps = new HashMap<>();
    private final Set<Integer> idlessCards = new HashSet<>();
    private final List<String[]> outbox = new ArrayList<>();
    private final Map<String, String> referrers = new HashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<Integer, Call> calls = new HashMap<>();
    private final Map<Integer, Search> searches = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000, nextMsg = 1, nextCall = 1;

    static class Account {
        int id, coins, online = 1, video, age, msgUsed, ratings, purchases, earned;
        boolean host, guest, vip, exclusive, live;
        float rating, purchased;
        long joined = System.currentTimeMillis();
        String source, uid, device, push, image, vipPlan, first = "", last = "", email = "", gender = "", dob = "",
                bio = "", country = "", countryName = "", location = "";
        Integer referredBy;
        List<String> interests = new ArrayList<>(), images = new ArrayList<>();
        Set<Integer> following = new HashSet<>(), unlocked = new HashSet<>(), friends = new HashSet<>(),
                requests = new HashSet<>(), reported = new HashSet<>();

        String name() { return (first + " " + last).trim(); }

        /** The user's id in call signalling: the id the app logs in to RTM with (its login's myId). */
        String comet() { return String.valueOf(id); }
    }

    static class Msg {
        int id, to, from, type;
        String text, message, duration, coins, balance;
        Integer callId;
        long at = System.currentTimeMillis();
        boolean read;
    }

    static class Call {
        int id, caller, callee, was, charged;
        long seconds;
        String channel, callerToken, calleeToken;
        boolean ended, rated;
    }

    static class Search {
        int id, user, type, host;
        String channel, token, otherToken;
    }

    static class Order {
        String receipt, mode;
        int user;
        JsonObject plan;
        boolean paid, acknowledged;
    }

    static class Otp {
        int id;
        String email, code;
        boolean used;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** A refusal answered with its message as plain text (the code request's: the app shows that reply as it is). */
    static class TextFail extends Fail {
        TextFail(int code, String message) { super(code, message); }
    }

    static class Req {
        String method, type, token;
        String[] p;
        int version;
        byte[] body;
        Account me;
        final Map<String, String> q = new HashMap<>();

        /** A query value; missing and the literal "null" both read as "". */
        String q(String k) { String v = q.get(k); return v == null || v.equals("null") ? "" : v.trim(); }

        String p(int i) { return i < p.length ? p[i] : ""; }
    }

    /** Starts a server on a free loopback port. */
    public static ApiServer start() throws IOException {
        return new ApiServer(0);
    }

    public ApiServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(ApiServer.class.getResourceAsStream("seed.json"), UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        }
        cfg = seed.getAsJsonObject("config");
        for (JsonElement e : seed.getAsJsonArray("hosts")) {
            Account a = GSON.fromJson(e, Account.class);
            a.host = true;
            a.countryName = countryName(a.country);
            accounts.put(a.id, a);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/v1/", this::serve);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/v1/";
    }

    /** The API base address, e.g. "http://127.0.0.1:41234/v1/". */
    public String base() { return base; }

    public void stop() { http.stop(0); }

    // ---- Java calls for tests only: the only way coins, VIP or a paid order come about ----

    public synchronized void creditCoins(int userId, int coins) { accounts.get(userId).coins += coins; }

    public synchronized void setVip(int userId, boolean vip) { accounts.get(userId).vip = vip; }

    /** A faulty reply: the host's discover card comes without its user id. */
    public synchronized void dropCardId(int hostId) { idlessCards.add(hostId); }

    /** The lowest app version the config lets run without a forced update. */
    public synchronized void setMinAppVersion(int version) { cfg.addProperty("minAppVersion", version); }

    /** A session token, as a login gives one, for an account (a seeded host has no login) or, with null, a new user. */
    public synchronized String session(Integer userId) {
        String token = token();
        tokens.put(token, userId != null ? userId : add("test", token).id);
        return token;
    }

    /** Marks an order paid (receipt id, or purchase token of a store purchase) and gives its plan. */
    public synchronized boolean markPaid(String receipt) {
        Order o = orders.get(receipt);
        if (o == null || o.paid) return false;
        o.paid = true;
        Account a = accounts.get(o.user);
        if (o.plan.has("coins")) {
            a.coins += o.plan.get("coins").getAsInt();
        } else {
            a.vip = true;
            a.vipPlan = o.plan.get("id").getAsString();
        }
        a.purchases++;
        a.purchased += o.plan.get("price").getAsFloat();
        return true;
    }

    /** Switches a server setting, e.g. a login method ("facebookLogin") on or off. */
    public synchronized void setConfig(String key, boolean on) { cfg.addProperty(key, on); }

    /** The install-referrer report the app sent for a device, as JSON; null when none came. */
    public synchronized String referrer(String device) { return referrers.get(device); }

    /** Texts of the mails sent to an address (login codes), oldest first. */
    public synchronized List<String> outbox(String email) {
        return outbox.stream().filter(m -> m[0].equalsIgnoreCase(email)).map(m -> m[1]).collect(Collectors.toList());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.p = ex.getRequestURI().getPath().substring(4).split("/");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) r.q.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
                }
            }
            r.body = readAll(ex.getRequestBody());
            r.type = ex.getRequestHeaders().getFirst("Content-Type");
            r.token = ex.getRequestHeaders().getFirst("userid");
            r.version = toInt(ex.getRequestHeaders().getFirst("appversion"), 0);
            synchronized (this) {
                r.me = accountOf(r.token);
                out = route(r);
            }
        } catch (Fail f) {
            code = f.code;
            out = f instanceof TextFail ? f.getMessage() : m("status", 0, "message", f.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            out = m("status", 0, "message", "Bad request: " + e);
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out
                : (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream"
                : out instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object route(Req r) {
        String a = r.p(0), b = r.p(1), c = r.p(2);
        switch (r.method + " " + a) {
            case "GET guests": return guest();
            case "POST login": return login(r);
            case "POST otp": return b.isEmpty() ? otp(r.q("email")) : resendOtp(b);
            case "POST referrers": return referrer(r);
            case "GET users": return byToken(b, r.q("token"));
            case "GET interests": return m("interests", seed.get("interests"));
            case "GET genders": return m("genders", seed.get("genders"));
            case "GET config": return config(r);
            case "GET countries": return countries();
            case "GET gifts": return m("gifts", seed.get("gifts"));
            case "GET files": return file(b);
            case "GET pay": return payPage(b);
            case "POST random-calls":
                if (r.me == null) return m("status", 2, "message", "Your session has expired, please log in again");
                break;
            default:
        }
        Account me = r.me;
        if (me == null) throw new Fail(401, "Your session has expired, please log in again");
        switch (r.method + " " + a) {
            case "GET home": return home(me, r.q("token"));
            case "GET profiles": return b.isEmpty() ? ownProfile(me) : profile(me, acc(b));
            case "PATCH profiles": return b.equals("online") ? online(me, r.q("status"))
                    : b.equals("interests") ? interests(me, r) : updateProfile(me, r);
            case "POST profiles": if (b.equals("image")) return upload(me, r); break;
            case "POST location": return location(me, r);
            case "POST reports": return report(me, acc(r.q("user_id")), r.q("reason"), r.q("text"));
            case "POST follows": return follow(me, acc(b), true);
            case "DELETE follows": return follow(me, acc(b), false);
            case "GET contacts": return contact(me, acc(b));
            case "GET calls": return b.equals("start") ? startCall(me, acc(c)) : callStatus(me, call(me, b), r);
            case "POST calls": if (c.equals("end")) return endCall(call(me, b)); break;
            case "POST random-calls": return searchPartner(me, toInt(r.q("type"), -1));
            case "GET random-calls": return searchDetail(me, searches.get(toInt(b, -1)));
            case "GET friends": return friendRequest(me, acc(r.q("friend_id")));
            case "POST friends": return friendAnswer(me, acc(r.q("friend_id")), r.q("user_action"));
            case "GET notifications": return messageList(me, toInt(r.q("page"), 1));
            case "PATCH notifications": msg(me, b).read = true; return m("status", 1, "messages", "Marked as read");
            case "DELETE notifications": messages.remove(msg(me, b)); return m("status", 1, "message", "Message deleted");
            case "GET plans": return plans(me);
            case "POST payments": return b.equals("orders") ? order(me, r) : b.equals("purchases") ? purchase(me, r) : acknowledge(me, r);
            case "GET payments": return verify(me, orders.get(r.q("receipt_id")));
            case "GET discover": return discover(me, toInt(r.q("page"), 1), r.q("filter"), r.q("country"));
            case "GET offers": return !cfg.get("offerWall").getAsBoolean() ? List.of(m("message", "No offers right now, come back later"))
                    : page(list(seed.getAsJsonArray("offers")), toInt(r.q("page"), 1));
            case "POST referrals": return referral(me, r.q("code"));
            case "POST feedback": return feedback(me, GSON.fromJson(new String(r.body, UTF_8), JsonObject.class));
            case "POST gifts": return gift(me, b, acc(r.q("host_id")));
            default:
        }
        throw new Fail(404, "No such request");
    }

    // ---- login ----

    private Object guest() {
        String uid = "guest-" + (guests.size() + 1) + "-" + token().substring(0, 6);
        String name = "Guest" + (1000 + guests.size());
        guests.put(uid, name);
        return m("uid", uid, "name", name, "status", 1);
    }

    private Object otp(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new TextFail(400, "Please enter a valid email");
        Otp o = new Otp();
        o.id = otps.size() + 1;
        o.email = email;
        otps.put(o.id, o);
        mailCode(o);
        return m("id", o.id, "message", "We sent a code to " + email, "status", 1);
    }

    private Object resendOtp(String id) {
        Otp o = otps.get(toInt(id, -1));
        if (o == null || o.used) throw new Fail(400, "This code has expired, please start again");
        mailCode(o);
        return m("id", o.id, "message", "We sent a new code to " + o.email, "status", 1);
    }

    private void mailCode(Otp o) {
        o.code = String.format("%06d", random.nextInt(1000000));
        outbox.add(new String[]{o.email, "Your login code is " + o.code});
    }

    private Object login(Req r) {
        String source = r.q("source"), uid = r.q("uid");
        Account a;
        if (r.q("is_guest").equals("1")) {
            if (!guests.containsKey(uid)) throw new Fail(400, "Unknown guest, please try again");
            a = find("guest", uid);
            if (a == null) {
                a = add("guest", uid);
                a.guest = true;
                a.first = guests.get(uid);
            }
        } else {
            if (source.equals("email")) {
                Otp o = otps.get(toInt(r.q("otp_id"), -1));
                if (o == null || o.used || !o.code.equals(r.q("inp_otp")) || !o.email.equalsIgnoreCase(r.q("email")))
                    return m("status", 0, "message", "Invalid code");
                o.used = true;
                uid = o.email.toLowerCase();
            } else if (!source.equals("google") && !source.equals("facebook") || uid.isEmpty()) {
                throw new Fail(400, "Missing login details");
            }
            a = find(source, uid);
            if (a == null) {
                Account guest = accountOf(r.q("guest_token"));
                a = guest != null && guest.guest ? guest : add(source, uid);
                a.guest = false;
                a.source = source;
                a.uid = uid;
                a.first = r.q("first_name");
                a.last = r.q("last_name");
                a.email = source.equals("email") ? uid : r.q("email");
                if (!r.q("image").isEmpty()) a.image = r.q("image");
            }
        }
        a.device = r.q("device_id");
        String token = token();
        tokens.put(token, a.id);
        String redirect = a.host ? "Host" : a.guest || !a.gender.isEmpty() && !a.dob.isEmpty() ? "Home" : "Info";
        return m("status", 1, "message", ("Welcome " + a.first).trim(), "token", token, "myId", String.valueOf(a.id),
                "currency", cfg.get("currency").getAsString(), "redirect", redirect, "userType", a.host ? "host" : "user",
                "cometUid", a.comet(), "cometToken", token);
    }

    private Account add(String source, String uid) {
        Account a = new Account();
        a.id = nextId++;
        a.source = source;
        a.uid = uid;
        accounts.put(a.id, a);
        return a;
    }

    private Account find(String source, String uid) {
        for (Account a : accounts.values()) if (source.equals(a.source) && uid.equals(a.uid)) return a;
        return null;
    }

    private Object byToken(String what, String token) {
        Account a = accountOf(token);
        if (!what.equals("by-token") || a == null) throw new Fail(404, "Unknown link");
        return m("userId", a.id, "userType", a.host ? "host" : "user");
    }

    private Object referrer(Req r) {
        JsonObject o = GSON.fromJson(new String(r.body, UTF_8), JsonObject.class);
        if (o == null || !o.has("device")) throw new Fail(400, "Missing device");
        referrers.put(o.get("device").getAsString(), o.toString());
        return m("status", 1, "message", "ok");
    }

    private Object config(Req r) {
        String files = base + "files/";
        return m("status", 1, "force_update", r.version < cfg.get("minAppVersion").getAsInt(),
                "doLogout", r.token != null && !r.token.isEmpty() && r.me == null,
                "videocallAppid", cfg.get("videocallAppid").getAsString(), "awsBucket", cfg.get("awsBucket").getAsString(),
                "fileEndpoint", files,
                "facebookLogin", cfg.get("facebookLogin"), "googleLogin", cfg.get("googleLogin"),
                "emailLogin", cfg.get("emailLogin"), "guestLogin", cfg.get("guestLogin"));
    }

    // ---- profiles ----

    private Object home(Account me, String pushToken) {
        if (!pushToken.isEmpty()) me.push = pushToken;
        int rate = cfgInt("callCoinsPerMinute");
        return m("userId", String.valueOf(me.id), "name", me.name(), "image", nz(me.image),
                "userType", me.host ? "host" : "user", "isGuest", me.guest, "coin", me.coins,
                "coinPerMessage", cfgInt("coinPerMessage"), "message", freeLeft(me),
                "totalMessage", me.vip ? null : cfgInt("freeMessages"), "planName", me.vip ? "Vip" : "Free",
                "isVip", me.vip, "isPremium", me.vip || me.purchases > 0, "offerTab", seed.getAsJsonArray("offers").size() > 0,
                "showPopup", me.guest, "popup", cfg.get("guestPopup").getAsString(),
                "caution", me.coins < rate ? "A video call costs " + rate + " coins a minute" : "",
                "freecoinHeading", cfg.get("freecoinHeading").getAsString(),
                "freecoinDescription", cfg.get("freecoinDescription").getAsString(),
                "freecoinDisclaimer", cfg.get("freecoinDisclaimer").getAsString(),
                "totalPurchases", me.purchases, "purchasesValue", me.purchased, "promoCoinsReceived", 0,
                "promoCoinsUsed", 0, "countryCode", me.country);
    }

    private Object ownProfile(Account me) {
        return m("userId", me.id, "firstName", me.first, "lastName", me.last, "image", me.image, "email", me.email,
                "gender", me.gender, "bio", me.bio, "dob", me.dob, "isGuest", me.guest);
    }

    private Object profile(Account me, Account t) {
        if (!t.host && t != me) inbox(t.id, me.id, 6, "Someone viewed your profile", "");
        Map<String, Object> o = card(me, t);
        o.put("status", canContact(me, t) ? 0 : 1);
        o.put("message", canContact(me, t) ? "" : "Get coins or VIP to contact " + t.first);
        o.put("name", t.name());
        o.put("uid", t.comet());
        o.put("cometUid", t.comet());
        o.put("imageAry", t.images);
        o.put("interest", t.interests);
        return o;
    }

    private Map<String, Object> card(Account me, Account a) {
        int rate = cfgInt("callCoinsPerMinute");
        return m("userId", idlessCards.contains(a.id) ? null : a.id, "firstName", a.first, "lastName", a.last,
                "gender", a.gender, "age", a.age,
                "aboutMe", a.bio, "imageUrl", nz(a.image), "countryCode", a.country, "countryName", a.countryName,
                "location", a.location, "onlineStatus", a.online, "isOnline", a.online == 1, "isLive", a.live ? 1 : 0, "feedbackScore", a.rating,
                "video", a.video, "exclusive", a.exclusive, "isFollowing", me.following.contains(a.id),
                "interest", String.join(",", a.interests),
                "caution", me.coins < rate ? "A video call costs " + rate + " coins a minute" : "");
    }

    private Object updateProfile(Account me, Req r) {
        if (r.q("remove").equals("1")) {
            me.image = null;
            me.images.clear();
            return m("status", 1, "message", "success");
        }
        String gender = r.q("gender");
        if (!gender.isEmpty()) me.gender = gender.matches("\\d+") ? named("genders", toInt(gender, 0)) : gender;
        if (!r.q("first_name").isEmpty()) me.first = r.q("first_name");
        if (!r.q("last_name").isEmpty()) me.last = r.q("last_name");
        if (!r.q("email").isEmpty()) me.email = r.q("email");
        if (!r.q("dob").isEmpty()) me.dob = r.q("dob");
        if (!r.q("bio").isEmpty()) me.bio = r.q("bio");
        if (!r.q("interest").isEmpty()) me.interests = new ArrayList<>(List.of(r.q("interest").split("\\s*,\\s*")));
        try {
            Date born = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).parse(me.dob);
            me.age = (int) ((System.currentTimeMillis() - born.getTime()) / (365.25 * 24 * 3600 * 1000));
        } catch (java.text.ParseException ignored) {
        }
        return m("status", 1, "message", "success");
    }

    private Object interests(Account me, Req r) {
        Set<String> names = new LinkedHashSet<>();
        for (String id : r.q("interests").split(",")) {
            if (id.matches("\\d+")) try { names.add(named("interests", toInt(id, 0))); } catch (Fail ignored) { }
        }
        for (String custom : r.q("custom").split(",")) if (!custom.trim().isEmpty()) names.add(custom.trim());
        me.interests = new ArrayList<>(names);
        return m("status", 1, "message", "ok");
    }

    private Object online(Account me, String status) {
        if (!status.equals("0") && !status.equals("1")) throw new Fail(400, "Unknown status");
        me.online = toInt(status, 0);
        return m("status", 1, "message", me.online == 1 ? "You are online" : "You are offline");
    }

    private Object upload(Account me, Req r) {
        Object[] part = filePart(r, "image");
        if (part == null) throw new Fail(400, "No image in the request");
        String file = (String) part[0], name = "u" + me.id + "-" + (files.size() + 1)
                + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : "");
        files.put(name, (byte[]) part[1]);
        me.image = base + "files/" + name;
        me.images.add(0, me.image);
        return m("status", 1, "message", "Your photo was uploaded");
    }

    private Object file(String name) {
        byte[] data = files.get(name);
        if (data == null) throw new Fail(404, "No such file");
        return data;
    }

    private Object location(Account me, Req r) {
        if (r.q("country_code").isEmpty()) throw new Fail(400, "Missing country");
        me.country = r.q("country_code").toUpperCase();
        me.countryName = r.q("country_name");
        me.location = r.q("locality");
        return m("status", 1, "message", "Location saved");
    }

    private Object report(Account me, Account t, String reason, String text) {
        if (reason.isEmpty() && text.isEmpty()) throw new Fail(400, "Please choose a reason");
        me.reported.add(t.id);
        return m("status", 1, "message", "Thanks, we will review " + t.first + "'s profile");
    }

    private Object follow(Account me, Account t, boolean on) {
        if (t == me) throw new Fail(400, "You cannot follow yourself");
        if (on ? me.following.add(t.id) : me.following.remove(t.id))
            return m("status", 1, "message", (on ? "You follow " : "You unfollowed ") + t.first);
        return m("status", 0, "message", (on ? "You already follow " : "You do not follow ") + t.first);
    }

    /** May I reach this user (chat, details)? Unlocks once per user with a free message or coins. */
    private Object contact(Account me, Account t) {
        if (!me.vip && t != me && !me.unlocked.contains(t.id)) {
            if (freeLeft(me) > 0) me.msgUsed++;
            else if (me.coins >= cfgInt("coinPerMessage")) me.coins -= cfgInt("coinPerMessage");
            else return m("status", 1, "type", 6, "message", "Get coins or VIP to contact " + t.first);
            me.unlocked.add(t.id);
        }
        return m("status", 0, "type", 5, "message", "You can contact " + t.first, "uid", t.comet(), "userId", t.id,
                "imageUrl", nz(t.image), "name", t.name(), "cometUid", t.comet());
    }

    private boolean canContact(Account me, Account t) {
        return me.vip || t == me || me.unlocked.contains(t.id) || freeLeft(me) > 0 || me.coins >= cfgInt("coinPerMessage");
    }

    private int freeLeft(Account me) { return Math.max(0, cfgInt("freeMessages") - me.msgUsed); }

    // ---- discover ----

    private Object countries() {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("countries")) {
            String code = e.getAsJsonObject().get("country_code").getAsString();
            long hosts = accounts.values().stream().filter(a -> a.host && a.country.equals(code)).count();
            list.add(m("country", e.getAsJsonObject().get("country").getAsString(), "country_code", code, "host_count", hosts));
        }
        return m("countries_list", list);
    }

    private Object discover(Account me, int page, String filter, String country) {
        Comparator<Account> order;
        switch (filter) {
            case "newest": order = Comparator.comparingLong(a -> -a.joined); break;
            case "top_rated": order = Comparator.comparingDouble(a -> -a.rating); break;
            case "popularity": order = Comparator.comparingInt(a -> -(a.video + followers(a))); break;
            default: order = Comparator.comparingInt(a -> "1320".indexOf('0' + a.online));
        }
        List<Object> users = accounts.values().stream()
                .filter(a -> a.host && !me.reported.contains(a.id) && (country.isEmpty() || country.equalsIgnoreCase(a.country)))
                .sorted(order.thenComparingInt(a -> a.id)).map(a -> card(me, a)).collect(Collectors.toList());
        return m("status", 1, "users", page(users, page));
    }

    private int followers(Account t) {
        return (int) accounts.values().stream().filter(a -> a.following.contains(t.id)).count();
    }

    // ---- calls ----

    private Object startCall(Account me, Account t) {
        int rate = cfgInt("callCoinsPerMinute");
        if (t == me) throw new Fail(400, "You cannot call yourself");
        if (me.coins < rate) return m("status", 1, "message", "You need at least " + rate + " coins for a video call");
        if (t.online != 1 && t.online != 3) {
            List<Object> others = accounts.values().stream().filter(a -> a.host && a != t && a.online == 1).limit(4)
                    .map(a -> { Map<String, Object> o = card(me, a); o.put("uid", a.comet()); o.put("imageAry", a.images); return o; })
                    .collect(Collectors.toList());
            return m("status", 2, "message", t.first + " is not available right now", "recommended", others);
        }
        int status = t.online;
        Map<String, Object> o = callFields(newCall(me, t), t);
        o.put("status", 0);
        o.put("userStatus", status);
        o.put("message", "Calling " + t.first);
        return o;
    }

    private Call newCall(Account me, Account t) {
        Call c = new Call();
        c.id = nextCall++;
        c.caller = me.id;
        c.callee = t.id;
        c.was = t.online;
        c.channel = "call-" + c.id;
        c.callerToken = token();
        c.calleeToken = token();
        t.online = 2;
        calls.put(c.id, c);
        return c;
    }

    private Map<String, Object> callFields(Call c, Account t) {
        return m("video_call_id", String.valueOf(c.id), "channelId", c.channel, "myToken", c.callerToken,
                "otherUserToken", c.calleeToken, "receiverUid", t.comet(), "name", t.name(), "img", nz(t.image),
                "uid", t.comet(), "userId", t.id, "imageUrl", nz(t.image), "cometUid", t.comet());
    }

    /** Heartbeat: charges the caller each started minute; status 1 = coins ran out, 2 = call over. */
    private Object callStatus(Account me, Call c, Req r) {
        if (!c.ended) {
            Account payer = accounts.get(c.caller);
            c.seconds = Math.max(c.seconds, toInt(r.q("duration"), 0));
            int due = (int) (c.seconds / 60 + 1) * cfgInt("callCoinsPerMinute");
            int pay = Math.min(due - c.charged, payer.coins);
            payer.coins -= pay;
            c.charged += pay;
            if (c.charged < due) {
                endCall(c);
                return m("status", 1, "message", "Your coins ran out");
            }
            if (!r.q("final").equals("1")) return m("status", 0, "message", "Call in progress");
            endCall(c);
        }
        return m("status", 2, "message", "The call has ended");
    }

    private Object endCall(Call c) {
        if (!c.ended) {
            c.ended = true;
            Account callee = accounts.get(c.callee), caller = accounts.get(c.caller);
            if (callee.online == 2) callee.online = c.was;
            callee.video++;
            Msg m = inbox(caller.id, callee.id, 8, "Call with " + callee.first, "Call summary");
            m.callId = c.id;
            m.duration = String.format("%02d:%02d", c.seconds / 60, c.seconds % 60);
            m.coins = String.valueOf(c.charged);
            m.balance = String.valueOf(caller.coins);
        }
        return m("status", 1, "message", "Call ended");
    }

    private Call call(Account me, String id) {
        Call c = calls.get(toInt(id, -1));
        if (c == null || c.caller != me.id && c.callee != me.id) throw new Fail(404, "No such call");
        return c;
    }

    /** Random call: type 0 anybody (free), 1 men, 2 women (randomCallCoins on a match). */
    private Object searchPartner(Account me, int type) {
        if (type < 0 || type > 2) throw new Fail(400, "Unknown partner type");
        if (type > 0 && me.coins < cfgInt("randomCallCoins"))
            return m("status", 1, "message", "You need " + cfgInt("randomCallCoins") + " coins to choose a gender");
        Search s = new Search();
        s.id = searches.size() + 1;
        s.user = me.id;
        s.type = type;
        searches.put(s.id, s);
        return m("status", 0, "randomCallId", String.valueOf(s.id), "message", "Looking for a partner");
    }

    private Object searchDetail(Account me, Search s) {
        if (s == null || s.user != me.id) throw new Fail(404, "No such search");
        if (s.host == 0) {
            // The partner is another user waiting in a random call, each of the gender the other chose.
            Search o = searches.values().stream().filter(x -> x.host == 0 && x.user != me.id && wants(s, x.user)
                    && wants(x, me.id) && accounts.get(x.user).coins >= cost(x)).findFirst().orElse(null);
            if (o == null) return m("status", 1, "randomCallId", s.id, "message", "Still looking for a partner");
            if (me.coins < cost(s)) return m("status", 1, "randomCallId", s.id, "message", "You need " + cost(s) + " coins");
            me.coins -= cost(s);
            accounts.get(o.user).coins -= cost(o);
            s.host = o.user;
            o.host = me.id;
            s.channel = o.channel = "random-" + s.id;
            s.token = o.otherToken = token();
            s.otherToken = o.token = token();
        }
        Account t = accounts.get(s.host);
        return m("status", 0, "randomCallId", s.id, "channelId", s.channel, "token", s.token,
                "otherUserToken", s.otherToken, "name", t.name(), "userId", String.valueOf(t.id),
                "cometUid", t.comet(), "img", nz(t.image), "message", "Say hello to " + t.first);
    }

    private int cost(Search s) { return s.type == 0 ? 0 : cfgInt("randomCallCoins"); }

    private boolean wants(Search s, int user) {
        return s.type == 0 || named("genders", s.type).equalsIgnoreCase(accounts.get(user).gender);
    }

    /** Rates the user's last call with reacted_to_user_id (the user called). */
    private Object feedback(Account me, JsonObject f) {
        int peer = f == null || !f.has("reacted_to_user_id") ? -1 : toInt(f.get("reacted_to_user_id").getAsString(), -1);
        Call c = calls.values().stream().filter(x -> x.caller == me.id && x.callee == peer)
                .max(Comparator.comparingInt(x -> x.id)).orElseThrow(() -> new Fail(404, "No such call"));
        if (c.rated) return m("status", 0, "message", "You already rated this call");
        Account host = accounts.get(c.callee);
        boolean happy = f.has("is_satisfied") && f.get("is_satisfied").getAsBoolean();
        host.rating = (host.rating * host.ratings + (happy ? 5 : 1)) / (host.ratings + 1);
        host.ratings++;
        c.rated = true;
        return m("status", 1, "message", "Thanks for your feedback");
    }

    private Object gift(Account me, String giftId, Account host) {
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            if (!g.get("id").getAsString().equals(giftId)) continue;
            int cost = g.get("coins").getAsInt();
            if (me.coins < cost) return m("status", 2, "message", "You do not have enough coins");
            me.coins -= cost;
            host.earned += cost;
            return m("status", 0, "message", g.get("name").getAsString() + " sent to " + host.first);
        }
        throw new Fail(404, "No such gift");
    }

    // ---- friends and messages ----

    private Object friendRequest(Account me, Account t) {
        if (t == me) throw new Fail(400, "You cannot befriend yourself");
        if (me.friends.contains(t.id)) return m("status", 0, "message", "You are already friends");
        if (!t.requests.add(me.id)) return m("status", 0, "message", "Friend request already sent");
        inbox(t.id, me.id, 2, me.name() + " sent you a friend request", "");
        return m("status", 1, "message", "Friend request sent");
    }

    private Object friendAnswer(Account me, Account t, String action) {
        if (!action.equals("accept") && !action.equals("reject")) throw new Fail(400, "Unknown action");
        if (!me.requests.remove(t.id)) throw new Fail(404, "No friend request from " + t.first);
        if (action.equals("reject")) return m("status", 1, "message", "Request declined");
        me.friends.add(t.id);
        t.friends.add(me.id);
        inbox(t.id, me.id, 0, "", me.first + " accepted your friend request");
        return m("status", 1, "message", "You and " + t.first + " are friends now");
    }

    private Msg inbox(int to, int from, int type, String text, String message) {
        Msg m = new Msg();
        m.id = nextMsg++;
        m.to = to;
        m.from = from;
        m.type = type;
        m.text = text;
        m.message = message;
        if (to != from) messages.add(m);
        return m;
    }

    private Object messageList(Account me, int page) {
        SimpleDateFormat time = new SimpleDateFormat("dd MMM, HH:mm");
        List<Object> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            if (m.to != me.id) continue;
            Account from = accounts.get(m.from);
            long unread = messages.stream().filter(x -> x.to == me.id && x.from == m.from && !x.read).count();
            list.add(m("id", m.id, "type", m.type, "action", 0, "userId", m.from, "incomingId", m.from,
                    "favouriteId", m.id, "name", from.name(), "imageUrl", from.image, "text", m.text,
                    "message", m.message, "timeAt", time.format(new Date(m.at)), "isRead", m.read, "unreadCount", unread,
                    "videoCallId", m.callId, "duration", m.duration, "coins", m.coins, "balance", m.balance));
        }
        return m("status", 1, "messages", page(list, page));
    }

    private Msg msg(Account me, String id) {
        for (Msg m : messages) if (m.id == toInt(id, -1) && m.to == me.id) return m;
        throw new Fail(404, "No such message");
    }

    private Object referral(Account me, String code) {
        Account t = code.matches("\\d{5}") ? accounts.get(Integer.parseInt(code) - 10000) : null;
        if (t == null || t.host) return m("status", 0, "message", "This referral code is not valid");
        if (t == me) return m("status", 0, "message", "You cannot use your own referral code");
        if (me.referredBy != null) return m("status", 0, "message", "You already used a referral code");
        me.referredBy = t.id;
        return m("status", 1, "message", "Referral code applied");
    }

    // ---- plans and payments ----

    private Object plans(Account me) {
        JsonObject p = seed.getAsJsonObject("plans");
        return m("status", 1, "currency", cfg.get("currency").getAsString(), "availableCoins", me.coins, "data", List.of(
                m("name", "Coins", "version", 1, "feature", List.of(), "options", p.get("options"), "plan", plans(p, "coins", me)),
                m("name", "Vip", "version", 1, "feature", p.get("vipFeatures"), "options", p.get("options"), "plan", plans(p, "vip", me))));
    }

    private List<JsonObject> plans(JsonObject p, String kind, Account me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("isSubscribed", me.vip && o.get("id").getAsString().equals(me.vipPlan));
            list.add(o);
        }
        return list;
    }

    private JsonObject plan(int id) {
        JsonObject p = seed.getAsJsonObject("plans");
        for (String kind : new String[]{"coins", "vip"})
            for (JsonElement e : p.getAsJsonArray(kind)) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private Order newOrder(Account me, String receipt, JsonObject plan, String mode) {
        Order o = new Order();
        o.receipt = receipt;
        o.user = me.id;
        o.plan = plan;
        o.mode = mode;
        orders.put(receipt, o);
        return o;
    }

    private Object order(Account me, Req r) {
        JsonObject plan = plan(toInt(r.q("plan_id"), -1));
        if (plan == null) return m("status", 2, "message", "This plan is not available");
        if (me.vip && !plan.has("coins")) return m("status", 2, "message", "You are already VIP");
        Order o = newOrder(me, "rcpt-" + (orders.size() + 1) + "-" + token().substring(0, 8), plan,
                r.q("mode_label").isEmpty() ? r.q("mode_id") : r.q("mode_label"));
        return m("status", 1, "message", "Complete the payment to get your plan", "receiptId", o.receipt,
                "link", base + "pay/" + o.receipt);
    }

    /** A store purchase reported by the app: recorded as an order that stays unpaid until confirmed. */
    private Object purchase(Account me, Req r) {
        JsonObject body = GSON.fromJson(new String(r.body, UTF_8), JsonObject.class);
        String token = body == null || !body.has("purchaseToken") ? "" : body.get("purchaseToken").getAsString();
        JsonObject plan = body == null || !body.has("id") ? null : plan(body.get("id").getAsInt());
        boolean ours = body != null && body.has("packageName") && body.get("packageName").getAsString().equals("com.quaribex.video.livechat");
        if (token.isEmpty() || plan == null || !ours) throw new Fail(400, "Unknown purchase");
        Order o = orders.containsKey(token) ? orders.get(token) : newOrder(me, token, plan, "Google Play");
        return m("status", o.paid ? "0" : "1", "message", o.paid ? "Payment successful" : "We are confirming your payment");
    }

    private Object verify(Account me, Order o) {
        if (o == null || o.user != me.id) throw new Fail(404, "No such order");
        return m("status", o.paid ? 0 : 1, "message", o.paid ? "Payment successful" : "Payment not received yet",
                "sku", o.plan.get("sku").getAsString(), "purchaseAmount", o.plan.get("price").getAsString(),
                "purchaseSource", o.mode, "currency", cfg.get("currency").getAsString());
    }

    private Object acknowledge(Account me, Req r) {
        JsonObject body = GSON.fromJson(new String(r.body, UTF_8), JsonObject.class);
        Order o = body == null || !body.has("token") ? null : orders.get(body.get("token").getAsString());
        if (o == null || o.user != me.id) throw new Fail(404, "No such purchase");
        o.acknowledged = true;
        return m("status", 1, "message", "Purchase acknowledged");
    }

    private Object payPage(String receipt) {
        Order o = orders.get(receipt);
        if (o == null) throw new Fail(404, "No such order");
        return "<html><body><p>Order " + o.receipt + ": " + o.plan.get("sku").getAsString() + ", "
                + (o.paid ? "paid" : "not paid") + ".</p><p>This local server takes no payments.</p></body></html>";
    }

    // ---- helpers ----

    private Account accountOf(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    private Account acc(String id) {
        Account a = accounts.get(toInt(id, -1));
        if (a == null) throw new Fail(404, "No such user");
        return a;
    }

    private String named(String list, int id) {
        for (JsonElement e : seed.getAsJsonArray(list))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject().get("name").getAsString();
        throw new Fail(400, "Unknown " + list + " id " + id);
    }

    private String countryName(String code) {
        for (JsonElement e : seed.getAsJsonArray("countries"))
            if (e.getAsJsonObject().get("country_code").getAsString().equals(code)) return e.getAsJsonObject().get("country").getAsString();
        return "";
    }

    private int cfgInt(String key) { return cfg.get(key).getAsInt(); }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /** File name and bytes of a multipart/form-data part. */
    private static Object[] filePart(Req r, String name) {
        int i = r.type == null ? -1 : r.type.indexOf("boundary=");
        if (i < 0) return null;
        String boundary = "--" + r.type.substring(i + 9).split(";")[0].replace("\"", "");
        for (String part : new String(r.body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("name=\"" + name + "\"")) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
            return new Object[]{file.find() ? file.group(1) : name, part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1)};
        }
        return null;
    }

    private static List<JsonElement> list(Iterable<JsonElement> array) {
        List<JsonElement> list = new ArrayList<>();
        array.forEach(list::add);
        return list;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static String nz(String s) { return s == null ? "" : s; }

    private static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    private static int toInt(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
