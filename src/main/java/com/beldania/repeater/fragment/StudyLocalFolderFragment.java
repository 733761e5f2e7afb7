/*
 * Lists local folders that hold music and opens a file list for a tapped folder. Each time the
 * view is built, onCreateView reloads the folders from MusicUtils into recordList and binds them
 * to the adapter. A tap packs the folder's name under "title" and its full path under "localPath"
 * into a Bundle, and hands it to BaseFragmentActivity.toActivity to open StudyLocalFileFragment.
 * getInstance shares one instance.
 */
package com.beldania.repeater.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beldania.repeater.R;
import com.beldania.repeater.activity.BaseFragmentActivity;
import com.beldania.repeater.adapter.StudyLocalFolderAdapter;
import com.beldania.repeater.model.Dic;
import com.beldania.repeater.utils.MusicUtils;

import java.util.ArrayList;
import java.util.List;

public class StudyLocalFolderFragment extends BaseFragment {
    private static BaseFragment fragment;
    ListView record;
    StudyLocalFolderAdapter adapter;
    private List<Dic> recordList = new ArrayList<Dic>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_common_listview, container, false);
        setHasOptionsMenu(true);
        record = (ListView) view.findViewById(R.id.list_view);
        // recordList is a field that outlives the view, so clearing it first keeps a rebuilt view
        // from listing each folder twice.
        recordList.clear();
        recordList.addAll(MusicUtils.getLocalMusicDir(getContext()));
        adapter = new StudyLocalFolderAdapter(getContext(),recordList);
        record.setAdapter(adapter);
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        record.setVisibility(View.VISIBLE);
        record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item comes from the adapter view, so it is the Dic shown at that row.
                Dic record = (Dic) adapterView.getItemAtPosition(position);
                Bundle data = new Bundle();
                data.putString("title", record.getName());
                // This key must match the extra name StudyLocalFileFragment reads from its
                // activity's intent.
                data.putString("localPath", record.getFullPath());
                BaseFragmentActivity.toActivity(getActivity(), StudyLocalFileFragment.class, data);
            }
        });
        return view;
    }

    public static BaseFragment getInstance() {
        if (fragment == null) {
            fragment = new StudyLocalFolderFragment();
        }
        return fragment;
    }
}
