/*
 * Exercises HttpEngine against a JDK HttpServer that each test starts on a free loopback port. One
 * handler answers by path with fixed JSON, an echo of method, raw query and body, the received
 * Content-Type, a 300 ms delayed reply, an empty body under a chosen status, non-JSON text, or a
 * 404. fetch() runs an engine call on a TaskManager task and carries its result or exception back
 * through an AdvancedHandler post, idling the main looper until the value lands. The engine
 * refuses to run on the main thread, so calls made outside fetch() go through a thread pool,
 * except for the one that checks that refusal.
 */
package com.zalvetia.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalvetia.android.http.builders.HttpGetBuilder;
import com.zalvetia.android.http.builders.HttpPostBuilder;
import com.zalvetia.android.http.handlers.EmptyHandler;
import com.zalvetia.android.http.handlers.GsonHandler;
import com.zalvetia.android.http.handlers.StringHandler;
import com.zalvetia.android.task.AdvancedHandler;
import com.zalvetia.android.task.Task;
import com.zalvetia.android.task.TaskHolder;
import com.zalvetia.android.task.TaskManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpEngineTest {

    static class Item {
        /**
         * The field names match the keys of the /json reply, so Gson fills name with cover and
         * count with 3.
         */
        String name;
        int count;
    }

    interface Call {
        /**
         * Lets a lambda use the engine and throw IOException, which fetch() catches and returns as
         * the value.
         */
        Object run(HttpEngine engine) throws IOException;
    }

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The request body is read in full before replying, so echoed POST bodies are
            // complete.
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            String reply = path.equals("/json") ? "{\"name\":\"cover\",\"count\":3}"
                    : path.equals("/echo") ? exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body
                    : path.equals("/type") ? String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"))
                    : path.equals("/slow") ? slowly() : path.startsWith("/empty/") ? ""
                    : path.equals("/bad") ? "not json" : "missing";
            byte[] bytes = reply.getBytes("UTF-8");
            // An empty reply comes only from /empty/<code>, whose code starts after the seven
            // characters of /empty/, so /empty/503 gives 503. The missing text gives 404, and
            // everything else gives 200.
            int status = reply.isEmpty() ? Integer.parseInt(path.substring(7)) : reply.equals("missing") ? 404 : 200;
            // A length of -1 tells HttpServer there is no body, whereas 0 would mean a chunked
            // one.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static String slowly() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return "slow";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the call on a task thread, as the app does, and idles the main looper until its result is posted. */
    private Object fetch(final Call call) throws InterruptedException {
        // A one-element array lets the posted lambda hand its value back to this method.
        final Object[] result = new Object[1];
        final AdvancedHandler handler = new AdvancedHandler();
        TaskManager.getTaskSet().execute(new Task() {
            @Override
            public void run(TaskHolder taskHolder) {
                Object value;
                try {
                    value = call.run(new HttpEngine());
                } catch (Exception e) {
                    // Exceptions are returned as the value so tests can check their type and
                    // message.
                    value = e;
                }
                final Object posted = value;
                // The value reaches result only when the main looper runs the posted lambda, which
                // the loop below makes happen.
                handler.post(() -> result[0] = posted);
            }
        });
        // The loop allows up to 500 rounds of 10 ms, about 5 s, and returns null if nothing was
        // posted by then.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void requestsReachServerAndResultsReachMainThread() throws Exception {
        // GET puts the parameter in the query with the & percent-encoded and sends no body, hence
        // the trailing space. POST sends it as the form body and has no query, hence null.
        assertEquals("GET q=a%26b ", fetch(e -> e.execute(new HttpGetBuilder().uri(base + "/echo").param("q", "a&b").build(), new StringHandler())));
        assertEquals("POST null content=a%26b", fetch(e -> e.execute(new HttpPostBuilder().uri(base + "/echo").param("content", "a&b").build(), new StringHandler())));
        File scan = File.createTempFile("scan", ".png");
        Files.write(scan.toPath(), "page-bytes".getBytes());
        // Adding a file turns the POST into a multipart body, with a part for each parameter and
        // the file's bytes.
        String multipart = (String) fetch(e -> e.execute(new HttpPostBuilder().uri(base + "/echo").param("title", "t1").file("scan", scan, "image/png").build(), new StringHandler()));
        assertTrue(multipart, multipart.contains("name=\"title\"") && multipart.contains("t1") && multipart.contains("name=\"scan\"") && multipart.contains("page-bytes"));
        Item item = (Item) fetch(e -> e.execute(new HttpGetBuilder().uri(base + "/json").build(), new GsonHandler<>(Item.class)));
        assertEquals("cover", item.name);
        assertEquals(3, item.count);
    }

    @Test
    public void errorsReachCaller() throws Exception {
        HttpStatusException status = (HttpStatusException) fetch(e -> e.execute(new HttpGetBuilder().uri(base + "/none").build(), new StringHandler()));
        assertEquals(404, status.getStatusCode());
        // A 200 reply that is not JSON fails in the handler with ResponseHandlerException.
        assertTrue(fetch(e -> e.execute(new HttpGetBuilder().uri(base + "/bad").build(), new GsonHandler<>(Item.class))) instanceof ResponseHandlerException);
        // an error status with an empty body is the status, not a null item
        status = (HttpStatusException) fetch(e -> e.execute(new HttpGetBuilder().uri(base + "/empty/503").build(), new GsonHandler<>(Item.class)));
        assertEquals(503, status.getStatusCode());
        ResponseConverter<String, Integer, Void> converter = (data, input) -> {
            throw new ResponseConverterException("not a number: " + data);
        };
        // process() passes the body string to the converter, and the converter's exception comes
        // back with its message intact.
        Exception converted = (Exception) fetch(e -> e.process(new HttpGetBuilder().uri(base + "/bad").build(), new StringHandler(), converter));
        assertEquals("not a number: not json", converted.getMessage());
        try {
            // Called directly on the test thread, which is the main thread, execute() throws
            // before making any request.
            new HttpEngine().execute(new HttpGetBuilder().uri(base + "/echo").build(), new StringHandler());
            throw new AssertionError("ran on the main thread");
        } catch (RuntimeException expected) {
            assertEquals("network operations shouldn't be performed in UI thread", expected.getMessage());
        }
    }

    @Test
    public void oneEngineServesTwoThreadsAtOnce() throws Exception {
        HttpEngine engine = new HttpEngine();
        // Both calls go through the same engine at once. Each reply takes 300 ms on the server,
        // and both must come back complete.
        Callable<String> slow = () -> engine.execute(new HttpGetBuilder().uri(base + "/slow").build(), new StringHandler());
        ExecutorService threads = Executors.newFixedThreadPool(2);
        for (Future<String> reply : threads.invokeAll(Arrays.asList(slow, slow))) {
            assertEquals("slow", reply.get());
        }
        threads.shutdown();
    }

    @Test
    public void snifferKeepsTheContentTypeAndGoesOnAfterAReplyWithoutBody() throws Exception {
        HttpEngine engine = new HttpEngine();
        // With the sniffer directory set, a 204 without a body through EmptyHandler must not break
        // the engine. The next form POST must still carry the form Content-Type with its UTF-8
        // charset.
        engine.setSnifferRootDirectory(Files.createTempDirectory("sniffer").toFile());
        fetch(e -> {
            engine.execute(new HttpGetBuilder().uri(base + "/empty/204").build(), new EmptyHandler());
            return "done";
        });
        assertNotNull(engine.getSnifferRootDirectory());
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8",
                fetch(e -> engine.execute(new HttpPostBuilder().uri(base + "/type").param("q", "a").build(), new StringHandler())));
    }
}
