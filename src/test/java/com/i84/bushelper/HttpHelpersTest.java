/*
 * Tests the app's HTTP helpers against a loopback HttpServer that is started before each test and
 * stopped after it. Each reply from the server carries back what the request sent: method, raw
 * query, content type and body, with form bodies URL-decoded. The server also serves a 20000-byte
 * file at /file and a drawable PNG at /image, answers /missing with 404, and sets a CASTGC cookie
 * on every reply. Result gathers callbacks, and await blocks through AppTestBase.waitFor until a
 * body or an error arrives. The tests cover parameter encoding, multipart uploads, downloads and
 * bitmaps, per-host cookies, failure messages and the exception reports sent to the backend.
 */
package com.i84.bushelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.i84.bushelper.global.BaseConstant;
import com.i84.bushelper.helper.CookieUitl;
import com.i84.bushelper.net.AppHttpRequest;
import com.i84.bushelper.net.KCIBusCore_AppHttpRequest;
import com.i84.bushelper.net.KCIBusCore_OkHttpHelper;
import com.i84.bushelper.net.KCIBusCore_Request;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HttpHelpersTest extends AppTestBase {

    private HttpServer echo;
    private String echoUrl;
    /**
     * Robolectric's application context, used for every request and as the cache directory that
     * holds uploaded and downloaded files.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A loopback server that tells what it got, and serves a file and an image. */
    @Before
    public void startEcho() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into echoUrl once the
        // server has started, so no fixed port has to be free.
        echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // String.valueOf turns a missing header into the text "null", so the startsWith check
            // below cannot throw on a request without a content type.
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] reply;
            if (exchange.getRequestURI().getPath().equals("/file")) {
                reply = new byte[20000];
            } else if (exchange.getRequestURI().getPath().equals("/image")) {
                reply = Files.readAllBytes(Paths.get("src/main/res/drawable/seat_idle.png"));
            } else {
                // Reply format is "METHOD query type body"; a query-less POST concatenates
                // getRawQuery's null as "null", which is why the POST test expects "POST null
                // application/x-www-form-urlencoded ...".
                reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + type + " "
                        + (type.startsWith("application/x-www-form") ? URLDecoder.decode(body, StandardCharsets.UTF_8) : body))
                        .getBytes(StandardCharsets.UTF_8);
            }
            // Set on every path, /missing included, so any request to this host can store the
            // ticket the cookie test reads back.
            exchange.getResponseHeaders().add("Set-Cookie", "CASTGC=tgt-7");
            // The length sent is the exact reply size; no path here yields an empty reply, because
            // echo text always contains the method.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        echo.start();
        echoUrl = "http://127.0.0.1:" + echo.getAddress().getPort();
    }

    @After
    public void stopEcho() {
        echo.stop(0);
    }

    /** Collects what a request hands back. */
    private static class Result implements KCIBusCore_Request.RequestImpl, KCIBusCore_Request.ProgressListener {
        /**
         * Records each callback in order, with success extras printed, so a test can check that
         * success or fail fired exactly once and with the tag it passed.
         */
        final List<String> events = new ArrayList<>();
        String body;
        Exception error;
        long lastProgress;

        @Override
        public void success(String result, Object... extras) {
            body = result;
            events.add("success " + Arrays.toString(extras));
        }

        @Override
        public void fail(Exception e, Object... extras) {
            error = e;
            events.add("fail");
        }

        @Override
        public void progress(long currentSize, long totalSize, float progress, long networkSpeed, Object... extras) {
            lastProgress = currentSize;
            // Checked on every progress callback: the fraction is exactly 1 only when the current
            // size has reached the total.
            assertEquals(currentSize == totalSize, progress == 1f);
        }

        /**
         * Returns this so a test can chain straight to body or error once either one is set.
         */
        Result await() {
            waitFor(() -> body != null || error != null);
            return this;
        }
    }

    /**
     * Writes UTF-8 content into the cache directory, replacing any earlier file with the same
     * name.
     */
    private File file(String name, String content) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void getAndPostSendTheirFieldsAndHandBackTheBody() {
        Result get = new Result();
        // The trailing "first" is handed back as a success extra and printed as "[first]".
        new AppHttpRequest().get(context, echoUrl + "/echo?line=5", get, "first");
        assertTrue(get.await().body.startsWith("GET line=5 "));
        assertEquals("success [first]", get.events.get(0));

        HttpParams params = new HttpParams();
        params.put("action", "bg_today_run");
        params.put("start", 10);
        Result post = new Result();
        new KCIBusCore_AppHttpRequest().post(context, echoUrl + "/echo", params, post);
        // Params are form-encoded in insertion order; "start" was put as an int and is sent as
        // "10".
        assertTrue(post.await().body.startsWith("POST null application/x-www-form-urlencoded action=bg_today_run&start=10"));

        Result json = new Result();
        // A JSON string is flattened into form fields: top-level keys become fields, and the
        // nested object keeps its JSON text, giving "id=7&ok=true&o={\"a\":1}".
        new AppHttpRequest().post(context, echoUrl + "/echo", "{\"id\":7,\"ok\":true,\"o\":{\"a\":1}}", json);
        assertTrue(json.await().body.endsWith("id=7&ok=true&o={\"a\":1}"));
        Result notJson = new Result();
        // Text that is not JSON yields an empty form body, so the reply ends with the content type
        // and its trailing space.
        new KCIBusCore_AppHttpRequest().post(context, echoUrl + "/echo", "not json", notJson);
        assertTrue(notJson.await().body.endsWith("application/x-www-form-urlencoded "));
    }

    @Test
    public void uploadsSendFilesAsMultipartWithProgress() throws Exception {
        Result one = new Result();
        // The JSON object's keys go out as form parts next to the file part named "file"; the
        // part's filename is the file's own name.
        new AppHttpRequest().upload(context, echoUrl + "/echo", "{\"kind\":\"photo\"}", "file",
                file("a.txt", "alpha").getPath(), one);
        String body = one.await().body;
        assertTrue(body.contains("multipart/form-data"));
        assertTrue(body.contains("name=\"kind\"") && body.contains("photo"));
        assertTrue(body.contains("filename=\"a.txt\"") && body.contains("alpha"));

        HttpParams fields = new HttpParams();
        fields.put("kind", "photos");
        Result several = new Result();
        new KCIBusCore_AppHttpRequest().upload(context, echoUrl + "/echo", fields, "files",
                new ArrayList<>(Arrays.asList(file("b.txt", "beta"), file("c.txt", "gamma"))), several);
        body = several.await().body;
        assertTrue(body.contains("filename=\"b.txt\"") && body.contains("filename=\"c.txt\"") && body.contains("gamma"));

        HttpParams withFile = new HttpParams();
        withFile.put("doc", file("d.txt", "delta"));
        Result tracked = new Result();
        // The same Result serves as both the response callback and the progress listener.
        new KCIBusCore_AppHttpRequest().upload(context, echoUrl + "/echo", fields, withFile, tracked, tracked);
        assertTrue(tracked.await().body.contains("delta"));
        // Progress is awaited on its own rather than asserted as soon as the body arrives.
        waitFor(() -> tracked.lastProgress > 0);
    }

    @Test
    public void downloadsWriteTheFileWithProgressAndDecodeImages() {
        List<String> steps = new ArrayList<>();
        long[] progress = new long[1];
        File[] saved = new File[1];
        // Saves to f.bin in the cache directory; the listener records its callbacks so their order
        // can be checked below.
        new KCIBusCore_AppHttpRequest().download(context, echoUrl + "/file", context.getCacheDir().getPath(), "f.bin",
                new KCIBusCore_Request.FileHttpImpl() {
                    @Override
                    public void success(File file, Call call, Response response, Object... extras) {
                        saved[0] = file;
                        steps.add("success");
                    }

                    @Override
                    public void fail(Call call, Response response, Exception e, Object... extras) {
                        steps.add("fail");
                    }

                    @Override
                    public void onBefore(BaseRequest request, Object... extras) {
                        steps.add("before");
                    }

                    @Override
                    public void onAfter(File file, Exception e, Object... extras) {
                        steps.add("after");
                    }
                }, (current, total, fraction, speed, extras) -> progress[0] = current);
        // Waits on "after" because it is the last callback of the sequence.
        waitFor(() -> steps.contains("after"));
        assertEquals(Arrays.asList("before", "success", "after"), steps);
        // Both the saved file and the final progress value equal the 20000 bytes the server sends
        // for /file.
        assertEquals(20000, saved[0].length());
        assertEquals(20000, progress[0]);

        Bitmap[] image = new Bitmap[1];
        new AppHttpRequest().getBitmap(context, echoUrl + "/image", new KCIBusCore_Request.BitmapListener() {
            @Override
            public void success(Bitmap bitmap, Call call, Response response) {
                image[0] = bitmap;
            }

            @Override
            public void fail(Call call, Response response, Exception e) {
            }
        });
        waitFor(() -> image[0] != null);
        // 24 is the expected width of the drawable the server reads for /image, which shows the
        // bytes were decoded as a bitmap.
        assertEquals(24, image[0].getWidth());
    }

    @Test
    public void cookiesGiveTheSessionAndTheCastgcTicketOfTheirHost() {
        HttpParams params = new HttpParams();
        params.put("mobile", "13800138000");
        params.put("password", "123456");
        Result login = new Result();
        // baseUrl points at the fake backend from AppTestBase; this login is what sets the
        // 32-character session checked below.
        new KCIBusCore_AppHttpRequest().post(context, baseUrl + "/checkHelperLogin", params, login);
        login.await();
        Result echoed = new Result();
        new AppHttpRequest().get(context, echoUrl + "/echo", echoed);
        echoed.await();
        assertEquals(32, CookieUitl.getSession().length());
        // The ticket is stored by host: the echo server's host gives "tgt-7", and a host that
        // never replied gives an empty string.
        assertEquals("tgt-7", CookieUitl.getCookie(echoUrl));
        assertEquals("", CookieUitl.getCookie("http://other.example/"));
    }

    @Test
    public void failedRequestsGiveTheirMessageAndAreReported() {
        // Exception reports go to the fake backend, so backend.getExcpLogs shows each one that was
        // sent.
        assertEquals(BaseConstant.EXCEPTION_URL, startExcpUrl);
        Result missing = new Result();
        new KCIBusCore_AppHttpRequest().get(context, echoUrl + "/missing?line=5", missing);
        // A 404 ends in the generic failure message, and the callback's events show a single fail
        // with no success.
        assertEquals("请求失败，请稍后重试", missing.await().error.getMessage());
        waitFor(() -> !backend.getExcpLogs().isEmpty());
        assertEquals(List.of("fail"), missing.events);
        Map<String, String> report = backend.getExcpLogs().get(0);
        assertEquals("app_excp_log_insert", report.get("action"));
        // For a GET the report carries the URL's query as apiParam and the full URL as apiUrl.
        assertEquals("line=5", report.get("apiParam"));
        assertEquals(echoUrl + "/missing?line=5", report.get("apiUrl"));

        Result post = new Result();
        new KCIBusCore_AppHttpRequest().post(context, echoUrl + "/missing", post);
        waitFor(() -> backend.getExcpLogs().size() == 2);
        // A POST without params is reported with apiParam "method".
        assertEquals("method", backend.getExcpLogs().get(1).get("apiParam"));
        assertEquals(List.of("fail"), post.events);

        Result skipped = new Result();
        // With the extra 10000 argument the failure is not reported, so the count stays at 2 after
        // the request completes.
        new KCIBusCore_AppHttpRequest().get(context, echoUrl + "/missing", skipped, 10000);
        skipped.await();
        assertEquals(2, backend.getExcpLogs().size());

        // getNetException maps a SocketTimeoutException to the timeout message.
        assertEquals("请求超时，请稍后重试", KCIBusCore_OkHttpHelper.getNetException(context, new SocketTimeoutException()).getMessage());
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request fails with the network-unavailable message, and no
        // body is ever set.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Result offline = new Result();
        new AppHttpRequest().get(context, echoUrl + "/missing", offline);
        assertEquals("网络不可用，请检查网络设置", offline.await().error.getMessage());
        assertNull(offline.body);
    }
}
