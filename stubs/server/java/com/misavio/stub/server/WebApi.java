package com.misavio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.misavio.stub.server.Store.Account;
import com.misavio.stub.server.Store.Event;
import com.misavio.stub.server.Store.Rating;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (see MlsServer). The newsapp endpoints (any host: banners, news lists and search, favourites, the update
 * check), the pages the app loads (news pages, the share page), and the sign-in services' web
 * calls (WeChat's OAuth, Weibo's users/show). newsapp answers always carry appCode as a string,
 * "0" for success, and their lists are never null.
 */
final class WebApi {

    static final String AVATAR = "http://www.sports-portal.example/newsapp/upload/avatar_third.png";

    private final Store st;

    WebApi(Store st) {
        this.st = st;
    }

    private static JsonObject app(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("appCode", code);
        o.addProperty("appMsg", msg);
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private String time(JsonObject n) {
        return st.base.plusDays(n.get("day").getAsInt()).toString() + " " + s(n, "at");
    }

    JsonObject newsBean(JsonObject n) {
        JsonObject o = new JsonObject();
        String id = s(n, "f_id");
        o.addProperty("f_id", id);
        o.addProperty("f_title", s(n, "f_title"));
        o.addProperty("f_type", n.get("f_type").getAsInt());
        o.addProperty("f_ctype", n.get("f_ctype").getAsInt());
        o.addProperty("f_flag", n.get("f_flag").getAsInt());
        o.addProperty("newsurl", "newsapp/news/" + id + ".html");
        o.addProperty("f_ctime", time(n));
        JsonArray imgs = n.getAsJsonArray("imgs");
        o.addProperty("f_imgpath", imgs.size() > 0 ? imgs.get(0).getAsString() : "");
        JsonArray attach = new JsonArray();
        for (int i = 0; i < imgs.size(); i++) {
            JsonObject a = new JsonObject();
            a.addProperty("f_aid", id + "_" + (i + 1));
            a.addProperty("f_imgpath", imgs.get(i).getAsString());
            a.addProperty("f_iscover", i == 0 ? 1 : 0);
            a.addProperty("f_type", 0);
            a.addProperty("f_ctime", time(n));
            a.addProperty("fk_newid", id);
            attach.add(a);
        }
        o.add("attachlist", attach);
        return o;
    }

    private JsonObject newsById(String id) {
        for (JsonObject n : st.news) {
            if (s(n, "f_id").equals(id)) {
                return n;
            }
        }
        return null;
    }

    private static JsonObject listPage(List<JsonObject> all, JsonObject body) {
        int rows = 10, page = 1;
        try {
            rows = Math.max(1, Integer.parseInt(s(body, "rows")));
        } catch (NumberFormatException e) {
            // default 10
        }
        try {
            page = Math.max(1, Integer.parseInt(s(body, "page")));
        } catch (NumberFormatException e) {
            // default 1
        }
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * rows; i < all.size() && i < page * rows; i++) {
            a.add(all.get(i));
        }
        JsonObject o = app("0", "成功");
        o.addProperty("total", all.size());
        o.add("newslist", a);
        return o;
    }

