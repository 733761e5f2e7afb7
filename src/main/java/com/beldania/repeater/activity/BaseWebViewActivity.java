/*
 * Shows one web page: initView reads the "title" and "url" extras, sets the bar title, configures
 * the WebView and loads the URL. While each page loads, the progress bar is shown in place of the
 * WebView, and the two swap back when it finishes.
 */
package com.beldania.repeater.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldania.repeater.R;

public class BaseWebViewActivity extends BaseActivity {

    private String mDynamic_url = "";
    private String mDynamic_title = "";

    @Bind(R.id.wv_dynamic)
    WebView wvDynamic;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    private String mUrl;

    @Override
    public void initView() {
        setContentView(R.layout.activity_common_webview);
        // Must follow setContentView, because the bound views are looked up in that layout.
        ButterKnife.bind(this);

        mDynamic_title = this.getStringExtra("title");
        // An absent extra becomes "" through BaseActivity.getStringExtra, so loadUrl never
        // receives null from here.
        mDynamic_url = this.getStringExtra("url");

        setBarTitle(mDynamic_title);
        // 获取页面设置对象
        WebSettings webSetting = wvDynamic.getSettings();
        // 设置支持脚本语言
        webSetting.setJavaScriptEnabled(true);
        // 设置滚动条样式
        wvDynamic.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 设置按比例缩小，这样就不用左右滑动了，改善阅读体验
        webSetting
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置WebView接口回调
        wvDynamic.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reverses onPageStarted below: the page is shown only once it has finished
                // loading.
                progressBar.setVisibility(View.GONE);
                wvDynamic.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every new navigation, including links followed inside the page, hides the
                // WebView again until that page finishes.
                progressBar.setVisibility(View.VISIBLE);
                wvDynamic.setVisibility(View.GONE);
            }

        });

        wvDynamic.loadUrl(mDynamic_url);
    }
}
