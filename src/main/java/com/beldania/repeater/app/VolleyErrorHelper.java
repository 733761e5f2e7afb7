/*
 * Maps a Volley error to a user-facing string: timeouts give generic_server_down, network errors
 * give no_internet, and anything else gives generic_error. Server and auth errors are resolved
 * from the HTTP status and, for some statuses, a JSON body.
 */
package com.beldania.repeater.app;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldania.repeater.R;

import java.util.Map;

public class VolleyErrorHelper {
    /**
     * Returns a user-facing message for the given error.
     */
    public static String getMessage(Object error,Context context) {
        // Tested first, so a timeout always shows generic_server_down whatever else it matches.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_down);
        }
        else if (isServerProblem(error)) {
            return handleServerError(error,context);
        }
        else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
        }
        return context.getResources().getString(R.string.generic_error);
    }

    /**
     * Determines whether the error is related to network connection
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, tries to determine whether to show a stock message or to
     * show a message retrieved from the server.
     */
    private static String handleServerError(Object err,Context context) {
        // The cast holds because getMessage only passes ServerError or AuthFailureError here.
        VolleyError error = (VolleyError) err;
        NetworkResponse response = error.networkResponse;
        String errorStr = null;

        // With no response at all the result is generic_error.
        if (response != null) {
            // For 401, 404 and 422 the body is read as a JSON object of strings; a body of
            // {"error":"Bad token"} yields "Bad token". If parsing fails or there is no error key,
            // the error's own message is used, which can be null.
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    try {
                    	// new String(bytes) decodes with the platform default charset.
                    	Map<String, String> result = new Gson().fromJson(
                    			new String(response.data), new TypeToken<Map<String, String>>() {}.getType());
                        if (result != null && result.containsKey("error")) {
                            errorStr = result.get("error");
                            // Leaves the switch, skipping the fallback to error.getMessage().
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    errorStr = error.getMessage();
                    break;
                default:
                	// Any other status, for example 500, shows generic_server_down.
                	errorStr = context.getResources().getString(R.string.generic_server_down);
            }
        }
        else
        {
        	errorStr = context.getResources().getString(R.string.generic_error);
        }
        return errorStr;
    }
}
