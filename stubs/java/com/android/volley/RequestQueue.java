// Stand-in for the Volley library (not served by any registry here): only the members this app
// calls. See README.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends each added request with HttpURLConnection on a background thread and hands the answer,
 * or a VolleyError, to the request's listeners on the main thread.
 */
public class RequestQueue {

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        // Unlike Volley, which runs a fixed pool of network threads with retries, a response cache
        // and a timeout on each attempt, this stub starts one thread per request, tries once and
        // sets no timeout.
        Thread network = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T answer = request.parseResponse(perform(request));
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverResponse(answer);
                        }
                    });
                } catch (final Exception e) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverError(e instanceof VolleyError ? (VolleyError) e : new VolleyError(e));
                        }
                    });
                }
            }
        }, "volley-network");
        network.setDaemon(true);
        network.start();
        return request;
    }

    private static byte[] perform(Request<?> request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
            Map<String, String> params = request.getParams();
            // This stub writes the form body for any method, whereas Volley adds a body only for
            // POST, PUT and PATCH.
            if (params != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Any status outside 2xx becomes a plain VolleyError that carries only a message,
            // where Volley gives a subclass such as ServerError or AuthFailureError that carries
            // the response.
            if (status < 200 || status > 299) {
                throw new VolleyError("HTTP " + status + " from " + request.getUrl());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
