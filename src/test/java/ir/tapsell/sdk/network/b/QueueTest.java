/*
 * Checks a request queue against a local HTTP server that answers each path with its own status,
 * and checks what reaches the server and what stays in the saved queue file. A list is first
 * written to the file with the store helper, then the queue is obtained and that list is expected
 * to be sent and the file deleted. Later requests are added one at a time, and each is awaited
 * before the next, so every path's hit count belongs to one request.
 */
package ir.tapsell.sdk.network.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import ir.tapsell.sdk.e.j;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueueTest {
    /**
     * Requests per path; the map is concurrent because the server's handler thread writes it while
     * the test thread polls it.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    private int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** Waits for the worker. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, about ten seconds in all; the final assertion turns
        // a timeout into a failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void sendsTheNewestRequestAndDropsOrKeepsItByItsAnswer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int n = hits.merge(path, 1, Integer::sum);
            // Status by path and count: /ok always gets 200; /auth gets 401 on its first hit (n is
            // 1) and 200 from its second; /fail gets 500; any other path, such as /later, gets
            // 404.
            int status = path.equals("/ok") || (path.equals("/auth") && n > 1) ? 200
                    : path.equals("/auth") ? 401 : path.equals("/fail") ? 500 : 404;
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getDir("Requests", Context.MODE_PRIVATE), "QueuedRequests.sr");
        try {
            // a queue saved before is read back and sent; done, it is gone with its file
            j.a(context, file, List.of(new a(url + "/ok", "{}")));
            b queue = b.a(context);
            await(() -> hits("/ok") == 1 && !file.exists());

            // 401: sign in again and send once more
            queue.a(context, new a(url + "/auth", "{}"));
            await(() -> hits("/auth") == 2 && !file.exists());

            // 500: dropped
            queue.a(context, new a(url + "/fail", "{}"));
            await(() -> hits("/fail") == 1 && !file.exists());

            // another answer: kept and saved for the next try
            queue.a(context, new a(url + "/later", "{}"));
            // Only the hit is awaited here because the file is expected to remain; the count check
            // after reading the file shows the request was not sent a second time.
            await(() -> hits("/later") == 1);
            assertTrue(Files.readString(file.toPath()).contains("/later"));
            assertEquals(1, hits("/later"));
        } finally {
            // Runs in finally, so a failed assertion still frees the port.
            server.stop(0);
        }
    }
}
