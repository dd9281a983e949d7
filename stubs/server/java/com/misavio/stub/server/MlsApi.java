package com.misavio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.misavio.stub.server.Store.Account;
import com.misavio.stub.server.Store.Event;
import com.misavio.stub.server.Store.Follow;
import com.misavio.stub.server.Store.Rating;
import com.misavio.stub.server.Store.Result;
import com.misavio.stub.server.Store.SignUp;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (see MlsServer). The mlsapp API: every call is a JSON body with a msgId POSTed to http://api.example/mlsapp/.
 * Answers are {"retCode","retDesc","retObj"}; retCode 1 is success, 0 is "log in first" (the
 * no-result calls open the login screen on it), every other refusal is 2.
 */
final class MlsApi {

    /** One call: the request, the caller's session account, and the session changes to send back. */
    static final class Call {
        JsonObject q;
        Account session;
        String newSession;
        boolean endSession;

        String s(String key) {
            JsonElement e = q.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static final String[] SPLIT_KEYS = {"km_five", "km_ten", "km_fifteen", "km_twenty", "km_twentyfive",
            "km_thirty", "km_thirtyfive", "km_forty"};

    private final Store st;

    MlsApi(Store st) {
        this.st = st;
    }

    static JsonObject ok(JsonElement retObj) {
        JsonObject o = result(1, "成功");
        if (retObj != null) {
            o.add("retObj", retObj);
        }
        return o;
    }

    static JsonObject result(int code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", code);
        o.addProperty("retDesc", desc);
        return o;
    }

    static JsonObject fail(String desc) {
        return result(2, desc);
    }

    static JsonObject login() {
        return result(0, "请先登录");
    }

    JsonObject handle(Call c) {
        int msgId = c.i("msgId", 0);
        if (msgId == 0 && c.q.has("compType") && c.q.has("compId")) {
            msgId = 10055;
        }
        switch (msgId) {
            case 10001: return register(c);
            case 10002: return login(c);
            case 10003: return changePassword(c);
            case 10004: return profile(c);
            case 10005: return eventList(c);
            case 10006: return eventDetail(c);
            case 10010: return myResult(c);
            case 10011: return ratingItems();
            case 10012: return rate(c, false);
            case 10013: return places(null, null);
            case 10014: return places(c.s("type"), c.s("province"));
            case 10015: return myResults(c);
            case 10016: c.endSession = true; return result(1, "已退出登录");
            case 10018: return smsCode(c);
            case 10023: return rateable(c);
            case 10024: return myRating(c);
            case 10026: return follow(c);
            case 10027: return followList(c);
            case 10028: return unfollow(c);
            case 10029: return pie(c);
            case 10031: return checkCard(c);
            case 10032: return rate(c, true);
            case 10033: return messageCount(c);
            case 10034: return switchField(c, "zhuan", "mId");
            case 10035: return readMessages(c);
            case 10036: return feedback(c);
            case 10038: return runnerRanks(c);
            case 10040: return thirdLogin(c);
            case 10042: return bindThird(c);
            case 10045: return switchField(c, "FEN", "type");
            case 10046: return points(c);
            case 10049: return infoByCard(c);
            case 10050: return thirdRegister(c);
            case 10051: return resetPassword(c);
            case 10052: return mySignups(c);
            case 10053: return cancelSignup(c);
            case 10054: return eventProjects(c);
            case 10055: return signUp(c);
            case 10056: return signupDetail(c);
            default: return fail("未知的请求");
        }
    }

    /** The caller: the account named by userId when one is sent, else the session's. */
    private Account user(Call c) {
        String id = c.s("userId");
        return id.isEmpty() ? c.session : st.accounts.get(id);
    }

    private static List<JsonObject> page(List<JsonObject> all, Call c) {
        int size = Math.max(1, c.i("pageSize", 10));
        int page = Math.max(1, c.i("page", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    private JsonObject pageObj(List<JsonObject> all, Call c) {
        JsonObject o = new JsonObject();
        int size = Math.max(1, c.i("pageSize", 10));
        o.addProperty("rsCount", all.size());
        o.addProperty("pageSize", size);
        o.addProperty("page", Math.max(1, c.i("page", 1)));
        o.addProperty("pageCount", (all.size() + size - 1) / size);
        o.add("list", array(page(all, c)));
        return o;
    }

    // ---- accounts

    private boolean codeOk(String mobile, int business, String code) {
        String want = st.smsCodes.get(mobile + "#" + business);
        return want != null && want.equals(code);
    }

    private JsonObject smsCode(Call c) {
        String mobile = c.s("mobile");
        int business = c.i("businessId", 1);
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        boolean known = st.accountBy("MOBILE", mobile) != null;
        int code = 1;
        if (business == 1 && known) {
            return fail("该手机号码已注册");
        } else if (business == 2 && !known) {
            return fail("该手机号码尚未注册");
        } else if (business == 3 && !known) {
            code = 3;
        }
        // The six-digit code is only kept in the store under mobile#business and is never texted
        // to the phone, unlike the real mlsapp server, which sends it by SMS before answering that
        // it was sent.
        String sms = String.format("%06d", st.random.nextInt(1000000));
        st.smsCodes.put(mobile + "#" + business, sms);
        return result(code, "验证码已发送");
    }

    private JsonObject checkCard(Call c) {
        Account other = st.accountBy("IDENTIFICATIONNO", c.s("identificationno"));
        if (other != null && other != c.session) {
            return fail("该证件号码已被注册");
        }
        return ok(null);
    }

    private JsonObject newAccount(Call c, String realName) {
        String mobile = c.s("mobile");
        if (st.accountBy("MOBILE", mobile) != null) {
            return fail("该手机号码已注册");
        }
        if (st.accountBy("IDENTIFICATIONNO", c.s("identificationno")) != null) {
            return fail("该证件号码已被注册");
        }
        Account a = st.newAccount();
        a.f.put("MOBILE", mobile);
        a.f.put("PASSWORD", c.s("password"));
        a.f.put("EMAIL", c.s("email"));
        a.f.put("REALNAME", realName);
        a.f.put("IDENTIFICATIONNO", c.s("identificationno"));
        a.f.put("IDENTIFICATIONTYPE", String.valueOf(c.i("cardType", 1)));
        Store.fillFromIdCard(a);
        st.message(a, "欢迎注册中国马拉松，完善个人资料即可报名赛事、查询成绩。");
        return null;
    }

    private JsonObject register(Call c) {
        if (!codeOk(c.s("mobile"), 1, c.s("code"))) {
            return fail("输入的验证码不正确");
        }
        JsonObject refused = newAccount(c, "");
        if (refused != null) {
            return refused;
        }
        st.smsCodes.remove(c.s("mobile") + "#1");
        return result(1, "注册成功");
    }

    private JsonObject thirdRegister(Call c) {
        String type = c.s("type"), id = c.s("Id");
        if (id.isEmpty() || st.accountByThird(type, id) != null) {
            return fail("该第三方账号已绑定");
        }
        if (!codeOk(c.s("mobile"), 3, c.s("code"))) {
            return fail("输入的验证码不正确");
        }
        JsonObject refused = newAccount(c, c.s("realName"));
        if (refused != null) {
            return refused;
        }
        st.smsCodes.remove(c.s("mobile") + "#3");
        st.accountBy("MOBILE", c.s("mobile")).third.put(type, id);
        return result(1, "注册成功");
    }

    private JsonObject loggedIn(Call c, Account a) {
        c.newSession = st.session(a);
        return ok(st.userJson(a));
    }

    private JsonObject login(Call c) {
        String name = c.s("userName");
        Account a = st.accountBy("MOBILE", name);
        if (a == null) {
            a = st.accountBy("EMAIL", name);
        }
        if (a == null) {
            a = st.accountBy("IDENTIFICATIONNO", name);
        }
        if (a == null || !a.get("PASSWORD").equals(c.s("password"))) {
            return fail("用户名或密码错误");
        }
        return loggedIn(c, a);
    }

    private JsonObject thirdLogin(Call c) {
        Account a = st.accountByThird(c.s("type"), c.s("Id"));
        if (a == null) {
            return fail("该账号尚未绑定手机号码");
        }
        return loggedIn(c, a);
    }

    private JsonObject bindThird(Call c) {
        if (!codeOk(c.s("mobile"), 3, c.s("code"))) {
            return fail("输入的验证码不正确");
        }
        Account a = st.accountBy("MOBILE", c.s("mobile"));
        if (a == null) {
            return fail("该手机号码尚未注册");
        }
        if (c.s("Id").isEmpty()) {
            return fail("缺少第三方账号");
        }
        st.smsCodes.remove(c.s("mobile") + "#3");
        a.third.put(c.s("type"), c.s("Id"));
        return loggedIn(c, a);
    }

    private JsonObject changePassword(Call c) {
        if (c.session == null) {
            return login();
        }
        if (!c.session.get("PASSWORD").equals(c.s("oldPassword"))) {
            return fail("原密码错误");
        }
        if (c.s("newPassword").isEmpty()) {
            return fail("新密码不能为空");
        }
        c.session.f.put("PASSWORD", c.s("newPassword"));
        return result(1, "密码修改成功");
    }

    private JsonObject resetPassword(Call c) {
        Account a = st.accountBy("MOBILE", c.s("mobile"));
        if (a == null) {
            return fail("该手机号码尚未注册");
        }
        if (!codeOk(c.s("mobile"), 2, c.s("moCode"))) {
            return fail("输入的验证码不正确");
        }
        if (c.s("newpassword").isEmpty()) {
            return fail("新密码不能为空");
        }
        a.f.put("PASSWORD", c.s("newpassword"));
        st.smsCodes.remove(c.s("mobile") + "#2");
        return result(1, "密码已重置");
    }

    private JsonObject profile(Call c) {
        Account a = c.session;
        if (a == null) {
            return login();
        }
        String value = c.s("objValue");
        switch (c.s("objKey")) {
            case "realName":
                a.f.put("REALNAME", value);
                break;
            case "sex":
                a.f.put("SEX", value);
                break;
            case "birthDay":
                a.f.put("BIRTHDAY", value);
                break;
            case "country":
                String[] p = value.split(",");
                a.f.put("COUNTRY", p[0]);
                a.f.put("PROVINCE", p.length > 1 ? p[1] : "");
                a.f.put("CITY", p.length > 2 ? p[2] : "");
                break;
            case "mobile":
                Account other = st.accountBy("MOBILE", value);
                if (other != null && other != a) {
                    return fail("该手机号码已被注册");
                }
                if (!codeOk(value, 1, c.s("code"))) {
                    return fail("输入的验证码不正确");
                }
                st.smsCodes.remove(value + "#1");
                a.f.put("MOBILE", value);
                break;
            case "email":
                a.f.put("EMAIL", value);
                break;
            case "identificationType":
                a.f.put("IDENTIFICATIONTYPE", value);
                break;
            case "identificationNo":
                Account holder = st.accountBy("IDENTIFICATIONNO", value);
                if (holder != null && holder != a) {
                    return fail("该证件号码已被注册");
                }
                a.f.put("IDENTIFICATIONNO", value);
                break;
            default:
                return fail("不能修改该项资料");
        }
        return result(1, "修改成功");
    }

    private JsonObject switchField(Call c, String field, String key) {
        Account a = user(c);
        if (a == null) {
            return login();
        }
        a.f.put(field, c.i(key, 1) == 1 ? "1" : "0");
        return result(1, "设置成功");
    }

    private JsonObject messageCount(Call c) {
        Account a = user(c);
        if (a == null) {
            return login();
        }
        int n = 0;
        for (String[] m : a.messages) {
            if ("0".equals(m[2])) {
                n++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(n));
        return ok(o);
    }

    private JsonObject readMessages(Call c) {
        Account a = user(c);
        if (a == null) {
            return login();
        }
        for (String[] m : a.messages) {
            m[2] = "1";
        }
        return result(1, "成功");
    }

    private JsonObject feedback(Call c) {
        Account a = user(c);
        if (a == null) {
            return login();
        }
        if (c.s("context").trim().isEmpty()) {
            return fail("反馈内容不能为空");
        }
        st.feedback.add(new String[]{a.id(), c.s("context"), st.now()});
        return result(1, "感谢您的反馈");
    }

    /** 10046: 1 point for the first login of a day, 5 for a rating, 2 for a profile change or feedback. */
    private JsonObject points(Call c) {
        Account a = user(c);
        if (a == null) {
            return login();
        }
        int type = c.i("type", 0), add = 0;
        if (type == 1) {
            String day = st.today().format(Store.YMD);
            if (!day.equals(a.pointsDay)) {
                a.pointsDay = day;
                add = 1;
            }
        } else if (type == 9) {
            add = 5;
        } else if (type == 10) {
            add = 2;
        }
        int total = Integer.parseInt(a.get("integration").isEmpty() ? "0" : a.get("integration")) + add;
        a.f.put("integration", String.valueOf(total));
        JsonObject o = new JsonObject();
        o.addProperty("integration", String.valueOf(total));
        o.addProperty("add", add);
        return ok(o);
    }

    // ---- events

    JsonObject eventItem(Event e) {
        LocalDate today = st.today();
        JsonObject o = new JsonObject();
        o.addProperty("ID", e.id);
        o.addProperty("saiId", e.saiId);
        o.addProperty("NAME", e.name);
        o.addProperty("protocol_date", e.date.format(Store.YMD));
        o.addProperty("week", Store.WEEK[e.date.getDayOfWeek().getValue() - 1]);
        o.addProperty("FALG", e.open(today) ? 3 : 1);
        o.addProperty("end", e.ended(today) ? "1" : "0");
        o.addProperty("addRess", e.s("addRess"));
        o.addProperty("ADDRESS", e.s("addRess"));
        String type = e.projects.contains("2") ? "马拉松赛" : e.projects.contains("1") ? "半程马拉松赛" : "路跑赛";
        o.addProperty("Type", type);
        o.addProperty("TYPE", type);
        o.addProperty("PROJECT", st.projectText(e));
        for (String k : new String[]{"CAA_FLAG", "CAA_TYPE", "IAAF_FLAG", "AIMS_FLAG"}) {
            o.addProperty(k, e.s(k));
        }
        o.addProperty("TRACK_FALG", "");
        o.addProperty("COMMON_FLAG", e.s("CAA_TYPE").isEmpty() ? "1" : "0");
        o.addProperty("BEGIN_TIME", e.date.format(Store.YMD) + "0730");
        o.addProperty("END_TIME", e.date.format(Store.YMD) + "1330");
        o.addProperty("BEGIN_REG_TIME", e.regFrom == null ? "" : e.regFrom.format(Store.YMD) + "0900");
        o.addProperty("END_REG_TIME", e.regTo == null ? "" : e.regTo.format(Store.YMD) + "1800");
        int n = 0;
        for (Result r : st.results) {
            if (r.event.equals(e.id)) {
                n++;
            }
        }
        o.addProperty("COUNT", String.valueOf(n));
        return o;
    }

    /** Coming events by date, then ended ones latest first. */
    private List<Event> calendar() {
        final LocalDate today = st.today();
        List<Event> l = new ArrayList<Event>(st.events);
        Collections.sort(l, new Comparator<Event>() {
            @Override
            public int compare(Event a, Event b) {
                boolean ea = a.ended(today), eb = b.ended(today);
                if (ea != eb) {
                    return ea ? 1 : -1;
                }
                return ea ? b.date.compareTo(a.date) : a.date.compareTo(b.date);
            }
        });
        return l;
    }

    /** The search screen's levels (type 5): a1 a2 b, caaa caab caac, iaaf1-3, aims. */
    private static boolean searchLevel(Event e, String level) {
        if (level.startsWith("caa") && level.length() == 4) {
            return e.s("CAA_FLAG").equals(level.substring(3));
        }
        if (level.startsWith("iaaf")) {
            return e.s("IAAF_FLAG").equals(level.substring(4));
        }
        if (level.equals("aims")) {
            return e.s("AIMS_FLAG").equals("1");
        }
        return e.s("CAA_TYPE").equals(level);
    }

    /** The filter panel's levels (types 1-3): a b c, iaaf, aims, and 1-4 for a1, a2, b and none. */
    private static boolean pickLevel(Event e, String level) {
        switch (level) {
            case "a":
            case "b":
            case "c":
                return e.s("CAA_FLAG").equals(level);
            case "iaaf":
                return !e.s("IAAF_FLAG").isEmpty();
            case "aims":
                return e.s("AIMS_FLAG").equals("1");
            case "1":
                return e.s("CAA_TYPE").equals("a1");
            case "2":
                return e.s("CAA_TYPE").equals("a2");
            case "3":
                return e.s("CAA_TYPE").equals("b");
            case "4":
                return e.s("CAA_TYPE").isEmpty();
            default:
                return false;
        }
    }

    private static boolean anyOf(String list, Event e, boolean search, boolean levels) {
        if (list.isEmpty()) {
            return true;
        }
        for (String v : list.split(",")) {
            v = v.trim();
            if (v.isEmpty()) {
                continue;
            }
            if (levels ? (search ? searchLevel(e, v) : pickLevel(e, v)) : e.projects.contains(v)) {
                return true;
            }
        }
        return false;
    }

    private boolean inMonths(Event e, String months) {
        if (months.isEmpty()) {
            return true;
        }
        YearMonth at = YearMonth.from(e.date);
        for (String m : months.split(",")) {
            try {
                YearMonth from = YearMonth.parse(m.trim(), DateTimeFormatter.ofPattern("yyyyMM"));
                if (!at.isBefore(from) && !at.isAfter(from.plusMonths(2))) {
                    return true;
                }
            } catch (RuntimeException ex) {
                // not a month: no match
            }
        }
        return false;
    }

    private JsonObject eventList(Call c) {
        LocalDate today = st.today();
        int type = c.i("type", 1);
        boolean search = type == 5;
        String key = c.s("comName").trim(), start = c.s("startTime"), end = c.s("endTime");
        List<Event> l = calendar();
        if (type == 2) {
            Collections.sort(l, new Comparator<Event>() {
                @Override
                public int compare(Event a, Event b) {
                    return a.date.compareTo(b.date);
                }
            });
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Event e : l) {
            if (type == 2 && !e.open(today) || type == 3 && !e.ended(today)) {
                continue;
            }
            if (!key.isEmpty() && !e.name.contains(key) && !e.s("addRess").contains(key)) {
                continue;
            }
            String d = e.date.format(Store.YMD);
            if (search && (!start.isEmpty() && d.compareTo(start) < 0 || !end.isEmpty() && d.compareTo(end) > 0)) {
                continue;
            }
            if (!search && !inMonths(e, start)) {
                continue;
            }
            if (!anyOf(c.s("project"), e, search, false) || !anyOf(c.s("level"), e, search, true)) {
                continue;
            }
            out.add(eventItem(e));
        }
        return ok(pageObj(out, c));
    }

    /** Course records of the event's series: ALL_MALE holds the men's full record, HALF_FEMALE the women's half. */
    private JsonObject bestScores(Event e) {
        JsonObject o = new JsonObject();
        String[][] keys = {{"2", "1", "ALL_MALE"}, {"2", "0", "ALL_FEMALE"}, {"1", "1", "HALF_MALE"}, {"1", "0", "HALF_FEMALE"}};
        for (String[] k : keys) {
            Result best = null;
            for (Result r : st.results) {
                Event re = st.eventById(r.event);
                if (re.saiId.equals(e.saiId) && r.project.equals(k[0]) && r.sex.equals(k[1]) && (best == null || r.gun < best.gun)) {
                    best = r;
                }
            }
            if (best != null) {
                JsonObject s = new JsonObject();
                s.addProperty("COUNTY", best.county);
                s.addProperty("FINISHED_TIME", best.gun);
                s.addProperty("NAME", best.name);
                s.addProperty("PROJECT", st.projectName(best.project));
                o.add(k[2], s);
            }
        }
        return o;
    }

    private String ratingState(Account a, Event e) {
        Rating r = a == null ? null : st.ratingOf(a.get("IDENTIFICATIONNO"), e.id);
        if (r != null) {
            return r.changes > 0 ? "3" : "2";
        }
        return e.rate && e.ended(st.today()) ? "1" : "0";
    }

    private JsonObject eventDetail(Call c) {
        Event e = st.eventById(c.s("id"));
        if (e == null) {
            for (Event x : calendar()) {
                if (x.saiId.equals(c.s("saiId"))) {
                    e = x;
                    break;
                }
            }
        }
        if (e == null) {
            return fail("赛事不存在");
        }
        LocalDate today = st.today();
        Account a = c.session;
        JsonObject o = eventItem(e);
        o.addProperty("AID", a == null ? "" : a.get("AID"));
        // The organizer names, phone and fax numbers, mail address, social accounts and web links
        // are built here from the event's city, name and id, whereas the real server returns each
        // event's own registered details.
        o.addProperty("HOSTUNIT", e.city + "市人民政府");
        o.addProperty("UNDERTAKE", e.city + "市体育局");
        o.addProperty("PROMOTIONUNIT", "中国田径协会");
        o.addProperty("HOSTUNIT_LINKMAN", e.city + "马拉松组委会");
        o.addProperty("hostunitt", "400-600-" + e.id);
        o.addProperty("hostunit_tel", "400-600-" + e.id);
        o.addProperty("HOSTUNIT_FAX", "400-601-" + e.id);
        o.addProperty("HOSTUNIT_EMAIL", "marathon" + e.id + "@mail.example");
        o.addProperty("WECAHT", e.name);
        o.addProperty("WEIBO", "@" + e.name);
        o.addProperty("scale", e.s("scale"));
        o.addProperty("temperature", e.s("temperature"));
        o.addProperty("humidness", e.s("humidness"));
        o.addProperty("elevation", e.s("elevation"));
        o.addProperty("weburlt", "http://www.sports-portal.example/event/" + e.id);
        o.addProperty("BEGINADDRESS", e.s("addRess"));
        o.addProperty("FINISHADDR", e.s("addRess"));
        o.addProperty("comppcount", "www.sports-portal.example/newsapp/upload/route.png");
        o.addProperty("comppathcount", "www.sports-portal.example/newsapp/upload/altitude.png");
        o.addProperty("protocol_date", e.date.format(Store.YMD));
        int half = 0, full = 0;
        for (Result r : st.results) {
            if (r.event.equals(e.id)) {
                if (r.project.equals("1")) {
                    half++;
                } else if (r.project.equals("2")) {
                    full++;
                }
            }
        }
        o.addProperty("COUNT1", String.valueOf(half));
        o.addProperty("COUNT2", String.valueOf(full));
        o.addProperty("ATHLETE_COUNT", String.valueOf(half + full));
        o.add("BEST_SCORE", bestScores(e));
        o.addProperty("GRADE_SCORE", st.score(e));
        Follow f = st.followOf(a, e, 1);
        o.addProperty("CONCERN", f != null ? 1 : 2);
        o.addProperty("CONCERNID", f != null ? f.id : "");
        Follow t = st.followOf(a, e, 2);
        boolean remindable = !e.ended(today) && !e.open(today);
        o.addProperty("tixing", !remindable ? 0 : t != null ? 1 : 2);
        o.addProperty("tixingid", t != null ? Integer.parseInt(t.id) : 0);
        boolean athlete = a != null && st.resultOf(a.get("IDENTIFICATIONNO"), e.id) != null;
        o.addProperty("coerns", athlete ? 1 : 0);
        o.addProperty("coernsids", athlete ? ratingState(a, e) : "0");
        StringBuilder cost = new StringBuilder();
        for (String p : e.projects) {
            cost.append(cost.length() == 0 ? "" : "，").append(st.projectName(p)).append(String.format("%.0f元", st.projectPrice(p)));
        }
        o.addProperty("cost", cost.toString());
        o.addProperty("projects", st.projectText(e));
        return ok(o);
    }

    private JsonObject follow(Call c) {
        Account a = user(c);
        if (a == null) {
            return login();
        }
        Event e = st.eventById(c.s("compId"));
        if (e == null) {
            return fail("赛事不存在");
        }
        int type = c.i("type", 1);
        LocalDate today = st.today();
        if (type == 2 && (e.ended(today) || e.open(today))) {
            return fail("该赛事不能设置提醒");
        }
        Follow f = st.followOf(a, e, type);
        if (f != null) {
            JsonObject o = result(-2, type == 1 ? "已关注" : "已设置提醒");
            o.addProperty("addid", f.id);
            return o;
        }
        f = st.follow(a, e, type == 2 ? 2 : 1, c.s("dateFlag"));
        JsonObject o = result(1, type == 1 ? "关注成功" : "设置提醒成功");
        o.addProperty("addid", f.id);
        return o;
    }

    private JsonObject unfollow(Call c) {
        Account a = user(c);
        for (Follow f : st.follows) {
            if (f.id.equals(c.s("attentionId")) && (a == null || f.account.equals(a.id()))) {
                st.follows.remove(f);
                return result(1, "取消成功");
            }
        }
        return fail("没有该关注");
    }

    private JsonObject followList(Call c) {
        Account a = user(c);
        JsonObject o;
        List<JsonObject> items = new ArrayList<JsonObject>();
        if (a == null) {
            o = login();
        } else {
            int type = c.i("type", 1);
            for (int i = st.follows.size() - 1; i >= 0; i--) {
                Follow f = st.follows.get(i);
                if (f.account.equals(a.id()) && f.type == type) {
                    items.add(eventItem(st.eventById(f.event)));
                }
            }
            o = result(1, "成功");
            o.addProperty("rsCount", items.size());
            items = page(items, c);
        }
        o.add("list", array(items));
        return o;
    }

    // ---- results

    private Result myResult(Call c, Account a) {
        return a == null ? null : st.resultOf(a.get("IDENTIFICATIONNO"), c.s("compId"));
    }

    private static int rank(List<Result> l, Result me) {
        int n = 1;
        for (Result r : l) {
            if (r.net < me.net) {
                n++;
            }
        }
        return n;
    }

    private static List<Result> where(List<Result> l, String sex, int[] band) {
        List<Result> out = new ArrayList<Result>();
        for (Result r : l) {
            if ((sex == null || r.sex.equals(sex)) && (band == null || r.age >= band[0] && r.age <= band[1])) {
                out.add(r);
            }
        }
        return out;
    }

    private JsonObject myResult(Call c) {
        Account a = c.session;
        if (a == null) {
            return login();
        }
        Result me = myResult(c, a);
        if (me == null) {
            return fail("暂无该赛事的成绩");
        }
        Event e = st.eventById(me.event);
        List<Result> meet = new ArrayList<Result>(), nation = new ArrayList<Result>();
        for (Result r : st.results) {
            if (!r.project.equals(me.project)) {
                continue;
            }
            if (r.event.equals(me.event)) {
                meet.add(r);
            }
            if ("a1".equals(e.s("CAA_TYPE")) ? "a1".equals(st.eventById(r.event).s("CAA_TYPE")) : r.event.equals(me.event)) {
                nation.add(r);
            }
        }
        int[] band = Store.ageBand(me.age);
        JsonObject o = new JsonObject();
        for (int i = 0; i < SPLIT_KEYS.length; i++) {
            o.addProperty(SPLIT_KEYS[i], me.splits[i]);
        }
        o.addProperty("finished_time", String.valueOf(me.net));
        o.addProperty("certifie", e.s("CAA_TYPE"));
        o.addProperty("sex", me.sex);
        o.addProperty("minage", String.valueOf(band[0]));
        o.addProperty("maxage", String.valueOf(band[1]));
        o.addProperty("all_rank", String.valueOf(rank(nation, me)));
        o.addProperty("all_rank_num", String.valueOf(nation.size()));
        o.addProperty("all_sex_rank", String.valueOf(rank(where(nation, me.sex, null), me)));
        o.addProperty("all_sex", String.valueOf(where(nation, me.sex, null).size()));
        o.addProperty("all_age_rank", String.valueOf(rank(where(nation, null, band), me)));
        o.addProperty("all_age", String.valueOf(where(nation, null, band).size()));
        o.addProperty("sh_rank", String.valueOf(rank(meet, me)));
        o.addProperty("rank", String.valueOf(rank(where(meet, me.sex, null), me)));
        o.addProperty("sh_age_rank", String.valueOf(rank(where(meet, null, band), me)));
        o.addProperty("imte", String.valueOf(me.net));
        o.addProperty("project", st.projectName(me.project));
        return ok(o);
    }

    /** 10038: where a time ranks among every runner's best of the same project (by sex, and by age group). */
    private JsonObject runnerRanks(Call c) {
        int good = c.i("good", 0);
        Result me = myResult(c, c.session);
        String project = me != null ? me.project : "2";
        if (me == null) {
            for (Result r : st.results) {
                if (r.event.equals(c.s("compId")) && r.net == good) {
                    project = r.project;
                }
            }
        }
        Map<String, Result> best = new LinkedHashMap<String, Result>();
        for (Result r : st.results) {
            Result b = best.get(r.card);
            if (r.project.equals(project) && (b == null || r.net < b.net)) {
                best.put(r.card, r);
            }
        }
        String sex = "2".equals(c.s("sex")) ? "0" : "1";
        int[] band = {c.i("minage", 0), c.i("maxage", 200)};
        List<Result> all = new ArrayList<Result>(best.values());
        Result at = new Result();
        at.net = good;
        JsonObject o = result(1, "成功");
        o.addProperty("coun_rank_n", String.valueOf(rank(all, at)));
        o.addProperty("coun_rank_num", String.valueOf(all.size()));
        o.addProperty("coun_sex_n", String.valueOf(rank(where(all, sex, null), at)));
        o.addProperty("coun_sex", String.valueOf(where(all, sex, null).size()));
        o.addProperty("coun_age_n", String.valueOf(rank(where(all, sex, band), at)));
        o.addProperty("coun_age", String.valueOf(where(all, sex, band).size()));
        return o;
    }

    private JsonObject myResults(Call c) {
        Account a = c.session;
        if (a == null) {
            return login();
        }
        List<Result> mine = new ArrayList<Result>();
        for (Result r : st.results) {
            if (r.card.equals(a.get("IDENTIFICATIONNO"))) {
                mine.add(r);
            }
        }
        Collections.sort(mine, new Comparator<Result>() {
            @Override
            public int compare(Result x, Result y) {
                return st.eventById(y.event).date.compareTo(st.eventById(x.event).date);
            }
        });
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Result r : mine) {
            Event e = st.eventById(r.event);
            JsonObject o = eventItem(e);
            o.remove("FALG");
            o.remove("end");
            boolean pb = true;
            for (Result x : mine) {
                if (x.project.equals(r.project) && x.net < r.net) {
                    pb = false;
                }
            }
            o.addProperty("row", pb ? "1" : "0");
            o.addProperty("GOOD_SCORE", String.valueOf(r.net));
            o.addProperty("FINISHED_TIME", String.valueOf(r.gun));
            o.addProperty("scoreproject", st.projectName(r.project));
            items.add(o);
        }
        return ok(pageObj(items, c));
    }

    private JsonObject pie(Call c) {
        String project = c.s("project");
        int type = c.i("type", 1);
        Map<String, Integer> counts = type == 1 ? new java.util.TreeMap<String, Integer>() : new LinkedHashMap<String, Integer>();
        int[] bands = "2".equals(project) ? new int[]{3, 4, 5} : new int[]{90, 120, 150};
        String[] names = "2".equals(project) ? new String[]{"3小时以内", "3-4小时", "4-5小时", "5小时以上"}
                : new String[]{"1.5小时以内", "1.5-2小时", "2-2.5小时", "2.5小时以上"};
        if (type == 2) {
            for (String n : names) {
                counts.put(n, 0);
            }
        }
        for (Result r : st.results) {
            if (!r.event.equals(c.s("compId")) || !r.project.equals(project)) {
                continue;
            }
            String key;
            if (type == 1) {
                int[] b = Store.ageBand(r.age);
                key = b[0] + "-" + b[1] + "岁";
            } else if (type == 2) {
                int i = 0;
                double unit = "2".equals(project) ? r.net / 3600.0 : r.net / 60.0;
                while (i < bands.length && unit >= bands[i]) {
                    i++;
                }
                key = names[i];
            } else {
                key = "1".equals(r.sex) ? "男" : "女";
            }
            counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            if (e.getValue() > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("NAME", e.getKey());
                o.addProperty("COUNT", e.getValue());
                a.add(o);
            }
        }
        return ok(a);
    }

    // ---- ratings

    private JsonObject ratingItems() {
        JsonArray a = new JsonArray();
        for (String[] i : st.ratingItems) {
            JsonObject o = new JsonObject();
            o.addProperty("ID", i[0]);
            o.addProperty("NAME", i[1]);
            a.add(o);
        }
        return ok(a);
    }

    private JsonObject rate(Call c, boolean change) {
        Account a = c.session;
        if (a == null) {
            return login();
        }
        Event e = st.eventById(c.s("compId"));
        if (e == null) {
            return fail("赛事不存在");
        }
        String card = a.get("IDENTIFICATIONNO");
        if (st.resultOf(card, e.id) == null) {
            return fail("您没有该赛事的成绩，不能点评");
        }
        Rating r = st.ratingOf(card, e.id);
        if (change) {
            if (r == null) {
                return fail("您还没有点评该赛事");
            }
            if (r.changes > 0) {
                return fail("点评只能修改一次");
            }
            r.changes++;
        } else {
            if (r != null) {
                return fail("您已点评过该赛事");
            }
            if (!e.rate || !e.ended(st.today())) {
                return fail("该赛事暂未开放点评");
            }
            r = new Rating();
            r.event = e.id;
            r.card = card;
            st.ratings.add(r);
        }
        Map<String, Integer> given = new LinkedHashMap<String, Integer>();
        if (c.q.has("gradeList") && c.q.get("gradeList").isJsonArray()) {
            for (JsonElement g : c.q.getAsJsonArray("gradeList")) {
                JsonObject go = g.getAsJsonObject();
                given.put(go.get("grade_id").getAsString(), Math.max(0, Math.min(10, go.get("score").getAsInt())));
            }
        }
        for (String[] item : st.ratingItems) {
            if (given.containsKey(item[0]) || !r.scores.containsKey(item[0])) {
                r.scores.put(item[0], given.containsKey(item[0]) ? given.get(item[0]) : 0);
            }
        }
        return result(1, change ? "评分修改成功" : "评分成功");
    }

    private JsonObject myRating(Call c) {
        Account a = st.accountBy("AID", c.s("athleteId"));
        if (a == null) {
            a = c.session;
        }
        if (a == null) {
            return login();
        }
        Rating r = st.ratingOf(a.get("IDENTIFICATIONNO"), c.s("id"));
        if (r == null) {
            return fail("暂无点评");
        }
        JsonArray out = new JsonArray();
        for (String[] item : st.ratingItems) {
            JsonObject o = new JsonObject();
            o.addProperty("ID", item[0]);
            o.addProperty("NAME", item[1]);
            o.addProperty("fName", item[1]);
            o.addProperty("grade", r.scores.containsKey(item[0]) ? r.scores.get(item[0]) : 0);
            out.add(o);
        }
        return ok(out);
    }

    private JsonObject rateable(Call c) {
        String card = c.s("fCardNum");
        List<JsonObject> items = new ArrayList<JsonObject>();
        LocalDate today = st.today();
        for (Event e : calendar()) {
            if (e.rate && e.ended(today) && st.resultOf(card, e.id) != null) {
                JsonObject o = eventItem(e);
                Rating r = st.ratingOf(card, e.id);
                o.addProperty("time", r == null ? "1" : r.changes > 0 ? "3" : "2");
                o.addProperty("grade", st.score(e));
                items.add(o);
            }
        }
        return ok(array(items));
    }

    // ---- places

    private JsonObject places(String type, String province) {
        JsonArray out = new JsonArray();
        if (type == null) {
            for (JsonElement c : st.countries) {
                out.add(place(c.getAsJsonArray()));
            }
        } else if ("1".equals(type)) {
            for (JsonElement p : st.provinces) {
                out.add(place(p.getAsJsonArray()));
            }
        } else {
            for (JsonElement p : st.provinces) {
                if (p.getAsJsonArray().get(0).getAsString().equals(province)) {
                    for (JsonElement c : p.getAsJsonArray().get(2).getAsJsonArray()) {
                        out.add(place(c.getAsJsonArray()));
                    }
                    return ok(out);
                }
            }
            return fail("没有该省份");
        }
        return ok(out);
    }

    private static JsonObject place(JsonArray a) {
        JsonObject o = new JsonObject();
        o.addProperty("code", a.get(0).getAsString());
        o.addProperty("name", a.get(1).getAsString());
        return o;
    }

    // ---- sign-ups

    private JsonObject signupForm(JsonObject f) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"name", "sex", "bloodType", "mobile", "country", "province", "city", "birthday",
                "contactName", "contactPhone", "email", "job", "address"}) {
            o.addProperty(k, f.has(k) ? f.get(k).getAsString() : "");
        }
        o.addProperty("countryText", st.placeName(o.get("country").getAsString()));
        o.addProperty("provinceText", st.placeName(o.get("province").getAsString()));
        o.addProperty("cityText", st.placeName(o.get("city").getAsString()));
        return o;
    }

    /** 10049: the form of the caller's last sign-up with that card, else the account's own data for its own card. */
    private JsonObject infoByCard(Call c) {
        Account a = c.session;
        if (a == null) {
            return login();
        }
        String card = c.s("cardNum");
        for (int i = st.signups.size() - 1; i >= 0; i--) {
            SignUp s = st.signups.get(i);
            if (s.account.equals(a.id()) && card.equals(s.form.get("cardNum").getAsString())) {
                return ok(signupForm(s.form));
            }
        }
        if (card.equals(a.get("IDENTIFICATIONNO"))) {
            return ok(signupForm(st.formOf(a)));
        }
        return fail("没有该证件的报名信息");
    }

    private boolean applied(String card, Event e, String project) {
        for (SignUp s : st.signups) {
            if (!s.cancelled && s.event.equals(e.id) && s.project.equals(project)
                    && card.equals(s.form.get("cardNum").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private JsonObject eventProjects(Call c) {
        if (c.session == null) {
            return login();
        }
        Event e = st.eventById(c.s("compId"));
        if (e == null) {
            return fail("赛事不存在");
        }
        if (!e.open(st.today())) {
            return fail("该赛事不在报名时间内");
        }
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (String p : e.projects) {
            JsonObject o = new JsonObject();
            o.addProperty("projectName", st.projectName(p));
            o.addProperty("price", st.projectPrice(p));
            o.addProperty("isApply", applied(c.s("cardNum"), e, p) ? 0 : 1);
            o.addProperty("project", p);
            l.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", array(l));
        return ok(o);
    }

    private JsonObject signUp(Call c) {
        Account a = c.session;
        if (a == null) {
            return login();
        }
        Event e = st.eventById(c.s("compId"));
        String project = c.s("compType");
        if (e == null) {
            return fail("赛事不存在");
        }
        if (!e.open(st.today())) {
            return fail("该赛事不在报名时间内");
        }
        if (!e.projects.contains(project)) {
            return fail("请选择参赛项目");
        }
        if (c.s("name").isEmpty() || c.s("cardNum").isEmpty()) {
            return fail("请填写姓名和证件号码");
        }
        if (applied(c.s("cardNum"), e, project)) {
            return fail("您已经报名过此赛事的" + st.projectName(project) + "项目");
        }
        JsonObject form = c.q.deepCopy();
        form.remove("msgId");
        SignUp s = st.signUp(a, e, project, form);
        st.message(a, "您已成功报名" + e.name + st.projectName(project) + "项目，报名号" + s.applyCode + "，请尽快完成支付。");
        JsonObject o = result(1, "报名成功");
        o.addProperty("applyCode", s.applyCode);
        o.addProperty("applyId", s.applyId);
        return o;
    }

    private JsonObject signupItem(SignUp s) {
        Event e = st.eventById(s.event);
        JsonObject o = new JsonObject();
        o.addProperty("compName", e.name);
        o.addProperty("compId", e.id);
        o.addProperty("name", s.form.has("name") ? s.form.get("name").getAsString() : "");
        o.addProperty("cardNum", s.form.get("cardNum").getAsString());
        o.addProperty("beginDate", e.date.format(Store.YMD) + "0730");
        o.addProperty("projectName", st.projectName(s.project));
        o.addProperty("price", st.projectPrice(s.project));
        o.addProperty("payStatus", s.payStatus);
        o.addProperty("applyCode", s.applyCode);
        o.addProperty("applyId", s.applyId);
        return o;
    }

    private JsonObject mySignups(Call c) {
        if (c.session == null) {
            return login();
        }
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (int i = st.signups.size() - 1; i >= 0; i--) {
            SignUp s = st.signups.get(i);
            if (!s.cancelled && s.account.equals(c.session.id())) {
                l.add(signupItem(s));
            }
        }
        return ok(pageObj(l, c));
    }

    private SignUp mine(Call c, String key, String value) {
        for (SignUp s : st.signups) {
            if (!s.cancelled && s.account.equals(c.session.id()) && value.equals(key.equals("applyId") ? s.applyId : s.applyCode)) {
                return s;
            }
        }
        return null;
    }

    private JsonObject cancelSignup(Call c) {
        if (c.session == null) {
            return login();
        }
        SignUp s = mine(c, "applyId", c.s("applyId"));
        if (s == null) {
            return fail("没有该报名");
        }
        if (s.payStatus != 0) {
            return fail("已支付的报名不能取消");
        }
        s.cancelled = true;
        return result(1, "已取消报名");
    }

    private JsonObject signupDetail(Call c) {
        if (c.session == null) {
            return login();
        }
        SignUp s = mine(c, "applyCode", c.s("applyCode"));
        return s == null ? fail("没有该报名") : ok(signupItem(s));
    }

    // ---- upload

    JsonObject uploadHead(Account a, String fileName, byte[] bytes) {
        if (a == null) {
            return login();
        }
        if (bytes == null || bytes.length == 0) {
            return fail("没有收到图片");
        }
        String ext = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? "png"
                : fileName != null && fileName.toLowerCase().endsWith(".png") ? "png" : "jpg";
        String path = "mlsapp/upload/head/" + a.id() + "_" + (st.uploads.size() + 1) + "." + ext;
        st.uploads.put("/" + path, bytes);
        a.f.put("IMAGEPATH", "api.example/" + path);
        JsonObject o = result(1, "上传成功");
        o.addProperty("imagePath", a.get("IMAGEPATH"));
        return o;
    }
}
