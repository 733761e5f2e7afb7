/*
 * Shows the top level of the remote resource library as a list. init binds a MusicDicListAdapter
 * to recordList and at once requests the folders under parent id 0. The reply arrives in
 * onHandleSuccessMsg, which replaces the contents of recordList, hides the progress bar and shows
 * the list. Tapping an item opens ResourceDicListActivity for resource type 0 and
 * ResourceListActivity for any other type, passing the item's id and name.
 */
package com.beldania.repeater.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.beldania.repeater.R;
import com.beldania.repeater.activity.ResourceDicListActivity;
import com.beldania.repeater.activity.ResourceListActivity;
import com.beldania.repeater.adapter.MusicDicListAdapter;
import com.beldania.repeater.model.ResourceFolder;
import com.beldania.repeater.model.Result;
import com.beldania.repeater.web.WebRequest.ResourceWebRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源库Fragment
 */
public class ResourcesFragment extends BaseFragment {
    private View mainView;
    ListView record;

    MusicDicListAdapter adapter;
    ProgressBar progressBar;

    private ResourceWebRequest webRequest;

    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never replaced.
     */
    private List<ResourceFolder> recordList = new ArrayList<>();

    /**
     * Root parent id; nothing here changes it, so only the top level is requested.
     */
    private Long currentParentId = 0L;

    /**
     * Fragment 直接关联的View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.activity_common_listview, container, false);
        init();
        return mainView;
    }

    private void init() {
        record = (ListView) mainView.findViewById(R.id.list_view);
        adapter = new MusicDicListAdapter(getContext(), record, recordList);
        record.setAdapter(adapter);
        progressBar = (ProgressBar) mainView.findViewById(R.id.progress_bar);
        webRequest = new ResourceWebRequest(getActivity(), this);
        // The request is sent before the click listener is set; the list stays hidden behind the
        // progress bar until the reply arrives.
        webRequest.getFolder(currentParentId);
        record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResourceFolder recordItem = recordList.get(position);
                if (recordItem.getResourcetype().intValue() == 0) {
                    Intent intent = new Intent(ResourcesFragment.this.getContext(), ResourceDicListActivity.class);
                    intent.putExtra("dicId", recordItem.getId());
                    intent.putExtra("dicName", recordItem.getName());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ResourcesFragment.this.getContext(), ResourceListActivity.class);
                    intent.putExtra("dicName", recordItem.getName());
                    intent.putExtra("dicId", recordItem.getId());
                    startActivity(intent);
                }

            }
        });
    }

    protected void onHandleSuccessMsg(Object result, int requestCode) {
        // Every success is treated as the folder reply whatever the requestCode, because getFolder
        // is the only request this fragment sends.
        Result<List<ResourceFolder>> rlt = (Result<List<ResourceFolder>>) result;
        recordList.clear();
        recordList.addAll(rlt.getObj());
        progressBar.setVisibility(View.GONE);
        record.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }
}
