// Stand-in for the app's web service, for runs and tests here: the in-memory state (users, SMS codes, areas,
// stations and piles, rates, rentals, recharges, feedback, push queue) and the logic of each service method.
package easeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class EaseState {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE = 10;

    static final class Area {
        String id, name, maxPerDay;
        double lat, lng, startRates, cent;
        int startTime, centTime;
        final List<Station> stations = new ArrayList<>();
    }

    static final class Station {
        int tid;
        String address;
        double lat, lng;
        Area area;
        String[] piles; // bike id per pile, null when the pile is empty
    }

    static final class User {
        int id;
        String mobile, password, channelId = "";
        double account, deposit;
        final List<Recharge> recharges = new ArrayList<>();
    }

    record Recharge(long time, double amount) {}

    record Feedback(int userId, String message, long time) {}

    record Pile(Station station, int index) {}

    static final class Rental {
        User user;
        String bikeId;
        Station start, end;
        long startTime, endTime;
        int minutes;
        double cost;
    }

    private final Map<String, Area> areas = new LinkedHashMap<>();
    private final Map<Integer, Station> stations = new HashMap<>();
    private final List<Integer> rechargeAmounts = new ArrayList<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<Integer, User> usersById = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final List<Rental> running = new ArrayList<>();
    private final List<Rental> closed = new ArrayList<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private final Map<String, JsonArray> pushQueue = new HashMap<>();
    private final Random random = new SecureRandom();
    private int nextUserId = 10001;

    EaseState(JsonObject seed) {
        for (JsonElement ae : seed.getAsJsonArray("areas")) {
            JsonObject a = ae.getAsJsonObject();
            Area area = new Area();
            area.id = a.get("AreaID").getAsString();
            area.name = a.get("AreaName").getAsString();
            area.lat = a.get("Lat").getAsDouble();
            area.lng = a.get("Lng").getAsDouble();
            JsonObject r = a.getAsJsonObject("rates");
            area.startTime = r.get("StartTime").getAsInt();
            area.startRates = r.get("StartRates").getAsDouble();
            area.centTime = Math.max(1, r.get("CentTime").getAsInt());
            area.cent = r.get("Cent").getAsDouble();
            area.maxPerDay = r.get("MaxPerDay").getAsString();
            for (JsonElement se : a.getAsJsonArray("stations")) {
                JsonObject s = se.getAsJsonObject();
                Station st = new Station();
                st.tid = s.get("TID").getAsInt();
                st.address = s.get("TermAddress").getAsString();
                st.lat = s.get("Lat").getAsDouble();
                st.lng = s.get("Lng").getAsDouble();
                st.area = area;
                JsonArray piles = s.getAsJsonArray("piles");
                st.piles = new String[piles.size()];
                for (int i = 0; i < piles.size(); i++) {
                    st.piles[i] = piles.get(i).isJsonNull() ? null : piles.get(i).getAsString();
                }
                area.stations.add(st);
                stations.put(st.tid, st);
            }
            areas.put(area.id, area);
        }
        for (JsonElement e : seed.getAsJsonArray("RechargeList")) rechargeAmounts.add(e.getAsInt());
    }

    synchronized JsonObject call(String method, JsonObject p) {
        return switch (method) {
            case "SendCode" -> sendCode(p);
            case "Register" -> register(p);
            case "Login" -> login(p);
            case "Reset" -> reset(p);
            case "ChangePwd" -> changePwd(p);
            case "ChangeBind" -> changeBind(p);
            case "FeedBack" -> feedBack(p);
            case "AreaInfo" -> areaInfo();
            case "Terms" -> terms(p);
            case "RatesInfo" -> ratesInfo(p);
            case "BorrowBike" -> borrowBike(p);
            case "ReturnBike" -> returnBike(p);
            case "BorrowInfo" -> borrowInfo(p);
            case "history" -> history(p);
            case "RechargeList" -> rechargeList();
            case "Recharge" -> recharge(p);
            case "Deposit" -> deposit(p);
            case "rechargeinfo" -> rechargeInfo(p);
            default -> refuse("不支持的请求");
        };
    }

    synchronized String lastCode(String mobile) {
        return outbox.get(mobile);
    }

    /** Messages queued for a registration id, cleared on read. */
    synchronized JsonArray poll(String registrationId) {
        JsonArray queued = registrationId == null ? null : pushQueue.remove(registrationId);
        return queued == null ? new JsonArray() : queued;
    }

    // ---- users and codes ----

    private JsonObject sendCode(JsonObject p) {
        String mobile = str(p, "mobilePhone");
        if (!isMobile(mobile)) return refuse("手机号码格式不正确");
        boolean reset = "1".equals(str(p, "isReset"));
        boolean known = usersByMobile.containsKey(mobile);
        if (reset && !known) return refuse("该手机号未注册");
        if (!reset && known) return refuse("该手机号已注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingCodes.put(mobile, code);
        outbox.put(mobile, code);
        System.out.println("code for " + mobile + ": " + code);
        return ok();
    }

    private boolean codeMatches(String mobile, String code) {
        return mobile != null && code != null && code.equals(pendingCodes.get(mobile));
    }

    private JsonObject register(JsonObject p) {
        String mobile = str(p, "mobile");
        String password = str(p, "password");
        if (!isMobile(mobile)) return refuse("手机号码格式不正确");
        if (password == null) return refuse("请输入密码");
        if (usersByMobile.containsKey(mobile)) return refuse("该手机号已注册");
        if (!codeMatches(mobile, str(p, "mailCode"))) return refuse("验证码错误");
        pendingCodes.remove(mobile);
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        u.password = password;
        setChannel(u, str(p, "channelID"));
        usersByMobile.put(mobile, u);
        usersById.put(u.id, u);
        return ok();
    }

    private JsonObject login(JsonObject p) {
        User u = usersByMobile.get(str(p, "mobile"));
        String password = str(p, "password");
        if (u == null || password == null || !password.equalsIgnoreCase(u.password)) {
            return refuse("手机号或密码错误");
        }
        setChannel(u, str(p, "channelID"));
        JsonObject o = ok();
        o.addProperty("UserID", u.id);
        o.addProperty("Mobile", u.mobile);
        o.addProperty("Account", money(u.account));
        o.addProperty("Deposit", money(u.deposit));
        return o;
    }

    /** One device (channel) belongs to the user who last registered or logged in on it. */
    private void setChannel(User u, String channelId) {
        if (channelId == null) return;
        for (User other : usersById.values()) {
            if (channelId.equals(other.channelId)) other.channelId = "";
        }
        u.channelId = channelId;
    }

    private JsonObject reset(JsonObject p) {
        String mobile = str(p, "mobile");
        String password = str(p, "newPassword");
        User u = usersByMobile.get(mobile);
        if (u == null) return refuse("该手机号未注册");
        if (password == null) return refuse("请输入新密码");
        if (!codeMatches(mobile, str(p, "code"))) return refuse("验证码错误");
        pendingCodes.remove(mobile);
        u.password = password;
        return ok();
    }

    private JsonObject changePwd(JsonObject p) {
        User u = user(p);
        if (u == null) return refuse("用户不存在");
        String old = str(p, "oldPassword");
        String password = str(p, "newPassword");
        if (old == null || !old.equalsIgnoreCase(u.password)) return refuse("原密码错误");
        if (password == null) return refuse("请输入新密码");
        u.password = password;
        return ok();
    }

    private JsonObject changeBind(JsonObject p) {
        User u = user(p);
        if (u == null) return refuse("用户不存在");
        String newMobile = str(p, "newMobile");
        String password = str(p, "password");
        if (!u.mobile.equals(str(p, "oldMobile"))) return refuse("原手机号不正确");
        if (password == null || !password.equalsIgnoreCase(u.password)) return refuse("密码错误");
        if (!isMobile(newMobile)) return refuse("新手机号码格式不正确");
        if (usersByMobile.containsKey(newMobile)) return refuse("新手机号已注册");
        if (!codeMatches(newMobile, str(p, "code"))) return refuse("验证码错误");
        pendingCodes.remove(newMobile);
        usersByMobile.remove(u.mobile);
        u.mobile = newMobile;
        usersByMobile.put(newMobile, u);
        return ok();
    }

    private JsonObject feedBack(JsonObject p) {
        User u = user(p);
        if (u == null) return refuse("用户不存在");
        String message = str(p, "message");
        if (message == null) return refuse("反馈内容不能为空");
        feedback.add(new Feedback(u.id, message, System.currentTimeMillis()));
        return ok();
    }

    // ---- areas, stations, rates ----

    private JsonObject areaInfo() {
        JsonArray list = new JsonArray();
        for (Area a : areas.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("AreaID", a.id);
            o.addProperty("AreaName", a.name);
            o.addProperty("Lat", a.lat);
            o.addProperty("Lng", a.lng);
            list.add(o);
        }
        JsonObject o = ok();
        o.add("AreaList", list);
        return o;
    }

    private JsonObject terms(JsonObject p) {
        Area area = areas.get(str(p, "areaID"));
        JsonArray list = new JsonArray();
        if (area != null) {
            for (Station s : area.stations) {
                int bikes = 0;
                for (String bike : s.piles) if (bike != null) bikes++;
                JsonObject o = new JsonObject();
                o.addProperty("TID", s.tid);
                o.addProperty("TermAddress", s.address);
                o.addProperty("Lat", s.lat);
                o.addProperty("Lng", s.lng);
                o.addProperty("ParkCount", s.piles.length - bikes);
                o.addProperty("AvailableCount", bikes);
                list.add(o);
            }
        }
        JsonObject o = list.isEmpty() ? refuse("该地区暂无站点") : ok();
        o.add("TermList", list);
        return o;
    }

    private JsonObject ratesInfo(JsonObject p) {
        Area area = areas.get(str(p, "areaID"));
        if (area == null) return refuse("未知的地区");
        JsonObject o = ok();
        o.addProperty("AreaID", Integer.parseInt(area.id));
        o.addProperty("AreaName", area.name);
        o.addProperty("StartTime", area.startTime);
        o.addProperty("StartRates", area.startRates);
        o.addProperty("CentTime", area.centTime);
        o.addProperty("Cent", area.cent);
        o.addProperty("MaxPerDay", area.maxPerDay);
        return o;
    }

    // ---- rentals ----

    /** The pile a Base64 QR code names: chars 3-6 area id, 7-11 TID (5 digits), 12 pile number (1-based). */
    private Pile pile(String tdCode) {
        if (tdCode == null) return null;
        String text;
        try {
            text = new String(Base64.getDecoder().decode(tdCode), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (text.length() < 13 || !text.substring(7, 12).matches("\\d{5}")) return null;
        Station s = stations.get(Integer.parseInt(text.substring(7, 12)));
        char c = text.charAt(12);
        if (s == null || !s.area.id.equals(text.substring(3, 7)) || c < '1' || c > '9') return null;
        int index = c - '1';
        return index < s.piles.length ? new Pile(s, index) : null;
    }

    private Rental runningOf(User u) {
        for (Rental r : running) if (r.user == u) return r;
        return null;
    }

    private JsonObject borrowBike(JsonObject p) {
        User u = user(p);
        if (u == null) return refuse("用户不存在，请先登录");
        if (u.deposit <= 0) return refuse("请先缴纳押金");
        if (runningOf(u) != null) return refuse("您有未结束的租车订单");
        Pile pile = pile(str(p, "tdCode"));
        if (pile == null) return refuse("无效的二维码");
        String bike = pile.station.piles[pile.index];
        if (bike == null) return refuse("该车桩没有车辆");
        pile.station.piles[pile.index] = null;
        Rental r = new Rental();
        r.user = u;
        r.bikeId = bike;
        r.start = pile.station;
        r.startTime = System.currentTimeMillis();
        running.add(r);
        push(u, "租车通知", "租车成功，请从" + (pile.index + 1) + "号桩取车，车辆编号：" + bike);
        JsonObject o = ok();
        o.addProperty("BikeID", bike);
        return o;
    }

    /** Stand-in for a pile reporting a bike back: closes the bike's rental and charges it. */
    private JsonObject returnBike(JsonObject p) {
        String bikeId = str(p, "bikeID");
        Rental r = null;
        for (Rental x : running) if (x.bikeId.equals(bikeId)) r = x;
        if (r == null) return refuse("该车辆没有进行中的租车订单");
        Pile pile = pile(str(p, "tdCode"));
        if (pile == null) return refuse("无效的二维码");
        if (pile.station.piles[pile.index] != null) return refuse("该车桩已有车辆");
        pile.station.piles[pile.index] = bikeId;
        r.end = pile.station;
        r.endTime = System.currentTimeMillis();
        r.minutes = (int) Math.max(1, (r.endTime - r.startTime + 59_999) / 60_000);
        r.cost = price(r.start.area, r.minutes);
        running.remove(r);
        closed.add(r);
        r.user.account = money(r.user.account - r.cost);
        JsonObject o = ok();
        o.addProperty("Costs", r.cost);
        return o;
    }

    /** First StartTime minutes cost StartRates, then each started CentTime costs Cent; MaxPerDay caps each started day. */
    static double price(Area a, int minutes) {
        double cost = a.startRates;
        if (minutes > a.startTime) {
            cost += Math.ceil((minutes - a.startTime) / (double) a.centTime) * a.cent;
        }
        try {
            double cap = Double.parseDouble(a.maxPerDay) * Math.ceil(minutes / 1440.0);
            cost = Math.min(cost, cap);
        } catch (NumberFormatException ignored) {
            // no daily cap
        }
        return money(cost);
    }

    private JsonObject borrowInfo(JsonObject p) {
        User u = user(p);
        if (u == null) return refuse("用户不存在");
        Rental r = runningOf(u);
        JsonObject o = new JsonObject();
        o.addProperty("code", r != null ? 0 : 1);
        o.addProperty("info", "成功");
        o.addProperty("UserID", u.id);
        o.addProperty("BorrowTime", r != null ? time(r.startTime) : "");
        return o;
    }

    private JsonObject history(JsonObject p) {
        User u = user(p);
        Integer index = intOf(p, "index");
        JsonObject o = u == null ? refuse("用户不存在")
                : index == null || index < 0 ? refuse("页码错误") : ok();
        List<Rental> mine = new ArrayList<>();
        if (u != null) {
            for (int i = closed.size() - 1; i >= 0; i--) if (closed.get(i).user == u) mine.add(closed.get(i));
        }
        double monthCosts = 0;
        int monthCount = 0;
        YearMonth month = YearMonth.now();
        for (Rental r : mine) {
            if (YearMonth.from(local(r.endTime)).equals(month)) {
                monthCosts += r.cost;
                monthCount++;
            }
        }
        JsonArray list = new JsonArray();
        if (index != null && index >= 0) {
            for (int i = index * PAGE; i < mine.size() && i < (index + 1) * PAGE; i++) {
                Rental r = mine.get(i);
                JsonObject e = new JsonObject();
                e.addProperty("BikeID", r.bikeId);
                e.addProperty("Costs", r.cost);
                e.addProperty("StartTime", time(r.startTime));
                e.addProperty("EndTime", time(r.endTime));
                e.addProperty("Duration", r.minutes + "分钟");
                e.addProperty("StartAddr", r.start.address);
                e.addProperty("EndAddr", r.end.address);
                e.addProperty("AreaName", r.start.area.name);
                e.addProperty("CityID", Integer.parseInt(r.start.area.id));
                e.addProperty("Startlat", r.start.lat);
                e.addProperty("Startlng", r.start.lng);
                e.addProperty("Endlat", r.end.lat);
                e.addProperty("Endlng", r.end.lng);
                list.add(e);
            }
        }
        o.addProperty("MonthCosts", (int) Math.round(monthCosts));
        o.addProperty("MonthCount", monthCount);
        o.add("RecordList", list);
        return o;
    }

    // ---- money ----

    private JsonObject rechargeList() {
        JsonArray list = new JsonArray();
        for (int amount : rechargeAmounts) {
            JsonObject e = new JsonObject();
            e.addProperty("Amount", amount);
            list.add(e);
        }
        JsonObject o = ok();
        o.add("RechargeList", list);
        return o;
    }

    private JsonObject recharge(JsonObject p) {
        User u = user(p);
        if (u == null) return refuse("用户不存在");
        Double amount = num(p, "amount");
        if (amount == null || amount <= 0) return refuse("金额必须大于0");
        u.account = money(u.account + amount);
        u.recharges.add(new Recharge(System.currentTimeMillis(), money(amount)));
        JsonObject o = ok();
        o.addProperty("Account", u.account);
        return o;
    }

    private JsonObject deposit(JsonObject p) {
        User u = user(p);
        if (u == null) return refuse("用户不存在");
        Double amount = num(p, "amount");
        if (amount == null || amount <= 0) return refuse("金额必须大于0");
        u.deposit = money(u.deposit + amount);
        JsonObject o = ok();
        o.addProperty("Deposit", u.deposit);
        return o;
    }

    private JsonObject rechargeInfo(JsonObject p) {
        User u = user(p);
        JsonObject o = u == null ? refuse("用户不存在") : ok();
        double total = 0;
        JsonArray list = new JsonArray();
        if (u != null) {
            for (int i = u.recharges.size() - 1; i >= 0; i--) {
                Recharge r = u.recharges.get(i);
                total += r.amount();
                JsonObject e = new JsonObject();
                e.addProperty("RechargeTime", time(r.time()));
                e.addProperty("Amount", r.amount());
                list.add(e);
            }
        }
        o.addProperty("TotalAmount", money(total));
        o.addProperty("Count", list.size());
        o.add("RecordList", list);
        return o;
    }

    // ---- push ----

    private void push(User u, String head, String body) {
        if (u.channelId.isEmpty()) return;
        JsonObject message = new JsonObject();
        message.addProperty("Head", head);
        message.addProperty("Body", body);
        JsonObject item = new JsonObject();
        item.addProperty("title", head);
        item.addProperty("message", message.toString());
        pushQueue.computeIfAbsent(u.channelId, k -> new JsonArray()).add(item);
    }

    // ---- helpers ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("info", "成功");
        return o;
    }

    static JsonObject refuse(String info) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("info", info);
        return o;
    }

    private User user(JsonObject p) {
        Integer id = intOf(p, "userID");
        return id == null ? null : usersById.get(id);
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e == null || !e.isJsonPrimitive()) return null;
        String s = e.getAsString().trim();
        return s.isEmpty() ? null : s;
    }

    private static Integer intOf(JsonObject p, String key) {
        try {
            String s = str(p, key);
            return s == null ? null : Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Double num(JsonObject p, String key) {
        try {
            String s = str(p, key);
            double d = s == null ? Double.NaN : Double.parseDouble(s);
            return Double.isFinite(d) ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static LocalDateTime local(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    private static String time(long millis) {
        return local(millis).format(TIME);
    }
}
