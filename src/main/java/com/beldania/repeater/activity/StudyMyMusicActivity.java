/*
 * Shows the tracks saved in one folder, given by the "dirId" extra, and plays a tapped track in
 * PlayerActivity together with the whole list. A bottom bar offers select-all, delete and move.
 * The selected state is a flag on each ResourceMusic in recordList, and the adapter shares this
 * list. After a delete or a move, the list is reloaded from the database for dirId, the selection
 * is reset and the bar is hidden.
 */
package com.beldania.repeater.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.beldania.repeater.R;
import com.beldania.repeater.adapter.MusicMyMusicListAdapter;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.MyDir;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.utils.StringUtil;
import com.beldania.repeater.widgets.DimensionRadioButton;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class StudyMyMusicActivity extends BaseActivity implements View.OnClickListener {

    private int dirId;
    private int musicIndex;
    private View bottomMenu;
    private DimensionRadioButton selectAllOrCancel;
    MusicMyMusicListAdapter adapter;
    ListView record;
    /**
     * Move targets, loaded once in initView with getMyDirList(dirId) and not refreshed afterwards.
     */
    private List<MyDir> myDirs;
    private List<ResourceMusic> recordList;
    private DownloadManager downloadManager;
    /**
     * Mirrors the select-all button's state; onClick toggles it and showMenu overwrites it.
     */
    private boolean allSelected = false;

    @Override
    public void initView() {
        setContentView(R.layout.activity_music_my_music);
        setBarTitle(getStringExtra("title"));
        dirId = getIntExtra("dirId");
        record = (ListView) findViewById(R.id.list_view);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        recordList = PlayerApp.getInstance().getDbHelper().getMyMusicList(dirId);
        myDirs = PlayerApp.getInstance().getDbHelper().getMyDirList(dirId);
        adapter = new MusicMyMusicListAdapter(this, R.drawable.ico, recordList);
        record.setAdapter(adapter);
        bottomMenu = findViewById(R.id.radioGroup);
        selectAllOrCancel = (DimensionRadioButton) findViewById(R.id.tab_selectedall);
        findViewById(R.id.tab_delete).setOnClickListener(this);
        findViewById(R.id.tab_move).setOnClickListener(this);
        findViewById(R.id.tab_selectedall).setOnClickListener(this);
        // The bar starts hidden and appears only through showMenu(true, ...).
        bottomMenu.setVisibility(View.GONE);
        record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(StudyMyMusicActivity.this, PlayerActivity.class);
                // The tapped index and the whole list are passed so the player has the folder's
                // tracks; the cast only succeeds if the list object from getMyMusicList implements
                // Serializable.
                intent.putExtra("musicList", (Serializable) recordList);
                intent.putExtra("musicIndex", i);
                startActivity(intent);
            }
        });
    }

    /**
     * isShow shows or hides the bar. isAllSelected becomes the all-selected state and chooses
     * between the cancel and select-all label and icon.
     */
    public void showMenu(boolean isShow,boolean isAllSelected) {
        bottomMenu.setVisibility(isShow ? View.VISIBLE : View.GONE);
        allSelected = isAllSelected;
        // The label and icon are only updated while the bar is shown.
        if(isShow){
            selectAllOrCancel.setText(isAllSelected? R.string.mymusic_action_cancel : R.string.mymusic_action_selectall);
            int drawable = isAllSelected? R.drawable.operation_button_cancel : R.drawable.operation_button_selectall;
            selectAllOrCancel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawable), null, null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_selectedall:
                // The first tap selects every track and calls showMenu(true, true), which shows
                // the cancel label; a second tap clears every flag and calls showMenu(false,
                // false), which hides the bar.
                allSelected = !allSelected;
                for (int i = 0; i < recordList.size(); i++) {
                    recordList.get(i).setSelected(allSelected);
                }
                adapter.notifyDataSetChanged();
                showMenu(allSelected,allSelected);
                break;
            case R.id.tab_delete:
                for (int i = 0; i < recordList.size(); i++) {
                    ResourceMusic music = recordList.get(i);
                    if (music.isSelected()) {
                        // A track's id is the DownloadManager id given when it was queued, so the
                        // same value removes the download entry and deletes the database row.
                        downloadManager.remove(music.getId());
                        PlayerApp.getInstance().getDbHelper().deleteMyMusic(music.getId());
                        // The local copy is located with StringUtil.getPlayPathAll and deleted
                        // only if it exists.
                        String fullpath = StringUtil.getPlayPathAll(music.getPath());
                        File musicFile = new File(fullpath);
                        if (musicFile.exists()) {
                            musicFile.delete();
                        }
                    }
                }
                // The list is rebuilt from the database after the loop instead of removing items
                // during the loop, so the loop's indexes stay valid.
                recordList.clear();
                recordList.addAll(PlayerApp.getInstance().getDbHelper().getMyMusicList(dirId));
                adapter.notifyDataSetChanged();
                allSelected = false;
                showMenu(false,false);
                break;
            case R.id.tab_move:
                if (myDirs.size() == 0) {
                    Toast.makeText(this, "没有其他文件夹存在！", Toast.LENGTH_LONG).show();
                } else {
                    PopupMenu popupMenu = new PopupMenu(this, view);
                    Menu menu_more = popupMenu.getMenu();
                    for (int i = 0; i < myDirs.size(); i++) {
                        // Each menu item's id is a folder id, so the click handler reads the
                        // target folder from item.getItemId().
                        menu_more.add(Menu.NONE, myDirs.get(i).getId(), i, myDirs.get(i).getName());
                    }
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            for (int i = 0; i < recordList.size(); i++) {
                                ResourceMusic music = recordList.get(i);
                                if (music.isSelected()) {
                                    // Only the database row changes folder; the moved tracks drop
                                    // out when the list is reloaded for dirId.
                                    PlayerApp.getInstance().getDbHelper().updateMyMusicDir(music.getId(), item.getItemId());
                                }
                            }
                            recordList.clear();
                            recordList.addAll(PlayerApp.getInstance().getDbHelper().getMyMusicList(dirId));
                            adapter.notifyDataSetChanged();
                            allSelected = false;
                            showMenu(false,false);
                            return true;
                        }
                    });
                    popupMenu.show();
                    break;
                }
        }
    }
}
