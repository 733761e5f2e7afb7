/*
 * Holds the server's answer to an Android version check: whether the app is current, whether it
 * has expired, and where to download the new build.
 */
package com.beldania.repeater.model;

/**
 * 安卓最新版本信息
 */
public class Version {

    // 是否已是最新版本
    private boolean lastVersoin;

    // 当前版本是否已过期
    private boolean overTime;

    // 新版本的下载地址
    private String url;

    public boolean isLastVersoin() {
        return lastVersoin;
    }

    public boolean isOverTime() {
        return overTime;
    }

    public String getUrl() {
        return url;
    }
}
