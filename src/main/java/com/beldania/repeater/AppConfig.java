/*
 * Keeps settings as key-value pairs in a properties file in the app's private files directory.
 * Each read loads the whole file into a new Properties object, and each write loads it, changes it
 * and stores all of it again. Nothing is cached between calls, and an instance holds only the
 * application context. toServer uses the saved "server" entry to replace the host part of request
 * addresses.
 */
package com.beldania.repeater;

import android.content.Context;

import com.beldania.repeater.app.PlayerApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 应用程序配置: 保存在应用私有目录下的 properties 文件中, 重启后仍在
 */
public class AppConfig {

    private static final String APP_CONFIG = "config.properties";

    /**
     * 服务器 (host:port); 设置后发往 Constants.REMOTE_IP 的请求都改发到这里
     */
    public static final String SERVER = "server";

    private Context mContext;

    private AppConfig(Context context) {
        // The application context is kept, so an instance never holds on to the Activity it was
        // created from.
        mContext = context.getApplicationContext();
    }

    public static AppConfig getAppConfig(Context context) {
        return new AppConfig(context);
    }

    /**
     * 把地址中的 Constants.REMOTE_IP 换成设置的服务器; 没有设置时原样返回
     */
    public static String toServer(String url) {
        String server = getAppConfig(PlayerApp.context).get(SERVER);
        // String.replace swaps every occurrence of REMOTE_IP in the address, not only the first.
        return server == null ? url : url.replace(Constants.REMOTE_IP, server);
    }

    private File getFile() {
        return new File(mContext.getFilesDir(), APP_CONFIG);
    }

    public Properties get() {
        Properties props = new Properties();
        File file = getFile();
        // A missing file gives an empty Properties. A read error is printed, and whatever was
        // loaded before it is returned.
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                props.load(fis);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null)
                        fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return props;
    }

    private void setProps(Properties props) {
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates the file, and store then writes every entry again.
            fos = new FileOutputStream(getFile());
            props.store(fos, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String get(String key) {
        return get().getProperty(key);
    }

    public String get(String key, String defaultValue) {
        return get().getProperty(key, defaultValue);
    }

    public int getIntValue(String key, int defaultValue) {
        String value = get(key);
        // A stored value that is not a whole number makes Integer.parseInt throw
        // NumberFormatException.
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public void set(Properties ps) {
        Properties props = get();
        props.putAll(ps);
        setProps(props);
    }

    public void set(String key, String value) {
        Properties props = get();
        // Properties rejects a null value with NullPointerException, so deleting a key goes
        // through remove instead.
        props.setProperty(key, value);
        setProps(props);
    }

    public void remove(String... keys) {
        Properties props = get();
        for (String key : keys) {
            props.remove(key);
        }
        // The file is rewritten even when no key was given or none of the keys was present.
        setProps(props);
    }
}
