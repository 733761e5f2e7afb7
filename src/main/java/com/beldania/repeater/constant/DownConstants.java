package com.beldania.repeater.constant;

/**
 * 下载管理常量类
 */
public class DownConstants
{
    /**
     * 其他界面的过滤器名字
     */
    public static final String DOWNLOADMANAGEACTION = "com.beldania.repeater.StudyCoursewareDowningFragment";

    /**
     * 同时下载线程的个数
     */
    public static final int THREADCOUNT = 3;
}
