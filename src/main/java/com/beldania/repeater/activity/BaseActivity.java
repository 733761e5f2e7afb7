/*
 * Base for the app's screens: onCreate runs the subclass's initView first, then locks portrait,
 * builds a custom centred action bar, optionally tints the status bar and creates the progress
 * helper. Because initView runs before initActionBar and initStatusBar, it is where a subclass
 * sets its content view, mTitle and the three Boolean flags. As a WebMsgHandler, handleMessage
 * dismisses the progress dialog and sorts each reply into network error, server-reported failure
 * or success, passing the request code from arg1 to the overridable hooks onHandleError and
 * onHandleSuccessMsg. The remaining helpers read Intent extras with fixed defaults and load the
 * stored user.
 */
package com.beldania.repeater.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.beldania.repeater.Constants;
import com.beldania.repeater.R;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.Result;
import com.beldania.repeater.model.User;
import com.beldania.repeater.utils.ProgressUtil;
import com.beldania.repeater.web.WebMsgHandler;

import java.io.Serializable;
import java.lang.reflect.Field;

public abstract class BaseActivity extends AppCompatActivity implements WebMsgHandler {
    /**
     * Static and shared by every subclass; it is overwritten with the application context on each
     * onCreate.
     */
    protected static Context context;
    protected ActionBar mActionBar;
    protected CharSequence mTitle;
    protected Boolean showHomeAsUp = true;
    /**
     * When true the back button finishes the activity; when false it calls onHomeAsUponClick
     * instead.
     */
    protected Boolean closeHomeAsUponClick = true;
    protected Boolean statusBarTintEnabled = true;

    protected TextView actionBarTitle;
    protected ImageView arrow;
    protected View mCustomView;

    protected ProgressBar progressBar;

    protected ProgressUtil progressUtil;
    protected String UserCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives any single activity, so keeping it in a static field
        // does not hold a finished activity in memory.
        context = this.getApplicationContext();

        // Must come before initActionBar: subclass code that relies on the content view, mTitle or
        // the flags has to have run by then.
        initView();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initActionBar();

