/*
 * Wraps the member endpoints: login, registration, validation codes, reading and editing the
 * profile, password and phone changes, VIP status, share and download counters, and the latest
 * Android version. Each method puts its form fields into the inherited map, picks the Gson Type
 * its reply is parsed into, and calls Request with a tag and a WebRequestCode. Login, profile read
 * and profile edit expect a Result holding a User, the version check expects a Result holding a
 * Version, and the rest expect a bare Result. The map belongs to the instance and is not cleared
 * here, so fields from one call stay in the next call's form.
 */
package com.beldania.repeater.web.WebRequest;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.Result;
import com.beldania.repeater.model.User;
import com.beldania.repeater.model.Version;
import com.beldania.repeater.web.WebMsgHandler;

import java.lang.reflect.Type;

public class UserWebRequest extends BaseWebRequest{

    private String API_USER_LOGIN="http://203.0.113.4:8086/repeter/api/member/Login";

    private String API_GET_USER_INFO="http://203.0.113.4:8086/repeter/api/member/GetUserInfo";

    private String API_EDIT_USER_INFO="http://203.0.113.4:8086/repeter/api/member/Edit";

    private String API_SEND_VALIDATION_CODE="http://203.0.113.4:8086/repeter/api/member/SendValidationCode";

    private String API_USER_REGISTER="http://203.0.113.4:8086/repeter/api/member/UserRegister";

    private String API_CHECK_VALIDATION_CODE="http://203.0.113.4:8086/repeter/api/member/CheckValidationCode";

    private String API_RESET_PASSWORD="http://203.0.113.4:8086/repeter/api/member/editUserPwd";

    private String API_RESET_PHONE="http://203.0.113.4:8086/repeter/api/member/editUserPhone";

    private String API_RESET_PASSWORD_BY_VALIDATION="http://203.0.113.4:8086/repeter/api/member/resetPasswordByValidationCode";

    private String API_ADD_SHARE="http://203.0.113.4:8086/repeter/api/member/addShare";

    private String API_RESET_GET_ISVIP="http://203.0.113.4:8086/repeter/api/member/getIsVip";

    private String API_GET_ANDROID_LATEST_VERSION="http://203.0.113.4:8086/repeter/api/member/getAndriodLatestVersion";

    private String API_ADD_DOWN="http://203.0.113.4:8086/repeter/api/member/addDown";

    private String API_GET_DOWN_COUNT="http://203.0.113.4:8086/repeter/api/member/getUserDown";

    public UserWebRequest(Context context) {
        super(context);
    }

    public UserWebRequest(Context context,WebMsgHandler mhandler){
        super(context,mhandler);
    }

    public void getUserInfo(String memberCode,String searchMemberCode){
        mParame.put("MemberCode", memberCode);
        mParame.put("SearchMemberCode", searchMemberCode);
        Log.i("RepeaterWeb",mParame.toString());
        Type type = new TypeToken<Result<User>>(){}.getType();
        Request(API_GET_USER_INFO,"GetUserInfo",type, WebRequestCode.GET_USER_INFO);
    }

    public void login(String mobile,String password){
        mParame.put("phone",mobile);
        mParame.put("password",password);
        Type type = new TypeToken<Result<User>>(){}.getType();
        Request(API_USER_LOGIN,"UserLogin",type, WebRequestCode.USER_LOGIN);
    }

    /**
     * Only code is always sent. A null name, phone, email, birthday or area, or a sex of -1,
     * leaves that field out of the form. For example, a User with a name set, sex -1 and
     * everything else null sends only code and name, unless other keys remain from an earlier call
     * on this instance.
     */
    public void editUserInfo(User user){
        mParame.put("code",user.getCode());
        if (user.getName() != null){
            mParame.put("name",user.getName());
        }
        if (user.getSex() != -1 ){
            mParame.put("sex",String.valueOf(user.getSex()));
        }
        if (user.getPhone() != null){
            mParame.put("phone",user.getPhone());
        }
        if (user.getEmail() != null){
            mParame.put("email",user.getEmail());
        }
        if (user.getBirthday() != null){
            mParame.put("birthday",user.getBirthday());
        }
        if(user.getArea() != null){
            mParame.put("area",user.getArea());
        }
        Type type = new TypeToken<Result<User>>(){}.getType();
        Request(API_EDIT_USER_INFO,"editUserInfo",type, WebRequestCode.EDIT_USER_INFO);

    }

    /**
     * requireExit is sent as the text "true" or "false" from String.valueOf(boolean).
     */
    public void sendValidationCode(String mobile,boolean requireExit){
        mParame.put("phone",mobile);
        mParame.put("requireExit",String.valueOf(requireExit));
        Type type = new TypeToken<Result>(){}.getType();
        Request(API_SEND_VALIDATION_CODE,"sendValidationCode",type,WebRequestCode.SEND_VALIDATION_CODE);
    }

