/*
 * A Volley request that always POSTs to the fixed URL, sending the caller's map as form parameters
 * and, when a stored cookie exists, a Cookie header. The response body is decoded with the charset
 * named in the response headers and handed to the listener on delivery. A decoding failure becomes
 * a ParseError, which Volley routes to the error listener.
 */
package com.beldania.repeater.app;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.beldania.repeater.utils.CookieUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class HttpTask extends Request<String> {
	private Context context;
	public static final String URL = "http://backend.example/api.php";

	private Map<String, String> map;

	private boolean isGetCookie;
	
	private final Response.Listener<String> mListener;

	public HttpTask(Context context, boolean isGetCookie,
			Map<String, String> map, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, URL, errorListener);
		this.map = map;
		this.isGetCookie = isGetCookie;
		this.mListener = listener;
		this.context = context;
		// Each call reaches the server; Volley's response cache is skipped for this request.
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// A null or empty map falls back to Volley's default parameters, so no form body is built
		// from it.
		if (map != null && map.size() > 0) {
			Log.v("getParams", map.toString().replace(",","&"));
			return map;
		}
		return super.getParams();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		String cookie = CookieUtils.getCookie(context);
		Log.v(getClass().getName(), String.valueOf(cookie));
		if (cookie != null) {
			Map<String, String> headers = new HashMap<>();
			headers.put("Cookie", cookie);
			headers.put("Content-Type","text/plain; charset=utf-8");
			// The second put replaces the first under the same key, so the header sent is the
			// form-urlencoded one.
			headers.put("Content-Type","application/x-www-form-urlencoded");
			return headers;
		} else {
			return super.getHeaders();
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> result;
		try {
			String parsed;

			// parseCharset falls back to Volley's default charset when the headers name none.
			parsed = new String(
					response.data,HttpHeaderParser
							.parseCharset(response.headers));
			Log.v(getClass().getName(), parsed);

			result = Response.success(parsed,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
