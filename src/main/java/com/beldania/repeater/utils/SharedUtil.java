/*
 * Builds and opens the ShareSDK one-key share dialog that promotes the app, with a fixed title,
 * text and links, and a logo read from the app directory. When a user is given, a completion
 * callback reports each successful share to the server through the supplied request object. That
 * callback tags WeChat Moments shares apart from every other platform. Without a user the dialog
 * still opens, but nothing is reported.
 */
package com.beldania.repeater.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.beldania.repeater.R;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.User;
import com.beldania.repeater.web.WebRequest.UserWebRequest;

import java.util.HashMap;

public class SharedUtil {

    private static int dd = 0;

    public static void share(final UserWebRequest request, final User user) {
        // FileUtils is created only to resolve the app directory that holds the logo image shared
        // below.
        FileUtils fileUtils = new FileUtils();
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle("分享一款学习语言的好帮手—懂了复读机");
        // The WeChat favorites target is hidden, so it is not offered among the platforms.
        oks.addHiddenPlatform("WechatFavorite");
        oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.beldania.repeater");
        oks.setText("帮助您学习中英文语言，支持变速复读、跟读对比、录音对比、连断学习等，更有多种复读方式供您选择以及词典翻译，是您学习语言的好帮手。");
        // The logo file must already exist in the app directory; this method does not create it.
        oks.setImagePath(fileUtils.getAppDir() + "/logo_03.png");
        oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.beldania.repeater");
        oks.setComment("帮助您学习中英文语言，支持变速复读、跟读对比、录音对比、连断学习等，更有多种复读方式供您选择以及词典翻译，是您学习语言的好帮手。");
        oks.setSite(PlayerApp.getInstance().getString(R.string.app_name));
        oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.beldania.repeater");

        // Reporting needs the user's code, so the callback is attached only when a user is
        // present.
        if (user != null) {
            oks.setCallback(new PlatformActionListener() {
                // The platform name decides the share type: "WechatMoments" sends 2 and any other
                // platform sends 1, together with the user's code.
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // 2: 朋友圈, 1: 其他平台
                    request.addShare(user.getCode(),"WechatMoments".equals(platform.getName()) ? 2 : 1);
                }

                // Errors and cancellations are ignored, so only completed shares are recorded.
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                }

                @Override
                public void onCancel(Platform platform, int i) {
                }
            });
        }
        // 启动分享GUI
        oks.show(PlayerApp.getInstance());
    }
}
