/*
 * Sets one window's brightness from a 0–255 level and shows the resulting percentage as a short
 * toast.
 */
package com.beldania.repeater.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class WindowUtil {
    public static void setBright(int light, Context context, Window window, View view, int resId) {
        WindowManager.LayoutParams wl = window.getAttributes();
        // The level is scaled to 0–1 and clamped to 0.2–1, so the screen never goes below 20%. For
        // example, 128 gives about 0.502 and shows "50%", while 20 gives 0.078, which is raised to
        // 0.2 and shown as "20%".
        wl.screenBrightness = light/255.0f;
        if (wl.screenBrightness > 1) {
            wl.screenBrightness = 1;
        } else if (wl.screenBrightness < 0.2) {
            wl.screenBrightness = 0.2f;
        }
        // Writing the attributes back is what makes the window apply the new brightness.
        window.setAttributes(wl);
        // The cast truncates, so 0.999 would show "99%".
        int percent = (int) (wl.screenBrightness * 100);
        ToastUtils.show(context, percent + "%", Toast.LENGTH_SHORT);
    }

    public static void clean() {
    }
}
