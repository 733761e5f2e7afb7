/*
 * Holds one shared loading dialog in a static field: show creates it if absent and shows it,
 * dismiss hides and forgets it, and cancelling it clears the field and, when a queue was passed,
 * cancels that queue's requests tagged with the context.
 */
package com.beldania.repeater.app;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.android.volley.RequestQueue;

public class PromptManager {
	
	private static LoadMask mLoadMask;
	

	public static void show(Context context){
		show(context,null);
	}
	
	public static void dismiss(){
		if (mLoadMask != null && mLoadMask.isShowing()) {
			mLoadMask.dismiss();
			mLoadMask = null;
		}
	}
	
	public static void show(final Context context, final RequestQueue mQueue) {
		try {
			if (mLoadMask == null) {
				mLoadMask = new LoadMask(context);
			}
			mLoadMask.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mLoadMask = null;
					if (mQueue != null) {
						Log.v(getClass().getName(), "用户取消了数据的加载！");
						mQueue.cancelAll(context);
					}
				}
			});
			mLoadMask.show();
		} catch (Exception e) {
		}
	}

}
