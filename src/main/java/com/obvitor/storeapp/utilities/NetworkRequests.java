/*
 * Sends GET and POST requests through the app's shared Volley queue and reports the outcome to a
 * NetworkListeners callback together with the caller's tag. Both request methods build a
 * StringRequest and pass it to send, which checks connectivity first. When offline, the listener's
 * onOffline is called and nothing is queued. Otherwise Volley later calls onResponse or onError on
 * the listener. A null listener is allowed and simply receives no calls.
 */
package com.obvitor.storeapp.utilities;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class NetworkRequests {

    public static void getRequest(String url, final Interfaces.NetworkListeners listener, final String tag) {
        send(new StringRequest(Request.Method.GET, url, response(listener, tag), error(listener, tag)), listener, tag);
    }

    public static void postRequest(String url, final Interfaces.NetworkListeners listener, final String tag, final String jsonBody) {
        // The anonymous subclass replaces the body with the raw JSON string instead of form
        // parameters.
        send(new StringRequest(Request.Method.POST, url, response(listener, tag), error(listener, tag)) {
            @Override
            public byte[] getBody() {
                // jsonBody must not be null, because getBytes is called on it when Volley reads
                // the body.
                return jsonBody.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                // The charset comes from getParamsEncoding, which Volley sets to UTF-8 by default
                // and which matches the bytes encoded above.
                return "application/json; charset=" + getParamsEncoding();
            }
        }, listener, tag);
    }

    private static void send(StringRequest request, Interfaces.NetworkListeners listener, String tag) {
        if (!AppController.isNetworkAvailable()) {
            if (listener != null) {
                listener.onOffline(tag);
            }
            return;
        }
        // The timeout and retry count come from Constants. With a backoff multiplier of 1f, Volley
        // adds the full current timeout before each retry, so a 10 s timeout becomes 20 s and then
        // 40 s.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, Constants.VOLLEY_RETRY_COUNT, 1f));
        AppController.getInstance().addToRequestQueue(request, tag);
    }

    private static Response.Listener<String> response(final Interfaces.NetworkListeners listener, final String tag) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The check lets callers pass a null listener when they don't need the response.
                if (listener != null) {
                    listener.onResponse(response, tag);
                }
            }
        };
    }

    private static Response.ErrorListener error(final Interfaces.NetworkListeners listener, final String tag) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures, including timeouts after the last retry, arrive here as a VolleyError.
                if (listener != null) {
                    listener.onError(error, tag);
                }
            }
        };
    }
}
