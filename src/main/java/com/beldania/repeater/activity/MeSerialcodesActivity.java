/*
 * Lists the user's serial codes and lets the user add, delete or edit them. initView sets up the
 * list view and asks SerialWebRequest for the codes, and onResume asks again, so the list reloads
 * when the add/edit screen closes. Replies come back through onHandleSuccessMsg, keyed by request
 * code: GET_SERIAL refills recordList and gives the ListView a new adapter, and DEL_SERIAL starts
 * another fetch. The context menu deletes the pressed row, or opens MeSerialcodesAddActivity with
 * that row's code, name and remark.
 */
package com.beldania.repeater.activity;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.beldania.repeater.R;
import com.beldania.repeater.adapter.MeSerialcodeListAdapter;
import com.beldania.repeater.model.Result;
import com.beldania.repeater.model.Serialcode;
import com.beldania.repeater.web.WebRequest.SerialWebRequest;
import com.beldania.repeater.web.WebRequest.WebRequestCode;

import java.util.ArrayList;
import java.util.List;

public class MeSerialcodesActivity extends BaseActivity {
	MeSerialcodeListAdapter adapter;
	ListView record;
	SerialWebRequest request;
	/**
	 * The rows being shown; context menu positions index straight into this list.
	 */
	private List<Serialcode> recordList = new ArrayList<Serialcode>();

	@Override
	public void initView() {
		setContentView(R.layout.activity_common_listview);
		setBarTitle(getString(R.string.individual_me_uuid));
		record = (ListView) findViewById(R.id.list_view);
		request = new SerialWebRequest(this);
		request.getAllSerialcodes(getUserInfo().getCode());
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		// Makes a long press on a row open the menu built in onCreateContextMenu.
		registerForContextMenu(record);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandleSuccessMsg(Object result, int requestCode) {
		switch (requestCode) {
		// list of all serial codes loaded
		case WebRequestCode.GET_SERIAL:
			// GET_SERIAL carries a Result wrapping the list. A null result leaves the progress
			// bar and the old rows as they were.
			Result<List<Serialcode>> data = (Result<List<Serialcode>>) result;
			if (data != null) {
				progressBar.setVisibility(View.GONE);
				record.setVisibility(View.VISIBLE);
				// The list is refilled in place, but a new adapter is still built over it each
				// time.
				recordList.clear();
				recordList.addAll(data.getObj());
				adapter = new MeSerialcodeListAdapter(this, recordList);
				record.setAdapter(adapter);
			}
			break;
		// serial code deleted, reload the list
		case WebRequestCode.DEL_SERIAL:
			// After a delete the whole list is fetched again instead of dropping the row
			// locally.
			request.getAllSerialcodes(getUserInfo().getCode());
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		request.getAllSerialcodes(getUserInfo().getCode());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_music_dir, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.dir_add:
			Intent intent = new Intent(this, MeSerialcodesAddActivity.class);
			// Nothing is passed, so the add screen starts in add mode; onResume reloads the list
			// on return.
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("操作");
		// Id 0 equals Menu.NONE, which is the case that onContextItemSelected treats as delete.
		menu.add(Menu.NONE, 0, 0, "删除");
		menu.add(Menu.NONE, 1, 0, "编辑");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The menu position lines up with recordList because the adapter was built from that same
		// list.
		Serialcode serial = recordList.get(menuInfo.position);
		switch (item.getItemId()) {
		case Menu.NONE:
			request.deleteServial(serial.getCode());
			break;
		case 1:
			Intent intent = new Intent(this,MeSerialcodesAddActivity.class);
			// A non-null "code" extra switches the add screen into edit mode for this serial code.
			intent.putExtra("code", serial.getCode());
			intent.putExtra("name", serial.getName());
			intent.putExtra("remark", serial.getRemark());
			startActivity(intent);
			break;
		}
		return super.onContextItemSelected(item);
	}
}
