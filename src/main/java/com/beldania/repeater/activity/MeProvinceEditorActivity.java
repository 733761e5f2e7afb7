/*
 * Lets the user pick an area in two steps. The province list fills at once, and a tap opens
 * MeCityEditorActivity for that province. When the city screen returns OK, its "value" is passed
 * back to the caller under the label id this screen received, and the screen closes. The caller's
 * PROVINCE_REQUEST_CODE branch then shows and saves it.
 */
package com.beldania.repeater.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldania.repeater.R;
import com.beldania.repeater.utils.AddressUtil;

import java.util.List;

public class MeProvinceEditorActivity extends BaseActivity {

	@Bind(R.id.list_view)
	ListView listView;
	@Bind(R.id.progress_bar)
	ProgressBar progressBar;
	private List<String> provincelist = null;
	/**
	 * This holds the caller's target label id, read from the "id" extra. It is echoed back
	 * unchanged so the caller knows which view to fill.
	 */
	private Integer id;

	@Override
	public void initView() {
		setContentView(R.layout.activity_me_myinfo_edit_area);
		ButterKnife.bind(this);
		// The list is loaded synchronously here, which is why the progress bar is hidden right
		// after the adapter is set.
		provincelist = getProvinceList();
		listView.setAdapter(new ArrayAdapter<String>(MeProvinceEditorActivity.this, R.layout.adapter_me_myinfo_edit_area, provincelist));
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		setBarTitle(getString(R.string.addr_area));
		id = getIntExtra("id");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter was built from, so the tapped row
				// and the province name match.
				String provinceName = provincelist.get(position);
				Intent intent = new Intent(getApplicationContext(), MeCityEditorActivity.class);
				intent.putExtra("provinceName", provinceName);
				startActivityForResult(intent, 1);
			}
		});
	}
	
	private List<String> getProvinceList(){
		provincelist = AddressUtil.getProvinceList(this);
		return provincelist;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any OK result is passed on. A cancel from the city
		// screen leaves this screen open on the list.
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("id", id);
			intent.putExtra("value", data.getStringExtra("value"));
			setResult(RESULT_OK, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
