// Stand-in for the Volley library (not served by any registry here): only the members this app
// calls. See README.
package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * Only the listener interfaces are kept, whereas Volley's Response also carries a parsed result or
 * an error.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
