/*
 * Shows a dictionary screen that translates either typed text or a word passed in the launching
 * intent under "tran_en". Each lookup runs SearchWords on an AsyncTask, and the result's paragraph
 * and explanations are printed into the result box. A passed word is split into tokens shown in a
 * horizontal list, and tapping a token translates it and makes it the word the voice button
 * speaks. A TextToSpeech engine created in initView is switched to US English in onInit and
 * released in onDestroy. The isEditable flag, set once in init, decides which text the translate
 * and voice buttons use.
 */
package com.beldania.repeater.activity;

import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beldania.repeater.R;
import com.beldania.repeater.adapter.HorizontalListViewAdapter;
import com.beldania.repeater.model.EnglishTranslateBean;
import com.beldania.repeater.utils.SearchWords;
import com.beldania.repeater.widgets.HorizontalListView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MusicTransActivity extends BaseActivity implements View.OnClickListener,TextToSpeech.OnInitListener,AdapterView.OnItemClickListener{
    private Button btn_tran;
    private ImageButton btn_type;
    private Button btn_voice;
    private EditText et_result;
    private EditText et_value;
    private String currentWord;
    private HorizontalListView hListView;
    private HorizontalListViewAdapter adapter;

    ProgressBar progressBar;
    EnglishTranslateBean bean;
        TextToSpeech speech;
        String transWord;
    View view;
    @Override
    public void initView() {
        setContentView(R.layout.activity_music_trans);
            // The activity is both the context and the init listener, so onInit is called back
            // later, once the engine is ready.
            speech = new TextToSpeech(this, this);// 参数Context,TextToSpeech.OnInitListener
            speech.setSpeechRate(1.0f); // 设置语速
        // Each finished lookup replaces this bean with its own result in LoadData.
        bean = new EnglishTranslateBean();
        init();
    }

    private void init(){
        setBarTitle("字典");
        progressBar = (ProgressBar)findViewById(R.id.english_translte_progress);
        btn_tran = (Button)findViewById(R.id.btn_tran);
        btn_tran.setOnClickListener(this);
        btn_voice = (Button)findViewById(R.id.btn_voice);
        btn_voice.setOnClickListener(this);
        et_value = (EditText)findViewById(R.id.et_value);
        et_result = (EditText)findViewById(R.id.et_result);
        hListView = (HorizontalListView)findViewById(R.id.translation_text);
        transWord = this.getStringExtra("tran_en");
        // A null extra means no word was passed, so the user types one; otherwise the typed field
        // is hidden and the tokens are shown instead.
        if (transWord == null) {
            isEditable = true;
            hListView.setVisibility(View.GONE);
        } else {
            isEditable = false;
            et_value.setVisibility(View.GONE);
            // Splits on commas, whitespace and '!', so "hello world!" gives the tokens hello and
            // world, while "a, b" also yields an empty token between them.
            String[] data = transWord.split("[,\\s!]");
            adapter = new HorizontalListViewAdapter(this, data);
            hListView.setAdapter(adapter);
            hListView.setOnItemClickListener(this);
            // The whole passed text is translated at once and stays the spoken word until a token
            // is tapped.
            new LoadData().execute(transWord);
            currentWord = transWord;
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_tran:
                if (isEditable) {
                    // Whitespace-only input counts as empty and only shows a hint; otherwise the
                    // trimmed text is looked up.
                    if(et_value.getText().toString().trim().equals("")){
                        Toast.makeText(this,"还未输入要翻译的内容",Toast.LENGTH_SHORT).show();
                    }else{
                        new LoadData().execute(et_value.getText().toString().trim());
                    }
                } else {
                    // In passed-word mode the button always re-translates the whole passed text,
                    // even after a token has been tapped.
                    new LoadData().execute(transWord);
                }
                break;
            case R.id.btn_voice:
                // In editable mode the typed text is spoken.
                speech.speak(isEditable ? et_value.getText().toString() : currentWord, TextToSpeech.QUEUE_FLUSH, null);
                break;
            default:
                break;
        }
    }

    /**
     * True only when no "tran_en" extra was given.
     */
    boolean isEditable = false;
    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, int position, final long id) {
        // The tapped token becomes the voice button's word, is highlighted through the adapter's
        // selected index, and is translated on its own.
        currentWord = adapterView.getItemAtPosition(position).toString();
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
        new LoadData().execute(currentWord);
    }

    // 全角转换为半角
    public static String ToDBC(String input) {
        // The ideographic space 12288 becomes a plain space, and each char strictly between 65280
        // and 65375 drops by 65248, so full-width 'Ａ' (65313) becomes 'A' (65).
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    // 去除各种特殊字符
    public static String stringFilter(String str){
        // Spaces are removed first with a literal replace; then every character in the class, '?'
        // among them, is deleted, and trim strips leftover edge characters such as tabs or
        // newlines.
        str=str.replaceAll(" ", "");
        String regEx="[\u300e\ufffd?]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
    /**
     * Shows the progress bar while a SearchWords lookup runs off the UI thread; the result travels
     * through the bean field, not the return value, which is always 1.
     */
    private class LoadData extends AsyncTask<String,Integer,Integer>{

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... str) {
            SearchWords searchWords = new SearchWords();
            bean = searchWords.transWord(str[0]);
            return 1;
        }

        @Override
        protected void onPostExecute(Integer size) {
            progressBar.setVisibility(View.GONE);
            // The text starts with a tab, and the explanations are appended only when they are
            // non-null.
            et_result.setText("\t" + bean.getParagraph()
                    + (bean.getExplains() == null ? "" : bean.getExplains()));
        }
    }

    @Override
    public void onInit(int status) {
        // The language is set only after a successful init; a missing or unsupported US English
        // voice just shows a toast.
        if (status == TextToSpeech.SUCCESS) {
            int result = speech.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "不支持指定语言", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop ends any speech still playing before shutdown releases the engine created in
        // initView.
        if(speech != null){
            speech.stop();
            speech.shutdown();
        }
    }
}
