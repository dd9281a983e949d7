/*
 * Each instance holds one URL. body opens a connection with 15-second connect and read timeouts,
 * reads a 2xx response fully into memory, and decodes it with the charset named in the
 * Content-Type header.
 */
package com.neusoft.app.http.sync;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A blocking GET, for worker threads: SyncHttpRequest.get(url).body() returns the response text,
 * or null when the request fails or the server answers with an error status.
 */
public class SyncHttpRequest {

	private static final int TIMEOUT = 15000;

	private final String url;

	private SyncHttpRequest(String url) {
		this.url = url;
	}

	public static SyncHttpRequest get(String url) {
		return new SyncHttpRequest(url);
	}

	public String body() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			// Any status outside 200 to 299 returns null without reading the body.
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString(charset(conn.getContentType()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Takes the first charset= parameter, matched case-insensitively, and strips any quotes:
	 * text/html; charset="GBK" gives GBK. With no header or no parameter, UTF-8 is used. An
	 * unknown charset name makes toString throw, and body turns that into null.
	 */
	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}
}
