/*
 * Robolectric tests of the HTTP layer against a local HttpServer: the volley request queue with
 * JSON array requests and refused connections, HttpProxy's form POST and GET carrying a request
 * bean's params and cookie, and NetworkImageView's error image. Requests run on background threads
 * and replies come back through the paused main looper, so each test idles that looper until an
 * AtomicReference is filled. The server records each request in seen, which the tests then take
 * apart.
 */
package com.galvovo.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galvovo.framework.http.bean.RequestBean;
import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.volley.DefaultRetryPolicy;
import com.galvovo.framework.http.volley.NoConnectionError;
import com.galvovo.framework.http.volley.RequestQueue;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.RetryPolicy;
import com.galvovo.framework.http.volley.VolleyError;
import com.galvovo.framework.http.volley.toolbox.ImageLoader;
import com.galvovo.framework.http.volley.toolbox.JsonArrayRequest;
import com.galvovo.framework.http.volley.toolbox.NetworkImageView;
import com.galvovo.framework.http.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpFrameworkTest {

    private HttpServer server;
    private String base;
    /** What the server saw last: "METHOD uri|cookie|body". */
    private final AtomicReference<String> seen = new AtomicReference<String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound,
        // so runs never compete for a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Drains the request body before recording it; a read of 0 or -1 ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            // Joins the method, the URI with its query, the Cookie header and the body with '|'; a
            // request without a Cookie header puts the text null in the second part.
            seen.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "|"
                    + exchange.getRequestHeaders().getFirst("Cookie") + "|" + body.toString("UTF-8"));
            String path = exchange.getRequestURI().getPath();
            // /fail answers 500 and every other path 200; /array gets a JSON array and every other
            // path the same JSON object, so one handler serves all the tests.
            int status = path.equals("/fail") ? 500 : 200;
            String reply = path.equals("/array") ? "[1,\"二\",3]" : "{\"code\":0,\"message\":\"好\"}";
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The length is the UTF-8 byte count, not the char count: the array reply has 9 chars
            // but 11 bytes, because 二 takes 3 bytes.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Stops at once, giving open exchanges no delay.
        server.stop(0);
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, about 5 s plus idle time, and returns early once
     * the reference is set; it never fails on timeout, so the caller's asserts report a missing
     * result.
     */
    private static void idleUntil(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private RequestQueue queue() {
        return Volley.newRequestQueue(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void jsonArrayRequestDeliversParsedArray() throws Exception {
        final AtomicReference<JSONArray> got = new AtomicReference<JSONArray>();
        queue().add(new JsonArrayRequest(base + "/array", got::set, null));
        idleUntil(got);
        // The reply [1,"二",3] has three items, and item 1 shows that the UTF-8 body was decoded as
        // UTF-8.
        assertEquals(3, got.get().length());
        assertEquals("二", got.get().getString(1));
    }

    @Test
    public void refusedConnectionIsNoConnectionError() throws Exception {
        int port;
        // Opening and closing a socket on port 0 yields a port with no listener once the socket is
        // closed, so the connection to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        final AtomicReference<VolleyError> got = new AtomicReference<VolleyError>();
        // There is no success listener, and the cast gives the method reference the error-listener
        // type.
        queue().add(new JsonArrayRequest("http://127.0.0.1:" + port + "/array", null,
                (Response.ErrorListener) got::set));
        idleUntil(got);
        assertTrue(got.get() instanceof NoConnectionError);
    }

    /** Like the app's request beans: params from getParams, the session from its cookie map. */
    static class PhoneBean extends RequestBean {
        @Override public Object getTag() { return "t"; }
        @Override public HashMap<String, String> getParams() {
            HashMap<String, String> m = new HashMap<String, String>();
            // A space and Chinese text make the form encoding, and the decoding in the asserts,
            // visible.
            m.put("phone", "138 0013");
            m.put("name", "张三");
            return m;
        }
        @Override public Map<String, String> getCookie() {
            Map<String, String> m = new HashMap<String, String>();
            m.put("Cookie", "SESSIONID=abc");
            return m;
        }
        @Override public boolean isSetCache() { return false; }
        /**
         * A 3000 ms initial timeout, 2 retries and a backoff multiplier of 1.0.
         */
        @Override public RetryPolicy getRetryPolicy() { return new DefaultRetryPolicy(3000, 2, 1.0f); }
    }

    /**
     * Both callbacks fill the same reference, so idleUntil stops on success and on failure alike,
     * and each test casts the value to the type it expects.
     */
    private static class Result implements HttpResultInterface {
        final AtomicReference<Object> value = new AtomicReference<Object>();
        @Override public void onSuccess(String result) { value.set(result); }
        @Override public void onFailed(HttpError error) { value.set(error); }
    }

    @Test
    public void formPostCarriesFieldParamsAndCookieAndGivesRawBody() throws Exception {
        Result result = new Result();
        HttpProxy.getInstance(RuntimeEnvironment.getApplication()).onPostRequest(base + "/reg?a=1", new PhoneBean(), result);
        idleUntil(result.value);
        assertEquals("{\"code\":0,\"message\":\"好\"}", result.value.get());
        // split takes a regex, so the bar is escaped; the three parts are the request line, the
        // Cookie header and the body.
        String[] s = seen.get().split("\\|");
        assertEquals("POST /reg?a=1", s[0]);
        assertEquals("SESSIONID=abc", s[1]);
        Map<String, String> form = new HashMap<String, String>();
        // Reads the body as name=value pairs joined by &, URL-decoding each value, so an encoded
        // 138 0013 comes back with its space.
        for (String pair : s[2].split("&")) {
            String[] kv = pair.split("=");
            form.put(kv[0], java.net.URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("138 0013", form.get("phone"));
        assertEquals("张三", form.get("name"));
    }

    @Test
    public void getFailureGoesToOnFailedWithBody() throws Exception {
        Result result = new Result();
        HttpProxy.getInstance(RuntimeEnvironment.getApplication()).onGetRequest(base + "/fail?a=1", new PhoneBean(), result);
        idleUntil(result.value);
        // A 500 reply goes to onFailed, and the HttpError keeps the status and, in getCache, the
        // reply body.
        HttpError error = (HttpError) result.value.get();
        assertEquals(500, error.getCode());
        assertEquals("{\"code\":0,\"message\":\"好\"}", error.getCache());
        // The bean's params follow the URL's own query a=1, so the recorded URI goes on with &.
        assertTrue(seen.get(), seen.get().startsWith("GET /fail?a=1&"));
    }

    @Test
    public void networkImageViewShowsErrorImageForBareScheme() throws Exception {
        final Map<String, android.graphics.Bitmap> mem = new HashMap<String, android.graphics.Bitmap>();
        ImageLoader loader = new ImageLoader(queue(), new ImageLoader.ImageCache() {
            @Override public android.graphics.Bitmap getBitmap(String url) { return mem.get(url); }
            @Override public void putBitmap(String url, android.graphics.Bitmap b) { mem.put(url, b); }
        });
        NetworkImageView view = new NetworkImageView(RuntimeEnvironment.getApplication());
        view.setDefaultImageResId(android.R.drawable.ic_menu_gallery);
        view.setErrorImageResId(android.R.drawable.ic_delete);
        view.setImageUrl("http://", loader);
        assertEquals(android.R.drawable.ic_menu_gallery, shadowOf(view.getDrawable()).getCreatedFromResId());
        for (int i = 0; i < 500 && shadowOf(view.getDrawable()).getCreatedFromResId() != android.R.drawable.ic_delete; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(android.R.drawable.ic_delete, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
