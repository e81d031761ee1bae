// Stand-in for the Volley library (not served by any registry here): only the members this app
// calls. See README.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        // The context is ignored here, whereas Volley builds a disk cache under it and starts the
        // queue.
        return new RequestQueue();
    }
}
