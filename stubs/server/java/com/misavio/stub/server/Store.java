package com.misavio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * What the stand-in server holds: the seed data read from stubs/server/data and everything the
 * app's calls change afterwards (accounts, sessions, SMS codes, follows, reminders, ratings,
 * sign-ups, favourites, avatars, messages, feedback). Every method runs under the lock of the
 * one instance.
 */
final class Store {

    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** The fields of the app's UserInfoEntity, in the order they are sent. */
    static final String[] USER_KEYS = {"ID", "AID", "EMAIL", "IDENTIFICATIONTYPE", "IDENTIFICATIONNO", "MOBILE",
            "REALNAME", "BIRTHDAY", "SEX", "WHOLESCORE", "HALFSCORE", "COUNTRY", "COUNTRY_TEXT", "PROVINCE",
            "PROVINCE_TEXT", "CITY", "CITY_TEXT", "ADDRESS", "POSTCODE", "DEGREE", "JOB", "BLOODGROUP", "EXPERIENCE",
            "IMAGEPATH", "FEN", "AGE", "zhuan", "integration"};

    static final class Event {
        JsonObject j;
        String id, saiId, name, city;
        LocalDate date, regFrom, regTo;
        List<String> projects = new ArrayList<String>();
        boolean rate;

        String s(String key) {
            JsonElement e = j.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        boolean ended(LocalDate today) {
            return date.isBefore(today);
        }

        boolean open(LocalDate today) {
            return regFrom != null && !ended(today) && !today.isBefore(regFrom) && !today.isAfter(regTo);
        }
    }

    static final class Result {
        String event, project, card, name, sex, county;
        int age, net, gun;
        String[] splits;
    }

    static final class Account {
        final Map<String, String> f = new LinkedHashMap<String, String>();
        /** Third-party ids by login type: "1" WeChat, "2" Weibo, "3" QQ. */
        final Map<String, String> third = new LinkedHashMap<String, String>();
        final List<String[]> messages = new ArrayList<String[]>();
        String pointsDay = "";

        String id() {
            return f.get("ID");
        }

        String get(String key) {
            String v = f.get(key);
            return v == null ? "" : v;
        }
    }

    static final class Rating {
        String event, card;
        Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
        int changes;
    }

    static final class Follow {
        String id, account, event, dateFlag;
        int type;
    }

    static final class SignUp {
        String applyId, applyCode, account, event, project;
        JsonObject form;
        int payStatus;
        boolean cancelled;
    }

    final File data;
    final LocalDate base = LocalDate.now();
    final Random random = new Random();
    final Map<String, String[]> projects = new LinkedHashMap<String, String[]>();
    final List<Event> events = new ArrayList<Event>();
    final List<Result> results = new ArrayList<Result>();
    final List<JsonObject> news = new ArrayList<JsonObject>();
    final List<JsonObject> banners = new ArrayList<JsonObject>();
    final JsonArray countries;
    final JsonArray provinces;
    final List<String[]> ratingItems = new ArrayList<String[]>();
    final JsonObject app;
    int latestVersion;

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final List<Rating> ratings = new ArrayList<Rating>();
    final List<Follow> follows = new ArrayList<Follow>();
    final List<SignUp> signups = new ArrayList<SignUp>();
    final Map<String, LinkedHashSet<String>> favourites = new LinkedHashMap<String, LinkedHashSet<String>>();
    final List<String[]> feedback = new ArrayList<String[]>();
    final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    final Map<String, String> sessions = new LinkedHashMap<String, String>();
    final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
    int nextAccount = 1, nextFollow = 1, nextApply = 1;

