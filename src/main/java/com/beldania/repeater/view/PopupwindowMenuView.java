/*
 * Shows a four-item drop-down menu in a focusable popup list and writes the chosen play mode into
 * shared preferences. The constructor builds the list and popup once. showAsDropDown then displays
 * the popup and supplies the preferences that onItemClick writes to, so it must run before any
 * item can be clicked. Picking an item or pressing any key closes the popup, and only the first
 * two items change a setting.
 */
package com.beldania.repeater.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.beldania.repeater.R;

import java.util.ArrayList;
import java.util.HashMap;

@TargetApi(11)
public class PopupwindowMenuView implements AdapterView.OnItemClickListener, View.OnKeyListener {

    /**
     * 定义弹出窗口的变量
     */
    private PopupWindow popupWindow;

    private Activity activity;

    private SharedPreferences settings;

    /**
     * Icons and labels are matched by index, and getData loops over this array's length, so text
     * must have at least as many entries.
     */
    private int[] id = new int[] { R.drawable.more_1, R.drawable.more_2,
            R.drawable.more_3, R.drawable.more_4 };

    private String[] text = new String[] { "单曲播放", "多曲播放", "定时关机", "设置" };
    /**
     * 构造器
     */
    public PopupwindowMenuView(Activity activity) {
        this.activity = activity;
        initPopupwindow();
    }

    private void initPopupwindow() {
        ListView listView = new ListView(activity);
        // Each row uses the platform's icon-and-text layout, with the two map keys bound to its
        // icon and text1 views.
        listView.setAdapter(new SimpleAdapter(activity, getData(), android.R.layout.activity_list_item,
                new String[] { IMGRESID, MENUTEXT }, new int[] { android.R.id.icon, android.R.id.text1 }));
        listView.setOnItemClickListener(this);
        listView.setOnKeyListener(this);
        // The last argument makes the popup focusable, which lets the list receive the key events
        // handled in onKey.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private final String IMGRESID = "imgresid";

    private final String MENUTEXT = "menutext";

    /**
     * These values are list positions and must follow the order of id and text.
     */
    private final int LOPING = 0; // 单曲播放
    private final int ISNOTLOPING = 1;// 多曲播放
    private final int TIMETOCLOSE = 2;// 定时关闭
    private final int SETTING = 3; // 设置

    /**
     * 设置菜单项
     */
    private ArrayList<HashMap<String, Object>> getData() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (int i = 0, len = id.length; i < len; i++) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put(IMGRESID, id[i]);
            hashMap.put(MENUTEXT, text[i]);
            list.add(hashMap);
        }
        return list;
    }

    public boolean isShowing() {
        // The popup is created in the constructor, so it is not null here.
        return this.popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    public void showAsDropDown(SharedPreferences settings,View parent, int x, int y) {
        popupWindow.showAsDropDown(parent, x, y);
        // Kept for the next item click; if the popup is shown again with other preferences, clicks
        // write to the ones passed last.
        this.settings = settings;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        // Closes first, so the menu disappears even for items that change nothing.
        popupWindow.dismiss();
        SharedPreferences.Editor editor = settings.edit();
        switch (position) {
            // Position 0, "单曲播放", stores Loping as false and position 1 stores it as true; commit
            // writes synchronously.
            case LOPING:
                editor.putBoolean("Loping", false);
                editor.commit();
                break;

            case ISNOTLOPING:
                editor.putBoolean("Loping", true);
                editor.commit();
                break;

            // Timed close and settings land here and only dismiss the popup.
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        popupWindow.dismiss();
        // Returning false leaves the key event unconsumed, so it still reaches other handlers
        // after the popup closes.
        return false;
    }

}
