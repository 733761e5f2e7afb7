/*
 * Builds the profile tab. onCreateView inflates the layout, makes this fragment the click listener
 * of every entry, and creates a UserWebRequest that reports back through the inherited
 * handleMessage. onResume sets the login entry's label from PlayerApp's login flag, so a login or
 * logout done in another activity shows when the tab returns. onClick sends each entry to a
 * profile or login screen, a help page in BaseWebViewActivity, a share, or a version check. The
 * version check's reply arrives later in onHandleSuccessMsg under GET_VERSION, which either toasts
 * that the app is current or offers a download dialog.
 */
package com.beldania.repeater.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldania.repeater.R;
import com.beldania.repeater.activity.BaseWebViewActivity;
import com.beldania.repeater.activity.LoginActivity;
import com.beldania.repeater.activity.MeMyInfoActivity;
import com.beldania.repeater.activity.MusicTransTempActivity;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.Result;
import com.beldania.repeater.model.Version;
import com.beldania.repeater.utils.DialogUtil;
import com.beldania.repeater.utils.SharedUtil;
import com.beldania.repeater.web.WebRequest.UserWebRequest;
import com.beldania.repeater.web.WebRequest.WebRequestCode;
import com.beldania.repeater.widgets.IconText;

/**
 * 我的Fragment
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    private View mainView;
    private IconText loginView;
    private IconText versionView;

    /**
     * Created with this fragment as its handler, so replies to its requests come back through
     * handleMessage and onHandleSuccessMsg.
     */
    private UserWebRequest webRequest;


    /**
     * Fragment 直接关联的View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_me, container, false);
        loginView = (IconText) mainView.findViewById(R.id.icontext_login);
        loginView.setOnClickListener(this);

        mainView.findViewById(R.id.me_dictionary).setOnClickListener(this);
        mainView.findViewById(R.id.me_share).setOnClickListener(this);


        mainView.findViewById(R.id.resource_help).setOnClickListener(this);

        mainView.findViewById(R.id.me_version).setOnClickListener(this);
        versionView = (IconText) mainView.findViewById(R.id.me_version);
        // The version suffix on the about entry is fixed text and is not read from the installed
        // package.
        versionView.setText(getString(R.string.action_about) + " V1.0");

        mainView.findViewById(R.id.resource_suggest).setOnClickListener(this);
        mainView.findViewById(R.id.resource_notice).setOnClickListener(this);

        webRequest = new UserWebRequest(getContext(), this);
        return mainView;
    }

    /**
     * Shows the stored user's name when logged in, otherwise the login prompt; it runs on every
     * resume.
     */
    private void setUserInfo() {
        if (PlayerApp.getInstance().getLogin()) {
            loginView.setText(getUserInfo().getName());
        } else {
            loginView.setText(getString(R.string.login));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setUserInfo();
    }

    /**
     * 处理所有按钮的点击事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icontext_login:
                // The same entry opens the profile screen or the login screen, depending on the
                // login flag at the moment of the click.
                if (PlayerApp.getInstance().getLogin()) {
                    Intent intent = new Intent(getContext(), MeMyInfoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.me_dictionary:
                // The intent variable declared in this case stays in scope for the later cases,
                // which reassign it.
                Intent intent = new Intent(getContext(), MusicTransTempActivity.class);
                startActivity(intent);
                break;
            case R.id.me_share:
                SharedUtil.share(webRequest, getUserInfo());
                break;
            case R.id.resource_help:
                // The three web entries differ only in the title and url extras passed to
                // BaseWebViewActivity.
                intent = new Intent(getContext(), BaseWebViewActivity.class);
                intent.putExtra("title", getString(R.string.resource_help));
                intent.putExtra("url", "http://help.example/text62.html");
                startActivity(intent);
                break;
            case R.id.resource_suggest:
                intent = new Intent(getContext(), BaseWebViewActivity.class);
                intent.putExtra("title", getString(R.string.me_suggest));
                intent.putExtra("url", "http://help.example/text65.html");
                startActivity(intent);
                break;
            case R.id.resource_notice:
                intent = new Intent(getContext(), BaseWebViewActivity.class);
                intent.putExtra("title", getString(R.string.me_notise));
                intent.putExtra("url", "http://help.example/text66.html");
                startActivity(intent);
                break;

            case R.id.me_version:
                // Only sends the request; the answer is handled later in onHandleSuccessMsg under
                // GET_VERSION.
                webRequest.getAndroidLatestVersion();
                break;
            default:
                break;
        }
    }

    /**
     * Reached only for successful Results, with requestCode taken from msg.arg1 by the base class.
     */
    protected void onHandleSuccessMsg(Object result, int requestCode) {
        switch (requestCode) {
            case WebRequestCode.GET_VERSION:
                Result<Version> vers = (Result<Version>) result;
                if (vers != null) {
                    // If the version is not the latest, the dialog gets the download url and the
                    // isOverTime flag from the same Version object.
                    if (vers.getObj().isLastVersoin()) {
                        showToast(getString(R.string.msg_app_is_new));
                    } else {
                        DialogUtil dialog = new DialogUtil(getActivity());
                        dialog.downloadAppConfirm(vers.getObj().getUrl(), vers.getObj().isOverTime());
                    }
                }
                break;
            default:
                break;
        }
    }
}