    JsonObject handle(String name, JsonObject body) {
        JsonObject p = body.has("params") && body.get("params").isJsonObject() ? body.getAsJsonObject("params") : new JsonObject();
        String member = s(p, "memberid");
        switch (name) {
            case "index": {
                JsonObject o = app("0", "成功");
                JsonArray a = new JsonArray();
                for (JsonObject b : st.banners) {
                    JsonObject x = b.deepCopy();
                    x.add("fk_matchid", null);
                    x.addProperty("f_type", 0);
                    x.addProperty("f_flag", 0);
                    x.addProperty("f_ctime", st.base.toString() + " 08:00:00");
                    a.add(x);
                }
                o.add("lunbolist", a);
                return o;
            }
            case "newsList": {
                List<JsonObject> l = new ArrayList<JsonObject>(st.news);
                Collections.sort(l, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int f = b.get("f_flag").getAsInt() - a.get("f_flag").getAsInt();
                        return f != 0 ? f : time(b).compareTo(time(a));
                    }
                });
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject n : l) {
                    if (p.has("f_type") && !s(p, "f_type").equals(s(n, "f_type"))) {
                        continue;
                    }
                    if (p.has("f_title") && !s(n, "f_title").contains(s(p, "f_title"))) {
                        continue;
                    }
                    out.add(newsBean(n));
                }
                return listPage(out, body);
            }
            case "toMyCollect": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                if (member.isEmpty()) {
                    JsonObject o = app("1", "请先登录");
                    o.add("newslist", new JsonArray());
                    return o;
                }
                LinkedHashSet<String> ids = st.favourites.get(member);
                if (ids != null) {
                    for (String id : ids) {
                        JsonObject n = newsById(id);
                        if (n != null) {
                            out.add(0, newsBean(n));
                        }
                    }
                }
                return listPage(out, body);
            }
            case "toNewsCollect": {
                LinkedHashSet<String> ids = st.favourites.get(member);
                JsonObject o = app("0", "成功");
                o.addProperty("collect", ids != null && ids.contains(s(p, "newsid")) ? "1" : "0");
                return o;
            }
            case "updateNewsCollect": {
                if (member.isEmpty()) {
                    return app("1", "请先登录");
                }
                String id = s(p, "newsid");
                if (newsById(id) == null) {
                    return app("1", "新闻不存在");
                }
                LinkedHashSet<String> ids = st.favourites.get(member);
                if (ids == null) {
                    ids = new LinkedHashSet<String>();
                    st.favourites.put(member, ids);
                }
                if ("1".equals(s(p, "type"))) {
                    ids.remove(id);
                    ids.add(id);
                    return app("0", "收藏成功");
                }
                ids.remove(id);
                return app("0", "已取消收藏");
            }
            case "toGetUpdate": {
                int have;
                try {
                    have = Integer.parseInt(s(p, "appnumber").trim());
                } catch (NumberFormatException e) {
                    have = 0;
                }
                if (st.latestVersion <= have) {
                    return app("1", "当前已是最新版本");
                }
                JsonObject o = app("0", "发现新版本");
                JsonObject d = new JsonObject();
                d.addProperty("f_type", st.app.get("f_type").getAsInt());
                d.addProperty("f_ctime", st.base.toString() + " 08:00:00");
                d.addProperty("f_appcode", (double) st.latestVersion);
                d.addProperty("f_url", s(st.app, "f_url"));
                d.addProperty("f_uid", s(st.app, "f_uid"));
                d.addProperty("f_ismust", st.app.get("f_ismust").getAsInt());
                d.addProperty("f_desc", s(st.app, "f_desc"));
                o.add("appdate", d);
                return o;
            }
            default:
                return app("1", "未知的请求");
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n"
                + body + "</body></html>\n";
    }

    /** The news page behind newsurl: title, time, text and pictures of one news item. */
    String newsPage(String id) {
        JsonObject n = newsById(id);
        if (n == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        b.append("<h3>").append(s(n, "f_title")).append("</h3>\n<p>").append(time(n)).append("</p>\n<p>")
                .append(s(n, "body")).append("</p>\n");
        for (JsonElement img : n.getAsJsonArray("imgs")) {
            b.append("<p><img src=\"/").append(img.getAsString()).append("\"></p>\n");
        }
        return page(s(n, "f_title"), b.toString());
    }

    /** The share page: an event's score and the ratings that athlete (e = AID) gave it. */
    String sharePage(String eventId, String aid) {
        Event e = st.eventById(eventId);
        if (e == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        b.append("<h3>").append(e.name).append("</h3>\n<p>赛事综合评分：").append(st.score(e)).append("</p>\n");
        Account a = st.accountBy("AID", aid);
        Rating r = a == null ? null : st.ratingOf(a.get("IDENTIFICATIONNO"), e.id);
        if (r == null) {
            b.append("<p>暂无点评</p>\n");
        } else {
            b.append("<p>").append(a.get("REALNAME")).append("的点评</p>\n<ul>\n");
            for (String[] item : st.ratingItems) {
                Integer v = r.scores.get(item[0]);
                b.append("<li>").append(item[1]).append("：").append(v == null ? 0 : v).append("分</li>\n");
            }
            b.append("</ul>\n");
        }
        return page(e.name, b.toString());
    }

    private static String last4(String id) {
        return id.length() > 4 ? id.substring(id.length() - 4) : id;
    }

    /** WeChat's /sns/oauth2/access_token and /sns/userinfo for the codes the WeChat stand-in issues ("wxcode_" + install id). */
    JsonObject weixin(String path, Map<String, String> q) {
        JsonObject o = new JsonObject();
        if (path.endsWith("/access_token")) {
            // Only code is read here. WeChat's access_token call also requires appid, secret and
            // grant_type, and this stub ignores them. The stub also accepts the same code any
            // number of times, while WeChat accepts each code only once.
            String code = q.containsKey("code") ? q.get("code") : "";
            if (!code.startsWith("wxcode_") || code.length() == 7) {
                o.addProperty("errcode", 40029);
                o.addProperty("errmsg", "invalid code");
                return o;
            }
            // The token, refresh token and openid are all built from the code's suffix, so anyone
            // holding the code can derive them. WeChat issues its own opaque tokens instead.
            String install = code.substring(7);
            o.addProperty("access_token", "wxtoken_" + install);
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", "wxrefresh_" + install);
            o.addProperty("openid", "wx_" + install);
            o.addProperty("scope", "snsapi_userinfo");
            return o;
        }
        String token = q.containsKey("access_token") ? q.get("access_token") : "";
        String openid = q.containsKey("openid") ? q.get("openid") : "";
        // The token is checked only against the openid it was built from, and it never expires. In
        // WeChat, an access token lapses after expires_in seconds.
        if (!token.startsWith("wxtoken_") || !openid.equals("wx_" + token.substring(8))) {
            o.addProperty("errcode", 40001);
            o.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
            return o;
        }
        // The profile is made up from the openid or from fixed values: the nickname, sex, country
        // and avatar are the same for every user apart from the last four characters. WeChat
        // returns the signed-in user's own profile.
        o.addProperty("openid", openid);
        o.addProperty("nickname", "微信用户" + last4(openid));
        o.addProperty("sex", 1);
        o.addProperty("country", "CN");
        o.addProperty("headimgurl", AVATAR);
        o.add("privilege", new JsonArray());
        return o;
    }

    /** Weibo's /2/users/show.json. */
    JsonObject weibo(Map<String, String> q) {
        JsonObject o = new JsonObject();
        String uid = q.containsKey("uid") ? q.get("uid") : "";
        String token = q.containsKey("access_token") ? q.get("access_token") : "";
        // This stub accepts any non-empty access_token for any numeric uid, while Weibo rejects a
        // token that is invalid or expired. Weibo's users/show can also look a user up by
        // screen_name, which this stub does not support, so a request without a numeric uid fails
        // here.
        if (!uid.matches("\\d{1,18}") || token.isEmpty()) {
            o.addProperty("error", "invalid_access_token");
            o.addProperty("error_code", 21332);
            return o;
        }
        // The reply carries only the id, idstr, the two names and a fixed avatar, far fewer fields
        // than Weibo's user object.
        o.addProperty("id", Long.parseLong(uid));
        o.addProperty("idstr", uid);
        o.addProperty("screen_name", "微博用户" + last4(uid));
        o.addProperty("name", "微博用户" + last4(uid));
        o.addProperty("avatar_hd", AVATAR);
        return o;
    }
}
