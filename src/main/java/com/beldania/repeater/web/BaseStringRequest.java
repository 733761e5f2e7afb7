/*
 * Sends a POST whose form fields come from the map given at construction, and decodes the reply
 * with the charset its headers name, or UTF-8 if they name none.
 */
package com.beldania.repeater.web;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.beldania.repeater.AppConfig;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POST 表单参数, 把返回的内容 (未指明编码时按 UTF-8) 交给 listener
 */
public class BaseStringRequest extends StringRequest {

	private Map<String, String> mParams;

	public BaseStringRequest(String url, Map<String, String> params, ResponseListener listener) {
		// The one listener gets both the decoded body and any error.
		super(Method.POST, AppConfig.toServer(url), listener, listener);
		mParams = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to StringRequest's own decoding.
			return super.parseNetworkResponse(response);
		}
	}
}
