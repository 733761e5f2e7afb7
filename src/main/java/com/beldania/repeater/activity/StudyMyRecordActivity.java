/*
 * Shows a single recording, record.amr in the record directory, as a one-item list when the file
 * exists. Tapping the item toggles playback, and the long-press menu deletes the file. Playback
 * uses one MediaPlayer held in recordPlayer: playRecord releases any existing player, then creates
 * and asynchronously prepares a new one. endPlayRecord stops, releases and clears that player, and
 * it also runs when the screen is destroyed.
 */
package com.beldania.repeater.activity;

import android.media.MediaPlayer;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.beldania.repeater.R;
import com.beldania.repeater.adapter.CommonSampleMusicListAdapter;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StudyMyRecordActivity extends BaseActivity {

    CommonSampleMusicListAdapter adapter;
    ListView record;
    protected MediaPlayer recordPlayer;
    private List<ResourceMusic> recordList = new ArrayList<>();
    /**
     * The path is fixed when the activity object is created and is shared by display, playback and
     * delete.
     */
    private File file = new File(new FileUtils().getRecordDir() + File.separator + "record.amr");

    @Override
    public void initView() {
        setContentView(R.layout.activity_common_listview);
        setBarTitle(getString(R.string.resource_record));
        record = (ListView) findViewById(R.id.list_view);
        // Without the file the list stays empty and a toast reports that there is no recording.
        if (file.exists() && file.isFile()) {
            ResourceMusic music = new ResourceMusic();
            music.setName(file.getName());
            music.setPath(file.getAbsolutePath());
            recordList.add(music);
        } else {
            Toast.makeText(this, "暂无录音信息", Toast.LENGTH_SHORT).show();
        }

        adapter = new CommonSampleMusicListAdapter(this, R.drawable.icon_music, recordList);
        record.setAdapter(adapter);
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        record.setVisibility(View.VISIBLE);
        record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap while playing stops the player; otherwise playback restarts from the
                // beginning, including after a track has finished on its own, because isPlaying is
                // then false.
                if (recordPlayer != null && recordPlayer.isPlaying()) {
                    endPlayRecord();
                } else {
                    playRecord();
                }
            }
        });
        registerForContextMenu(record);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("操作资源");
        menu.add(0, 1, 0, "删除");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The handler does not check which item was chosen, since the menu has only the delete
        // entry; it removes the file and empties the list.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        recordList.clear();
        adapter.notifyDataSetChanged();
        return super.onContextItemSelected(item);
    }

    private void playRecord() {
        try {
            // A fresh player is created for each play, once endPlayRecord has released the last
            // one and cleared the field.
            endPlayRecord();
            recordPlayer = new MediaPlayer();
            recordPlayer.setDataSource(file.getAbsolutePath());
            recordPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            // prepareAsync returns at once, and playback starts in onPrepared once preparation
            // completes.
            recordPlayer.prepareAsync();
        } catch (Exception e) {
            // Failures such as an unreadable file are only printed, and no message is shown to the
            // user.
            e.printStackTrace();
        }
    }

    private void endPlayRecord() {
        if (recordPlayer != null) {
            try {
                // stop throws IllegalStateException in some player states; the finally block still
                // releases the player and clears the field, so the next play starts fresh.
                recordPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }finally {
                recordPlayer.release();
                recordPlayer = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player so playback does not outlive the screen.
        endPlayRecord();
    }
}
