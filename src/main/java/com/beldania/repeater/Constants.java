/*
 * Holds the app's shared constant values: local storage names, server endpoints built from one
 * host-and-port string, resource type codes, a network-error message code, playback action
 * strings, and share and help texts.
 */
package com.beldania.repeater;

public class Constants {

    public static final String DATA_FILE = ".nomedia";
    public static final String DATA_PATH = "/repetercom/";
    public static final String DEFAULT_MY_DIR = "默认";

    /**
     * Host and port only; every API string below is built from it, so changing this one value
     * moves all endpoints together.
     */
    public static final String REMOTE_IP = "203.0.113.4:8086";

    public static final String API_WWW = "http://" + REMOTE_IP + "/repeter";
    public static final String API_RESOURCE = "http://" + REMOTE_IP + "/repeter/resource";

    /**
     * Separator for joining path segments onto API_WWW or API_RESOURCE.
     */
    public static final String API_WWW_SPLIT = "/";

    /**
     * Format templates: each %s is filled in order by String.format, here user code first and
     * member serial code second.
     */
    public static final String API_GET_USERDATAKEY1 =
            "http://" + REMOTE_IP + "/repeter/api/resource/getUserDatakey?userCode=%s&memberSerialCode=%s";
    public static final String API_GET_USERDATAKEY2 =
            "http://" + REMOTE_IP + "/repeter/api/resource/getUserDatakey?memberSerialCode=%s";
    public static final String API_GET_RESOURCE =
            "http://" + REMOTE_IP + "/repeter/api/resource/getResource?memberSerialCode=%s&path=%s";

    /**
     * Distinct codes for where a resource comes from; they are plain ints, so any switch on them
     * must use these exact values.
     */
    public static final int RESOURCE_TYPE_LOCAL = 1;
    public static final int RESOURCE_TYPE_NET = 2;
    public static final int RESOURCE_TYPE_DOWN = 3;

    public static final String ACCOUNT_TYPE = "YOUR_ACCOUNT_TYPE";
    public static final int SDK_APPID = 0;

    public static final String VERSION = "1.0";

    public static final int NOTI_CTRL_ID = 2;

    public static final String DATA_ALBUM_PATH = "/xiaoqi/";

    /**
     * Compared against Message.what in BaseActivity.handleMessage; a message with this code takes
     * the network-error path and its obj is never read.
     */
    public static final int NETWORK_ERROR = -1;

    /**
     * Action strings kept as exact spellings (including BACK_PLAY_CANEL), so any code matching
     * them must use these constants rather than retyped literals.
     */
    public static final String BACK_PLAY_PLAY = "back_play_play";
    public static final String BACK_PLAY_REPLAY = "back_play_replay";
    public static final String BACK_PLAY_FOLLOW = "back_play_follow";
    public static final String BACK_PLAY_CANEL = "back_play_canel";
    public static final String BACK_PLAY_EXIT = "back_play_exit";

    public static final String SHARE_TITLE = "分享一款学习语言的好帮手—懂了复读机";
    public static final String SHARE_TITLE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.beldania.repeater";
    public static final String SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.beldania.repeater";
    public static final String SHARE_CONTENT = "帮助您学习中英文语言，支持变速复读、跟读对比、录音对比、连断学习等，" +
            "更有多种复读方式供您选择以及词典翻译，是您学习语言的好帮手。";
    public static final String HELP_URL = "http://site.example/text62.html";
    public static final String GUANGHAO_URL = "http://site.example/text65.html";
    public static final String NOTICE_URL = "http://site.example/text66.html";
}
