/*
 * Shows a dictionary screen that loads an online dictionary search page into a WebView for each
 * lookup. The word comes either from the "tran_en" intent extra, split into tappable tokens, or
 * from typed text when that extra is null or empty; isEditable records which. A TextToSpeech
 * engine, switched to US English in onInit, speaks currentWord and is shut down in onDestroy.
 */
package com.beldania.repeater.activity;

import android.graphics.Color;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beldania.repeater.R;
import com.beldania.repeater.adapter.HorizontalListViewAdapter;
import com.beldania.repeater.model.EnglishTranslateBean;
import com.beldania.repeater.widgets.HorizontalListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class MusicTransTempActivity extends BaseActivity implements
		View.OnClickListener, TextToSpeech.OnInitListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "XU";
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 12345;
	private static Boolean isTrue = false;
	private Button btn_tran;
	private ImageButton btn_type;
	private Button btn_voice;
	private EditText et_value;
	private HorizontalListView hListView;
	private HorizontalListViewAdapter adapter;
	ProgressBar progressBar;
	EnglishTranslateBean bean;
	TextToSpeech speech;
	String transWord;
	View view;
	private WebView webView;
	private int mColor = Color.WHITE;

	@Override
	public void initView() {
		setContentView(R.layout.activity_music_trans_temp);
		speech = new TextToSpeech(this, this);// 参数Context,TextToSpeech.OnInitListener
		speech.setSpeechRate(1.0f); // 设置语速
		bean = new EnglishTranslateBean();
		init();
	}

	private void init() {
		setBarTitle("字典");
		progressBar = (ProgressBar) findViewById(R.id.english_translte_progress);
		btn_tran = (Button) findViewById(R.id.btn_tran);
		btn_tran.setOnClickListener(this);
		btn_voice = (Button) findViewById(R.id.btn_voice);
		btn_voice.setOnClickListener(this);
		et_value = (EditText) findViewById(R.id.et_value);
		webView = (WebView) findViewById(R.id.et_result);
		hListView = (HorizontalListView) findViewById(R.id.translation_text);
		transWord = this.getStringExtra("tran_en");
		// A null or empty extra switches to typed input and hides the token list.
		if (transWord == null || "".equals(transWord)) {
			isEditable = true;
			hListView.setVisibility(View.GONE);
		} else {
			isEditable = false;
			et_value.setVisibility(View.GONE);
			// Tokens split on commas, whitespace and '!', so "good,bad" gives two entries.
			String[] data = transWord.split("[,\\s!]");
			adapter = new HorizontalListViewAdapter(this, data);
			hListView.setAdapter(adapter);
			hListView.setOnItemClickListener(this);
			search(transWord);
			currentWord = transWord;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tran:
			if (isEditable) {
				if (et_value.getText().toString().trim().equals("")) {
					Toast.makeText(this, "还未输入要翻译的内容", Toast.LENGTH_SHORT)
							.show();
				} else {
					search(et_value.getText().toString().trim());
				}
			} else {
				search(transWord);
			}
			break;
		case R.id.btn_voice:
			// Only init and onItemClick set currentWord, so typed text is never what gets spoken.
			speech.speak(currentWord, TextToSpeech.QUEUE_FLUSH, null);
			break;
		}
	}

	boolean isEditable = false;

	@Override
	public void onItemClick(AdapterView<?> adapterView, final View view, int position,
			final long id) {
		// The tapped token is highlighted through the adapter, remembered for the voice button and
		// searched on its own.
		currentWord = adapterView.getItemAtPosition(position).toString();
		adapter.setSelectedIndex(position);
		adapter.notifyDataSetChanged();
		search(currentWord);
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// A missing or unsupported US English voice only shows a toast.
			int result = speech.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Toast.makeText(this, "不支持指定语言", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stop ends any speech still playing before shutdown releases the engine.
		if (speech != null) {
			speech.stop();
			speech.shutdown();
		}
	}

	private String currentWord;

	/**
	 * Percent-encodes the word as UTF-8 into the query, so "ice cream" becomes "ice+cream".
	 * JavaScript is enabled, and a plain WebViewClient keeps link navigation inside this WebView
	 * rather than handing it to a browser.
	 */
	private void search(String word) {
		try {
			webView.loadUrl("http://cn.bing.com/dict/search?q="
					+ URLEncoder.encode(word, "UTF-8"));
			final WebSettings set = webView.getSettings();
			set.setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}
			});
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is guaranteed by Java, so this branch is not expected; if it ran, no
			// page would load.
			e.printStackTrace();
		}
	}
}
