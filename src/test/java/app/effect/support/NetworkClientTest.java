/*
 * Starts a small HTTP server on loopback before each test and stops it after, so every test sends
 * real requests through the app's network client and its JSON callbacks. The server has three
 * paths: a fixed JSON list, a form echo, and an HTML page. Any other path gets a 404. Callbacks
 * for the asynchronous requests are posted to the main looper, so the tests pump that looper with
 * awaitMain until a callback fills an AtomicReference. The ApiClient test calls synchronously and
 * needs no pumping.
 */
package app.effect.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Requests through the app's network client against a small server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkClientTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default, so
        // parallel runs do not clash on a fixed port.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/list", exchange -> answer(exchange, "{\"data\":[{\"id\":1,\"name\":\"Pop\"}]}"));
        // Wraps the raw request body in a JSON "body" field, so the POST test can see exactly how
        // the form parameters were encoded.
        server.createContext("/form", exchange -> answer(exchange,
                "{\"body\":\"" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "\"}"));
        // Answers HTML rather than JSON, to exercise the client's handling of answers it cannot
        // parse.
        server.createContext("/page", exchange -> answer(exchange, "<html></html>"));
        server.start();
        // Built from the port actually bound, which is only known after the server has started.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The declared length must be the UTF-8 byte count, not the character count, or the client
        // reads a short or hanging body.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the main looper until the network pool has posted something to it. */
    private static void awaitMain(AtomicReference<?> result) throws InterruptedException {
        // After 10 seconds the loop gives up and leaves the reference null, so the assertions that
        // follow fail instead of the test hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            // idle runs only what is already posted, and the sleep gives the pool threads real
            // time to finish and post their callback.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void getDeliversTheJsonAnswerOnTheMainThread() throws Exception {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        NetworkRequest.GetRequestBuilder request = NetworkClient.get(base + "/list");
        request.setTag("test");
        request.setPriority(RequestPriority.LOW);
        request.build().getAsJsonObject(new JsonResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                thread.set(Thread.currentThread());
                answer.set(response);
            }

            @Override
            public void onError(RequestError error) {
                // Setting an empty object ends the wait at once, so an error fails the "data"
                // assertion immediately instead of after the 10 second timeout.
                answer.set(new JSONObject());
            }
        });
        awaitMain(answer);
        assertEquals("Pop", answer.get().getJSONArray("data").getJSONObject(0).getString("name"));
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void aMissingPageIsReportedAsAnErrorOnTheMainThread() throws Exception {
        AtomicReference<String> message = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // No context is registered for /missing, so the server answers 404 Not Found.
        RequestFactory.forUrl(base + "/missing").build().getAsJSONObject(new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                message.set("answered");
            }

            @Override
            public void onError(RequestError error) {
                thread.set(Thread.currentThread());
                message.set(error.getErrorMessage());
            }
        });
        awaitMain(message);
        assertTrue(message.get(), message.get().contains("404"));
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void apiClientPostsTheFormAndReturnsNullForAnswersThatAreNotJson() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("style", "2"));
        ApiClient client = new ApiClient();
        // The form list is encoded as the body "style=2", which the /form path echoes back inside
        // its JSON.
        assertEquals("style=2", client.request(base + "/form", "POST", params).optString("body"));
        // An HTML answer cannot be parsed as JSON, and request then yields null rather than
        // throwing.
        assertNull(client.request(base + "/page", "GET", new ArrayList<>()));
    }
}
