/*
 * Holds the shared HTTP settings: the API endpoint and image base addresses, the keys of the
 * request and response fields, and a token string.
 */
package com.beldania.repeater.constant;

/**
 * Http连接常量
 *
 * @FileName com.beldania.repeater.constant.HttpConstants.java
 */
public class HttpConstants
{
    public static final String URL = "http://service.example/api.php";
    public static final String IMG_URL = "http://service.example/";
    public static final String ACTION = "action";
    public static final String RESULT = "result";
    public static final String INFO = "info";
    public static final String TOKEN = "YOUR_API_TOKEN";
}
