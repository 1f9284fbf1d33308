/*
 * Sends POST requests through one shared OkHttpClient. execute blocks until the answer arrives, so
 * it must be called from background work.
 */
package app.wallpaper.task;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Posts a request to the API and reads its answer. */
public class ApiClient {
    public static OkHttpClient client = new OkHttpClient();

    /** The answer's text, or null when the server can't be reached. */
    public static String post(String url, RequestBody body) {
        // Try-with-resources closes the response. OkHttp doesn't throw on an HTTP error status, so
        // that body text is returned too.
        try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
