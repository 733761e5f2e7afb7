/*
 * Lists the user's own course folders from the database and acts on a tapped folder according to
 * the "type" extra. Type 0 opens the folder's contents. Type 1 downloads the single ResourceMusic
 * passed in the "music" extra into that folder. Any other type downloads every item of a list
 * passed under the same extra. Downloads are queued with the system DownloadManager, and each
 * track is stored in the database under the chosen folder with its download id. Folders are added
 * from the options menu and deleted or renamed from a long-press menu, and the shown list is
 * reloaded from the database after each change.
 */
package com.beldania.repeater.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.beldania.repeater.R;
import com.beldania.repeater.adapter.MusicMyDicAdapter;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.MyDir;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.model.User;
import com.beldania.repeater.utils.DatabaseHelper;
import com.beldania.repeater.utils.DownRequest;
import com.beldania.repeater.utils.DownloadUtil;
import com.beldania.repeater.utils.FileUtils;
import com.beldania.repeater.utils.NetworkUtil;
import com.beldania.repeater.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StudyMyActivityB extends BaseActivity {

    MusicMyDicAdapter adapter;
    ListView record;

    private List<MyDir> recordList = new ArrayList<MyDir>();

    private Context context;

    private DownloadManager manager;

    /**
     * Mode read from the launching intent: 0 browses, 1 saves one track, and any other value saves
     * a list of tracks.
     */
    private int type;

    private DatabaseHelper dao = PlayerApp.getInstance().getDbHelper();

    /**
     * Request codes for the add and rename screens; onActivityResult does not check them and
     * reloads the folder list for either.
     */
    private final int DIR_ADD=1;
    private final int DIR_RENAME=2;
    @Override
    public void initView() {
        setContentView(R.layout.activity_common_listview);
        type = getIntExtra("type", 0);
        setBarTitle(type == 0 ? "我的课件" : "选择保存文件夹");
        record = (ListView) findViewById(R.id.list_view);
        dao = PlayerApp.getInstance().getDbHelper();
        // The adapter is given this same list object, so later clear, addAll and
        // notifyDataSetChanged calls refresh the view without making a new adapter.
        recordList.addAll(dao.getMyDirList());
        adapter = new MusicMyDicAdapter(this,recordList);
        record.setAdapter(adapter);
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        record.setVisibility(View.VISIBLE);
        // Needed so that a long press reaches onCreateContextMenu and onContextItemSelected below.
        registerForContextMenu(record);
        manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // This local record is the tapped MyDir; it shadows the ListView field of the same
                // name, and its id is the folder that downloads are filed under.
                MyDir record = (MyDir) adapterView.getItemAtPosition(i);
                if (type == 0) {
                    Intent intent = new Intent(StudyMyActivityB.this, StudyMyMusicActivity.class);
                    intent.putExtra("dirId", record.getId());
                    intent.putExtra("title", record.getName());
                    startActivity(intent);
                } else if (type == 1) {
                    ResourceMusic music = (ResourceMusic) getIntent().getSerializableExtra("music");
                    // The stored path uses backslashes, which are turned into the platform
                    // separator and appended to the resource directory; for example "a\\b.mp3"
                    // becomes the resource directory followed by "a/b.mp3", which supplies both
                    // the target folder and the file name.
                    String fullpath = FileUtils.getResourceDir() + music.getPath().replace("\\", File.separator);
                    File file = new File(fullpath);
                    File parentFile = file.getParentFile();
                    String dic = parentFile.getAbsolutePath();
                    // The target directory is created before the download is queued, because
                    // DownloadManager writes straight into it.
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    NetworkUtil networkUtil = new NetworkUtil(StudyMyActivityB.this.getApplicationContext());
                    if (networkUtil.isNetworkConnected()) {
                        // The remote URL is built from the same stored path by
                        // StringUtil.encodePath.
                        DownRequest request = new DownRequest(Uri.parse(StringUtil.encodePath(music.getPath(), StudyMyActivityB.this)));
                        request.setDir(dic, file.getName());
                        request.setAllowedNetworkTypes(DownRequest.NETWORK_WIFI | DownRequest.NETWORK_MOBILE);
                        request.setNotificationVisibility(DownRequest.VISIBILITY_HIDDEN);
                        // enqueue returns the DownloadManager id, which replaces the track's id
                        // before it is stored; StudyMyMusicActivity later uses that id both to
                        // remove the download and to delete the database row.
                        long ref = manager.enqueue(request);
                        music.setId(ref);
                        PlayerApp.getInstance().getDbHelper().addMyMusic(record.getId(), music);
                        Toast.makeText(StudyMyActivityB.this, "成功下载，请到下载界面中查看！", Toast.LENGTH_LONG).show();
                        User user = getUserInfo();
                        String userId = user == null ? null : user.getCode();
                        // After queuing, the user's data key is fetched with the user's code, or
                        // with null when getUserInfo returns no user.
                        DownloadUtil.downloadUserDatakey(StudyMyActivityB.this, userId);
                        finish();
                    } else {
                        Toast.makeText(StudyMyActivityB.this, "当前无可用连接,请设置！", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // In this mode the "music" extra holds a List rather than a single track.
                    List<ResourceMusic> musicList = (List<ResourceMusic>) getIntent().getSerializableExtra("music");
                    NetworkUtil networkUtil = new NetworkUtil(StudyMyActivityB.this.getApplicationContext());
                    if (networkUtil.isNetworkConnected()) {
                        // Each track gets its own request and database row in the tapped folder;
                        // the toast, key fetch and finish run once after the loop.
                        for (ResourceMusic music : musicList) {
                            String fullpath = FileUtils.getResourceDir() + music.getPath().replace("\\", File.separator);
                            File file = new File(fullpath);
                            File parentFile = file.getParentFile();
                            String dic = parentFile.getAbsolutePath();
                            if (!parentFile.exists()) {
                                parentFile.mkdirs();
                            }

                            DownRequest request = new DownRequest(Uri.parse(StringUtil.encodePath(music.getPath(), StudyMyActivityB.this)));
                            request.setDir(dic, file.getName());
                            request.setAllowedNetworkTypes(DownRequest.NETWORK_WIFI | DownRequest.NETWORK_MOBILE);
                            request.setNotificationVisibility(DownRequest.VISIBILITY_HIDDEN);
                            long ref = manager.enqueue(request);
                            music.setId(ref);
                            PlayerApp.getInstance().getDbHelper().addMyMusic(record.getId(), music);
                        }
                        Toast.makeText(StudyMyActivityB.this, "成功下载，请到下载界面中查看！", Toast.LENGTH_LONG).show();
                        User user = getUserInfo();
                        String userId = user == null ? null : user.getCode();
                        DownloadUtil.downloadUserDatakey(StudyMyActivityB.this, userId);
                        finish();
                    } else {
                        Toast.makeText(StudyMyActivityB.this, "当前无可用连接,请设置！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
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
                Intent intent = new Intent(this, StudyMyMusicAddActivity.class);
                intent.putExtra("oper", 1);
                startActivityForResult(intent, DIR_ADD);
                break;
        }
        // The add item is handled above, then the event still passes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is reloaded whatever the request or result code, so a cancelled add or rename
        // also refreshes it.
        recordList.clear();
        recordList.addAll(PlayerApp.getInstance().getDbHelper().getMyDirList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("文件夹操作");
        // Item ids 0 (delete) and 1 (rename) are the values switched on in onContextItemSelected.
        menu.add(0, 0, 0, "删除");
        menu.add(0, 1, 0, "重命名");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The menu position indexes recordList directly, which works because the adapter shows
        // this same list.
        MyDir dir = recordList.get(menuInfo.position);
        switch (item.getItemId()) {
            case 0:
                // A folder is deleted only when it holds no tracks; otherwise a toast refuses the
                // delete and nothing changes.
                if (dao.getMyMusicList(dir.getId()).size() == 0) {
                    dao.deleteMyMusicDir(dir.getId());
                    recordList.clear();
                    recordList.addAll(dao.getMyDirList());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, "该文件夹不为空！", Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                Intent intent = new Intent(this, StudyMyMusicAddActivity.class);
                // oper 2 puts the shared add screen into rename mode for dirId.
                intent.putExtra("oper", 2);
                intent.putExtra("dirId", dir.getId());
                startActivityForResult(intent, DIR_RENAME);
                break;
        }
        return super.onContextItemSelected(item);
    }
}
