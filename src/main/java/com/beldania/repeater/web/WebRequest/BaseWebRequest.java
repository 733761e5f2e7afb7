/*
 * Gives each request class a shared parameter map seeded with a Token entry, a handler for replies
 * and the app-wide Volley queue. Subclasses put their fields into the map and call Request, which
 * posts the map to a URL through a ResponseListener that carries the expected Gson Type and a
 * request code.
 */
package com.beldania.repeater.web.WebRequest;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.beldania.repeater.web.BaseStringRequest;
import com.beldania.repeater.web.ResponseListener;
import com.beldania.repeater.web.VolleySingleton;
import com.beldania.repeater.web.WebMsgHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BaseWebRequest {
    protected Context mContext;
    protected RequestQueue mRequestQueue;
    protected WebMsgHandler mhandler;
    protected Map<String,String> mParame;

    private String API_UPLOAD_FILE = "http://203.0.113.4:8086/repeter/Mobile_Common/UploadFile";

    private String API_UPLOAD_FILE_FROM_MOBILE = "http://203.0.113.4:8086/repeter/Mobile_Common/UploadFileFromMobile";

    public  BaseWebRequest(Context context){
        mContext = context;
        // Requires the context to implement WebMsgHandler; otherwise this cast throws
        // ClassCastException.
        mhandler = (WebMsgHandler) context;
        mRequestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        mParame = new HashMap<String, String>();
        mParame.put("Token","YOUR_API_TOKEN");
    }
    public  BaseWebRequest(Context context,WebMsgHandler handler){
        mContext = context;
        mhandler = handler;
        mRequestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        mParame = new HashMap<String, String>();
        mParame.put("Token","YOUR_API_TOKEN");
    }
    /**
     * Cancels any queued request that has the same tag before adding the new one, so repeated
     * calls of one kind leave only the latest in the queue.
     */
    protected void Request(String url , String volleyTag , Type type,int requestCode){

        BaseStringRequest mBaseRequest = new BaseStringRequest(url, mParame, new ResponseListener(mContext,mhandler,type,requestCode));

        mBaseRequest.setTag(volleyTag);
        // Each attempt may take up to 500000 ms (500 seconds), and one retry is allowed.
        mBaseRequest.setRetryPolicy(new DefaultRetryPolicy(500000,1,1.0f));

        mRequestQueue.cancelAll(volleyTag);
        mRequestQueue.add(mBaseRequest);

    }

}
