// Stand-in for the Volley library (not served by any registry here): only the members this app
// calls. See README.
package com.android.volley;

import com.android.volley.error.AuthFailureError;

import java.util.Map;

/**
 * One HTTP request: its method, url and the two listeners that RequestQueue hands the answer to.
 */
public abstract class Request<T> {

    /**
     * Only GET and POST are declared here, with the same values as Volley, whose Method interface
     * also has PUT, DELETE and other methods.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** Form parameters of a POST body; null sends no body. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /** Turns the raw response body into the answer that deliverResponse receives. */
    protected abstract T parseResponse(byte[] body);

    protected abstract void deliverResponse(T response);

    public void deliverError(com.android.volley.error.VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
