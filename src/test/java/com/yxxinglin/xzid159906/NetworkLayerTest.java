/*
 * Exercises UrlRequestEngine against a JDK HttpServer bound to a free loopback port. The server
 * records each request as one line: the method, the content type, and the URL-decoded query and
 * body. It answers with ResultInfo JSON whose nickname echoes the path, except that "/text" gets a
 * non-JSON body and "/fail" gets status 500. The first test sends a GET, a form POST, a JSON POST
 * and a multipart upload, and checks that each carries the common params and parses back. The
 * second test maps HTTP errors, an unparseable body and a stopped server to codes and messages.
 * await blocks on each call, so requests reach the server in call order.
 */
package com.yxxinglin.xzid159906;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import app.net.ApiUrls;
import app.net.UrlRequestEngine;

import com.global.foodpanda.entity.UserInfo;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.supercell.brawlstars.data.ResultInfo;
import com.supercell.brawlstars.data.UpFileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import netkit.util.GlobalConfig;
import okio.Okio;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network layer as callers use it, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    /**
     * A TypeToken keeps the generic type ResultInfo<UserInfo>, which a plain class literal would
     * lose to erasure; each request gets it to parse the answer.
     */
    private static final Type USER = new TypeToken<ResultInfo<UserInfo>>() {
    }.getType();

    private HttpServer server;
    private String base;
    /** Per request: method, content type, then query and body (URL-decoded). */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // params is a static field, so it is cleared here and each test starts from null rather
        // than from what an earlier test left.
        GlobalConfig.params = null;
        // The device's part: Robolectric's device has no Android ID until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Port 0 lets the system pick a free port. base is built from the address actually bound,
        // after start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = Okio.buffer(Okio.source(exchange.getRequestBody())).readUtf8();
            // A request without a query has a null raw query, and concatenation writes it as
            // "null". A GET has an empty body, so its line ends after the query.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + URLDecoder.decode(exchange.getRequestURI().getRawQuery() + " " + body, "UTF-8"));
            String path = exchange.getRequestURI().getPath();
            // "<html>" is not JSON and drives the "data format" error path. Every other path gets
            // code 1 with the path as nickname, so "/get" parses back to nickname "/get".
            byte[] answer = (path.equals("/text") ? "<html>"
                    : "{\"code\":1,\"message\":\"ok\",\"data\":{\"nickname\":\"" + path + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, which matches what is written next. Only "/fail"
            // answers 500.
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, answer.length);
            // Closing the response body ends the exchange; until then the client would keep
            // waiting.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * A null emission is boxed as the string "null" so the non-null wait still ends, and that
     * string is returned in its place. The cast to X is unchecked and trusts the caller's type.
     */
    @SuppressWarnings("unchecked")
    private static <X> X await(Observable<X> observable) throws Exception {
        final AtomicReference<Object> box = new AtomicReference<>();
        observable.subscribe(value -> box.set(value == null ? "null" : value));
        assertTrue(AppTestSupport.idleUntil(() -> box.get() != null));
        return (X) box.get();
    }

    /**
     * Passing the request as the assertion message prints the whole recorded line on failure.
     */
    private void assertCommonParams(String request) {
        // A multipart field reads as name=value too.
        request = request.replaceAll("name=\"(\\w+)\"\\s+Content-Length: \\d+\\s+", "$1=");
        // The device id expected is the Android ID that setUp wrote into secure settings.
        assertTrue(request, request.contains("device_id=a1b2c3d4"));
        assertTrue(request, request.contains("package_name=com.female.accord.softness"));
        assertTrue(request, request.contains("site_id=youxun11"));
        assertTrue(request, request.contains("soft_id=10000"));
    }

    @Test
    public void getFormPostJsonAndUploadCarryCommonParamsAndParse() throws Exception {
        // requestWithUrl issues a GET (checked below), and its params travel in the query.
        ResultInfo<UserInfo> got = (ResultInfo<UserInfo>) await(UrlRequestEngine.create()
                .requestWithUrl(base + "/get", USER, Collections.singletonMap("page", "2"), null, false));
        assertEquals(1, got.getCode());
        assertEquals("/get", got.getData().getNickname());

        // With these flags requestWithOptions sends a form-encoded POST, as the recorded content
        // type shows.
        ResultInfo<UserInfo> posted = (ResultInfo<UserInfo>) await(UrlRequestEngine.create()
                .requestWithOptions(base + "/post", USER, Collections.singletonMap("id", "7"), null, false, false, true));
        assertEquals("/post", posted.getData().getNickname());

        // postJsonWithUrl yields the raw answer body as a string, not a parsed result.
        String json = (String) await(UrlRequestEngine.create().postJsonWithUrl(base + "/json", "{\"a\":1}"));
        assertTrue(json.contains("/json"));

        // The temp file's text must appear in the recorded multipart body, which shows that the
        // file content was sent.
        File file = File.createTempFile("log", ".txt");
        Files.write(file.toPath(), "hello upload".getBytes(StandardCharsets.UTF_8));
        UpFileInfo info = new UpFileInfo();
        info.name = "file";
        info.file = file;
        ResultInfo<UserInfo> uploaded = (ResultInfo<UserInfo>) await(UrlRequestEngine.create()
                .uploadFile(base + "/upload", USER, info, null, null, false));
        assertEquals("/upload", uploaded.getData().getNickname());

        // Exactly four requests were recorded. Their order matches the calls because each await
        // finishes before the next request starts.
        assertEquals(4, requests.size());
        assertTrue(requests.get(0).startsWith("GET ") && requests.get(0).contains("page=2"));
        assertTrue(requests.get(1).startsWith("POST application/x-www-form-urlencoded") && requests.get(1).contains("id=7"));
        // The recorded line ends with the JSON itself, so the body is sent unchanged and the
        // common params checked below must come from the query.
        assertTrue(requests.get(2).startsWith("POST application/json") && requests.get(2).endsWith("{\"a\":1}"));
        assertTrue(requests.get(3).startsWith("POST multipart/form-data") && requests.get(3).contains("hello upload"));
        // Every one of the four encodings must carry the four common params.
        for (String request : requests) {
            assertCommonParams(request);
        }
    }

    @Test
    public void errorsMapToCodesAndMessages() throws Exception {
        // A 500 answer becomes code 500, and the message embeds the status code and its reason
        // phrase.
        ResultInfo<UserInfo> failed = (ResultInfo<UserInfo>) await(UrlRequestEngine.create()
                .requestWithUrl(base + "/fail", USER, null, null, false));
        assertEquals(500, failed.getCode());
        assertEquals("失败,错误码：500,描述:Internal Server Error", failed.getMessage());
        ResultInfo<UserInfo> failedPost = (ResultInfo<UserInfo>) await(UrlRequestEngine.create()
                .requestWithOptions(base + "/fail", USER, null, null, false, false, true));
        assertEquals(500, failedPost.getCode());
        // GET and POST map the same server error to the same message.
        assertEquals(failed.getMessage(), failedPost.getMessage());

        // A 200 answer whose body is not JSON yields the data-format message, not an HTTP code.
        ResultInfo<UserInfo> garbled = (ResultInfo<UserInfo>) await(UrlRequestEngine.create()
                .requestWithOptions(base + "/text", USER, null, null, false, false, true));
        assertEquals("数据格式有误", garbled.getMessage());

        // The URL is kept from before the server stops, so the next request is refused at the
        // connection and comes back with code 3.
        String closed = base + "/x";
        server.stop(0);
        ResultInfo<UserInfo> offline = (ResultInfo<UserInfo>) await(UrlRequestEngine.create()
                .requestWithUrl(closed, USER, null, null, false));
        assertEquals(3, offline.getCode());
        assertNotNull(offline.getMessage());
        // Without a network the message says so.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the code is still 3, but the message gains the no-network prefix.
        ResultInfo<UserInfo> offlinePost = (ResultInfo<UserInfo>) await(UrlRequestEngine.create()
                .requestWithOptions(closed, USER, null, null, false, false, true));
        assertEquals(3, offlinePost.getCode());
        assertTrue(offlinePost.getMessage().startsWith("无网络连接,"));

        // The log-upload URL comes from ApiUrls, not the local server, and is asserted to return
        // code 1 even after the local server has stopped and with no active network.
        ResultInfo<UserInfo> logs = (ResultInfo<UserInfo>) await(UrlRequestEngine.create()
                .requestWithOptions(ApiUrls.getInstance().getUpLogsUrl(), USER, null, null, false, false, true));
        assertEquals(1, logs.getCode());
    }
}
