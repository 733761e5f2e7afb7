/*
 * Base fragment that turns network replies into either errors or successes. handleMessage passes
 * each Message to handlerErrorMessage, which returns null for a network error or for a failed
 * Result (after showing that Result's message as a toast). Only a non-null Result goes on to
 * onHandleSuccessMsg, along with msg.arg1 as the request code, and subclasses override that hook
 * and switch on the code. getUserInfo rebuilds the current user from the JSON stored under the
 * user.json property.
 */
package com.beldania.repeater.fragment;

import android.content.Context;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.beldania.repeater.Constants;
import com.google.gson.Gson;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.Result;
import com.beldania.repeater.model.User;
import com.beldania.repeater.web.WebMsgHandler;

/**
 * 通用的Fragment
 */
public class BaseFragment extends Fragment implements WebMsgHandler
{
    /**
     * 显示Toast提示
     */
    protected void showToast(String val)
    {
        Toast.makeText(getContext(), val, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    /**
     * 处理从服务器返回的错误信息
     */
    protected Result handlerErrorMessage(Message msg)
    {
        Result result = null;
        // On a network error no message is shown and null is returned, so subclasses never see the
        // reply.
        if (msg.what == Constants.NETWORK_ERROR)
        {
        }
        else
        {
            // Any other message must carry a Result in obj; a failed Result shows its own message
            // and is then reported as null.
            result = (Result) msg.obj;
            if (!result.isSuccess())
            {
                showToast(result.getMsg());
                result = null;
            }
        }
        return result;
    }

    /**
     * 处理来自网络的消息
     */
    @Override
    public void handleMessage(Message msg)
    {
        Result result = handlerErrorMessage(msg);
        if (result != null)
        {
            onHandleSuccessMsg(result, msg.arg1);
        }
    }

    /**
     * 处理成功的消息
     */
    protected void onHandleSuccessMsg(Object result, int requestCode)
    {
    }

    /**
     * 得到当前用户
     */
    protected User getUserInfo()
    {
        String userJson = PlayerApp.getInstance().getProperty("user.json");
        Gson gson = new Gson();
        // Parses the stored JSON again on every call, so callers get a fresh User object each
        // time.
        User user = gson.fromJson(userJson, User.class);
        return user;
    }
}
