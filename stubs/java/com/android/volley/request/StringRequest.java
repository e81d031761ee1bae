// Stand-in for the Volley library (not served by any registry here): only the members this app
// calls. See README.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.Charset;

/** A request whose answer is the response body as text (UTF-8). */
public class StringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected String parseResponse(byte[] body) {
        // The body is always decoded as UTF-8, whereas Volley reads the charset from the
        // Content-Type header and falls back to ISO-8859-1.
        return new String(body, Charset.forName("UTF-8"));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
