/* Stand-in for the Tapsell SDK's sender (not served by a registry here): POSTs a request's body to its URL. */
package ir.tapsell.sdk.network.remote;

import android.content.Context;

import ir.tapsell.sdk.network.b.a;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class f {
    public static c a(Context context, a request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            return new c(status);
        } catch (IOException e) {
            ir.tapsell.sdk.c.a.a(e);
            return new c(-1);
        }
    }
}
