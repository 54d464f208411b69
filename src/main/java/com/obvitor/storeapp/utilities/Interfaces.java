/*
 * Holds the callback interface for network calls. Each callback receives the tag passed with the
 * request, so one listener can tell several requests apart.
 */
package com.obvitor.storeapp.utilities;

import com.android.volley.VolleyError;

public class Interfaces {

    public interface NetworkListeners {
        void onResponse(String response, String tag);

        void onError(VolleyError error, String tag);

        void onOffline(String tag);
    }
}
