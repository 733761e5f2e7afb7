/*
 * Shows a dialog-sized screen for player settings: play count, break plays, sentence count,
 * seconds, replay pause, a start offset in seconds, a left or right habit and screen brightness.
 * initView fills the fields from AppConfig with defaults and converts the stored offset from
 * milliseconds to seconds. Releasing the brightness bar applies its value to the window. On
 * confirm, onClick checks that every field parses, range-checks the values and returns them in an
 * Intent with result code 2, without writing them to AppConfig itself.
 */
package com.beldania.repeater.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.beldania.repeater.AppConfig;
import com.beldania.repeater.R;
import com.beldania.repeater.utils.WindowUtil;

public class PlayerSettingActivity extends Activity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private EditText set_play_count, set_play_count_break, set_replay_pause, set_play_offset;
	private EditText juzi, second;
	private Button confirm;

	/**
	 * Mirrors the bar: setProgress in initView fires onProgressChanged, so this holds the loaded
	 * value even when the bar is never touched, and it is returned as "bright".
	 */
	private int progress;
	private SeekBar setting_lights_seekbar;
	private View toastLayout;

	AppConfig config;
	private Window window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_setting);

		config = AppConfig.getAppConfig(this);

		initWindowSize();
		initView();
	}

	private void initView() {
		set_play_count = (EditText) findViewById(R.id.set_play_count);
		set_play_count_break = (EditText) findViewById(R.id.set_play_count_break);
		set_replay_pause = (EditText) findViewById(R.id.set_play_pause);
		juzi = (EditText) findViewById(R.id.juzi);
		second = (EditText) findViewById(R.id.second);
		set_play_offset = (EditText) findViewById(R.id.set_play_offset);
		hRight = (RadioButton) findViewById(R.id.radioRight);
		hLeft = (RadioButton) findViewById(R.id.radioLeft);
		confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);

		window = getWindow();
		toastLayout = getLayoutInflater().inflate(R.layout.toast_light, null);
		setting_lights_seekbar = (SeekBar) findViewById(R.id.setting_lights_seekbar);
		setting_lights_seekbar.setOnSeekBarChangeListener(this);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Window brightness is a 0..1 fraction scaled to the 0..255 bar, e.g. 0.5 gives 127. Unset (-1),
		// the screen has the system's brightness, already on the bar's scale.
		int wlBright = wl.screenBrightness < 0 ? Settings.System.getInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255) : (int) (wl.screenBrightness * 255);
		// A saved "bright" value takes precedence over the window or system level.
		int bright = config.getIntValue("bright", wlBright);

		setting_lights_seekbar.setProgress(bright);

		// A stored play count of "1000" is shown as 0; with no stored value the default is 3.
		String playCount = "1000".equals(config.get("playcount")) ? "0" : config.get(
				"playcount", "3");
		String playCountBreak = config.get("playcountbreak", "1");
		set_play_count.setText(playCount);
		set_play_count_break.setText(playCountBreak);
		juzi.setText(config.get("juzi", "2"));
		second.setText(config.get("second", "5"));
		set_replay_pause.setText(config.get("replaypause", "0"));
		// Stored in milliseconds and shown in seconds, so 2500 shows as 2.5 and 0 shows as 0.0.
		float offsetMillis = config.getIntValue("playoffset", 0);
		set_play_offset.setText(String.valueOf(offsetMillis / 1000));

		int habit = config.getIntValue("playhabit", 1);
		// Only a stored habit of 0 changes the radio buttons, checking left; any other value
		// leaves the layout's checked state as it is.
		if (habit == 0) {
			hLeft.setChecked(true);
			hRight.setChecked(false);
		}
	}

	private void initWindowSize() {
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		int height = display.getHeight();
		int width = display.getWidth();
		// Height is 75% of the display when it is taller than 550 px and 85% otherwise, so 1920
		// gives 1440 and 480 gives 408; the width spans the whole display.
		params.height = (int) (height > 550 ? height * 0.75 : height * .85);
		params.width = width;
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		// Every field must be a number before parsing. The first empty or unreadable one (a lone "-" or
		// ".", a count too large for an int) gets the error and nothing is returned.
		EditText[] values = { set_play_count, set_play_count_break, juzi, second, set_play_offset, set_replay_pause };
		for (EditText value : values) {
			if (TextUtils.isEmpty(value.getText().toString())) {
				value.setError(getString(R.string.error_field_required));
				return;
			}
			try {
				if (value == set_play_offset) {
					Float.parseFloat(value.getText().toString());
				} else {
					Integer.parseInt(value.getText().toString());
				}
			} catch (NumberFormatException e) {
				value.setError("请输入正确的数字");
				return;
			}
		}

		final int playcount = Integer.parseInt(set_play_count.getText()
				.toString());
		final int playcountBreak = Integer.parseInt(set_play_count_break.getText().toString());
		final int juziCount = Integer.parseInt(juzi.getText().toString());
		final int secondCount = Integer.parseInt(second
				.getText().toString());

		// Seconds become rounded milliseconds, so 1.25 gives 1250 and -0.0004 gives 0.
		final int offset = Math.round(Float.parseFloat(set_play_offset
						.getText().toString()) * 1000);
		final int replaypause = Integer.parseInt(set_replay_pause.getText().toString());

		if (id == R.id.confirm) {
			// Ranges are checked in this order and the first failure wins: sentences 1 to 10,
			// break plays 1 to 15, seconds 3 to 15, offset within ±10000 ms, replay pause at most
			// 10. Play count has no bound.
			if (juziCount > 10 || juziCount <= 0) {
				juzi.setError("请输入正确的句子数");
				Toast.makeText(this, "请输入正确的句子数", Toast.LENGTH_SHORT).show();
			} else if (playcountBreak > 15 || playcountBreak <= 0) {
				set_play_count_break.setError("请输入正确的句子数(断句播放次数)");
				Toast.makeText(this, "请输入正确的句子数(断句播放次数)", Toast.LENGTH_SHORT).show();
			} else if (secondCount > 15 || secondCount <= 2){
				second.setError("请输入正确的秒数");
				Toast.makeText(this, "请输入正确的秒数", Toast.LENGTH_SHORT).show();
			} else if(offset > 10000 || offset < -10000){
				set_play_offset.setError("请输入正确的秒数");
				Toast.makeText(this, "请输入正确的秒数", Toast.LENGTH_SHORT).show();
			} else if(replaypause > 10){
				set_replay_pause.setError("请输入正确的秒数");
				Toast.makeText(this, "请输入正确的秒数", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("playcount", playcount);
				intent.putExtra("juzi", juziCount);
				intent.putExtra("second", secondCount);
				intent.putExtra("bright", progress);
				intent.putExtra("playcountbreak", playcountBreak);
				intent.putExtra("playoffset", offset);
				// Habit is returned as 1 for right and 0 for left, matching the stored encoding
				// read in initView.
				intent.putExtra("playhabit", hRight.isChecked() ? 1 : 0);
				intent.putExtra("replaypause", replaypause);

				setResult(2, intent);// 设置结果标识，进行回传
				finish();
			}

		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.progress = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Brightness is applied only when the finger lifts, not on every step of the drag.
		WindowUtil.setBright(progress, this, window, toastLayout, R.id.light);
	}

	private RadioButton hRight, hLeft;
}
