/*
 * Lists, adds, deletes and edits serial codes for a user through four endpoints. Each call puts
 * its fields into the inherited map and sends it through Request with its own tag and request
 * code. Listing expects a Result holding a list of Serialcode, and the other three expect a bare
 * Result.
 */
package com.beldania.repeater.web.WebRequest;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.beldania.repeater.model.Result;
import com.beldania.repeater.model.Serialcode;
import com.beldania.repeater.web.WebMsgHandler;

import java.lang.reflect.Type;
import java.util.List;

public class SerialWebRequest extends BaseWebRequest{

    private String API_GET_SERIAL="http://203.0.113.4:8086/repeter/api/serialcode/getAllSerialcodes";

    private String API_ADD_SERIAL="http://203.0.113.4:8086/repeter/api/serialcode/addServial";

    private String API_DEL_SERIAL="http://203.0.113.4:8086/repeter/api/serialcode/deleteServial";

    private String API_EDIT_SERIAL="http://203.0.113.4:8086/repeter/api/serialcode/editServial";
    public SerialWebRequest(Context context){
        super(context);
    }
    public SerialWebRequest(Context context,WebMsgHandler mhandler){
        super(context,mhandler);
    }

    public void getAllSerialcodes(String userCode){
        mParame.put("userCode", userCode);
        Type type = new TypeToken<Result<List<Serialcode>>>(){}.getType();
        Request(API_GET_SERIAL,"getAllSerialcodes",type, WebRequestCode.GET_SERIAL);
    }

    /**
     * Keys stay in the same map across calls, so a later getAllSerialcodes on this instance still
     * sends the name and remark set here, and the Token entry goes out with every call.
     */
    public void addServial(String userCode,String name,String remark){
        mParame.put("userCode", userCode);
        mParame.put("name",name);
        mParame.put("remark", remark);
        Type type = new TypeToken<Result>(){}.getType();
        Request(API_ADD_SERIAL,"addServial",type, WebRequestCode.ADD_SERIAL);
    }
    /**
     * Only code is among this method's own fields, but any userCode, name or remark put earlier on
     * this instance is sent along with it.
     */
    public void deleteServial(String code){
        mParame.put("code", code);
        Type type = new TypeToken<Result>(){}.getType();
        Request(API_DEL_SERIAL,"deleteServial",type, WebRequestCode.DEL_SERIAL);
    }

    public void editServial(String code,String name,String remark){
        mParame.put("code", code);
        mParame.put("name", name);
        mParame.put("remark",remark);
        Log.i("RepeaterWeb",mParame.toString());
        Type type = new TypeToken<Result>(){}.getType();
        Request(API_EDIT_SERIAL,"editServial",type, WebRequestCode.EDIT_SERIAL);
    }
}
