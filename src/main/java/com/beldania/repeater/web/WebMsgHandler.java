package com.beldania.repeater.web;

import android.os.Message;

/**
 * 与服务器通信的handler
 *
 */
public interface WebMsgHandler {
	
	/**
	 * 处理与服务端的通信的响应
	 */
	void handleMessage(Message msg);

}
