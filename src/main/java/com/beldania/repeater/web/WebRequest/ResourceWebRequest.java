/*
 * Fetches the resource folders or music list under a parent id, and each reply is parsed as a
 * Result wrapping a list of ResourceFolder or ResourceMusic.
 */
package com.beldania.repeater.web.WebRequest;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.beldania.repeater.model.ResourceFolder;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.model.Result;
import com.beldania.repeater.web.WebMsgHandler;

import java.lang.reflect.Type;
import java.util.List;

public class ResourceWebRequest extends BaseWebRequest{

    private String API_GET_FOLDER="http://203.0.113.4:8086/repeter/api/resource/getDic";

    private String API_GET_MUSIC="http://203.0.113.4:8086/repeter/api/resource/getMusic";

    public ResourceWebRequest(Context context){
        super(context);
    }

    public ResourceWebRequest(Context context,WebMsgHandler mhandler){
        super(context,mhandler);
    }

    public void getFolder(Long pid){
        // String.valueOf takes the Long as an Object, so a pid of 5 is sent as "5" and a null pid
        // as "null". The entry stays in the shared map for later calls on this instance.
        mParame.put("pid", String.valueOf(pid));
        Log.i("RepeaterWeb",mParame.toString());
        // The anonymous TypeToken subclass keeps the full generic type, which erasure would
        // otherwise lose.
        Type type = new TypeToken<Result<List<ResourceFolder>>>(){}.getType();
        Request(API_GET_FOLDER,"GetFolder",type, WebRequestCode.GET_FOLDER);
    }

    public void getMusic(Long pid){
        mParame.put("pid", String.valueOf(pid));
        Log.i("RepeaterWeb",mParame.toString());
        Type type = new TypeToken<Result<List<ResourceMusic>>>(){}.getType();
        Request(API_GET_MUSIC,"getMusic",type, WebRequestCode.GET_MUSIC);
    }
}
