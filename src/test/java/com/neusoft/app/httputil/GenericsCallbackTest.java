/*
 * Runs a real HTTP round trip against an in-process JDK HttpServer on loopback and checks both
 * what the request carried and on which thread the parsed result arrives. startServer and
 * stopServer bracket each test; post sends one request through OtherRequest with a
 * GenericsCallback that parses with Gson, then pumps the Robolectric main looper until a callback
 * has set its field. The fields reply, error and deliveredOn are the only channel from the
 * callbacks to the assertions.
 */
package com.neusoft.app.httputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.neusoft.app.httputil.callback.GenericsCallback;
import com.neusoft.app.httputil.callback.IGenericsSerializator;
import com.neusoft.app.httputil.request.OtherRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** A JSON body posted the way the news calls post it, answered on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GenericsCallbackTest {

    /**
     * Target of the Gson parse; its fields are filled from the JSON keys of the same names.
     */
    public static class Reply {
        String appCode;
        String got;
    }

    private HttpServer server;
    private String base;
    private Reply reply;
    private Exception error;
    private Thread deliveredOn;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so base has to be read back from the bound
        // address after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // The \A delimiter makes next() return the whole stream, so the full body is echoed.
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // Passing the echoed text through Gson.toJson escapes the quotes of the posted JSON,
            // so the reply stays valid JSON with got as one string.
            byte[] out = ("{\"appCode\":\"0\",\"got\":" + new Gson().toJson(exchange.getRequestMethod()
                    + " " + type + " " + body) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.createContext("/broken", exchange -> {
            // Length -1 sends the 500 with no body at all.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void post(String path, String json) throws Exception {
        // Cleared first so a result left from an earlier call cannot end the wait loop or satisfy
        // the assertions.
        reply = null;
        error = null;
        IGenericsSerializator gson = new IGenericsSerializator() {
            @Override
            public <T> T transform(String response, Class<T> classOfT) {
                return new Gson().fromJson(response, classOfT);
            }
        };
        new OtherRequest(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json),
                null, "POST", base + path, null, null, null, 0).build().execute(new GenericsCallback<Reply>(gson) {
            @Override
            public void onError(Call call, Exception e, int id) {
                error = e;
                deliveredOn = Thread.currentThread();
            }

            @Override
            public void onResponse(Reply response, int id) {
                reply = response;
                deliveredOn = Thread.currentThread();
            }
        });
        // The reply arrives on a network thread but the callbacks are expected on the main thread,
        // which Robolectric runs only when told; idle() drains what has been posted there, and
        // after ten seconds the loop gives up with both fields still null.
        long end = System.currentTimeMillis() + 10000;
        while (reply == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void parsedReplyAndErrorsReachTheMainThread() throws Exception {
        // The Chinese text checks the UTF-8 round trip; the echo puts method, content type and
        // body in one string.
        post("/echo", "{\"page\":\"2\",\"f_type\":\"新闻\"}");
        assertNull(error);
        assertEquals("0", reply.appCode);
        assertEquals("POST application/json; charset=utf-8 {\"page\":\"2\",\"f_type\":\"新闻\"}", reply.got);
        assertSame(Looper.getMainLooper().getThread(), deliveredOn);

        // A 500 must end in onError, still delivered on the main thread.
        post("/broken", "{}");
        assertNull(reply);
        assertNotNull(error);
        assertSame(Looper.getMainLooper().getThread(), deliveredOn);
    }
}
