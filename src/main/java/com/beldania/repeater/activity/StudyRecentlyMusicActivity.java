/*
 * Lists recently played tracks from the database and opens PlayerActivity when a track is tapped.
 * initView only sets up an empty list and adapter; the rows are loaded in onResume, so they are
 * filled on first show as well.
 */
package com.beldania.repeater.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beldania.repeater.R;
import com.beldania.repeater.adapter.CommonSampleMusicListAdapter;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.ResourceMusic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 最近播放: the tracks the player played, newest first. A tap plays the list from that track.
 */
public class StudyRecentlyMusicActivity extends BaseActivity {

    CommonSampleMusicListAdapter adapter;
    private List<ResourceMusic> recordList = new ArrayList<>();

    @Override
    public void initView() {
        setContentView(R.layout.activity_common_listview);
        setBarTitle("最近播放");
        ListView record = (ListView) findViewById(R.id.list_view);
        adapter = new CommonSampleMusicListAdapter(this, R.drawable.icon_music, recordList);
        record.setAdapter(adapter);
        // The data comes straight from the local database rather than a request, so the loading
        // indicator is hidden and the list shows at once.
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        record.setVisibility(View.VISIBLE);
        record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(StudyRecentlyMusicActivity.this, PlayerActivity.class);
                // recordList is an ArrayList, so the cast to Serializable holds. PlayerActivity
                // reads it back as "musicList", with "musicIndex" as the starting track.
                intent.putExtra("musicList", (Serializable) recordList);
                intent.putExtra("musicIndex", position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, as playing moves a track to the top.
        recordList.clear();
        recordList.addAll(PlayerApp.getInstance().getDbHelper().getRecentMusicList());
        adapter.notifyDataSetChanged();
    }
}
