// Stand-in for the Volley library (not served by any registry here): only the members this app
// calls. See README.
package com.android.volley.error;

/** Declared by Request.getParams, as in Volley; nothing here throws it. */
public class AuthFailureError extends VolleyError {

    public AuthFailureError(String message) {
        super(message);
    }
}
