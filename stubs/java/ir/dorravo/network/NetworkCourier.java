// Stand-in for an internal class of the mobile-attribution SDK behind ir.dorravo: sends reports as
// JSON over HTTPS.
package ir.dorravo.network;

import com.google.gson.Gson;

import ir.dorravo.sentry.model.SentryCrashModel;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkCourier {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client;
    private final Gson gson = new Gson();

    public NetworkCourier(OkHttpClient client) {
        this.client = client;
    }

    /** A task that posts the crash report to url; it throws when the post fails. */
    public Runnable sendCrashReport(final String url, final SentryCrashModel report) {
        return () -> {
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(JSON, gson.toJson(report))).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IllegalStateException("crash report refused: " + response.code());
                }
            } catch (IOException e) {
                throw new IllegalStateException("crash report not sent", e);
            }
        };
    }
}
