/*
 * Lists the user's local folders from the database helper and lets the user open, add, delete or
 * rename them. onCreateView loads getMyDirList into recordList, which the adapter holds, shows the
 * list and registers it for a context menu. Adding (from the options menu) and renaming (from the
 * context menu) both open StudyMyMusicAddActivity with an oper extra of 1 or 2, and
 * onActivityResult reloads the list whatever the outcome. A folder can be deleted only if it holds
 * no music entries. A static field caches one instance for getInstance and is cleared in
 * onDestroy.
 */
package com.beldania.repeater.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.beldania.repeater.R;
import com.beldania.repeater.activity.StudyMyMusicActivity;
import com.beldania.repeater.activity.StudyMyMusicAddActivity;
import com.beldania.repeater.adapter.MusicMyDicAdapter;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.MyDir;
import com.beldania.repeater.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载课件
 */
public class StudyCoursewareDownedFragment extends BaseFragment
{

    private List<MyDir> recordList = new ArrayList<>();
    ListView record;
    MusicMyDicAdapter adapter;

    /**
     * Read when the fragment is constructed and fetched again in onCreateView.
     */
    private DatabaseHelper dao = PlayerApp.getInstance().getDbHelper();
    private DownloadManager manager;

    /**
     * Request codes for startActivityForResult; onActivityResult does not check them and reloads
     * the list for either one.
     */
    private final int DIR_ADD = 1;
    private final int DIR_RENAME = 2;

    private int type;

    private static BaseFragment fragment;

    public StudyCoursewareDownedFragment()
    {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.activity_common_listview, container, false);
        setHasOptionsMenu(true);
        record = (ListView) view.findViewById(R.id.list_view);
        dao = PlayerApp.getInstance().getDbHelper();
        // Cleared first, so recreating the view on the same instance does not list the folders
        // twice.
        recordList.clear();
        recordList.addAll(dao.getMyDirList());
        adapter = new MusicMyDicAdapter(getContext(), recordList);
        record.setAdapter(adapter);
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        record.setVisibility(View.VISIBLE);
        registerForContextMenu(record);
        manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        record.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The tapped folder's id and name go to StudyMyMusicActivity as the dirId and
                // title extras.
                MyDir record = (MyDir) parent.getItemAtPosition(position);
                Intent intent = new Intent(getContext(), StudyMyMusicActivity.class);
                intent.putExtra("dirId", record.getId());
                intent.putExtra("title", record.getName());
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * 创建一个目录
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_music_dir, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.dir_add:
                Intent intent = new Intent(getContext(), StudyMyMusicAddActivity.class);
                // oper 1 marks an add; the rename path sends oper 2 together with the folder's
                // dirId.
                intent.putExtra("oper", 1);
                startActivityForResult(intent, DIR_ADD);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Ignores requestCode and resultCode, so even a cancelled add or rename causes a full
        // reload from the database.
        recordList.clear();
        recordList.addAll(PlayerApp.getInstance().getDbHelper().getMyDirList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        menu.setHeaderTitle("文件夹操作");
        // Item ids 0 and 1 are the values onContextItemSelected switches on, for delete and
        // rename.
        menu.add(0, 0, 0, "删除");
        menu.add(0, 1, 0, "重命名");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // info.position indexes recordList directly, which matches the rows because the adapter
        // was built over this list.
        MyDir dir = recordList.get(info.position);
        switch (item.getItemId())
        {
            case 0:
                // The folder is removed only if getMyMusicList for its id is empty; otherwise a
                // toast says it is not empty and nothing changes.
                if (dao.getMyMusicList(dir.getId()).size() == 0)
                {
                    dao.deleteMyMusicDir(dir.getId());
                    recordList.clear();
                    recordList.addAll(dao.getMyDirList());
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    Toast.makeText(getContext(), "该文件夹不为空！", Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                Intent intent = new Intent(getContext(), StudyMyMusicAddActivity.class);
                intent.putExtra("oper", 2);
                intent.putExtra("dirId", dir.getId());
                startActivityForResult(intent, DIR_RENAME);
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        fragment = null;
    }

    /**
     * Creates the instance on first use and caches it; after onDestroy clears the field, the next
     * call builds a new one.
     */
    public static BaseFragment getInstance()
    {

        if (fragment == null)
        {
            fragment = new StudyCoursewareDownedFragment();
        }
        return fragment;

    }
}
