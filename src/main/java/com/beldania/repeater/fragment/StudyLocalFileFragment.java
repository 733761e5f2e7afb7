/*
 * Lists local audio entries and opens the player on a tapped one. onCreateView chooses the source:
 * a "localPath" extra on the hosting activity's intent lists music under that path, and its
 * absence lists music found through the context. initContentView then binds that list and starts
 * PlayerActivity with the whole list and the tapped index. getInstance hands out one shared
 * instance.
 */
package com.beldania.repeater.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beldania.repeater.R;
import com.beldania.repeater.activity.PlayerActivity;
import com.beldania.repeater.adapter.StudyLocalFileAdapter;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.utils.MusicUtils;

import java.io.Serializable;
import java.util.List;

public class StudyLocalFileFragment extends BaseFragment {
    private static BaseFragment fragment;
    private List<ResourceMusic> data;
    private ListView listResource;
    private StudyLocalFileAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_common_listview, container, false);
        listResource = (ListView) view.findViewById(R.id.list_view);
        // A null result means no folder was given, so the branch below falls back to the
        // context-wide lookup.
        String localPath = getActivity().getIntent().getStringExtra("localPath");
        if (localPath != null) {
            data = MusicUtils.getLocalMusic(localPath);
        } else {
            data = MusicUtils.getLocalMusic(getContext());
        }
        // This must run after data is assigned, because both the adapter and the click handler
        // read data.
        initContentView();

        // Loading above finishes before this line, so the progress bar is hidden at once and the
        // list shown.
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        listResource.setVisibility(View.VISIBLE);
        return view;
    }

    private void initContentView() {
        adapter = new StudyLocalFileAdapter(getContext(), data);
        listResource.setAdapter(adapter);
        listResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getContext(),PlayerActivity.class);
                // The full list goes along, and musicIndex is the tapped row's offset into it;
                // tapping the first row sends 0.
                intent.putExtra("musicList", (Serializable) data);
                intent.putExtra("musicIndex", position);
                startActivity(intent);
            }
        });
    }

    /**
     * Creates the fragment on the first call and returns that same object on every later call
     * through the static field.
     */
    public static BaseFragment getInstance() {
        if (fragment == null) {
            fragment = new StudyLocalFileFragment();
        }
        return fragment;
    }
}
