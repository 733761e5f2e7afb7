/*
 * Volley error listener that closes the shared loading dialog and shows a long toast with the
 * message VolleyErrorHelper picks for the error.
 */
package com.beldania.repeater.app;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class StrErrListener implements Response.ErrorListener {
	private Context mContext;

	public StrErrListener(Context context) {
		mContext = context;
	}

	@Override
	public void onErrorResponse(VolleyError err) {
		PromptManager.dismiss();
		Toast.makeText(mContext, VolleyErrorHelper.getMessage(err,mContext),
				Toast.LENGTH_LONG).show();
	}

}
