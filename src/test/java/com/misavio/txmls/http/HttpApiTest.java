/*
 * Runs the app's HTTP client code against a real HttpServer on a free loopback port, so requests
 * go over a socket rather than through a mock. Each test sets `reply` before sending a request.
 * The server handler records the Content-Type, Cookie header and body of every request into
 * `received`, answers 200 with `reply`, and sets a SESSION cookie on every response so a later
 * request can show whether the client kept it. Callbacks are posted to the Robolectric main
 * looper, so `waitFor` idles that looper while it polls the `done` and `status` fields that the
 * listener writes. A new server is created before each test and stopped after it.
 */
package com.misavio.txmls.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.http.handler.HttpNoResultResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.http.news.HttpUtil;
import com.misavio.txmls.http.news.callback.JsonCallback;
import com.misavio.txmls.http.news.response.CommonResponse;
import com.misavio.txmls.ui.activity.verify.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

/** Requests as the app sends them, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {

    private HttpServer server;
    private String base;
    /** Each request the server got: content type, Cookie header, body. */
    private final List<String[]> received = new CopyOnWriteArrayList<String[]>();
    /**
     * Body of every response. It must be set before a request reaches the handler, because
     * `reply.getBytes` throws on null inside the server thread.
     */
    private String reply;

    private FragmentActivity activity;
    /**
     * Written only by the listener from `listener()`: `done` on success and `status` on failure.
     * Both keep their defaults when neither callback fires.
     */
    private boolean done;
    private ResponeStatus status;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick any free port, which is read back below to build `base`. A
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads the request body to the end (-1) before replying, so the recorded body is
            // complete.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            // Stored as {Content-Type, Cookie, body}. getFirst returns null for an absent header,
            // so index 1 is null for a request that sent no cookie.
            received.add(new String[]{exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestHeaders().getFirst("Cookie"), body.toString("UTF-8")});
            // Every reply sets the same cookie. The first test relies on this to show that the
            // client sends it back on its next call.
            exchange.getResponseHeaders().add("Set-Cookie", "SESSION=s1; Path=/");
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // Declares the UTF-8 byte count, not the string length. Multi-byte characters in a
            // reply would otherwise make the declared length too short.
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // A real activity is needed because the listeners are built on one, and the login case
        // starts LoginActivity from it.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Polls for up to 10 s and idles the main looper on each turn so that posted callbacks run.
     * The final assert turns a timeout into a test failure instead of returning silently.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /**
     * Listener that only records the outcome into `done` or `status`, so tests can poll those
     * fields.
     */
    private HttpNoResultResponeListener listener() {
        return new HttpNoResultResponeListener(activity) {
            @Override
            public void responeData() {
                done = true;
            }

            @Override
            public void responeDataFail(ResponeStatus s, String msg) {
                status = s;
            }
        };
    }

    @Test
    public void postsTheJsonBodyAndKeepsTheSessionCookie() throws Exception {
        reply = "{\"retCode\":1,\"retDesc\":\"\"}";
        HttpApi api = new HttpApi(activity);
        // The body contains non-ASCII text, and the server decodes it as UTF-8. The assertion
        // below therefore checks that the client sends the JSON byte-for-byte unchanged.
        api.onPostData(base + "mlsapp/", "{\"msgId\":10002,\"userName\":\"张三\"}", listener());
        waitFor(() -> done);
        assertEquals("{\"msgId\":10002,\"userName\":\"张三\"}", received.get(0)[2]);
        // startsWith, because a charset parameter may follow the media type.
        assertTrue(received.get(0)[0].startsWith("application/json"));

        // no handler: the call still goes out, with the cookie the first reply set
        api.onPostData(base + "mlsapp/", "{\"msgId\":10039}", null);
        // Waits on the server's record rather than on a callback, since with no handler nothing
        // sets `done`.
        waitFor(() -> received.size() == 2);
        // The Cookie header carries only name=value. The Path attribute from Set-Cookie is not
        // sent back.
        assertEquals("SESSION=s1", received.get(1)[1]);
    }

    @Test
    public void overlappingRequestsBothGetTheirReplies() throws Exception {
        reply = "{\"retCode\":1,\"retDesc\":\"\"}";
        // `firstHeld` shows that the first request has reached the interceptor. `secondDone`
        // releases it once the second request has its reply.
        CountDownLatch firstHeld = new CountDownLatch(1);
        CountDownLatch secondDone = new CountDownLatch(1);
        // the first request, holding its connection, waits until the second has its reply
        ((DefaultHttpClient) AppContext.getInstance().getHttpClient().getHttpClient()).addRequestInterceptor((request, context) -> {
            if (request.getRequestLine().getUri().endsWith("first")) {
                firstHeld.countDown();
                try {
                    secondDone.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Wrapped in IOException because an HttpRequestInterceptor's process may throw
                    // only IOException or HttpException.
                    throw new IOException(e);
                }
            }
        }, 0);
        HttpApi api = new HttpApi(activity);
        api.onPostData(base + "first", "{\"msgId\":10039}", listener());
        // Guarantees that the first request is in flight before the second is sent; without this
        // the two might not overlap.
        assertTrue(firstHeld.await(10, TimeUnit.SECONDS));
        api.onPostData(base + "second", "{\"msgId\":10039}", new HttpNoResultResponeListener(activity) {
            @Override
            public void responeData() {
                secondDone.countDown();
            }

            @Override
            public void responeDataFail(ResponeStatus s, String msg) {
            }
        });
        // The first request's listener can only fire after the second reply counts down
        // `secondDone`, or after the 10 s await lapses. So this waits for both.
        waitFor(() -> done || status != null);
        // The first request must succeed and not fail. The latch count of 0 then confirms that the
        // second also got its reply.
        assertNull(status);
        assertEquals(0, secondDone.getCount());
    }

    @Test
    public void retCodeZeroOpensLoginInsteadOfAnswering() {
        // Calls onSuccess directly with a body and no network. retCode 0 must start the login
        // screen and fire neither callback.
        listener().onSuccess("{\"retCode\":0,\"retDesc\":\"请先登录\"}");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(status);
        assertFalse(done);
    }

    @Test
    public void newsReplyWithAnErrorCodeShowsItsMessageAndGivesNull() throws Exception {
        // The news API uses an appCode/appMsg envelope. A non-success code is expected to show
        // appMsg as a toast and pass null to the callback.
        reply = "{\"appCode\":\"1001\",\"appMsg\":\"参数错误\"}";
        HttpUtil.postJson(base + "newsapp/mo/toGetNews.do", "{\"params\":{}}", new JsonCallback<CommonResponse>() {
            @Override
            public void onResponse(CommonResponse response) {
                // `done` becomes true only when the callback receives null, so a parsed response
                // makes `waitFor` time out.
                done = response == null;
            }
        });
        waitFor(() -> done);
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        // The JSON string given to postJson must reach the server as the raw body, unchanged.
        assertEquals("{\"params\":{}}", received.get(0)[2]);
    }
}
