// Stand-in for the Volley library (not served by any registry here): only the members this app
// calls. See README.
package com.android.volley.error;

/** A request that got no answer, or an answer whose status is not 2xx. */
public class VolleyError extends Exception {

    /**
     * This stub carries no network response, unlike Volley's VolleyError.
     */
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
