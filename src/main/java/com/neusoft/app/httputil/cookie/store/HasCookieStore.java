/*
 * Marks an object that exposes the cookie store it uses.
 */
package com.neusoft.app.httputil.cookie.store;

public interface HasCookieStore {
    CookieStore getCookieStore();
}
