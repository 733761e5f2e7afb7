/*
 * Drives the courseware screen reached from MainActivity's study tab: the folder list with its
 * add, rename and delete, a folder's track list with play, move, select-all and delete, and the
 * downloading tab fed by DownloadManager. Folder names go through StudyMyMusicAddActivity, built
 * from the intent the courseware screen started, with its result handed back by hand. Context
 * menus are opened by laying the list out and long-pressing a child; folder lists are compared as
 * names joined by semicolons.
 */
package com.beldania.repeater.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.R;
import com.beldania.repeater.model.MyDir;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.service.DownloadService;
import com.beldania.repeater.utils.DownRequest;
import com.beldania.repeater.utils.FileUtils;
import com.beldania.repeater.utils.StringUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class CoursewareTest extends AppTestBase {

    private ActivityController<StudyCoursewareActivity> courseware;

    @After
    public void closeCourseware() {
        // the tab fragments are kept in statics: they must be let go of as the host would
        if (courseware != null) {
            courseware.pause().stop().destroy();
        }
    }

    @Test
    public void foldersAreAddedRenamedAndDeletedWhenEmpty() throws Exception {
        StudyCoursewareActivity activity = openCourseware();
        ListView dirs = (ListView) activity.findViewById(R.id.list_view);
        // Two folders are already present when the screen opens.
        assertEquals("弟子规吟诵;新概念英语;", names(dirs));

        // The add menu item starts StudyMyMusicAddActivity, which nameFolder fills in.
        shadowOf(activity).clickMenuItem(R.id.dir_add);
        nameFolder(activity, "我的课");
        assertEquals("弟子规吟诵;新概念英语;我的课;", names(dirs));

        // Position 2 is the folder just added.
        contextMenu(dirs, 2, "重命名");
        nameFolder(activity, "新课");
        assertEquals("弟子规吟诵;新概念英语;新课;", names(dirs));

        // An empty folder is deleted straight from the context menu.
        contextMenu(dirs, 2, "删除");
        assertEquals("弟子规吟诵;新概念英语;", names(dirs));
    }

    @Test
    public void aFolderNameInUseIsRefusedAndAFullFolderStays() throws Exception {
        StudyCoursewareActivity activity = openCourseware();
        ListView dirs = (ListView) activity.findViewById(R.id.list_view);
        int first = ((MyDir) dirs.getItemAtPosition(0)).getId();
        // oper 1 asks the screen to add a folder; oper 2 with dirId renames that folder.
        Intent add = new Intent(activity, StudyMyMusicAddActivity.class).putExtra("oper", 1);
        assertFalse(submit(add, "新概念英语").isFinishing());
        assertEquals("该文件夹已存在，请输入其他名称！", ShadowToast.getTextOfLatestToast());
        Intent rename = new Intent(activity, StudyMyMusicAddActivity.class).putExtra("oper", 2).putExtra("dirId", first);
        // Renaming the first folder to the second's name is refused, while keeping its own name is
        // accepted.
        assertFalse(submit(rename, "新概念英语").isFinishing());
        assertTrue(submit(rename, "弟子规吟诵").isFinishing());
        assertFalse(submit(add, " ").isFinishing());

        // The first folder holds tracks, so it is kept and a toast says so.
        contextMenu(dirs, 0, "删除");
        assertEquals("该文件夹不为空！", ShadowToast.getTextOfLatestToast());
        assertEquals("弟子规吟诵;新概念英语;", names(dirs));
    }

    @Test
    public void aFoldersTracksArePlayedMovedAndDeleted() throws Exception {
        StudyCoursewareActivity activity = openCourseware();
        ListView dirs = (ListView) activity.findViewById(R.id.list_view);
        int other = ((MyDir) dirs.getItemAtPosition(1)).getId();
        // A click on folder 0 starts the track list for that folder.
        dirs.performItemClick(null, 0, 0);
        StudyMyMusicActivity music = Robolectric.buildActivity(StudyMyMusicActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView tracks = (ListView) music.findViewById(R.id.list_view);
        View bar = music.findViewById(R.id.radioGroup);
        TextView selectAll = (TextView) music.findViewById(R.id.tab_selectedall);
        assertEquals(3, tracks.getAdapter().getCount());
        // The action bar stays hidden until a track is selected.
        assertEquals(View.GONE, bar.getVisibility());

        // The player gets the folder's whole list plus the clicked index, here 1 of 3.
        tracks.performItemClick(null, 1, 1);
        Intent play = shadowOf(music).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("musicIndex", -1));
        assertEquals(3, ((List<?>) play.getSerializableExtra("musicList")).size());

        // one selected: the bar shows; moving it takes it to the other folder
        tracks.getAdapter().getView(0, null, tracks).findViewById(R.id.file_checkbox).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("全选", selectAll.getText().toString());
        music.findViewById(R.id.tab_move).performClick();
        // The move button opens a popup whose first entry is the other folder.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("新概念英语", String.valueOf(menu.getAdapter().getItem(0)));
        menu.performItemClick(null, 0, 0);
        // Idling lets the move finish before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tracks.getAdapter().getCount());
        // The moved track leaves this list, 3 down to 2, and the other folder now has 4.
        assertEquals(4, app.getDbHelper().getMyMusicList(other).size());

        // select all, delete: rows and files go
        String path = ((ResourceMusic) tracks.getItemAtPosition(0)).getPath();
        // With one track selected the button read 全选; after the click every track is selected and
        // it reads 取消全选.
        music.findViewById(R.id.tab_selectedall).performClick();
        assertEquals("取消全选", selectAll.getText().toString());
        music.findViewById(R.id.tab_delete).performClick();
        assertEquals(0, tracks.getAdapter().getCount());
        assertEquals(View.GONE, bar.getVisibility());
        // Deleting removes the audio file as well as the row.
        assertFalse(new File(path).exists());
    }

    @Test
    public void theDownloadingListShowsProgressUntilATrackIsDone() throws Exception {
        StudyCoursewareActivity activity = openCourseware();
        // Folder 1 receives the queued track.
        int dir = ((MyDir) ((ListView) activity.findViewById(R.id.list_view)).getItemAtPosition(1)).getId();
        // a track queued as the folder picker queues it
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ResourceMusic queued = new ResourceMusic();
        queued.setName("01 人之初");
        queued.setPath("\\三字经\\01 人之初.mp3");
        // The stored path uses backslashes; encodePath turns it into the string parsed as the
        // download URI.
        DownRequest queue = new DownRequest(Uri.parse(StringUtil.encodePath(queued.getPath(), app)));
        queue.setDir(FileUtils.getResourceDir() + "/三字经", "01 人之初.mp3");
        // The DownloadManager id becomes the track id, which ties the folder's row to its
        // download.
        queued.setId(manager.enqueue(queue));
        app.getDbHelper().addMyMusic(dir, queued);

        // tab_second is the downloading tab; it lists the one queued track.
        activity.findViewById(R.id.tab_second).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView downloads = (ListView) activity.findViewById(R.id.list_download);
        assertEquals(1, downloads.getAdapter().getCount());
        // The service is started with the startListen action, after which the progress set below
        // shows on the row.
        Robolectric.buildService(DownloadService.class, new Intent().putExtra("action", "startListen"))
                .create().startCommand(0, 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(queued.getId()));
        // 50 of 200 bytes gives 50 * 100 / 200 = 25, shown as 25% and as the bar's progress.
        request.setTotalSize(200);
        request.setBytesSoFar(50);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // Advancing the main looper's clock by one second runs the delayed work due in it before
        // the row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = downloads.getAdapter().getView(0, null, downloads);
        assertEquals("01 人之初", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("25%", ((TextView) row.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals(25, ((ProgressBar) row.findViewById(R.id.download_progress)).getProgress());

        request.setBytesSoFar(200);
        // Once successful, the track leaves the downloading list and shows as the folder's fourth
        // track, index 3.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, downloads.getAdapter().getCount());
        assertEquals("01 人之初", app.getDbHelper().getMyMusicList(dir).get(3).getName());
    }

    // 我的学习 → 我的课件, on its downloaded tab.
    private StudyCoursewareActivity openCourseware() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_study).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.resource_courseware).performClick();
        courseware = Robolectric.buildActivity(StudyCoursewareActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return courseware.get();
    }

    // Fills in and submits the started StudyMyMusicAddActivity, handing its result back.
    private static void nameFolder(StudyCoursewareActivity activity, String name) {
        // The intent the courseware screen started carries the add or rename request.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity adder = submit(intent, name);
        assertTrue(adder.isFinishing());
        // The adder's result code and intent are delivered to the courseware screen as its
        // activity result.
        shadowOf(activity).receiveResult(intent, shadowOf(adder).getResultCode(), shadowOf(adder).getResultIntent());
    }

    private static Activity submit(Intent intent, String name) {
        // The adder stays open when the name is refused, so callers check isFinishing.
        Activity adder = Robolectric.buildActivity(StudyMyMusicAddActivity.class, intent).setup().get();
        ((EditText) adder.findViewById(R.id.edit)).setText(name);
        adder.findViewById(R.id.submit).performClick();
        return adder;
    }

    // A long press on a folder, then the item of its context menu.
    private static void contextMenu(ListView list, int position, String item) {
        // A ListView makes child views only on layout, so it is measured and laid out at 480 by
        // 800 first; position must be among the children that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.showContextMenuForChild(list.getChildAt(position));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric shows the context menu as an AlertDialog, whose list holds the menu items.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                // Every item whose title equals the given text is clicked.
                shadowOf(items).performItemClick(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each name is followed by a semicolon, so two folders a and b give a;b;.
            names.append(((MyDir) list.getItemAtPosition(i)).getName()).append(';');
        }
        return names.toString();
    }
}
