/*
 * Browses a tree of resource folders fetched over the web, starting at the folder named by the
 * "dicId" and "dicName" extras. Folder entries are passed to the inherited add with their id and
 * name, while any other entry opens ResourceListActivity for that item. getDataFromWeb hides the
 * list behind the progress bar and requests a folder's contents; onHandleSuccessMsg receives the
 * reply, replaces the list and swaps the spinner back for it.
 */
package com.beldania.repeater.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.beldania.repeater.R;
import com.beldania.repeater.adapter.MusicDicListAdapter;
import com.beldania.repeater.model.ResourceFolder;
import com.beldania.repeater.model.Result;
import com.beldania.repeater.web.WebRequest.ResourceWebRequest;

import java.util.ArrayList;
import java.util.List;

public class ResourceDicListActivity extends BaseExplorerActivity implements
		View.OnClickListener {
	ListView record;
	MusicDicListAdapter adapter;
	private List<ResourceFolder> recordList = new ArrayList<ResourceFolder>();
	ProgressBar progressBar;
	private ResourceWebRequest webRequest;

	@Override
	public void initView() {
		setContentView(R.layout.activity_common_listview_explorer);

		// Both lists start empty here and are then filled through the inherited add.
		closeHomeAsUponClick = false;
		parentIds = new ArrayList<Long>();
		parentNames = new ArrayList<String>();

		record = (ListView) findViewById(R.id.list_view);
		adapter = new MusicDicListAdapter(this, record, recordList);
		record.setAdapter(adapter);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		webRequest = new ResourceWebRequest(this);

		// A missing "dicId" extra falls back to 0.
		add(getIntent().getLongExtra("dicId", 0), getIntent().getStringExtra("dicName"));
		record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ResourceFolder recordItem = recordList.get(position);
				// folders open in place, anything else opens the resource list
				if(recordItem.getResourcetype()==0){
					add(recordItem.getId(), recordItem.getName());
				}else{
					Intent intent = new Intent(ResourceDicListActivity.this,ResourceListActivity.class);
					intent.putExtra("dicName", recordItem.getName());
					intent.putExtra("dicId", recordItem.getId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onHandleSuccessMsg(Object obj, int what) {
		@SuppressWarnings("unchecked")
		Result<List<ResourceFolder>> rlt = (Result<List<ResourceFolder>>) obj;

		// Clearing first makes each reply replace the shown entries instead of appending to them.
		recordList.clear();
		recordList.addAll(rlt.getObj());
		progressBar.setVisibility(View.GONE);
		record.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		
	}

	@Override
	protected void getDataFromWeb(long dicId) {
		// The list stays hidden until onHandleSuccessMsg shows it again.
		progressBar.setVisibility(View.VISIBLE);
		record.setVisibility(View.GONE);
		webRequest.getFolder(dicId);
	}
}