    Store(File data) throws IOException {
        this.data = data;
        JsonObject ev = json("events.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : ev.getAsJsonObject("projects").entrySet()) {
            JsonArray a = e.getValue().getAsJsonArray();
            projects.put(e.getKey(), new String[]{a.get(0).getAsString(), a.get(1).getAsString()});
        }
        for (JsonElement e : ev.getAsJsonArray("events")) {
            JsonObject j = e.getAsJsonObject();
            Event x = new Event();
            x.j = j;
            x.id = x.s("ID");
            x.saiId = x.s("saiId");
            x.name = x.s("NAME");
            x.city = x.s("city");
            x.date = base.plusDays(j.get("day").getAsInt());
            if (j.has("regFrom")) {
                x.regFrom = base.plusDays(j.get("regFrom").getAsInt());
                x.regTo = base.plusDays(j.get("regTo").getAsInt());
            }
            for (JsonElement p : j.getAsJsonArray("projects")) {
                x.projects.add(p.getAsString());
            }
            x.rate = j.has("rate");
            events.add(x);
        }
        List<String> lines = lines("results.csv");
        for (String line : lines.subList(1, lines.size())) {
            String[] c = line.split(",", -1);
            Result r = new Result();
            r.event = c[0];
            r.project = c[1];
            r.card = c[2];
            r.name = c[3];
            r.sex = c[4];
            r.age = Integer.parseInt(c[5]);
            r.county = c[6];
            r.net = Integer.parseInt(c[7]);
            r.gun = Integer.parseInt(c[8]);
            r.splits = new String[8];
            System.arraycopy(c, 9, r.splits, 0, 8);
            results.add(r);
        }
        for (JsonElement e : json("news.json").getAsJsonArray()) {
            news.add(e.getAsJsonObject());
        }
        for (JsonElement e : json("banners.json").getAsJsonArray()) {
            banners.add(e.getAsJsonObject());
        }
        JsonObject places = json("places.json").getAsJsonObject();
        countries = places.getAsJsonArray("countries");
        provinces = places.getAsJsonArray("provinces");
        for (JsonElement e : json("rating_items.json").getAsJsonArray()) {
            ratingItems.add(new String[]{e.getAsJsonObject().get("ID").getAsString(),
                    e.getAsJsonObject().get("NAME").getAsString()});
        }
        app = json("app.json").getAsJsonObject();
        latestVersion = app.get("f_appcode").getAsInt();
        lines = lines("ratings.csv");
        for (String line : lines.subList(1, lines.size())) {
            String[] c = line.split(",", -1);
            Rating r = new Rating();
            r.event = c[0];
            r.card = c[1];
            String[] s = c[2].split(";");
            for (int i = 0; i < ratingItems.size() && i < s.length; i++) {
                r.scores.put(ratingItems.get(i)[0], Integer.parseInt(s[i]));
            }
            r.changes = Integer.parseInt(c[3]);
            ratings.add(r);
        }
        for (JsonElement e : json("accounts.json").getAsJsonArray()) {
            loadAccount(e.getAsJsonObject());
        }
    }