    /**
     * Device type and version are read from PlayerApp.getInstance() at call time and sent with the
     * form, and the reply is parsed as a bare Result.
     */
    public void userRegister(String memeberType,String name,String password,String mobile,String validationCode){
        JsonObject json = new JsonObject();
        mParame.put("name", name);
        mParame.put("password",password);
        mParame.put("phone",mobile);
        mParame.put("DeviceType",PlayerApp.getInstance().getDeviceType());
        mParame.put("DeviceVersion",PlayerApp.getInstance().getDeviceVersion());
        mParame.put("validationCode",validationCode);
        Type type = new TypeToken<Result>(){}.getType();
        Request(API_USER_REGISTER,"userRegister",type,WebRequestCode.USER_REGISTER);
    }

    public void checkValidationCode(String mobile,String validationCode){
        mParame.put("phone", mobile);
        mParame.put("validationCode",validationCode);
        Type type = new TypeToken<Result>(){}.getType();
        Request(API_CHECK_VALIDATION_CODE,"checkValidationCode",type,WebRequestCode.CHECK_VALIDATION_CODE);
    }

    /**
     * The mobile number is put in twice, under Mobile and under code, alongside the device fields
     * and the old and new passwords.
     */
    public void resetPassword(String mobile,String oldPassword,String password){
        mParame.put("Mobile",mobile);
        mParame.put("DeviceType",PlayerApp.getInstance().getDeviceType());
        mParame.put("DeviceVersion",PlayerApp.getInstance().getDeviceVersion());
        mParame.put("code",mobile);
        mParame.put("oldPwd",oldPassword);
        mParame.put("pwd",password);

        Type type = new TypeToken<Result>(){}.getType();
        Request(API_RESET_PASSWORD,"resetPassword",type, WebRequestCode.RESET_PASSWORD);
    }

    public void resetPhone(String code,String password,String phone){
        mParame.put("code",code);
        mParame.put("phone",phone);
        mParame.put("passowrd",password);
        Type type = new TypeToken<Result>(){}.getType();
        Request(API_RESET_PHONE,"resetPhone",type, WebRequestCode.RESET_PHONE);
    }

    /**
     * Uses the same tag and request code as resetPassword, so starting either one cancels a queued
     * request of the other, and both replies arrive under RESET_PASSWORD.
     */
    public void resetPasswordByValidationCode(String mobile,String validationCode,String password){
        mParame.put("code",mobile);
        mParame.put("validationCode",validationCode);
        mParame.put("pwd", password);
        Type type = new TypeToken<Result>(){}.getType();
        Request(API_RESET_PASSWORD_BY_VALIDATION,"resetPassword",type, WebRequestCode.RESET_PASSWORD);
    }

    /**
     * The int parameter is named type, so the Gson Type is held in requestType.
     * WebRequestCode.NONE is passed in place of a call-specific code.
     */
    public void addShare(String mobile,int type){
        mParame.put("code",mobile);
        mParame.put("type",String.valueOf(type));
        Type requestType = new TypeToken<Result>(){}.getType();
        Request(API_ADD_SHARE,"addShare",requestType, WebRequestCode.NONE);
    }

    /**
     * The mobile number is sent as code, and the reply, a bare Result, comes back under GET_IS_VIP
     * (110).
     */
    public void getIsVip(String mobile){
        mParame.put("code",mobile);
        Type type = new TypeToken<Result>(){}.getType();
        Request(API_RESET_GET_ISVIP,"getIsVip",type, WebRequestCode.GET_IS_VIP);
    }

    /**
     * Sends the fixed string 1.0 as version and reports under GET_VERSION (111), not
     * GET_ANDROID_LATEST_VERSION.
     */
    public void getAndroidLatestVersion(){
        mParame.put("version", "1.0");
        Type type = new TypeToken<Result<Version>>(){}.getType();
        Request(API_GET_ANDROID_LATEST_VERSION,"GetAndroidLatestVersion",type, WebRequestCode.GET_VERSION);
    }

    /**
     * Reported under NONE, like addShare. getUserDown sends the same userCode key to read the
     * count under GET_DOWN_COUNT.
     */
    public void addDown(String mobile){
        mParame.put("userCode",mobile);
        Type type = new TypeToken<Result>(){}.getType();
        Request(API_ADD_DOWN,"addDown",type, WebRequestCode.NONE);
    }

    public void getUserDown(String mobile){
        mParame.put("userCode",mobile);
        Type type = new TypeToken<Result>(){}.getType();
        Request(API_GET_DOWN_COUNT,"getUserDown",type, WebRequestCode.GET_DOWN_COUNT);
    }
}
