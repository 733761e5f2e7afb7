/*
 * Receives a Volley string reply for one request and turns it into a JSONObject or a Gson-parsed
 * object, depending on the target type. It hands the result to a WebMsgHandler in a Message tagged
 * with the request code. Network failures, and replies that cannot be parsed, go through
 * onErrorResponse, which marks the message as a network error.
 */
package com.beldania.repeater.web;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beldania.repeater.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseListener implements Response.Listener<String>, Response.ErrorListener {
	private WebMsgHandler mHandler;
	private int requestCode;
	private Type clazz;
	private Context mContext;
	/**
	 * One Message per listener is reused and passed straight to handleMessage, not sent through an
	 * Android Handler queue.
	 */
	private Message message = new Message();
	public ResponseListener(Context context, WebMsgHandler handler, Type clazz, int requestCode){
		this.mContext = context;
		this.mHandler = handler;
		this.requestCode = requestCode;
		this.clazz = clazz;
	}
	
	@Override
	public void onResponse(String response) {
		Object obj;
		try {
			if(clazz == JSONObject.class) {
				obj = new JSONObject(response);
			} else {
				Log.d("Log.d(tag,message); ", response);
				
				obj = new Gson().fromJson(response, clazz);
			}
			message.obj = obj;
		} catch (JSONException | JsonSyntaxException e) {
			// A reply that cannot be read takes the error path.
			onErrorResponse(new ParseError(e));
			return;
		}
		
		// A successful reply does not set what here, while the error path sets it to
		// NETWORK_ERROR.
		message.arg1 = requestCode;
		
		if(mHandler != null)
			mHandler.handleMessage(message);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if(error.networkResponse != null) {
			// Only an HTTP 500 reply shows a toast; parse errors carry no network response and
			// stay silent.
			if(error.networkResponse.statusCode == 500) {
				Toast.makeText(mContext, "服务器内部错误！", Toast.LENGTH_SHORT).show();
			}
		}
		
		message.what = Constants.NETWORK_ERROR;
		message.arg1 = requestCode;
		
		// With a null handler the result is simply dropped.
		if(mHandler != null) {
			mHandler.handleMessage(message);
		}
	}

}
