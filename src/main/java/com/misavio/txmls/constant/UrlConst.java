/*
 * Turns server paths into absolute URLs by prefixing a fixed host; absolute and null paths pass
 * through unchanged.
 */
package com.misavio.txmls.constant;

public class UrlConst {

    /**
     * 服务端返回的相对路径都以此地址为根
     */
    private static final String HOST = "http://www.sports-portal.example/";

    public static String getImagePath(String path) {
        return getWebUrl(path);
    }

    /**
     * http(s)开头的地址原样返回，其余拼到HOST之后，例如"/newsapp/a.html"得到HOST+"newsapp/a.html"
     */
    public static String getWebUrl(String path) {
        // null comes back as null instead of being prefixed.
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Drops one leading slash so that no double slash appears, since HOST already ends in one.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return HOST + path;
    }
}