        if (statusBarTintEnabled) {
            initStatusBar();
        }
        progressUtil = new ProgressUtil(this);
    }

    public abstract void initView();

    /**
     * 沉浸式状态栏
     */
    protected void initStatusBar() {
        // Only API 19 and above get the translucent flag; the tint manager below is set up on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //19及以上才支持透明状态栏。
            setTranslucentStatus(true);
        }
        //创建状态栏渲染器
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        //打开状态栏颜色渲染
        tintManager.setStatusBarTintEnabled(true);
        //打开导航栏颜色渲染
        tintManager.setNavigationBarTintEnabled(true);
        //设置状态栏渲染颜色
        tintManager.setStatusBarTintResource(R.color.common_themes_2);
    }

    protected void initActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getSupportActionBar().setElevation(0);
            }
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);

            // Inflated with no parent, so its layout params come from the setCustomView calls
            // below.
            mCustomView = getLayoutInflater().inflate(R.layout.actionbar_common, null);
            actionBarTitle = (TextView) mCustomView.findViewById(R.id.title);
            arrow = (ImageView) mCustomView.findViewById(R.id.arrow);
            LinearLayout layout = (LinearLayout) mCustomView.findViewById(R.id.btn_go_back);
            mCustomView.findViewById(R.id.btn_go_back).setOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With showHomeAsUp false the back button does nothing at all.
                    if (showHomeAsUp) {
                        if (closeHomeAsUponClick) {
                            finish();
                        } else {
                            onHomeAsUponClick();
                        }
                    }

                }
            });
            actionBarTitle.setText(mTitle);
            // The first setCustomView gives the view ActionBar.LayoutParams; the gravity is then
            // rebuilt by clearing the horizontal bits and setting CENTER_HORIZONTAL, keeping the
            // vertical bits. With CENTER (0x11): 0x11 & ~0x07 = 0x10, then | 0x01 = 0x11.
            mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(LayoutParams
                    .MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            ActionBar.LayoutParams mP = (ActionBar.LayoutParams) mCustomView.getLayoutParams();
            mP.gravity &= ~Gravity.HORIZONTAL_GRAVITY_MASK;
            mP.gravity |= Gravity.CENTER_HORIZONTAL;
            mActionBar.setCustomView(mCustomView, mP);
            // The arrow is made visible only here; when showHomeAsUp is false it keeps whatever
            // visibility the layout gives it.
            if (mActionBar != null && showHomeAsUp) {
                arrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置透明状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only the FLAG_TRANSLUCENT_STATUS bit changes; every other window flag is kept.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    protected void setBarTitle(final CharSequence title) {
        // Posted to the UI thread so it can be called from background callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTitle = null == title ? null : title.toString().replaceAll("\u3000", "");
                if (mActionBar != null) {
                    mActionBar.setTitle(mTitle);
                }
                if (actionBarTitle != null) {
                    actionBarTitle.setText(mTitle);
                }
            }
        });
    }

    protected CharSequence getBarTitle() {
        return mTitle;
    }

    @Override
    public void handleMessage(Message msg) {
        // 关闭进度条
        if (progressUtil != null) {
            progressUtil.dismiss();
        }

        // 如果是网络故障
        if (msg.what == Constants.NETWORK_ERROR) {
            onHandleError(msg.arg1);
            showToast(getString(R.string.network_not_available));
        } else {
            // 检查错误信息
            Result result = handlerErrorMessage(msg);
            // 消息成功
            if (result != null) {
                onHandleSuccessMsg(result, msg.arg1);
            }
        }
    }

    protected Result handlerErrorMessage(Message msg) {
        // 检查返回内容是否成功
        Result result = (Result) msg.obj;
        // Expects msg.obj to be a Result. On failure it shows the server's message, calls
        // onHandleError and returns null, so handleMessage skips the success hook.
        if (!result.isSuccess()) {
            // 显示错误信息，并且调用错误处理
            showToast(result.getMsg());
            onHandleError(msg.arg1);
            result = null;
        }
        return result;
    }

    /**
     * 处理请求成功
     *
     * @param requestCode
     */
    protected void onHandleSuccessMsg(Object result, int requestCode) {
    }

    /**
     * 处理请求失败
     *
     * @param requestCode
     */
    protected void onHandleError(int requestCode) {
    }

    /**
     * 使用HomeAsUpMenuItem后点击Item调用的方法
     */
    protected void onHomeAsUponClick() {

    }

    public void showToast(String val) {
        Toast toast = Toast.makeText(this, val, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected <V extends Serializable> V getSerializableExtra(String res) {
        // Unchecked cast: a mismatch surfaces as ClassCastException where the caller assigns the
        // result.
        return (V) this.getIntent().getSerializableExtra(res);
    }

    protected int getIntExtra(String res) {
        // Returns -1 when the extra is absent.
        return this.getIntent().getIntExtra(res, -1);
    }

    protected int getIntExtra(String res, int defResult) {
        return this.getIntent().getIntExtra(res, defResult);
    }

    protected String getStringExtra(String res) {
        String result = this.getIntent().getStringExtra(res);
        // Missing extras become "" so callers never receive null from this method.
        if (result == null) {
            result = "";
        }
        return result;
    }

    protected boolean getBooleanExtra(String res) {
        return this.getIntent().getBooleanExtra(res, false);
    }

    protected String[] getStringArrayExtra(String res) {
        // Unlike getStringExtra, this returns null when the extra is absent.
        return this.getIntent().getStringArrayExtra(res);
    }

    protected boolean hasSdcard() {
        // True only for MEDIA_MOUNTED; a read-only mount does not count.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 通过反射将sHasPermanentMenuKey置为false，强制显示溢出菜单
     */
    public void getOverflowMenu() {
        // Writes the private static sHasPermanentMenuKey through reflection; any exception is
        // printed and swallowed, so where the field is missing the call has no effect.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected User getUserInfo() {
        String userJson = PlayerApp.getInstance().getProperty("user.json");
        // Parses the JSON stored under "user.json" with Gson; a null JSON string gives a null
        // User, which callers must handle.
        User user = new Gson().fromJson(userJson, User.class);
        return user;
    }
}
