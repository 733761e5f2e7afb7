/*
 * Shows downloads in progress and keeps their progress current. onCreateView tells DownloadService
 * to start listening and registers an UpdateReceiver for the DOWNLOADMANAGEACTION broadcast;
 * onResume reloads the list from the database and rebuilds the adapter. Each broadcast carries an
 * id, sizes and a DownloadManager state. A successful download reloads the whole list, and any
 * other state updates the matching entry in place. onDestroyView unregisters the receiver,
 * onDestroy tells the service to stop listening, and deleting from the context menu removes the
 * download from both the system DownloadManager and the database.
 */
package com.beldania.repeater.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beldania.repeater.R;
import com.beldania.repeater.adapter.DownloadManageAdapter;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.constant.DownConstants;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.service.DownloadService;
import com.beldania.repeater.utils.DatabaseHelper;

import java.util.List;

/**
 * 正在下载的课件
 */
public class StudyCoursewareDowningFragment extends BaseFragment
{
    /**
     * Swapped for a freshly loaded list on resume, on delete and on success; only progress updates
     * edit it in place.
     */
    private List<ResourceMusic> data;
    private ListView list_download;
    private DownloadManageAdapter adapter;
    private DownloadManager manager;
    private DatabaseHelper dao;
    private static BaseFragment fragment;
    private UpdateReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The action extra selects the service's mode; the matching endListen request is sent from
        // onDestroy.
        Intent intent = new Intent();
        intent.setClass(getContext(), DownloadService.class);
        intent.putExtra("action", "startListen");
        getContext().startService(intent);

        View view = inflater.inflate(R.layout.activity_downloadmanage, container, false);
        dao = PlayerApp.getInstance().getDbHelper();
        receiver = new UpdateReceiver();
        // Registration happens here and unregistration in onDestroyView, so updates arrive only
        // while the view exists.
        receiver.registerAction(DownConstants.DOWNLOADMANAGEACTION);
        list_download = (ListView) view.findViewById(R.id.list_download);
        manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        setHasOptionsMenu(true);
        registerForContextMenu(list_download);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloaded on every resume, with a new adapter, so changes made while paused appear.
        data = dao.getMyMusicList();
        initContentView();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        getContext().unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        fragment = null;
        Intent intent = new Intent();
        intent.setClass(getContext(), DownloadService.class);
        intent.putExtra("action", "endListen");
        getContext().startService(intent);
    }

    private void initContentView()
    {
        adapter = new DownloadManageAdapter(getContext(), data, dao);
        list_download.setAdapter(adapter);
    }

    public static BaseFragment getInstance()
    {

        if (fragment == null)
        {
            fragment = new StudyCoursewareDowningFragment();
        }
        return fragment;

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        menu.setHeaderTitle("操作资源");
        menu.add(0, 1, 0, "删除");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        ResourceMusic music = data.get(info.position);
        // The entry's id serves both as the DownloadManager download id and as the database key.
        manager.remove(music.getId());
        dao.deleteMyMusic(music.getId());
        // After a delete the list is reloaded and a new adapter is built, so the rows match the
        // database again.
        data = dao.getMyMusicList();
        adapter = new DownloadManageAdapter(getContext(), data, dao);
        list_download.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return super.onContextItemSelected(item);
    }

    private class UpdateReceiver extends BroadcastReceiver
    {

        public void registerAction(String action)
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            getContext().registerReceiver(this, intentFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(DownConstants.DOWNLOADMANAGEACTION))
            {
                long id = intent.getLongExtra("id", 0);
                int completeSize = intent.getIntExtra("completeSize", 0);
                // A broadcast with no state counts as running, so it is handled as a progress
                // update.
                int state = intent.getIntExtra("state", DownloadManager.STATUS_RUNNING);
                int fileSize = intent.getIntExtra("fileSize", 0);

                if (state == DownloadManager.STATUS_SUCCESSFUL)
                {
                    data = dao.getMyMusicList();
                }
                else
                {
                    // Scans the whole list; each entry whose id matches gets the new values, for
                    // example completeSize 512 with fileSize 2048 marks that entry a quarter done.
                    for (int i = 0; i < data.size(); i++)
                    {
                        ResourceMusic resourceMusic = data.get(i);

                        if (resourceMusic.getId() == id)
                        {
                            resourceMusic.setCompleteSize(completeSize);
                            resourceMusic.setFileSize(fileSize);
                            resourceMusic.setState(state);
                            data.set(i, resourceMusic);
                        }
                    }
                }

                // Hands the list, which may have been replaced above, to the adapter before the
                // refresh.
                adapter.setList(data);
                adapter.notifyDataSetChanged();
            }

        }
    }
}
