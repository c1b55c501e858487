/*
 * Sends requests to the game server over HttpURLConnection and wraps each answer in ApiResponse.
 * send builds a client for ApiDates.baseUrl, runs perform on a shared thread pool and posts the
 * result to the main looper. perform builds the URL, headers and body and reads the answer
 * whatever its status, and read drains a stream into bytes.
 */
package com.renvifen.dice.api;

import android.content.Context;
import android.os.Handler;

import com.renvifen.generic.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP to the game server. send is the one-off entry point the screens use: it runs the request
 * off the main thread and hands the answer to the callback on the main thread.
 */
public class ApiClient {
    /**
     * Shared by every send call; the cached pool reuses idle threads and starts new ones when all
     * are busy, so requests made at the same time don't wait on one another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final String baseUrl;

    /**
     * @param baseUrl the server, e.g. ApiDates.baseUrl
     * @param pathPrefix put before every request's path ("" for none)
     */
    public ApiClient(String baseUrl, String pathPrefix) {
        this.baseUrl = baseUrl + pathPrefix;
    }

    public static void send(Context context, final ApiRequest request, final ApiCallback callback) {
        // Bound to the main looper rather than the caller's thread, so the callback runs on the
        // main thread even when send is called from a background thread.
        final Handler handler = new Handler(context.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = new ApiClient(ApiDates.baseUrl, "").perform(request);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        });
    }

    /**
     * Runs the request on this thread. A server that cannot be reached gives status 0 and the
     * reason as the body.
     */
    public ApiResponse perform(ApiRequest request) {
        String method = request.getMethod().toUpperCase(Locale.US);
        boolean hasBody = "POST".equals(method) || "PUT".equals(method);
        String params = request.getParams();
        // Parameters go in the query only for methods without a body: a get with "A=1" on path
        // "/x" gives baseUrl + "/x?A=1", while a post keeps the URL bare and writes "A=1" as the
        // body.
        String url = baseUrl + request.getPath() + (!hasBody && params != null ? "?" + params : "");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method);
            UserPrefs session = request.getSession();
            // Neither header is sent when the user id is empty.
            if (session != null && session.getUserId().length() > 0) {
                connection.setRequestProperty("UserId", session.getUserId());
                connection.setRequestProperty("SessionToken", session.getSessionToken());
            }
            if (hasBody) {
                byte[] body;
                // A file wins over params: when both are set, only the file's bytes are sent.
                if (request.getFile() != null) {
                    connection.setRequestProperty("Content-Type", "image/jpeg");
                    body = read(new FileInputStream(request.getFile()));
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    body = (params == null ? "" : params).getBytes("UTF-8");
                }
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, so the server's error text
            // still reaches ApiResponse; a null stream gives an empty body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : new String(read(in), "UTF-8");
            return new ApiResponse(request, status, text);
        } catch (IOException e) {
            return new ApiResponse(request, 0, "Could not reach the server: " + e);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        try {
            // Reading stops on a count of 0 or -1, and the finally block closes the stream even
            // when a read throws.
            while ((count = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}
