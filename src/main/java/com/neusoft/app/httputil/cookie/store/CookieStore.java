/*
 * Stores cookies per URL: add and fetch by URL, list all, remove one or clear everything.
 */
package com.neusoft.app.httputil.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    void add(HttpUrl uri, List<Cookie> cookie);
    List<Cookie> get(HttpUrl uri);
    List<Cookie> getCookies();
    boolean remove(HttpUrl uri, Cookie cookie);
    boolean removeAll();
}
