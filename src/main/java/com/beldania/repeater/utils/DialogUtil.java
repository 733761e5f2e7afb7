/*
 * Shows alert dialogs for an app update and for a yes-or-no question. The question form blocks its
 * caller on the main thread until a button is pressed, while it keeps handling that thread's
 * messages itself.
 */
package com.beldania.repeater.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

public class DialogUtil {

	private Context context;
	private int result;

	public DialogUtil(Context context) {
		this.context = context;
	}

	/**
	 * 提示有新版本, 确定后在浏览器中打开下载地址
	 */
	public void downloadAppConfirm(final String url, boolean overTime) {
		new AlertDialog.Builder(context).setTitle("版本更新")
				.setMessage(overTime ? "当前版本已过期，请下载新版本！" : "发现新版本，是否下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 询问并等待回答, 返回 FinalUtil.DialogResult.OK 或 CANCEL. 在主线程调用: 等待时由这里
	 * 取出并分发主线程的消息, 界面照常响应.
	 */
	public int showQuestion(int msgId) {
		// -1 marks "no answer yet"; the click listener replaces it with OK or CANCEL, which are
		// taken to be non-negative, and that ends the loop.
		result = -1;
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result = which == DialogInterface.BUTTON_POSITIVE ? FinalUtil.DialogResult.OK
						: FinalUtil.DialogResult.CANCEL;
			}
		};
		// Without setCancelable(false), a back press could close the dialog without a click, and
		// the loop below would then never end.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msgId).setCancelable(false)
				.setPositiveButton("确定", listener).setNegativeButton("取消", listener).show();
		try {
			// Calls the looper's hidden next() through reflection to take each message in turn,
			// which keeps drawing and input working while this call is still on the stack. Any
			// reflection failure is rethrown unchecked.
			Method next = MessageQueue.class.getDeclaredMethod("next");
			next.setAccessible(true);
			while (result < 0) {
				Message msg = (Message) next.invoke(Looper.myQueue());
				msg.getTarget().dispatchMessage(msg);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}
}
