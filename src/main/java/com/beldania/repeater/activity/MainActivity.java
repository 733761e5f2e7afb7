/*
 * Hosts the app's three tabs and keeps one fragment per tab, created on first use and afterwards
 * only hidden or shown. On start it asks the server for the latest Android version, tells
 * DownloadService to start listening, and on first run copies bundled audio and lyric files to
 * storage and records the audio in the database. The version reply arrives in onHandleSuccessMsg
 * and may open a download dialog; onDestroy tells the service to stop listening. An isExit extra
 * of 1 makes the activity finish at once instead.
 */
package com.beldania.repeater.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.beldania.repeater.R;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.fragment.MeFragment;
import com.beldania.repeater.fragment.ResourcesFragment;
import com.beldania.repeater.fragment.StudyFragment;
import com.beldania.repeater.model.MyDir;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.model.Result;
import com.beldania.repeater.model.Version;
import com.beldania.repeater.service.DownloadService;
import com.beldania.repeater.utils.DatabaseHelper;
import com.beldania.repeater.utils.DialogUtil;
import com.beldania.repeater.utils.FileUtils;
import com.beldania.repeater.web.WebRequest.UserWebRequest;
import com.beldania.repeater.web.WebRequest.WebRequestCode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    FragmentManager fragmentManager;
    /**
     * Holds the id of the selected tab button; the same id is the key passed to setTabSelection.
     */
    private int mRadioId = R.id.tab_online;
    Fragment onlineFragment, myStudyFragment, personFragment;
    /**
     * Holds every tab fragment already added, so each new selection can hide them all before
     * showing one.
     */
    List<Fragment> openedList = new ArrayList<>();
    Intent intent = new Intent();
    private long exitTime = 0;

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        // An absent extra reads as 0, so the screen is built normally.
        if (getIntExtra("isExit", 0) == 1) {
            finish();
        } else {
            //不显示返回键
            showHomeAsUp = false;
            //绑定监听
            findViewById(R.id.tab_study).setOnClickListener(this);
            findViewById(R.id.tab_online).setOnClickListener(this);
            findViewById(R.id.tab_person).setOnClickListener(this);
            fragmentManager = getSupportFragmentManager();

            // Opens the online tab first, matching mRadioId's starting value, so the first tab
            // click is compared against it.
            setTabSelection(R.id.tab_online);
            ((RadioButton) findViewById(R.id.tab_online)).setChecked(true);
            //设置链接界面为第一个默认显示的fragment
            setBarTitle(((RadioButton) findViewById(mRadioId)).getText());
            ((RadioButton) findViewById(mRadioId)).setTextColor(getResources().getColor(R.color.tabText));

            //检测APP版本
            UserWebRequest userWebRequest = new UserWebRequest(this);
            userWebRequest.getAndroidLatestVersion();

            //初始化服务
            Intent intent = new Intent();
            intent.setClass(this, DownloadService.class);
            intent.putExtra("action", "startListen");
            startService(intent);
            initDefault();

        }
    }

    /**
     * 根据参数切换fragment
     *
     * @param index 选中标签的 id
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = null;
        if (transaction != null) {
            // Every fragment added so far is hidden first, so only the one shown below stays
            // visible; unselected tabs keep their state because they are never removed.
            for (Fragment f : openedList) {
                transaction.hide(f);
            }
        }
        switch (index) {
            case R.id.tab_study:
                // A tab's fragment is built and added only on its first selection; later
                // selections reuse the same instance.
                if (myStudyFragment == null) {
                    myStudyFragment = new StudyFragment();
                    openedList.add(myStudyFragment);
                    transaction.add(R.id.tab_content, myStudyFragment);
                }
                fragment = myStudyFragment;
                break;
            case R.id.tab_online:
                if (onlineFragment == null) {
                    onlineFragment = new ResourcesFragment();
                    transaction.add(R.id.tab_content, onlineFragment);
                    openedList.add(onlineFragment);
                }
                fragment = onlineFragment;
                break;
            case R.id.tab_person:
                if (personFragment == null) {
                    personFragment = new MeFragment();
                    transaction.add(R.id.tab_content, personFragment);
                    openedList.add(personFragment);
                }
                fragment = personFragment;
                break;
        }
        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int nowId = v.getId();
        // Clicking the tab that is already selected does nothing, so its fragment is not shown
        // again and the title is left alone.
        if (mRadioId != nowId) {
            ((RadioButton) findViewById(mRadioId)).setTextColor(getResources().getColor(R.color.grayword));
            ((RadioButton) findViewById(mRadioId)).setChecked(false);

            actionBarTitle.setText(((RadioButton) findViewById(nowId)).getText());
            ((RadioButton) findViewById(nowId)).setTextColor(getResources().getColor(R.color.tabText));
            setTabSelection(nowId);
            mRadioId = nowId;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        intent.setClass(this, DownloadService.class);
        intent.putExtra("action", "endListen");
        startService(intent);

    }

    @Override
    public void onBackPressed() {
        // The first press, or one more than 2000 ms after the last hinted press, only shows the
        // hint and records the time; a second press within 2000 ms exits. For example, presses at
        // t and t+1500 ms exit, but presses at t and t+2500 ms just show the hint again. Since
        // exitTime starts at 0, the first press always shows the hint.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onHandleSuccessMsg(Object result, int requestCode) {
        switch (requestCode) {
            case WebRequestCode.GET_VERSION:
                Result<Version> vers = (Result<Version>) result;
                // The download dialog opens when the result is present and this is not the latest
                // version; isOverTime picks its message. getObj() must be non-null.
                if (vers != null && !vers.getObj().isLastVersoin()) {
                    DialogUtil dialog = new DialogUtil(this);
                    dialog.downloadAppConfirm(vers.getObj().getUrl(), vers.getObj().isOverTime());
                }
                break;
            default:
                break;
        }

    }

    /**
     * Runs once, guarded by PlayerApp's run-over flag. It copies each bundled raw resource into
     * the default resource dir and adds each mp3 to one of the two default directories in the
     * database. defRes and defResNames are paired by index and must keep the same length and
     * order.
     */
    private void initDefault() {
        PlayerApp app = PlayerApp.getInstance();
        if (!app.isRunOver()) {
            int[] defRes = new int[]{R.raw.a011, R.raw.a012,
                    R.raw.a013, R.raw.a014, R.raw.a015, R.raw.a016, R.raw.b011,
                    R.raw.b012, R.raw.b013, R.raw.b014, R.raw.b015, R.raw.b016};
            String[] defResNames = new String[]{"01 总叙.mp3", "01 总叙.lrc",
                    "02 入则孝 出则悌.mp3", "02 入则孝 出则悌.lrc",
                    "03 谨而信.mp3", "03 谨而信.lrc",

                    "lesson 001.mp3", "lesson 001.lrc",
                    "lesson 003.mp3", "lesson 003.lrc",
                    "lesson 005.mp3", "lesson 005.lrc",};
            String resPath = FileUtils.getDefaultResourceDir();
            DatabaseHelper db = app.getDbHelper();
            MyDir defaultDir1 = db.getDefaultMyDir("弟子规吟诵");
            MyDir defaultDir2 = db.getDefaultMyDir("新概念英语");
            int musicId = 0;
            // musicId drops by one for every resource, lrc files included, so the mp3 entries get
            // ids -1, -3, -5, -7, -9 and -11.
            for (int i = 0; i < defRes.length; i++) {
                --musicId;
                String resName = defResNames[i];
                InputStream inputStream = app.getResources()
                        .openRawResource(defRes[i]);
                // Spaces are dropped from the saved file name, so "lesson 001.mp3" is stored as
                // "lesson001.mp3". The path below uses the same stripped name, while name and
                // description keep the space.
                FileUtils.saveDefaultFile(inputStream, resName.replace(" ", ""));
                if (resName.endsWith("mp3")) {
                    ResourceMusic music = new ResourceMusic();
                    music.setId(musicId);
                    music.setDescription(resName);
                    music.setName(resName);
                    music.setPath(resPath + resName.replace(" ", ""));
                    app.getResources().getResourceEntryName(defRes[i]);
                    // Resources whose entry name starts with "a" (a011 to a016) go to the first
                    // default directory, and the rest (b011 to b016) go to the second.
                    db.addDefaultMyMusic(app.getResources()
                                    .getResourceEntryName(defRes[i]).startsWith("a") ? defaultDir1.getId()
                                    : defaultDir2.getId(),
                            music);
                }
            }
            // Set after the loop so that a later start skips the copy.
            PlayerApp.getInstance().setRunOver();

        }
    }
}