    private void loadAccount(JsonObject j) {
        Account a = new Account();
        for (Map.Entry<String, JsonElement> e : j.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                a.f.put(e.getKey(), e.getValue().getAsString());
            }
        }
        nextAccount = Math.max(nextAccount, Integer.parseInt(a.id()) + 1);
        a.f.put("AID", "A" + a.id());
        accounts.put(a.id(), a);
        for (JsonElement e : j.getAsJsonArray("follows")) {
            follow(a, eventById(e.getAsString()), 1, "2");
        }
        for (JsonElement e : j.getAsJsonArray("reminders")) {
            Event ev = eventById(e.getAsString());
            follow(a, ev, 2, ev.regFrom == null ? "2" : "1");
        }
        for (JsonElement e : j.getAsJsonArray("messages")) {
            message(a, e.getAsString());
        }
        for (JsonElement e : j.getAsJsonArray("signups")) {
            JsonObject form = formOf(a);
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                form.add(x.getKey(), x.getValue());
            }
            JsonElement paid = form.remove("payStatus");
            signUp(a, eventById(form.get("compId").getAsString()), form.get("compType").getAsString(), form).payStatus = paid == null ? 0 : paid.getAsInt();
        }
    }

    /** A sign-up form filled from the account, as for the account's own ID card. */
    JsonObject formOf(Account a) {
        JsonObject form = new JsonObject();
        form.addProperty("cardType", 1);
        form.addProperty("cardNum", a.get("IDENTIFICATIONNO"));
        String[][] keys = {{"name", "REALNAME"}, {"sex", "SEX"}, {"bloodType", "BLOODGROUP"}, {"mobile", "MOBILE"},
                {"email", "EMAIL"}, {"birthday", "BIRTHDAY"}, {"job", "JOB"}, {"country", "COUNTRY"},
                {"province", "PROVINCE"}, {"city", "CITY"}};
        for (String[] k : keys) {
            form.addProperty(k[0], a.get(k[1]));
        }
        return form;
    }

    private JsonElement json(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    private List<String> lines(String name) throws IOException {
        List<String> out = new ArrayList<String>();
        for (String l : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
            if (!l.trim().isEmpty()) {
                out.add(l);
            }
        }
        return out;
    }

    LocalDate today() {
        return LocalDate.now();
    }

    String now() {
        return java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    Event eventById(String id) {
        for (Event e : events) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        return null;
    }

    String projectName(String code) {
        String[] p = projects.get(code);
        return p == null ? "" : p[0];
    }

    double projectPrice(String code) {
        String[] p = projects.get(code);
        return p == null ? 0 : Double.parseDouble(p[1]);
    }

    /** "全程/半程/10公里": the event's projects by name, full marathon first. */
    String projectText(Event e) {
        StringBuilder sb = new StringBuilder();
        for (String code : new String[]{"2", "1", "3", "4"}) {
            if (e.projects.contains(code)) {
                sb.append(sb.length() == 0 ? "" : "/").append(projectName(code));
            }
        }
        return sb.toString();
    }

    // ---- accounts

    Account accountBy(String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (value.equals(a.f.get(key))) {
                return a;
            }
        }
        return null;
    }

    Account accountByThird(String type, String id) {
        for (Account a : accounts.values()) {
            if (id != null && !id.isEmpty() && id.equals(a.third.get(type))) {
                return a;
            }
        }
        return null;
    }

    Account newAccount() {
        Account a = new Account();
        String id = String.valueOf(nextAccount++);
        for (String k : USER_KEYS) {
            a.f.put(k, "");
        }
        a.f.put("ID", id);
        a.f.put("AID", "A" + id);
        a.f.put("FEN", "0");
        a.f.put("zhuan", "1");
        a.f.put("integration", "0");
        a.f.put("PASSWORD", "");
        accounts.put(id, a);
        return a;
    }

    /** An 18-digit ID card carries the birthday and, in its 17th digit, the sex (odd: male). */
    static void fillFromIdCard(Account a) {
        String no = a.get("IDENTIFICATIONNO");
        if ("1".equals(a.get("IDENTIFICATIONTYPE")) && no.length() == 18) {
            a.f.put("BIRTHDAY", no.substring(6, 14));
            a.f.put("SEX", (no.charAt(16) - '0') % 2 == 1 ? "1" : "0");
            if (a.get("COUNTRY").isEmpty()) {
                a.f.put("COUNTRY", "CHN");
            }
        }
    }

    int age(String birthday, LocalDate at) {
        try {
            LocalDate b = LocalDate.parse(birthday, YMD);
            return java.time.Period.between(b, at).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static int[] ageBand(int age) {
        if (age < 20) {
            return new int[]{16, 19};
        }
        if (age >= 70) {
            return new int[]{70, 99};
        }
        return new int[]{age / 10 * 10, age / 10 * 10 + 9};
    }

    String placeName(String code) {
        for (JsonElement c : countries) {
            if (c.getAsJsonArray().get(0).getAsString().equals(code)) {
                return c.getAsJsonArray().get(1).getAsString();
            }
        }
        for (JsonElement p : provinces) {
            JsonArray pa = p.getAsJsonArray();
            if (pa.get(0).getAsString().equals(code)) {
                return pa.get(1).getAsString();
            }
            for (JsonElement c : pa.get(2).getAsJsonArray()) {
                if (c.getAsJsonArray().get(0).getAsString().equals(code)) {
                    return c.getAsJsonArray().get(1).getAsString();
                }
            }
        }
        return "";
    }

    /** The account as the app's UserInfoEntity: texts of the place codes, age group and best times computed. */
    JsonObject userJson(Account a) {
        JsonObject o = new JsonObject();
        for (String k : USER_KEYS) {
            o.addProperty(k, a.get(k));
        }
        o.addProperty("COUNTRY_TEXT", placeName(a.get("COUNTRY")));
        o.addProperty("PROVINCE_TEXT", placeName(a.get("PROVINCE")));
        o.addProperty("CITY_TEXT", placeName(a.get("CITY")));
        int age = age(a.get("BIRTHDAY"), today());
        if (age >= 0) {
            int[] band = ageBand(age);
            o.addProperty("AGE", band[0] + "-" + band[1]);
        }
        o.addProperty("WHOLESCORE", best(a.get("IDENTIFICATIONNO"), "2"));
        o.addProperty("HALFSCORE", best(a.get("IDENTIFICATIONNO"), "1"));
        return o;
    }

    private String best(String card, String project) {
        int best = 0;
        for (Result r : results) {
            if (r.card.equals(card) && r.project.equals(project) && (best == 0 || r.net < best)) {
                best = r.net;
            }
        }
        return best == 0 ? "" : String.valueOf(best);
    }

    void message(Account a, String text) {
        a.messages.add(new String[]{text, now(), "0"});
    }

    String session(Account a) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, a.id());
        return token;
    }

    // ---- follows, ratings, sign-ups

    Follow follow(Account a, Event e, int type, String dateFlag) {
        Follow f = new Follow();
        f.id = String.valueOf(nextFollow++);
        f.account = a.id();
        f.event = e.id;
        f.type = type;
        f.dateFlag = dateFlag;
        follows.add(f);
        return f;
    }

    Follow followOf(Account a, Event e, int type) {
        for (Follow f : follows) {
            if (a != null && f.account.equals(a.id()) && f.event.equals(e.id) && f.type == type) {
                return f;
            }
        }
        return null;
    }

    Rating ratingOf(String card, String event) {
        for (Rating r : ratings) {
            if (r.card.equals(card) && r.event.equals(event)) {
                return r;
            }
        }
        return null;
    }

    /** The event's score: the mean of every item score of every rating, 0 to 10, or "--" without ratings. */
    String score(Event e) {
        int sum = 0, n = 0;
        for (Rating r : ratings) {
            if (r.event.equals(e.id)) {
                for (int s : r.scores.values()) {
                    sum += s;
                    n++;
                }
            }
        }
        return n == 0 ? "--" : String.format("%.1f", sum / (double) n);
    }

    Result resultOf(String card, String event) {
        for (Result r : results) {
            if (!card.isEmpty() && r.card.equals(card) && r.event.equals(event)) {
                return r;
            }
        }
        return null;
    }

    SignUp signUp(Account a, Event e, String project, JsonObject form) {
        SignUp s = new SignUp();
        int n = nextApply++;
        s.applyId = String.valueOf(n);
        s.applyCode = "BM" + today().format(YMD) + String.format("%04d", n);
        s.account = a.id();
        s.event = e.id;
        s.project = project;
        s.form = form;
        signups.add(s);
        return s;
    }
}
