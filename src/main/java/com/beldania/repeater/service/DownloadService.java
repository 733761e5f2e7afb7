/*
 * Counts listening screens through start commands and, while the count is above zero, polls
 * DownloadManager once a second through a Handler on the main thread. Each poll loads the my_music
 * list from DatabaseHelper and queries DownloadManager by those ids. It broadcasts every matching
 * download's progress under DOWNLOADMANAGEACTION and writes the local file URI for downloads that
 * have finished. The service stops itself once the count drops to zero.
 */
package com.beldania.repeater.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;

import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.constant.DownConstants;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.utils.DatabaseHelper;

import java.util.List;

/**
 * While any screen listens ("action" extra startListen, until its endListen), follows the
 * DownloadManager entries of the my_music rows not yet done: broadcasts each one's progress and
 * sets a finished row to state 8.
 */
public class DownloadService extends Service {
    /**
     * Delay in milliseconds between the end of one poll and the start of the next.
     */
    private static final long PERIOD = 1000;

    /**
     * The number of startListen commands not yet matched by an endListen; it never goes below
     * zero.
     */
    private int listeners = 0;
    private Handler handler = new Handler();
    private DownloadManager manager;
    private DatabaseHelper dao;

    /**
     * Reposts itself after each update, so polling runs until removeCallbacks stops it, even when
     * update returns early on an empty list.
     */
    private Runnable follow = new Runnable() {
        @Override
        public void run() {
            update();
            handler.postDelayed(this, PERIOD);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        dao = PlayerApp.getInstance().getDbHelper();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action changes no count, but it still falls through to the
        // restart or stop decision below.
        String action = intent == null ? null : intent.getStringExtra("action");
        if ("startListen".equals(action)) {
            listeners++;
        } else if ("endListen".equals(action) && listeners > 0) {
            listeners--;
        }
        // Any pending run is removed before a new one is posted, so repeated startListen commands
        // never leave two polling loops running.
        handler.removeCallbacks(follow);
        if (listeners > 0) {
            handler.post(follow);
        } else {
            // For example, one startListen followed by one endListen brings the count back to 0,
            // and the service stops.
            stopSelf();
        }
        // Once Android kills the service, it is not recreated, because the listener count lived
        // only in memory.
        return START_NOT_STICKY;
    }

    /**
     * Runs on the main thread because the Handler was created there; it queries DownloadManager
     * and the database on each tick.
     */
    private void update() {
        List<ResourceMusic> list = dao.getMyMusicList();
        if (list.isEmpty()) {
            return;
        }
        long[] ids = new long[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i).getId();
        }
        // Ids that DownloadManager no longer knows return no row, so those items get no broadcast
        // and their state stays unchanged.
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(ids));
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // the row's state follows DownloadManager's status: 8 is STATUS_SUCCESSFUL
            if (state == DownloadManager.STATUS_SUCCESSFUL) {
                // Only success is written back, along with the local file URI; running, paused and
                // failed downloads are reported in the broadcast alone.
                dao.updataStateById(id, state,
                        cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
            }
            // Sent for every row, whatever its status, so listeners see progress and failures as
            // well as completion.
            Intent intent = new Intent(DownConstants.DOWNLOADMANAGEACTION);
            intent.putExtra("id", id);
            intent.putExtra("completeSize", (int) cursor.getLong(
                    cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
            intent.putExtra("state", state);
            intent.putExtra("fileSize", (int) cursor.getLong(
                    cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
            sendBroadcast(intent);
        }
        cursor.close();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(follow);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
